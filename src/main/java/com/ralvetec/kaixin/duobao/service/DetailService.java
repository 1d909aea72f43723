/*
 * Loads an activity's details, its buy records and its product's open history through DoControl,
 * and each loader keeps its own in-flight flag. Every request carries the shared handler. Its
 * handleMessage routes each reply by MesData type to the matching inner loader, which stores the
 * payload and turns the outcome into a what code. pushMessage then hands that code to every
 * registered Callback. Call setGoodsId or setActId first, and load the activity info before the
 * history, because the history request reads the product id from the loaded activity bean.
 */
package com.ralvetec.kaixin.duobao.service;

import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.view.View;

import com.ralvetec.kaixin.duobao.bean.ActivityVoBean;
import com.ralvetec.kaixin.duobao.bean.BuyRecordVoBean;
import com.ralvetec.kaixin.duobao.bean.ProductHistoryActivityVoBean;
import com.ralvetec.kaixin.duobao.beando.MesData;
import com.ralvetec.kaixin.duobao.control.DoControl;

import java.util.ArrayList;
import java.util.List;

public class DetailService {
	
	/**
	 * Event codes sent to callbacks in Message.what. Activity info uses 1-5, buy records 11-19 and
	 * history 21-30, so one callback can tell the three loaders apart.
	 */
	public static final int ActInfo_Download_OK = 1;
	public static final int ActInfo_Download_Fail = 2;
	public static final int ActInfo_Refresh_OK = 3;
	public static final int ActInfo_Refresh_Fail = 4;
	
	public static final int ActInfo_Update = 5;
	
	public static final int BuyRecord_Download_OK = 11;
	public static final int BuyRecord_Download_Null = 12;
	public static final int BuyRecord_Download_Fail = 13;
	public static final int BuyRecord_More_OK = 14;
	public static final int BuyRecord_More_Null = 15;
	public static final int BuyRecord_More_Fail = 16;
	public static final int BuyRecord_Refresh_OK = 17;
	public static final int BuyRecord_Refresh_Null = 18;
	public static final int BuyRecord_Refresh_Fail = 19;
	
	public static final int HistoryRecord_Download_OK = 21;
	public static final int HistoryRecord_Download_Null = 22;
	public static final int HistoryRecord_Download_Fail = 23;
	public static final int HistoryRecord_More_OK = 24;
	public static final int HistoryRecord_More_Null = 25;
	public static final int HistoryRecord_More_Fail = 26;
	public static final int HistoryRecord_Refresh_OK = 27;
	public static final int HistoryRecord_Refresh_Null = 28;
	public static final int HistoryRecord_Refresh_Fail = 29;
	
	public static final int HistoryRecord_Update = 30;
	
	public View imageView;
	public View cartView;
	
	/**
	 * Lookup keys. ActInfo.download treats -1 as unset, but a field never assigned stays 0 and so
	 * counts as set.
	 */
	private long goodsId;
	private long actId;
	
	/**
	 * Built with no Looper argument, so replies and the callbacks they trigger run on the thread
	 * that constructed this service. msg.obj must be a MesData. Types 16403 and 16466 both go to
	 * actInfo, and any unmatched type is dropped.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			MesData mesData = (MesData) msg.obj;
			switch(mesData.getType()) {
			case 16403:
				actInfo.handleMessage(mesData);
				break;
			case 16409:
				historyRecord.handleMessage(mesData);
				break;
			case 16404:
				buyRecord.handleMessage(mesData);
				break;
			case 16466:
				actInfo.handleMessage(mesData);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	/**
	 * Duplicates are ignored, so a callback registered twice still gets each event once.
	 */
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
	 * Builds a fresh Message that carries only what and calls each callback directly and
	 * synchronously rather than through a queue. Null entries are skipped.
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
	
	private ActInfo actInfo = new ActInfo();
	
	private BuyRecord buyRecord = new BuyRecord();
	
	private HistoryRecord historyRecord = new HistoryRecord();
	
