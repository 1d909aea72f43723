/*
 * Submits the shopping cart for payment through DoControl and reports the outcome to registered
 * listeners. pay() goes to the inner Pay object, which blocks repeat submissions while one is
 * pending. It sends the cart, turned into GoodsVoBean items, together with the handler. The
 * handler routes type 16401 results back to Pay, which saves the message, acts on the state code
 * and pushes a Pay_ constant to each callback. The balance and amount helpers read CartService and
 * UserService directly.
 */
package com.ralvetec.kaixin.duobao.service;

import android.os.Handler;
import android.os.Message;

import com.ralvetec.kaixin.duobao.bean.GoodsVoBean;
import com.ralvetec.kaixin.duobao.beando.MesData;
import com.ralvetec.kaixin.duobao.control.DoControl;

import java.util.ArrayList;
import java.util.List;

public class PayService {
	
	public static final int Pay_Result_OK=10;
	public static final int Pay_Result_Fail=12;
	public static final int Pay_Result_Cancel=13;
	public static final int Pay_Fail=14;
	public static final int Pay_NoLogin=15;
	
	/**
	 * 消息中心
	 */
	private Handler handler = new Handler(){
		// Does not call super; types other than 16401 are dropped, and msg.obj must be a MesData.
		public void handleMessage(Message msg) {
			MesData data = (MesData)msg.obj;
			switch(data.getType()){
			case 16401:
				pay.handleMessage(data);
				break;
			}
		}
	};
	private List<Handler.Callback> callbacks=new ArrayList<Handler.Callback>();
	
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
	 * Listeners are called synchronously in registration order; null entries are skipped.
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
	
	private Pay pay;
	
	public PayService() {
		pay=new Pay();
	}
	/**
	 * 购物车支付 变量
	 */
	private class Pay {
		private boolean connect;
		/**
		 * Set from every result before the switch, so getPayMessage gives the latest result's
		 * message, or null before any result.
		 */
		private String message;
		/**
		 * 构造函数
		 */
		Pay() {
			connect = false;
		}

		/**
		 * 提交购物车进行支付
		 */
		private synchronized void download(boolean isBalance) {
			// A second pay() while a submission is pending is ignored and produces no callback.
			if (!connect) {
				connect = true;
				DoControl.getInstance().commitCartList(handler,getCartItems(),isBalance);
			}
		}
		
		private String getMessage(){
			return message;
		}
		
		/**
		 * 支付结果回调
		 */
		public void handleMessage(MesData data) {
			message=data.getErrorMes();
			switch (data.getStateCode()) {
			// Starts a balance reload on a new BalanceService and notifies listeners before
			// clearing the cart, so during the callback they still see the cart through getList.
			case 294:
				String code=(String)data.getObj();
				BalanceService balanceService=new BalanceService();
				balanceService.downloadBalance();
				pushMessage(Pay_Result_OK);
				CartService.getInstance().clearCart();
				break;
			case 257:
				pushMessage(Pay_Fail);
				break;
			case 265:
				UserService.getInstance().setUser(null);
				pushMessage(Pay_NoLogin);
				break;
			case 295:
				pushMessage(Pay_Result_Fail);
				break;
			case 297:
				pushMessage(Pay_Result_Cancel);
				break;
			}
			// Cleared for every code, including unmatched ones, so the next pay() can submit.
			connect = false;
		}
	}

	/**
	 * Sets each cart item's count on its bean with setNums before adding it; an empty cart gives
	 * an empty list.
	 */
	private List<GoodsVoBean> getCartItems(){
		List<CartService.CartItem> lists=getList();
		List<GoodsVoBean> beans=new ArrayList<GoodsVoBean>();
		int len=lists.size();
		CartService.CartItem item;
		GoodsVoBean bean;
		for(int i=0;i<len;i++){
			item=lists.get(i);
			bean=item.getBean();
			bean.setNums(item.getNumber());
			beans.add(bean);
		}
		return beans;
	}
	
	public List<CartService.CartItem> getList(){
		return CartService.getInstance().getList();
	}
	
	public long getTotalAmount(){
		return CartService.getInstance().getTotalAmount();
	}
	
	/**
	 * Expects UserService to hold a user; a 265 result sets it to null.
	 */
	public long getBalance(){
		return UserService.getInstance().getUser().getBalance();
	}
	
	public boolean isEnough(){
		// Example: a balance of 500 and a total of 300 give 200, so the result is true; equal
		// values give 0, also true.
		long t=getBalance()-getTotalAmount();
		if(t>=0){
			return true;
		}
		return false;
	}
	
	public long getPayAmount(){
		long balance=getBalance();
		long totalAmount=getTotalAmount();
		// Shortfall to cover; negative when the balance exceeds the total, for example a total of
		// 300 and a balance of 500 give -200.
		return totalAmount-balance;
	}
	
	/**
	 * isAll is passed to commitCartList as its isBalance argument.
	 */
	public void pay(boolean isAll){
		pay.download(isAll);
	}
	
	public String getPayMessage(){
		return pay.getMessage();
	}
}
