/*
 * Serializable holder for one recharge: an int status, the channel name, the time as text and an
 * amount.
 */
package com.ralvetec.kaixin.duobao.bean;

import java.io.Serializable;

public class RechargeVoBean implements Serializable {

	private int status;
	private String channelName;
	private String rechargeTime;
	/**
	 * A long; this class attaches no unit to it and does no arithmetic on it.
	 */
	private long amount;

	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public String getChannelName() {
		return channelName;
	}
	public void setChannelName(String channelName) {
		this.channelName = channelName;
	}
	public String getRechargeTime() {
		return rechargeTime;
	}
	public void setRechargeTime(String rechargeTime) {
		this.rechargeTime = rechargeTime;
	}
	public long getAmount() {
		return amount;
	}
	public void setAmount(long amount) {
		this.amount = amount;
	}
}
