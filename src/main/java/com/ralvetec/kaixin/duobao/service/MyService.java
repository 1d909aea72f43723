/*
 * Keeps four paged record lists (winner, buy, history and inpour), each fetched through DoControl
 * and reported to registered listeners. A public call such as downloadWinnerRecord goes to its
 * inner record object. That object notes which operation it started, marks itself busy and passes
 * the shared handler to DoControl. Results come back to that handler as messages carrying a
 * MesData, which it routes by type to the record object that asked. That object stores the list
 * and the more flag, then calls pushMessage with a constant naming the record, the operation and
 * the outcome. Listeners then read the data through the getters.
 */
package com.ralvetec.kaixin.duobao.service;

import android.os.Handler;
import android.os.Message;

import com.ralvetec.kaixin.duobao.bean.LuckyNumberWinVoBean;
import com.ralvetec.kaixin.duobao.bean.RechargeVoBean;
import com.ralvetec.kaixin.duobao.bean.UserBuyActivityVoBean;
import com.ralvetec.kaixin.duobao.beando.MesData;
import com.ralvetec.kaixin.duobao.control.DoControl;

import java.util.ArrayList;
import java.util.List;

public class MyService {
	
	/**
	 * Listener codes are grouped by tens per record type. Within a group, offsets 1 to 3 are
	 * Download, 4 to 6 More and 7 to 9 Refresh outcomes, each in OK, Null, Fail order, and offset
	 * 10 is NotLogin. For example, 24 is BuyRecord_More_OK.
	 */
	public static final int WinnerRecord_Download_OK = 11;
	public static final int WinnerRecord_Download_Null = 12;
	public static final int WinnerRecord_Download_Fail = 13;
	
	public static final int WinnerRecord_More_OK = 14;
	public static final int WinnerRecord_More_Null = 15;
	public static final int WinnerRecord_More_Fail = 16;
	
	public static final int WinnerRecord_Refresh_OK = 17;
	public static final int WinnerRecord_Refresh_Null = 18;
	public static final int WinnerRecord_Refresh_Fail = 19;
	public static final int WinnerRecord_NotLogin = 20;

	public static final int BuyRecord_Download_OK = 21;
	public static final int BuyRecord_Download_Null = 22;
	public static final int BuyRecord_Download_Fail = 23;
	
	public static final int BuyRecord_More_OK = 24;
	public static final int BuyRecord_More_Null = 25;
	public static final int BuyRecord_More_Fail = 26;
	
	public static final int BuyRecord_Refresh_OK = 27;
	public static final int BuyRecord_Refresh_Null = 28;
	public static final int BuyRecord_Refresh_Fail = 29;
	public static final int BuyRecord_NotLogin = 30;
	
	public static final int HistoryRecord_Download_OK = 31;
	public static final int HistoryRecord_Download_Null = 32;
	public static final int HistoryRecord_Download_Fail = 33;
	
	public static final int HistoryRecord_More_OK = 34;
	public static final int HistoryRecord_More_Null = 35;
	public static final int HistoryRecord_More_Fail = 36;
	
	public static final int HistoryRecord_Refresh_OK = 37;
	public static final int HistoryRecord_Refresh_Null = 38;
	public static final int HistoryRecord_Refresh_Fail = 39;
	public static final int HistoryRecord_NotLogin = 40;
	
	public static final int InpourRecord_Download_OK = 41;
	public static final int InpourRecord_Download_Null = 42;
	public static final int InpourRecord_Download_Fail = 43;
	
	public static final int InpourRecord_More_OK = 44;
	public static final int InpourRecord_More_Null = 45;
	public static final int InpourRecord_More_Fail = 46;
	
	public static final int InpourRecord_Refresh_OK = 47;
	public static final int InpourRecord_Refresh_Null = 48;
	public static final int InpourRecord_Refresh_Fail = 49;
	public static final int InpourRecord_NotLogin = 50;
	
	/**
	 * Sits outside the grouped numbering and is pushed only by HistoryRecord, for state code 304.
	 */
	public static final int HistoryRecord_Update=391;
	
