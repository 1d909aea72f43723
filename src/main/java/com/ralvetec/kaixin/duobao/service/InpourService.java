/*
 * Sends a recharge for a stored amount through DoControl and turns the reply into an int status
 * for registered Callbacks. This class is not a singleton. Each instance owns its Handler, its
 * callback list and its Inpour helper, so a Callback must be registered on the same instance that
 * calls inpour(). Call setMoney first, because the amount is read when the request is sent.
 */
package com.ralvetec.kaixin.duobao.service;

import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;

import com.ralvetec.kaixin.duobao.beando.MesData;
import com.ralvetec.kaixin.duobao.control.DoControl;

import java.util.ArrayList;
import java.util.List;

public class InpourService {

	public static final int Inpour_NoLogin = 15;
	public static final int Inpour_Result_Cancel = 13;
	public static final int Inpour_Result_Fail = 12;
	public static final int Inpour_Result_OK = 10;
	public static final int Inpour_Fail = 14;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			MesData data = (MesData) msg.obj;
			switch (data.getType()) {
			case 16402:
				inpour.handleMessage(data);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	private List<Callback> callbacks = new ArrayList<Callback>();

	private Inpour inpour = new Inpour();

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

	public void pushMessage(int what) {
		Message msg = new Message();
		msg.what = what;
		for (Callback callback : callbacks) {
			if (callback != null) {
				callback.handleMessage(msg);
			}
		}
	}

	public void setMoney(int money) {
		inpour.setMoney(money);
	}

	public int getMoney() {
		return inpour.getMoney();
	}

	public void inpour() {
		inpour.download();
	}

	public String getInpourMsg() {
		return inpour.getMessage();
	}

	private class Inpour {
		private boolean connect = false;
		private int money;
		private String message;

		/**
		 * A second call while a recharge is pending is ignored; connect clears when any reply
		 * arrives.
		 */
		private synchronized void download() {
			if (!connect) {
				connect = true;
				DoControl.getInstance().recharge(handler, money);
			}
		}

		private String getMessage() {
			return message;
		}

		private void setMoney(int money) {
			this.money = money;
		}

		private int getMoney() {
			return money;
		}

		public void handleMessage(MesData data) {
			// The message is taken from every reply before the switch, so getInpourMsg returns the
			// last reply's text whatever its code.
			message = data.getErrorMes();
			// 294 paid, 297 cancelled, 295 payment failed, 257 failure, 265 not logged in
			switch (data.getStateCode()) {
			case 294:
				// The balance refresh is started on a new BalanceService, and OK is pushed at once
				// without waiting for that download.
				BalanceService service = new BalanceService();
				service.downloadBalance();
				pushMessage(Inpour_Result_OK);
				break;
			case 297:
				pushMessage(Inpour_Result_Cancel);
				break;
			case 295:
				pushMessage(Inpour_Result_Fail);
				break;
			case 257:
				pushMessage(Inpour_Fail);
				break;
			case 265:
				// The stored user is cleared before callbacks are told, so they already see no
				// user when they handle the status.
				UserService.getInstance().setUser(null);
				pushMessage(Inpour_NoLogin);
				break;
			default:
				break;
			}
			connect = false;
		}
	}

}
