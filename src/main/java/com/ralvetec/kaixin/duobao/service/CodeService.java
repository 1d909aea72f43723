/*
 * Fetches one order item detail for the set user and activity through
 * DoControl.getOtherOrderItemDetail and reports the outcome to registered Callbacks. Call
 * setUserId and setActId before download. The Handler stores the reply for getBean and pushes
 * Download_OK for state code 256 or Download_Fail for 257. The connect flag allows only one
 * request at a time.
 */
package com.ralvetec.kaixin.duobao.service;

import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;

import com.ralvetec.kaixin.duobao.bean.UserOrderItemDetailBean;
import com.ralvetec.kaixin.duobao.beando.MesData;
import com.ralvetec.kaixin.duobao.control.DoControl;
import com.ralvetec.kaixin.duobao.util.KaiXinLog;

import java.util.ArrayList;
import java.util.List;

//购买编码下载类
public class CodeService {
	private long userId;//用户id
	private long actId;//商品id
	private UserOrderItemDetailBean bean = null;//糖果编码结果信息

	private boolean connect = false;
	public static final int Download_OK = 1;
	public static final int Download_Fail = 2;


	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// connect is cleared for every message, including other types and state codes, which
			// push nothing.
			MesData data = (MesData) msg.obj;
			if (data.getType() == 16450) {
				switch (data.getStateCode()) {
				case 256:
					bean = (UserOrderItemDetailBean) data.getObj();
					KaiXinLog.i(getClass(), bean.toString());
					pushMessage(Download_OK);
					break;
				case 257:
					pushMessage(Download_Fail);
					break;
				}
			}
			connect = false;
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
	
	/**
	 * Callbacks run synchronously on the calling thread, and the Message carries only the what
	 * code.
	 */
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
	
	public void setUserId(long userId){
		this.userId = userId;
	}
	
	public void setBean(UserOrderItemDetailBean bean){
		this.bean = bean;
	}
	
	
	public synchronized void download() {
		if (!connect) {
			connect = true;
			DoControl.getInstance().getOtherOrderItemDetail(handler, userId, actId);
		}
	}
	
	public UserOrderItemDetailBean getBean() {
		return bean;
	}
}
