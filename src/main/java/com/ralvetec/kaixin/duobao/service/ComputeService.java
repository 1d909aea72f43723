/*
 * Downloads the LastBuyRecordsVo for one activity through DoControl.getLastBuyRecord and reports
 * the outcome to registered Callbacks. Call setActId before download. The Handler stores the reply
 * for getBean, getList and getWinnerCode, and pushes ComputeRecord_Download_OK, _Fail or _Null for
 * state codes 256, 257 or 261. The connect flag holds back a second request until a reply arrives.
 */
package com.ralvetec.kaixin.duobao.service;

import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;

import com.ralvetec.kaixin.duobao.bean.LastBuyRecordsVoBean;
import com.ralvetec.kaixin.duobao.beando.LastBuyRecordsVo;
import com.ralvetec.kaixin.duobao.beando.MesData;
import com.ralvetec.kaixin.duobao.control.DoControl;

import java.util.ArrayList;
import java.util.List;

//计算过程下载类
public class ComputeService {
	private long actId;//商品id
	private String winnerCode;//中奖号码
	private LastBuyRecordsVo bean;//计算过程项
	
	private boolean connect = false;
	
	public static final int ComputeRecord_Download_OK = 11;
	public static final int ComputeRecord_Download_Fail = 13;
	public static final int ComputeRecord_Download_Null = 12;
	
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			MesData data = (MesData) msg.obj;
			if (data.getType() == 16449) {
				switch (data.getStateCode()) {
				case 256:
					bean = (LastBuyRecordsVo) data.getObj();
					// winnerCode changes only on state code 256, so after a failure the value from
					// an earlier download remains.
					winnerCode = bean.getLuckyNumber();
					pushMessage(ComputeRecord_Download_OK);
					break;
				case 257:
					pushMessage(ComputeRecord_Download_Fail);
					break;
				case 261:
					pushMessage(ComputeRecord_Download_Null);
					break;
				}
				// connect is cleared only for type 16449 replies, so a reply of any other type
				// leaves download blocked.
				connect = false;
			}
			super.handleMessage(msg);
		}
	};
	
	private List<Callback> callbacks = new ArrayList<Callback>();

	public void addCallback(Callback callback) {
		if (!callbacks.contains(callback)) {
			callbacks.add(callback);
		}
	}

	public void removeCallback(Callback callback) {
		if (callbacks.contains(callback)) {
			callbacks.remove(callback);
		}
	}
	
	public void pushMessage(int what){
		Message msg = new Message();
		msg.what = what;
		for (Callback callback : callbacks) {
			if(callback != null){
				callback.handleMessage(msg);
			}
		}
	}
	
	public void setActId(long actId){
		this.actId = actId;
	}
	
	public LastBuyRecordsVo getBean() {
		return bean;
	}
	
	public synchronized void download() {
		if (!connect) {
			connect = true;
			DoControl.getInstance().getLastBuyRecord(handler, actId);
		}
	}
	
	/**
	 * Needs a successful download first, because bean stays null until then.
	 */
	public List<LastBuyRecordsVoBean> getList(){
		return bean.getLastBuyRecords();
	}
	
	public String getWinnerCode(){
		return winnerCode;
	}
	

}
