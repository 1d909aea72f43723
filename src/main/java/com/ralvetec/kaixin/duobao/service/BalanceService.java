/*
 * Runs a member balance query and reports its result to registered callbacks as one of three
 * codes. The handler sends replies of type 16452 to the inner Balance object, which ends each
 * request by clearing its pending flag. It is not a singleton, so each instance has its own
 * handler, callbacks and pending flag.
 */
package com.ralvetec.kaixin.duobao.service;

import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;

import com.ralvetec.kaixin.duobao.beando.MesData;
import com.ralvetec.kaixin.duobao.control.DoControl;

import java.util.ArrayList;
import java.util.List;

public class BalanceService {
	
	public static final int NoLogin = -1,
			Balance_OK = 1, Balance_Fail = 2;
	
	/**
	 * Bound to the Looper of the constructing thread, and reply types other than 16452 are
	 * ignored.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			MesData data = (MesData) msg.obj;
			switch (data.getType()) {
			case 16452: // 余额查询
				balance.handleMessage(data);
				break;
			}
			super.handleMessage(msg);
		};
	};
	
	private List<Callback> callbacks = new ArrayList<Callback>();

	public void addCallback(Callback callback) {
		if (!callbacks.contains(callback))
			callbacks.add(callback);
	}

	public void removeCallback(Callback callback) {
		if (callbacks.contains(callback))
			callbacks.remove(callback);
	}

	/**
	 * Private, so results reach outside code only through registered callbacks.
	 */
	private void pushMessage(int what) {
		Message msg = new Message();
		msg.what = what;
		for (Callback c : callbacks) {
			if (c != null)
				c.handleMessage(msg);
		}
	}
	
	private Balance balance = new Balance();
	
	public void downloadBalance(){
		balance.download();
	}
	
	private class Balance{
		private boolean connect = false;
		
		private Balance(){
			
		}
		
		private synchronized void download() {
			// A query made while another is pending is dropped, not queued.
			if (!connect) {
				connect = true;
				DoControl.getInstance().getMemberBalance(handler);
			}
		}
		
		private void handleMessage(MesData mesData){
			switch (mesData.getStateCode()) {
			case 256: // 下载完成
				// updateUser is called before Balance_OK is sent to the callbacks.
				UserService.getInstance().updateUser();
				pushMessage(Balance_OK);
				break;
			case 257: // 下载失败
				pushMessage(Balance_Fail);
				break;
			case 265: // 未登录
				UserService.getInstance().setUser(null);
				pushMessage(NoLogin);
				break;
			}
			// Cleared after every reply, whatever its state code, so the next downloadBalance can
			// start.
			connect = false;
		}
	}
	
}
