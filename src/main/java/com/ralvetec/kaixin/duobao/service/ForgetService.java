/*
 * Runs a three-step password reset through DoControl: checking a mobile number, fetching a check
 * code, and setting the new password. Each step is an inner helper with its own connect flag, and
 * a call to that step is ignored while its request is still pending. Every reply comes back to one
 * shared Handler, which routes it by type to the matching helper. The helper stores results in the
 * shared mobile, code and errorMsg fields, or passes the user to UserService, and then sends an
 * int status to every registered Callback. Register a Callback before starting a step, and read
 * getCode or getErrMsg once its status arrives.
 */
package com.ralvetec.kaixin.duobao.service;

import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;

import com.ralvetec.kaixin.duobao.bean.MemberVoBean;
import com.ralvetec.kaixin.duobao.bean.MobCheckBean;
import com.ralvetec.kaixin.duobao.beando.MesData;
import com.ralvetec.kaixin.duobao.control.DoControl;
import com.ralvetec.kaixin.duobao.util.KaiXinLog;

import java.util.ArrayList;
import java.util.List;

public class ForgetService {

	public static final int Forget_Mobile_OK = 1;
	public static final int Forget_Mobile_OK_ErrMsg = 2;
	public static final int Forget_Mobile_Fail = 3;
	public static final int Forget_Code_OK = 4;
	public static final int Forget_Code_OK_ErrMsg = 5;
	public static final int Forget_Code_Fail = 6;
	public static final int Forget_OK = 7;
	public static final int Forget_OK_ErrMsg = 8;
	public static final int Forget_Fail = 9;

	private String mobile;
	private String code;
	private String errorMsg;
	private static ForgetService instance;
	/**
	 * Handler() with no arguments binds to the Looper of the thread that creates it, which is the
	 * first caller of getInstance. That thread must have a Looper, and all replies and callbacks
	 * run on it.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			MesData data = (MesData) msg.obj;
			// dispatch by request type
			switch (data.getType()) {
			case 16406:
				forgetMobile.handleMessage(data);
				break;
			case 16392:
				forgetCode.handleMessage(data);
				break;
			case 16418:
				forget.handleMessage(data);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	private List<Callback> callbacks = new ArrayList<Callback>();

	private Forget forget = new Forget();
	private ForgetCode forgetCode = new ForgetCode();
	private ForgetMobile forgetMobile = new ForgetMobile();

	private ForgetService() {
	}

	/**
	 * Synchronized, so two threads calling at once cannot each build an instance with its own
	 * Handler and callback list.
	 */
	public static synchronized ForgetService getInstance() {
		if (instance == null)
			instance = new ForgetService();
		return instance;
	}

	/**
	 * Duplicates are detected with equals, so registering the same Callback twice still gives it
	 * each status only once.
	 */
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
	 * Each Callback gets a new Message with only what set, called synchronously in the order it
	 * was registered; null entries are skipped.
	 */
	public void pushMessage(int what) {
		Message msg = new Message();
		msg.what = what;
		for (Callback callback : callbacks) {
			if (callback != null) {
				callback.handleMessage(msg);
			}
		}
	}

	public void downloadForget(String userName, String passWord, String code) {
		forget.download(userName, passWord, code);
	}

	public void downloadForgetCode(String mobile) {
		forgetCode.download(mobile);
	}

	/**
	 * Only this step records the number, so getMobile returns the number from the last mobile
	 * check, not from downloadForgetCode.
	 */
	public void downloadForgetMobile(String mobile) {
		this.mobile = mobile;
		forgetMobile.download(mobile);
	}

	public String getErrMsg() {
		return errorMsg;
	}

	public String getMobile() {
		return mobile;
	}

	public String getCode() {
		return code;
	}

	private class Forget {
		private boolean connect = false;

		/**
		 * A call made while a request is pending is dropped, not queued; the flag clears only when
		 * the Handler delivers a reply.
		 */
		private synchronized void download(String userName, String passWord,
				String code) {
			if (!connect) {
				connect = true;
				DoControl.getInstance().resetPassword(handler, userName,
						passWord, code);
			}
		}

		private void handleMessage(MesData data) {
			// 256 success, 257 failure, 277 error message
			switch (data.getStateCode()) {
			case 256:
				MemberVoBean user = (MemberVoBean) data.getObj();
				// A success with no user pushes no status, so callbacks hear nothing, but the flag
				// below is still cleared.
				if (user != null) {
					KaiXinLog.i(getClass(), "----我在充值密码界面获取的余额信息时----getBalance-->"+user.getBalance());
					UserService.getInstance().setUser(user);
					pushMessage(Forget_OK);
				}
				break;
			case 257:
				pushMessage(Forget_Fail);
				break;
			case 277:
				errorMsg = data.getErrorMes();
				pushMessage(Forget_OK_ErrMsg);
				break;
			default:
				break;
			}
			// Cleared for every state code, including unlisted ones, so the next download can
			// always be sent after any reply.
			connect = false;
		}
	}

	private class ForgetCode {
		private boolean connect = false;

		private synchronized void download(String mobile) {
			if (!connect) {
				connect = true;
				DoControl.getInstance().sendMobCheck(handler, mobile);
			}
		}

		private void handleMessage(MesData data) {
			MobCheckBean mobCheckBean;
			switch (data.getStateCode()) {
			case 256:
				mobCheckBean = (MobCheckBean) data.getObj();
				// The code field is written by both this step and ForgetMobile, so it holds
				// whichever reply came last.
				code = mobCheckBean.getCheckcode();
				pushMessage(Forget_Code_OK);
				break;
			case 257:
				pushMessage(Forget_Code_Fail);
				break;
			case 277:
				errorMsg = data.getErrorMes();
				pushMessage(Forget_Code_OK_ErrMsg);
				break;
			default:
				break;
			}
			connect = false;
		}
	}

	private class ForgetMobile {
		private boolean connect = false;

		private synchronized void download(String mobile) {
			if (!connect) {
				connect = true;
				DoControl.getInstance().checkUserExist(handler, mobile);
			}
		}

		private void handleMessage(MesData data) {
			MobCheckBean mobCheckBean;
			switch (data.getStateCode()) {
			case 256:
				mobCheckBean = (MobCheckBean) data.getObj();
				code = mobCheckBean.getCheckcode();
				pushMessage(Forget_Mobile_OK);
				break;
			case 257:
				pushMessage(Forget_Mobile_Fail);
				break;
			case 277:
				// errorMsg is shared by all three steps and never cleared, so read it right after
				// an ErrMsg status.
				errorMsg = data.getErrorMes();
				pushMessage(Forget_Mobile_OK_ErrMsg);
				break;
			default:
				break;
			}
			connect = false;
		}
	}

}
