/*
 * Serializable holder for one payment: a string id, trade and pay type codes, and long amounts for
 * the requested fee, balance and points plus the paid fee. Setters store values unchanged, with no
 * validation or derived totals. Numbers default to zero and the id to null until set.
 */
package com.ralvetec.kaixin.duobao.bean;

import java.io.Serializable;

public class PayBean implements Serializable {

	private String cid;
	private int tradeType;
	private long reqFee;
	private long reqBalance;
	private long reqPoint;
	private int payType;
	private long paidFee;
	public String getCid() {
		return cid;
	}
	public void setCid(String cid) {
		this.cid = cid;
	}
	public int getTradeType() {
		return tradeType;
	}
	public void setTradeType(int tradeType) {
		this.tradeType = tradeType;
	}
	public long getReqFee() {
		return reqFee;
	}
	public void setReqFee(long reqFee) {
		this.reqFee = reqFee;
	}
	public long getReqBalance() {
		return reqBalance;
	}
	public void setReqBalance(long reqBalance) {
		this.reqBalance = reqBalance;
	}
	public long getReqPoint() {
		return reqPoint;
	}
	public void setReqPoint(long reqPoint) {
		this.reqPoint = reqPoint;
	}
	public int getPayType() {
		return payType;
	}
	public void setPayType(int payType) {
		this.payType = payType;
	}
	public long getPaidFee() {
		return paidFee;
	}
	public void setPaidFee(long paidFee) {
		this.paidFee = paidFee;
	}
	
	
	
}
