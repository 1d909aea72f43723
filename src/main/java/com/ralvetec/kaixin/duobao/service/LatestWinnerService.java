/*
 * Loads a paged list of ActivityVoBean through DoControl.getLatestGoods, for a first load, the
 * next page and a refresh, with only one request running at a time. Each entry point records in
 * state which kind of request it started. The Handler uses that state to choose among nine
 * statuses for the reply, and it also updates the list and the more flag, which callers read
 * through getList and isMore. Each instance has its own Handler, bound to the Looper of the thread
 * that creates it.
 */
package com.ralvetec.kaixin.duobao.service;

import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;

import com.ralvetec.kaixin.duobao.bean.ActivityVoBean;
import com.ralvetec.kaixin.duobao.beando.MesData;
import com.ralvetec.kaixin.duobao.control.DoControl;

import java.util.ArrayList;
import java.util.List;

public class LatestWinnerService {

	public static final int Download_OK = 1;
	public static final int Download_Null = 2;
	public static final int Download_Fail = 3;
	public static final int More_OK = 4;
	public static final int More_Null = 5;
	public static final int More_Fail = 6;
	public static final int Refresh_OK = 7;
	public static final int Refresh_Null = 8;
	public static final int Refresh_Fail = 9;
	public static final int Update = 10;

	// 0 download, 1 more, 2 refresh
	private int state = 0;
	/**
	 * Set to false when a successful reply's error text is exactly "yes". After that, more() sends
	 * nothing until a later successful download or refresh returns other text.
	 */
	private boolean more = true;
	/**
	 * Shared by all three entry points, so for example a refresh called while a more request is
	 * pending is ignored.
	 */
	private boolean connect = false;
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			MesData data = (MesData) msg.obj;
			if (data.getType() == 16388) {
				// 256 success, 257 failure, 261 no data, 304 update
				switch (data.getStateCode()) {
				case 256:
					// The list is replaced by the reply's list, not appended to, and a caller
					// holding an earlier getList result keeps the old list.
					list = (List<ActivityVoBean>) data.getObj();
					more = !data.getErrorMes().equals("yes");
					switch (state) {
					case 0:
						pushMessage(Download_OK);
						break;
					case 1:
						pushMessage(More_OK);
						break;
					case 2:
						pushMessage(Refresh_OK);
						break;
					}
					break;
				case 257:
					switch (state) {
					case 0:
						pushMessage(Download_Fail);
						break;
					case 1:
						pushMessage(More_Fail);
						break;
					case 2:
						pushMessage(Refresh_Fail);
						break;
					}
					break;
				case 261:
					switch (state) {
					case 0:
						pushMessage(Download_Null);
						break;
					case 1:
						pushMessage(More_Null);
						break;
					case 2:
						pushMessage(Refresh_Null);
						break;
					}
					break;
				case 304:
					pushMessage(Update);
					break;
				}
				// Cleared only for replies of type 16388. Replies of other types leave a pending
				// request still blocking new calls.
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

	public void pushMessage(int what) {
		Message msg = new Message();
		msg.what = what;
		for (Callback callback : callbacks) {
			if (callback != null) {
				callback.handleMessage(msg);
			}
		}
	}

	private List<ActivityVoBean> list = new ArrayList<ActivityVoBean>();

	public synchronized void download() {
		if (!connect) {
			state = 0;
			connect = true;
			DoControl.getInstance().getLatestGoods(handler, false);
		}
	}

	public synchronized void more() {
		if (!connect && more) {
			state = 1;
			connect = true;
			// Only the next-page request passes true; download and refresh both pass false.
			DoControl.getInstance().getLatestGoods(handler, true);
		}
	}

	public synchronized void refresh() {
		if (!connect) {
			state = 2;
			connect = true;
			DoControl.getInstance().getLatestGoods(handler, false);
		}
	}

	public List<ActivityVoBean> getList() {
		return list;
	}

	public boolean isMore() {
		return more;
	}

}
