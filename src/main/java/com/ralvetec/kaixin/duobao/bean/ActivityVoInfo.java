/*
 * Carries only a draw's result: the winner as a MemberVoBean plus the lucky number, the order
 * number and two date strings, which match the result fields of ActivityVoBean.
 */
package com.ralvetec.kaixin.duobao.bean;

import java.io.Serializable;

/**
 * Draw result of one activity, fetched when its countdown ends.
 */
public class ActivityVoInfo implements Serializable {

	/**
	 * Null until set, while the primitive luckyOrderNum starts at 0, so an unset order number
	 * reads as 0.
	 */
	private MemberVoBean luckyUserInfo;
	private String luckyNumber;
	private long luckyOrderNum;
	private String luckyOrderDate;
	private String openDate;

	public MemberVoBean getLuckyUserInfo() {
		return luckyUserInfo;
	}
	public void setLuckyUserInfo(MemberVoBean luckyUserInfo) {
		this.luckyUserInfo = luckyUserInfo;
	}
	public String getLuckyNumber() {
		return luckyNumber;
	}
	public void setLuckyNumber(String luckyNumber) {
		this.luckyNumber = luckyNumber;
	}
	public long getLuckyOrderNum() {
		return luckyOrderNum;
	}
	public void setLuckyOrderNum(long luckyOrderNum) {
		this.luckyOrderNum = luckyOrderNum;
	}
	public String getLuckyOrderDate() {
		return luckyOrderDate;
	}
	public void setLuckyOrderDate(String luckyOrderDate) {
		this.luckyOrderDate = luckyOrderDate;
	}
	public String getOpenDate() {
		return openDate;
	}
	public void setOpenDate(String openDate) {
		this.openDate = openDate;
	}
}
