/*
 * Runs three calls for the prize win held in luckyNumberWinVoBean: confirming a shipping address,
 * submitting it, and confirming receipt, each reported to callbacks as a what code. One shared
 * instance comes from getInstance, so the win bean, the callbacks and the loaded results persist
 * across every user of the service. setLuckyNumberWinVoBean must be called before any download,
 * because each request reads the win's id. Replies come back through the handler, which routes
 * them by MesData type to the loader that stores the result and calls pushMessage.
 */
package com.ralvetec.kaixin.duobao.service;

import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;

import com.ralvetec.kaixin.duobao.bean.DealDetailVoBean;
import com.ralvetec.kaixin.duobao.bean.DealDetailVoShipBean;
import com.ralvetec.kaixin.duobao.bean.LuckyNumberWinVoBean;
import com.ralvetec.kaixin.duobao.beando.ConfirmAddress;
import com.ralvetec.kaixin.duobao.beando.ConfirmDetails;
import com.ralvetec.kaixin.duobao.beando.MesData;
import com.ralvetec.kaixin.duobao.control.DoControl;

import java.util.ArrayList;
import java.util.List;

public class ExpressService {

	/**
	 * Each loader maps reply codes 256, 257 and 265 to its OK, Fail and NotLogin event, giving
	 * what codes 1, 3 and 4 for info, 11, 13 and 14 for address, and 21, 23 and 24 for finished.
	 */
	public static final int ExpressInfo_Download_OK = 1;
	public static final int ExpressInfo_Download_Fail = 3;
	public static final int ExpressInfo_NotLogin = 4;
	
	public static final int ExpressFinished_Download_OK = 21;
	public static final int ExpressFinished_Download_Fail = 23;
	public static final int ExpressFinished_NotLogin = 24;
	
	public static final int ExpressAddress_Download_OK = 11;
	public static final int ExpressAddress_Download_Fail = 13;
	public static final int ExpressAddress_NotLogin = 14;
	
	private static ExpressService instance;
	
	/**
	 * Synchronized so concurrent first calls create a single instance. The handler is built during
	 * that first call, so replies arrive on the Looper of whichever thread made it.
	 */
	public static synchronized ExpressService getInstance() {
		if(instance == null) {
			instance = new ExpressService();
		}
		return instance;
	};
	private ExpressService() {};
	
	/**
	 * Case 16435 has no break but is the last case, so nothing falls through. Unknown types are
	 * ignored.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			MesData mesData = (MesData) msg.obj;
			switch(mesData.getType()) {
			case 16432:
				expressInfo.handleMessage(mesData);
				break;
			case 16433:
				expressFinished.handleMessage(mesData);
				break;
			case 16435:
				expressAddress.handleMessage(mesData);
			}
			super.handleMessage(msg);
		}
	};
	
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
	 * Private, so events are raised only from the loaders' reply handling.
	 */
	private void pushMessage(int what) {
		Message msg = new Message();
		msg.what = what;
		for(Callback call:callbacks) {
			if(call != null) {
				call.handleMessage(msg);
			}
		}
	}
	private List<Callback> callbacks = new ArrayList<Callback>();
	
	private ExpressInfo expressInfo = new ExpressInfo();
	private ExpressAddress expressAddress = new ExpressAddress();
	private ExpressFinished expressFinished = new ExpressFinished();
	/**
	 * The win that every request acts on. All three loaders share it, and it is kept for as long
	 * as the singleton lives.
	 */
	private LuckyNumberWinVoBean luckyNumberWinVoBean;
	
	public void setLuckyNumberWinVoBean(LuckyNumberWinVoBean luckyNumberWinVoBean) {
		this.luckyNumberWinVoBean = luckyNumberWinVoBean;
	}
	public LuckyNumberWinVoBean getLuckyNumberWinVoBean() {
		return luckyNumberWinVoBean;
	}
	
