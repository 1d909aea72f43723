/*
 * Loads another user's profile, purchase records and win records through DoControl, and reports
 * each outcome as an int code to registered Handler.Callback listeners. Every request passes the
 * same handler, which sorts replies by type to one of three inner loaders. Each loader stores its
 * result and calls pushMessage. userId is shared by all three and read when a request is sent, so
 * setUserId must come before any download, more or refresh. A loader's connect flag blocks new
 * requests until its reply arrives.
 */
package com.ralvetec.kaixin.duobao.service;

import android.os.Handler;
import android.os.Message;

import com.ralvetec.kaixin.duobao.bean.LuckyNumberWinVoBean;
import com.ralvetec.kaixin.duobao.bean.MemberVoBean;
import com.ralvetec.kaixin.duobao.bean.UserBuyActivityVoBean;
import com.ralvetec.kaixin.duobao.beando.MesData;
import com.ralvetec.kaixin.duobao.control.DoControl;
import com.ralvetec.kaixin.duobao.util.KaiXinLog;

import java.util.ArrayList;
import java.util.List;

public class ZoneService {
	
	/**
	 * User codes are negative so they cannot clash with the positive record codes; listeners tell
	 * events apart only by Message.what.
	 */
	public static final int User_Download_OK = -1;
	public static final int User_Download_Fail = -2;
	
	public static final int BuyRecord_Download_OK = 1;
	public static final int BuyRecord_Download_Null = 2;
	public static final int BuyRecord_Download_Fail = 3;
	public static final int BuyRecord_More_OK = 4;
	public static final int BuyRecord_More_Null = 5;
	public static final int BuyRecord_More_Fail = 6;
	public static final int BuyRecord_Refresh_OK = 7;
	public static final int BuyRecord_Refresh_Null = 8;
	public static final int BuyRecord_Refresh_Fail = 9;
	public static final int BuyRecord_Update = 10;
	
	public static final int WinnerRecord_Download_OK = 11;
	public static final int WinnerRecord_Download_Null = 12;
	public static final int WinnerRecord_Download_Fail = 13;
	public static final int WinnerRecord_More_OK = 14;
	public static final int WinnerRecord_More_Null = 15;
	public static final int WinnerRecord_More_Fail = 16;
	public static final int WinnerRecord_Refresh_OK = 17;
	public static final int WinnerRecord_Refresh_Null = 18;
	public static final int WinnerRecord_Refresh_Fail = 19;
	
	/**
	 * Stays -1 until setUserId is called, and every request sends the value current at that
	 * moment.
	 */
	private long userId = -1;
	