	/**
	 * Holds the loaded activity. state 0 marks a download and 1 a refresh, so the reply is
	 * reported under the matching event.
	 */
	private class ActInfo {
		/**
		 * True while a request is pending; download and refresh send nothing until handleMessage
		 * clears it.
		 */
		private boolean connect = false;
		private int state = 0;
		private ActivityVoBean bean;
		private synchronized void download() {
			if(!connect) {
				state = 0;
				connect = true;
				// goodsId is used whenever it is not -1. If both keys are -1, no request is sent.
				if(goodsId != -1) {
					DoControl.getInstance().getActivityDetailsByGoodsId(handler, goodsId);
				}else if(actId != -1) {
					DoControl.getInstance().getActivityDetails(handler, actId);
				}
			}
		}
		private synchronized void refresh() {
			if(!connect) {
				state = 1;
				connect = true;
				// A refresh queries by activity id and then by goods id, and replies to both
				// arrive at handleMessage under state 1.
				DoControl.getInstance().getActivityDetails(handler, actId);
				DoControl.getInstance().getActivityDetailsByGoodsId(handler, goodsId);
			}
		}
		private ActivityVoBean getBean(){
			return bean;
		}
		private void handleMessage(MesData mesData) {
			switch(mesData.getStateCode()) {
			case 256:
				// Copies the returned activity's id into actId, so later buy-record requests and
				// refreshes use the activity this reply describes. For example, a lookup by goods
				// id 7 that returns activity 42 sets actId to 42.
				bean = (ActivityVoBean) mesData.getObj();
				actId = bean.getId();
				switch(state) {
				case 0:
					pushMessage(ActInfo_Download_OK);
					break;
				case 1:
					pushMessage(ActInfo_Refresh_OK);
					break;
				}
				break;
			case 257:
				switch(state) {
				case 0:
					pushMessage(ActInfo_Download_Fail);
					break;
				case 1:
					pushMessage(ActInfo_Refresh_Fail);
					break;
				}
				break;
			// 304 pushes ActInfo_Update whatever the state. Any other code pushes nothing but
			// still clears connect.
			case 304:
				pushMessage(ActInfo_Update);
			}
			connect = false;
		}
	}
	
	/**
	 * Pages the buy records of actId. state 0, 1 and 2 mark download, more and refresh, and only
	 * more passes true to DoControl.
	 */
	private class BuyRecord {
		private boolean more = true;
		private boolean connect = false;
		private int state = 0;
		private List<BuyRecordVoBean> list = new ArrayList<BuyRecordVoBean>();
		private synchronized void download() {
			if(!connect) {
				state = 0;
				connect = true;
				DoControl.getInstance().getBuyRecordByActId(handler, false, actId);
			}
		}
		private synchronized void more() {
			// Sends nothing once the last page has been reported, until a later success reply sets
			// more again.
			if(!connect && more) {
				state = 1;
				connect = true;
				DoControl.getInstance().getBuyRecordByActId(handler, true, actId);
			}
		}
		private synchronized void refresh() {
			if(!connect) {
				state = 2;
				connect = true;
				DoControl.getInstance().getBuyRecordByActId(handler, false, actId);
			}
		}
		private List<BuyRecordVoBean> getList(){
			return list;
		}
		private boolean isMore() {
			return more;
		}
		private void handleMessage(MesData mesData) {
			switch(mesData.getStateCode()) {
			case 256:
				// The stored list is replaced by the reply's list in every mode, including more.
				list = (List<BuyRecordVoBean>) mesData.getObj();
				// On a success reply, an error message of "yes" marks the last page and any other
				// text keeps more true. getErrorMes must be non-null on this path.
				more = !mesData.getErrorMes().equals("yes");
				switch(state) {
				case 0:
					pushMessage(BuyRecord_Download_OK);
					break;
				case 1:
					pushMessage(BuyRecord_More_OK);
					break;
				case 2:
					pushMessage(BuyRecord_Refresh_OK);
					break;
				}
				break;
			case 257:
				switch(state) {
				case 0:
					pushMessage(BuyRecord_Download_Fail);
					break;
				case 1:
					pushMessage(BuyRecord_More_Fail);
					break;
				case 2:
					pushMessage(BuyRecord_Refresh_Fail);
					break;
				}
				break;
			// 261 is reported as the Null event of the current mode, and the stored list is left
			// unchanged.
			case 261:
				switch(state) {
				case 0:
					pushMessage(BuyRecord_Download_Null);
					break;
				case 1:
					pushMessage(BuyRecord_More_Null);
					break;
				case 2:
					pushMessage(BuyRecord_Refresh_Null);
					break;
				}
				break;
			}
			connect = false;
		}
	}
	