	/**
	 * Sends the chosen address id together with the win id through confirmAddress, and keeps the
	 * returned shipping detail bean.
	 */
	private class ExpressInfo {
		private boolean connect = false;
		private DealDetailVoShipBean bean;
		private synchronized void download(long shipAddressId) {
			if(!connect) {
				connect = true;
				// Throws NullPointerException if no win bean has been set, because getId is called
				// on it directly.
				DoControl.getInstance().confirmAddress(handler, shipAddressId, luckyNumberWinVoBean.getId());
			}
		}
		private DealDetailVoShipBean getBean() {
			return bean;
		}
		private void handleMessage(MesData mesData) {
			switch(mesData.getStateCode()) {
			case 256:
				bean = (DealDetailVoShipBean) mesData.getObj();
				pushMessage(ExpressInfo_Download_OK);
				break;
			case 257:
				pushMessage(ExpressInfo_Download_Fail);
				break;
			// 265 is reported as NotLogin. Any other code pushes nothing but still frees connect.
			case 265:
				pushMessage(ExpressInfo_NotLogin);
				break;
			}
			connect = false;
		}
	}
	
	/**
	 * Submits the address for the win through submitConfirmAddress. On success it keeps the win
	 * bean from the reply in its own field and leaves luckyNumberWinVoBean unchanged.
	 */
	private class ExpressAddress {
		private boolean connect = false;
		private LuckyNumberWinVoBean bean;
		private synchronized void download(long shipAddressId) {
			if(!connect) {
				connect = true;
				DoControl.getInstance().submitConfirmAddress(handler, shipAddressId, luckyNumberWinVoBean.getId());
			}
		}
		private LuckyNumberWinVoBean getBean() {
			return bean;
		}
		private void handleMessage(MesData mesData) {
			switch(mesData.getStateCode()) {
			case 256:
				// The payload is a ConfirmAddress wrapper, and only its win bean is kept.
				ConfirmAddress confirmAddress = (ConfirmAddress) mesData.getObj();
				bean = confirmAddress.getLuckNumberWin();
				pushMessage(ExpressAddress_Download_OK);
				break;
			case 257:
				pushMessage(ExpressAddress_Download_Fail);
				break;
			case 265:
				pushMessage(ExpressAddress_NotLogin);
				break;
			}
			connect = false;
		}
	}

	/**
	 * Confirms receipt for the win and keeps both the updated win and the deal detail list from
	 * the ConfirmDetails reply.
	 */
	private class ExpressFinished {
		private boolean connect = false;
		private LuckyNumberWinVoBean bean;
		private List<DealDetailVoBean> list;
		private synchronized void download() {
			if(!connect) {
				connect = true;
				DoControl.getInstance().confirmReceiveLucky(handler, luckyNumberWinVoBean.getId());
			}
		}
		private LuckyNumberWinVoBean getBean(){
			return bean;
		}
		private List<DealDetailVoBean> getList(){
			return list;
		}
		private void handleMessage(MesData mesData) {
			switch(mesData.getStateCode()) {
			case 256:
				ConfirmDetails confirmDetails = (ConfirmDetails) mesData.getObj();
				bean = confirmDetails.getLuckNumberWin();
				list = confirmDetails.getDealDetails();
				pushMessage(ExpressFinished_Download_OK);
				break;
			case 257:
				pushMessage(ExpressFinished_Download_Fail);
				break;
			case 265:
				pushMessage(ExpressFinished_NotLogin);
				break;
			}
			connect = false;
		}
	}
	
	/**
	 * Does nothing while an earlier info request is still pending.
	 */
	public void downloadExpressInfo(long shipAddressId) {
		expressInfo.download(shipAddressId);
	}
	public DealDetailVoShipBean getExpressInfo() {
		return expressInfo.getBean();
	}
	
	public void downloadExpressAddress(long shipAddressId) {
		expressAddress.download(shipAddressId);
	}
	public LuckyNumberWinVoBean getExpressAddressBean() {
		return expressAddress.getBean();
	}
	
	public void downloadExpressFinished() {
		expressFinished.download();
	}
	
	/**
	 * Null until a receipt confirmation reply with code 256 has been handled.
	 */
	public LuckyNumberWinVoBean getExpressFinishedBean(){
		return expressFinished.getBean();
	}
	public List<DealDetailVoBean> getExpressFinishList() {
		return expressFinished.getList();
	}
}