	/**
	 * Built with the no-argument constructor, so it runs on the Looper of the thread that creates
	 * this service, and msg.obj must be a MesData or the cast fails.
	 */
	private Handler handler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			MesData data = (MesData) msg.obj;
			// request type codes used by DoControl
			switch (data.getType()) {
			case 16441:
				user.handleMessage(data);
				break;
			case 16434:
				buyRecord.handleMessage(data);
				break;
			case 16436:
				winnerRecord.handleMessage(data);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	/**
	 * addCallback skips duplicates, so each listener hears an event once.
	 */
	private List<Handler.Callback> callbacks = new ArrayList<Handler.Callback>();
	
	private User user = new User();
	private BuyRecord buyRecord = new BuyRecord();
	private WinnerRecord winnerRecord = new WinnerRecord();
	
	public void addCallback(Handler.Callback callback){
		if(!callbacks.contains(callback)){
			callbacks.add(callback);
		}
	}
	
	public void removeCallback(Handler.Callback callback){
		if(callbacks.contains(callback)){
			callbacks.remove(callback);
		}
	}
	
	/**
	 * Builds a fresh Message holding only what and calls each listener directly on the current
	 * thread; listeners must not add or remove callbacks from inside handleMessage, since changing
	 * the list mid-loop makes the for-each iterator throw.
	 */
	public void pushMessage(int what){
		Message msg = new Message();
		msg.what = what;
		for(Handler.Callback callback:callbacks){
			if(callback != null){
				callback.handleMessage(msg);
			}
		}
	}
	
	public void setUserId(long userId) {
		this.userId = userId;
	}
	
	public void downloadUser(){
		user.download();
	}
	
	/**
	 * Null until the first successful download; a later failure keeps the earlier profile.
	 */
	public MemberVoBean getUser(){
		return user.getBean();
	}
	
	public void downloadBuyRecord(){
		buyRecord.download();
	}
	
	public void moreBuyRecord(){
		buyRecord.more();
	}
	
	public void refreshBuyRecord(){
		buyRecord.refresh();
	}
	
	public boolean isMoreBuyRecord(){
		return buyRecord.isMore();
	}
	
	/**
	 * Returns the live reference, which each success replaces outright, so a caller holding an old
	 * list will not see newer results.
	 */
	public List<UserBuyActivityVoBean> getBuyRecordList(){
		return buyRecord.getList();
	}
	
	public void downloadWinnerRecord(){
		winnerRecord.download();
	}
	
	public void moreWinnerRecord(){
		winnerRecord.more();
	}
	
	public void refreshWinnerRecord(){
		winnerRecord.refresh();
	}
	
	public boolean isMoreWinnerRecord(){
		return winnerRecord.isMore();
	}
	
	public List<LuckyNumberWinVoBean> getWinnerRecordList(){
		return winnerRecord.getList();
	}
	
	private class User {
		
		private boolean connect = false;
		
		private MemberVoBean bean;

		/**
		 * A call made while a request is pending does nothing; handleMessage clears connect for
		 * any reply.
		 */
		private synchronized void download(){
			if(!connect){
				connect = true;
				DoControl.getInstance().getOtherUserInfo(handler, userId);
			}
		}
		
		private MemberVoBean getBean() {
			return bean;
		}
		
		/**
		 * Status 256 stores and logs the profile and 257 reports failure; any other status sends
		 * no event but still clears connect.
		 */
		private void handleMessage(MesData data){
			switch(data.getStateCode()){
			case 256: // success
				bean = (MemberVoBean) data.getObj();
				KaiXinLog.i(getClass(), bean.toString());
				pushMessage(User_Download_OK);
				break;
			case 257: // failure
				pushMessage(User_Download_Fail);
				break;
			}
			connect = false;
		}
	}
	
	private class BuyRecord {
		
		/**
		 * Starts true so the first more() can go out; each success resets it from the reply.
		 */
		private boolean more = true;
		private boolean connect = false;
		// 0 = download, 1 = more, 2 = refresh
		private int state = 0;
		private List<UserBuyActivityVoBean> list = new ArrayList<UserBuyActivityVoBean>();
		
		private synchronized void download(){
			if(!connect){
				state = 0;
				connect = true;
				// download and refresh send identical requests with false; only more sends true,
				// so refresh differs only in the event its reply raises.
				DoControl.getInstance().getUserBuyRecordByOther(handler, false, userId);
			}
		}
		
		/**
		 * Also needs more to be true, so once a reply marks the end this call is ignored until a
		 * later success says otherwise.
		 */
		private synchronized void more(){
			if(!connect && more){
				state = 1;
				connect = true;
				DoControl.getInstance().getUserBuyRecordByOther(handler, true, userId);
			}
		}
		
		private synchronized void refresh(){
			if(!connect){
				state = 2;
				connect = true;
				DoControl.getInstance().getUserBuyRecordByOther(handler, false, userId);
			}
		}
		
		private List<UserBuyActivityVoBean> getList() {
			return list;
		}
		
		private boolean isMore(){
			return more;
		}
		
		private void handleMessage(MesData data){
			switch(data.getStateCode()){
			case 256: // success
				// Each success replaces the list with the reply's object instead of appending to
				// it, whatever the mode.
				list = (List<UserBuyActivityVoBean>) data.getObj();
				// The error-message field serves as an end marker: exactly "yes" sets more to
				// false, while "no" sets it true; it must not be null here, since equals is called
				// on it.
				more = !data.getErrorMes().equals("yes");
				switch (state) {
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
			// An empty reply leaves list and more unchanged and only reports the Null event for
			// the current mode.
			case 261: // empty result
				switch (state) {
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
			case 257: // failure
				switch (state) {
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
			// Reported whatever the state; the winner loader has no such branch.
			case 304: // update
				pushMessage(BuyRecord_Update);
				break;
			}
			// Cleared after every reply, including unmatched statuses, so a new request can be
			// sent.
			connect = false;
		}
	}
	
	/**
	 * Follows the same flow as BuyRecord but fetches with getLuckyListByOther and reports
	 * WinnerRecord codes; status 304 only clears connect here.
	 */
	private class WinnerRecord {
		
		private boolean more = true;
		private boolean connect = false;
		// 0 = download, 1 = more, 2 = refresh
		private int state = 0;
		private List<LuckyNumberWinVoBean> list = new ArrayList<LuckyNumberWinVoBean>();
		
		private synchronized void download(){
			if(!connect){
				state = 0;
				connect = true;
				DoControl.getInstance().getLuckyListByOther(handler, false, userId);
			}
		}
		
		private synchronized void more(){
			if(!connect && more){
				state = 1;
				connect = true;
				DoControl.getInstance().getLuckyListByOther(handler, true, userId);
			}
		}
		
		private synchronized void refresh(){
			if(!connect){
				state = 2;
				connect = true;
				DoControl.getInstance().getLuckyListByOther(handler, false, userId);
			}
		}
		
		private List<LuckyNumberWinVoBean> getList() {
			return list;
		}
		
		private boolean isMore(){
			return more;
		}
		
		private void handleMessage(MesData data){
			switch(data.getStateCode()){
			case 256: // success
				list = (List<LuckyNumberWinVoBean>) data.getObj();
				more = !data.getErrorMes().equals("yes");
				switch (state) {
				case 0:
					pushMessage(WinnerRecord_Download_OK);
					break;
				case 1:
					pushMessage(WinnerRecord_More_OK);
					break;
				case 2:
					pushMessage(WinnerRecord_Refresh_OK);
					break;
				}
				break;
			case 261: // empty result
				switch (state) {
				case 0:
					pushMessage(WinnerRecord_Download_Null);
					break;
				case 1:
					pushMessage(WinnerRecord_More_Null);
					break;
				case 2:
					pushMessage(WinnerRecord_Refresh_Null);
					break;
				}
				break;
			case 257: // failure
				switch (state) {
				case 0:
					pushMessage(WinnerRecord_Download_Fail);
					break;
				case 1:
					pushMessage(WinnerRecord_More_Fail);
					break;
				case 2:
					pushMessage(WinnerRecord_Refresh_Fail);
					break;
				}
				break;
			}
			connect = false;
		}
	}
	
}
