/*
 * Serializable data holder for one activity: ids, status codes, counts, its product, the winner
 * fields and timing. It only stores these values and derives nothing from them.
 */
package com.ralvetec.kaixin.duobao.bean;

import java.io.Serializable;

public class ActivityVoBean implements Serializable {

	/**
	 * A fresh instance has id 0, as do all the other primitive fields, while the object and String
	 * fields start null, so readers must allow for both when a value was never set.
	 */
	private long id;
	private int status;
	private int openStatus;
	private long qishu;
	/**
	 * limitCount and sellCount are kept apart; unlike GoodsVoBean.getRemain, no method here
	 * subtracts one from the other.
	 */
	private long limitCount;
	private long sellCount;
	private ProductVoBean productVo;
	/**
	 * luckyUserInfo through openDate are the same five result fields that ActivityVoInfo carries
	 * on its own.
	 */
	private MemberVoBean luckyUserInfo;
	private String luckyNumber;
	private long luckyOrderNum;
	private String luckyOrderDate;
	private String openDate;
	/**
	 * A plain stored count; nothing in this class lowers it over time.
	 */
	private long remainSecond;
	/**
	 * ActivityDetail also holds a LastActivityVoBean next to its ActivityVoBean, so one can be
	 * reached in either place.
	 */
	private LastActivityVoBean lastActivity;

	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public int getOpenStatus() {
		return openStatus;
	}
	public void setOpenStatus(int openStatus) {
		this.openStatus = openStatus;
	}
	public long getQishu() {
		return qishu;
	}
	public void setQishu(long qishu) {
		this.qishu = qishu;
	}
	public long getLimitCount() {
		return limitCount;
	}
	public void setLimitCount(long limitCount) {
		this.limitCount = limitCount;
	}
	public long getSellCount() {
		return sellCount;
	}
	public void setSellCount(long sellCount) {
		this.sellCount = sellCount;
	}
	public ProductVoBean getProductVo() {
		return productVo;
	}
	public void setProductVo(ProductVoBean productVo) {
		this.productVo = productVo;
	}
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
	public long getRemainSecond() {
		return remainSecond;
	}
	public void setRemainSecond(long remainSecond) {
		this.remainSecond = remainSecond;
	}
	public LastActivityVoBean getLastActivity() {
		return lastActivity;
	}
	public void setLastActivity(LastActivityVoBean lastActivity) {
		this.lastActivity = lastActivity;
	}
}
