/*
 * Sends account-and-password and third-party login requests through DoControl and reports the
 * outcome to registered Callbacks as one of three statuses. There is only one instance. Its
 * Handler binds to the Looper of the thread that first calls getInstance, and it passes only
 * replies of type 16400 to the Login helper. On success the returned MemberVoBean is stored with
 * UserService before callbacks run. Read getErrMsg after an ErrMsg status.
 */
package com.ralvetec.kaixin.duobao.service;

import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;

import com.ralvetec.kaixin.duobao.bean.MemberVoBean;
import com.ralvetec.kaixin.duobao.beando.MesData;
import com.ralvetec.kaixin.duobao.control.DoControl;

import java.util.ArrayList;
import java.util.List;

public class LoginService {

	public static final int Login_OK = 1;
	public static final int Login_OK_ErrMsg = 2;
	public static final int Login_Fail = 3;

	private String errorMsg;
	private static LoginService instance;
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			MesData data = (MesData) msg.obj;
			switch (data.getType()) {
			case 16400:
				login.handleMessage(data);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	private List<Callback> callbacks = new ArrayList<Callback>();

	private Login login = new Login();

	private LoginService() {
	}

	public static synchronized LoginService getInstance() {
		if (instance == null)
			instance = new LoginService();
		return instance;
	}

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
	 * Private here, so statuses come only from replies that the Handler routes through Login.
	 */
	private void pushMessage(int what) {
		Message msg = new Message();
		msg.what = what;
		for (Callback callback : callbacks) {
			if (callback != null) {
				callback.handleMessage(msg);
			}
		}
	}
	
	// third-party login types: 1 WeChat, 2 Weibo, 3 QQ
	public void qqLogin(){
		// These third-party calls skip the Login connect guard, so calling one repeatedly sends a
		// request each time.
		DoControl.getInstance().loginThird(handler,3);
	}

	public void weixinLogin() {
		DoControl.getInstance().loginThird(handler,1);
	}

	public void weiboLogin() {
		DoControl.getInstance().loginThird(handler,2);
	}

	public void downloadLogin(String userName, String passWord) {
		login.download(userName, passWord);
	}

	public String getErrMsg() {
		return errorMsg;
	}

	private class Login {
		private boolean connect = false;

		/**
		 * A second login while one is pending is dropped; the flag clears after any reply,
		 * whatever its code.
		 */
		private synchronized void download(String userName, String passWord) {
			if (!connect) {
				connect = true;
				DoControl.getInstance().login(handler, userName, passWord);
			}
		}

		private void handleMessage(MesData data) {
			// 256 success, 257 failure, 277 error message
			switch (data.getStateCode()) {
			case 256:
				MemberVoBean user = (MemberVoBean) data.getObj();
				// A success with no user sends no status, although connect is still cleared
				// afterwards.
				if (user != null) {
					UserService.getInstance().setUser(user);
					pushMessage(Login_OK);
				}
				break;
			case 257:
				pushMessage(Login_Fail);
				break;
			case 277:
				// errorMsg keeps this text until the next reply with the same code replaces it.
				errorMsg = data.getErrorMes();
				pushMessage(Login_OK_ErrMsg);
				break;
			default:
				break;
			}
			connect = false;
		}
	}

}