	/**
	 * 消息中心
	 */
	private Handler handler = new Handler(){
		// Built with new Handler(), so it binds to the Looper of the thread that constructs
		// MyService, and these dispatches run on that thread. Every message it receives must carry
		// a MesData in obj; types other than the four below are ignored.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			MesData data=(MesData)msg.obj;
			// Each request type goes back to the one record object that issued it, so that
			// object's state field decides which outcome constant is pushed.
			switch(data.getType()){
			case 16437:
				winnerRecord.handleMessage(data);
				break;
			case 16453:
				buyRecord.handleMessage(data);
				break;
			case 16454:
				historyRecord.handleMessage(data);
				break;
			case 16457:
				inpourRecord.handleMessage(data);
				break;
			
			}
		}
	};
	/**
	 * Listeners in registration order; addCallback skips one already present by equals, so each
	 * listener is notified once per push.
	 */
	private List<Handler.Callback> callbacks=new ArrayList<Handler.Callback>();

	/**
	 * Creates the record objects the handler dispatches to; requests only start through them, so
	 * they exist before any result can arrive.
	 */
	public MyService() {
		winnerRecord=new WinnerRecord();
		buyRecord=new BuyRecord();
		historyRecord=new HistoryRecord();
		inpourRecord=new InpourRecord();
		}
	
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
	 * Calls each listener directly and synchronously on the current thread instead of posting to a
	 * queue; the fresh Message carries only what, and the callbacks' return values are ignored.
	 * Listeners must not add or remove callbacks while being notified, since the for-each loop
	 * over the ArrayList would then throw ConcurrentModificationException.
	 */
	public void pushMessage(int what){
		Message msg= new Message();
		msg.what=what;
		for(Handler.Callback callback : callbacks){
			if(callback!=null){
				callback.handleMessage(msg);
			}
		}
	}
	
	/**
	 * 1.开始下载第一页中奖记录
	 */
	public void downloadWinnerRecord() {
		// Ignored while a winner request is already in flight, and then no outcome is pushed for
		// this call.
		winnerRecord.download();
	}

	/**
	 * 2.开始获取下一页中奖记录
	 */
	public void moreWinnerRecord() {
		// Does nothing while a request is pending or after the last successful result turned the
		// more flag off.
		winnerRecord.more();
	}

	/**
	 * 3.刷新中奖记录
	 */
	public void refreshWinnerRecord(){
		// Sends the same first-page request as download, but the outcome is pushed as a Refresh
		// constant instead of a Download one.
		winnerRecord.refresh();
	}
	
	/**
	 * 获取中奖列表
	 */
	public List<LuckyNumberWinVoBean> getWinnerRecordList() {
		// Returns the live field; a later 256 result replaces the field, so a list obtained
		// earlier does not change.
		return winnerRecord.getList();
	}

	/**
	 * 是否可以获取下一页
	 */
	public boolean isMoreWinnerRecord() {
		return winnerRecord.isMore();
	}
	
	public void downloadBuyRecord() {
		buyRecord.download();
	}

	public void moreBuyRecord() {
		buyRecord.more();
	}

	public void refreshBuyRecrod(){
		buyRecord.refresh();
	}
	
	public List<UserBuyActivityVoBean> getBuyRecordList() {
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

	public void refreshHistoryRecrod(){
		historyRecord.refresh();
	}
	
	public List<UserBuyActivityVoBean> getHistoryRecordList() {
		return historyRecord.getList();
	}

	public boolean isMoreHistoryRecord() {
		return historyRecord.isMore();
	}
	public void downloadInpourRecord() {
		inpourRecord.download();
	}

	public void moreInpourRecord() {
		inpourRecord.more();
	}

	public void refreshInpourRecord(){
		inpourRecord.refresh();
	}
	
	public List<RechargeVoBean> getInpourRecordList() {
		return inpourRecord.getList();
	}

	public boolean isMoreInpourRecord() {
		return inpourRecord.isMore();
	}
	/**
	 * Assigned in the constructor. Each object has its own busy flag, so requests for different
	 * record types can overlap, but two of the same type cannot.
	 */
	private WinnerRecord winnerRecord;
	private BuyRecord buyRecord;
	private HistoryRecord historyRecord;
	private InpourRecord inpourRecord;

	/**
	 * 中奖记录 变量
	 */
	private class WinnerRecord {
		/**
		 * Starts empty, so getList does not return null before the first result; a 256 result
		 * replaces it with data.getObj().
		 */
		private List<LuckyNumberWinVoBean> list;
		/**
		 * Busy flag: set when a request starts and cleared at the end of handleMessage for every
		 * state code, including codes not matched there, so any reply unblocks the next request.
		 */
		private boolean connect;
		/**
		 * Starts true so the first more() is allowed; only a 256 result changes it.
		 */
		private boolean more;
		/**
		 * 当前操作状态
		 */
		private int state;

		/**
		 * 构造函数
		 */
		WinnerRecord() {
			more = true;
			connect = false;
			// state is 0 for download, 1 for more and 2 for refresh; only handleMessage reads it,
			// to pick the pushed constant.
			state=0;
			list=new ArrayList<LuckyNumberWinVoBean>();
		}

		/**
		 * 1.开始下载第一页
		 */
		private synchronized void download() {
			// The check and set run under this object's lock, so two concurrent calls cannot both
			// start a request.
			if (!connect) {
				state=0;
				connect = true;
				// false requests the first page; only more() passes true.
				DoControl.getInstance().getLuckyListByself(handler,false);
			}

		}

		/**
		 * 2.开始获取下一页
		 */
		private synchronized void more() {
			// Example: a download gets 256 with error message "yes", so more becomes false and
			// this call is a no-op until a later 256 result with any other message sets it true
			// again.
			if (!connect && more) {
				state=1;
				connect = true;
				DoControl.getInstance().getLuckyListByself(handler,true);
			}
		}
		
		private synchronized void refresh(){
			if(!connect){
				state=2;
				connect = true;
				DoControl.getInstance().getLuckyListByself(handler,false);
			}
		}
		/**
		 * 获取列表
		 */
		private List<LuckyNumberWinVoBean> getList() {
			return list;
		}

		/**
		 * 是否可以获取下一页
		 */
		private boolean isMore() {
			return more;
		}

		/**
		 * 下载结束后回调
		 */
		private void handleMessage(MesData data) {
			switch (data.getStateCode()) {
			case 256:
				// Replaced rather than appended here; the unchecked cast relies on DoControl
				// placing a List of LuckyNumberWinVoBean in obj for this type.
				list=(List<LuckyNumberWinVoBean>)data.getObj();
				// An error message of exactly "yes" turns more off; any other value turns it on.
				more=!data.getErrorMes().equals("yes");
				switch(state){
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
			// 261 and 257 leave list and more unchanged and only report the outcome for the
			// current state.
			case 261:
				switch(state){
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
			case 257:
				switch(state){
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
			// Ignores state: clears the user in UserService and pushes the single NotLogin code.
			case 265:
				UserService.getInstance().setUser(null);
				pushMessage(WinnerRecord_NotLogin);
				break;
			}
			connect = false;
		}
	}
	/**
	 * 购买记录 变量
	 */
	private class BuyRecord {
		/**
		 * Same protocol as WinnerRecord, but its requests go to getMemberBuyListCanBuy and its
		 * results use the BuyRecord constants.
		 */
		private List<UserBuyActivityVoBean> list;
		private boolean connect;
		private boolean more;
		/**
		 * 当前操作状态
		 */
		private int state;

		/**
		 * 构造函数
		 */
		BuyRecord() {
			more = true;
			connect = false;
			state=0;
			list=new ArrayList<UserBuyActivityVoBean>();
		}

		/**
		 * 1.开始下载第一页
		 */
		private synchronized void download() {
			if (!connect) {
				state=0;
				connect = true;
				DoControl.getInstance().getMemberBuyListCanBuy(handler,false);
			}

		}

		/**
		 * 2.开始获取下一页
		 */
		private synchronized void more() {
			if (!connect && more) {
				state=1;
				connect = true;
				DoControl.getInstance().getMemberBuyListCanBuy(handler,true);
			}
		}
		
		private synchronized void refresh(){
			if(!connect){
				state=2;
				connect = true;
				DoControl.getInstance().getMemberBuyListCanBuy(handler,false);
			}
		}
		/**
		 * 获取列表
		 */
		private List<UserBuyActivityVoBean> getList() {
			return list;
		}

		/**
		 * 是否可以获取下一页
		 */
		private boolean isMore() {
			return more;
		}
		
		/**
		 * 下载结束后回调
		 */
		private void handleMessage(MesData data) {
			switch (data.getStateCode()) {
			case 256:
				list=(List<UserBuyActivityVoBean>)data.getObj();
				more=!data.getErrorMes().equals("yes");
				switch(state){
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
			case 261:
				switch(state){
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
			case 257:
				switch(state){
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
			case 265:
				UserService.getInstance().setUser(null);
				pushMessage(BuyRecord_NotLogin);
				break;
			}
			connect = false;
		}
	}
	/**
	 * 历史记录 变量
	 */
	private class HistoryRecord {
		/**
		 * Same protocol again, fetched through getMemberBuyListOpen; its handler also accepts code
		 * 304.
		 */
		private List<UserBuyActivityVoBean> list;
		private boolean connect;
		private boolean more;
		/**
		 * 当前操作状态
		 */
		private int state;

		/**
		 * 构造函数
		 */
		HistoryRecord() {
			more = true;
			connect = false;
			state=0;
			list=new ArrayList<UserBuyActivityVoBean>();
		}

		/**
		 * 1.开始下载第一页
		 */
		private synchronized void download() {
			if (!connect) {
				state=0;
				connect = true;
				DoControl.getInstance().getMemberBuyListOpen(handler,false);
			}

		}

		/**
		 * 2.开始获取下一页
		 */
		private synchronized void more() {
			if (!connect && more) {
				state=1;
				connect = true;
				DoControl.getInstance().getMemberBuyListOpen(handler,true);
			}
		}
		
		private synchronized void refresh(){
			if(!connect){
				state=2;
				connect = true;
				DoControl.getInstance().getMemberBuyListOpen(handler,false);
			}
		}
		/**
		 * 获取列表
		 */
		private List<UserBuyActivityVoBean> getList() {
			return list;
		}

		/**
		 * 是否可以获取下一页
		 */
		private boolean isMore() {
			return more;
		}
		
		/**
		 * 下载结束后回调
		 */
		private void handleMessage(MesData data) {
			switch (data.getStateCode()) {
			case 256:
				list=(List<UserBuyActivityVoBean>)data.getObj();
				more=!data.getErrorMes().equals("yes");
				switch(state){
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
			case 261:
				switch(state){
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
			case 257:
				switch(state){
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
			case 265:
				UserService.getInstance().setUser(null);
				pushMessage(HistoryRecord_NotLogin);
				break;
			// Pushes HistoryRecord_Update whatever the state, leaving list and more unchanged;
			// connect is still cleared below.
			case 304:
				pushMessage(HistoryRecord_Update);
				break;
			}
			connect = false;
		}
	}
	
	/**
	 * 充值记录 变量
	 */
	private class InpourRecord {
		/**
		 * Same protocol, using getMemberRechargeRecord and the InpourRecord constants.
		 */
		private List<RechargeVoBean> list;
		private boolean connect;
		private boolean more;
		/**
		 * 当前操作状态
		 */
		private int state;

		/**
		 * 构造函数
		 */
		InpourRecord() {
			more = true;
			connect = false;
			state=0;
			list=new ArrayList<RechargeVoBean>();
		}

		/**
		 * 1.开始下载第一页
		 */
		private synchronized void download() {
			if (!connect) {
				state=0;
				connect = true;
				DoControl.getInstance().getMemberRechargeRecord(handler,false);
			}
		}

		/**
		 * 2.开始获取下一页
		 */
		private synchronized void more() {
			if (!connect && more) {
				state=1;
				connect = true;
				DoControl.getInstance().getMemberRechargeRecord(handler,true);
			}
		}
		
		private synchronized void refresh(){
			if(!connect){
				state=2;
				connect = true;
				DoControl.getInstance().getMemberRechargeRecord(handler,false);
			}
		}
		/**
		 * 获取列表
		 */
		private List<RechargeVoBean> getList() {
			return list;
		}

		/**
		 * 是否可以获取下一页
		 */
		private boolean isMore() {
			return more;
		}
		
		/**
		 * 下载结束后回调
		 */
		private void handleMessage(MesData data) {
			switch (data.getStateCode()) {
			case 256:
				list=(List<RechargeVoBean>)data.getObj();
				more=!data.getErrorMes().equals("yes");
				switch(state){
				case 0:
					pushMessage(InpourRecord_Download_OK);
					break;
				case 1:
					pushMessage(InpourRecord_More_OK);
					break;
				case 2:
					pushMessage(InpourRecord_Refresh_OK);
					break;
				}
				break;
			case 261:
				switch(state){
				case 0:
					pushMessage(InpourRecord_Download_Null);
					break;
				case 1:
					pushMessage(InpourRecord_More_Null);
					break;
				case 2:
					pushMessage(InpourRecord_Refresh_Null);
					break;
				}
				break;
			case 257:
				switch(state){
				case 0:
					pushMessage(InpourRecord_Download_Fail);
					break;
				case 1:
					pushMessage(InpourRecord_More_Fail);
					break;
				case 2:
					pushMessage(InpourRecord_Refresh_Fail);
					break;
				}
				break;
			case 265:
				UserService.getInstance().setUser(null);
				pushMessage(InpourRecord_NotLogin);
				break;
			}
			connect = false;
		}
	}
	
}
