/*
 * Loads the home goods list in pages, plus the banner list, through DoControl and reports each
 * outcome to registered callbacks as a what code. Requests carry the shared handler, whose
 * handleMessage routes replies by MesData type to the DuoBao or Banner loader. That loader stores
 * the payload, clears its in-flight flag and calls pushMessage. Goods events use codes 1-9 and
 * banner events 11-13.
 */
package com.ralvetec.kaixin.duobao.service;

import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;

import com.ralvetec.kaixin.duobao.bean.BinnerBean;
import com.ralvetec.kaixin.duobao.bean.GoodsVoBean;
import com.ralvetec.kaixin.duobao.beando.MesData;
import com.ralvetec.kaixin.duobao.control.DoControl;

import java.util.ArrayList;
import java.util.List;

public class DuoBaoService {
	
	public static final int DuoBao_Download_OK = 1;
	public static final int DuoBao_Download_Null = 2;
	public static final int DuoBao_Download_Fail = 3;
	public static final int DuoBao_More_OK = 4;
	public static final int DuoBao_More_Null =5;
	public static final int DuoBao_More_Fail = 6;
	public static final int DuoBao_Refresh_OK = 7;
	public static final int DuoBao_Refresh_Null = 8;
	public static final int DuoBao_Refresh_Fail = 9;
	
	public static final int Banner_Download_OK = 11;
	public static final int Banner_Download_Null = 12;
	public static final int Banner_Download_Fail = 13;
	
	/**
	 * Bound to the Looper of the constructing thread. Types other than 16386 and 16387 are
	 * ignored.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			MesData mesData = (MesData) msg.obj;
			switch(mesData.getType()) {
			case 16386:
				banner.handleMessage(mesData);
				break;
			case 16387:
				duoBao.handleMessage(mesData);
				break;
			}
			super.handleMessage(msg);
		}
	};
	public void addCallback(Callback callback) {
		if(!callbacks.contains(callback)) {
			callbacks.add(callback);
		}
	}
	public void removeCallback(Callback callback) {
		if(callbacks.contains(callback)) {
			callbacks.remove(callback);
		}
	}
	/**
	 * Calls each non-null callback synchronously with a new Message that holds only what, so
	 * callbacks read the data back through the getters.
	 */
	public void pushMessage(int what) {
		Message msg = new Message();
		msg.what = what;
		for(Callback call:callbacks) {
			if(call != null) {
				call.handleMessage(msg);
			}
		}
	}
	private List<Callback> callbacks = new ArrayList<Handler.Callback>();
	
	private DuoBao duoBao = new DuoBao();
	
	private Banner banner = new Banner();
	
	/**
	 * state 0, 1 and 2 record whether the pending request came from download, more or refresh, so
	 * the reply picks the matching event. Only more passes true to DoControl.
	 */
	private class DuoBao {
		private int state = 0;
		private boolean more = true;
		private boolean connect = false;
		private List<GoodsVoBean> list = new ArrayList<GoodsVoBean>();
		private synchronized void download() {
			if(!connect) {
				state = 0;
				connect = true;
				DoControl.getInstance().getDuoBaoGoods(handler, false);
			}
		}
		private synchronized void more() {
			// Skips the request once a success reply has marked the last page.
			if(!connect && more) {
				state = 1;
				connect = true;
				DoControl.getInstance().getDuoBaoGoods(handler, true);
			}
		}
		private synchronized void refresh() {
			if(!connect) {
				state = 2;
				connect = true;
				DoControl.getInstance().getDuoBaoGoods(handler, false);
			}
		}
		private List<GoodsVoBean> getList(){
			return list;
		}
		private boolean isMore() {
			return more;
		}
		private void handleMessage(MesData mesData) {
			switch(mesData.getStateCode()) {
			case 256:
				// Replaces the list with the reply's list, and clears more when the error message
				// reads "yes".
				list = (List<GoodsVoBean>) mesData.getObj();
				more = !mesData.getErrorMes().equals("yes");
				switch(state) {
				case 0:
					pushMessage(DuoBao_Download_OK);
					break;
				case 1:
					pushMessage(DuoBao_More_OK);
					break;
				case 2:
					pushMessage(DuoBao_Refresh_OK);
					break;
				}
				break;
			case 257:
				switch(state) {
				case 0:
					pushMessage(DuoBao_Download_Fail);
					break;
				case 1:
					pushMessage(DuoBao_More_Fail);
					break;
				case 2:
					pushMessage(DuoBao_Refresh_Fail);
					break;
				}
				break;
			case 261:
				switch(state) {
				case 0:
					pushMessage(DuoBao_Download_Null);
					break;
				case 1:
					pushMessage(DuoBao_More_Null);
					break;
				case 2:
					pushMessage(DuoBao_Refresh_Null);
					break;
				}
				break;
			}
			connect = false;
		}
	}
	/**
	 * Has no paging or modes. A second download does nothing until the reply clears connect.
	 */
	private class Banner {
		private boolean connect = false;
		private List<BinnerBean.Banners> list = new ArrayList<BinnerBean.Banners>();
		private synchronized void download() {
			if(!connect) {
				connect = true;
				DoControl.getInstance().getBannerGoods(handler);
			}
		}
		private List<BinnerBean.Banners> getList(){
			return list;
		}
		private void handleMessage(MesData mesData) {
			switch(mesData.getStateCode()) {
			case 256:
				list = (List<BinnerBean.Banners>) mesData.getObj();
				// A success reply with a null or empty list pushes no event, yet it still stores
				// that list and clears connect.
				if(list!=null && list.size()>0) {
					pushMessage(Banner_Download_OK);
				}
				break;
			case 257:
				pushMessage(Banner_Download_Fail);
				break;
			case 261:
				pushMessage(Banner_Download_Null);
				break;
			}
			connect = false;
		}
	}
	
	public void downloadBanner() {
		banner.download();
	}
	public List<BinnerBean.Banners> getBannerList() {
		return banner.getList();
	}
	
	public void downloadDuoBao() {
		duoBao.download();
	}
	public void moreDuoBao() {
		duoBao.more();
	}
	public void refreshDuoBao(){
		duoBao.refresh();
	}
	public List<GoodsVoBean> getDuoBaoList(){
		return duoBao.getList();
	}
	/**
	 * Reports only the goods list's paging flag; the banner has none.
	 */
	public boolean isMore() {
		return duoBao.isMore();
	}
}