	/**
	 * Pages the open history of the product behind the loaded activity. It uses the same state and
	 * more rules as BuyRecord, and code 304 pushes HistoryRecord_Update.
	 */
	private class HistoryRecord {
		private boolean more = true;
		private boolean connect = false;
		private int state = 0;
		/**
		 * Null until the first success reply, whereas BuyRecord's list starts out empty.
		 */
		private List<ProductHistoryActivityVoBean> list;
		private synchronized void download() {
			if(!connect) {
				state = 0;
				connect = true;
				// Reads the product id from actInfo's bean on each call. That bean must already be
				// loaded, or this chain throws NullPointerException.
				DoControl.getInstance().getHistoryOpenByGoodsId(handler, false, actInfo.getBean().getProductVo().getId());
			}
		}
		private synchronized void more() {
			if(!connect && more) {
				state = 1;
				connect = true;
				DoControl.getInstance().getHistoryOpenByGoodsId(handler, true, actInfo.getBean().getProductVo().getId());
			}
		}
		private synchronized void refresh() {
			if(!connect) {
				state = 2;
				connect = true;
				DoControl.getInstance().getHistoryOpenByGoodsId(handler, false, actInfo.getBean().getProductVo().getId());
			}
		}
		private List<ProductHistoryActivityVoBean> getList(){
			return list;
		}
		private boolean isMore() {
			return more;
		}
		private void handleMessage(MesData mesData) {
			switch(mesData.getStateCode()) {
			case 256:
				// As in BuyRecord, the reply's list replaces the stored one, and an error message
				// of "yes" ends paging.
				list = (List<ProductHistoryActivityVoBean>) mesData.getObj();
				more = !mesData.getErrorMes().equals("yes");
				switch(state) {
				case 0:
					pushMessage(HistoryRecord_Download_OK);
					break;
				case 1:
					pushMessage(HistoryRecord_More_OK);
					break;
				case 2:
					pushMessage(HistoryRecord_Refresh_OK);
					break;
				}
				break;
			case 257:
				switch(state) {
				case 0:
					pushMessage(HistoryRecord_Download_Fail);
					break;
				case 1:
					pushMessage(HistoryRecord_More_Fail);
					break;
				case 2:
					pushMessage(HistoryRecord_Refresh_Fail);
					break;
				}
				break;
			case 261:
				switch(state) {
				case 0:
					pushMessage(HistoryRecord_Download_Null);
					break;
				case 1:
					pushMessage(HistoryRecord_More_Null);
					break;
				case 2:
					pushMessage(HistoryRecord_Refresh_Null);
					break;
				}
				break;
			case 304:
				pushMessage(HistoryRecord_Update);
			}
			connect = false;
		}
	}
	
	/**
	 * Only stores the key; nothing is requested until a download or refresh method runs.
	 */
	public void setActId(long actId) {
		this.actId = actId;
	}
	public void setGoodsId(long goodsId) {
		this.goodsId = goodsId;
	}
	
	/**
	 * Null until an activity reply with code 256 has been handled.
	 */
	public ActivityVoBean getActInfo(){
		return actInfo.getBean();
	}
	public void downloadActInfo() {
		actInfo.download();
	}
	public void refreshActInfo() {
		actInfo.refresh();
	}
	
	public void downloadBuyRecord() {
		buyRecord.download();
	}
	public void moreBuyRecord() {
		buyRecord.more();
	}
	public void refreshBuyRecord(){
		buyRecord.refresh();
	}
	
	/**
	 * Returns the loader's current list reference. Each success reply swaps in a new list, so a
	 * caller holding an old reference keeps seeing the old page.
	 */
	public List<BuyRecordVoBean> getBuyRecordList(){
		return buyRecord.getList();
	}
	public boolean isMoreBuyRecord() {
		return buyRecord.isMore();
	}

	public void downloadHistoryRecord() {
		historyRecord.download();
	}
	public void moreHistoryRecord() {
		historyRecord.more();
	}
	public void refreshHistoryRecord(){
		historyRecord.refresh();
	}
	
	public List<ProductHistoryActivityVoBean> getHistoryRecordList() {
		return historyRecord.getList();
	}
	public boolean isMoreHistoryRecord() {
		return historyRecord.isMore();
	}
}
