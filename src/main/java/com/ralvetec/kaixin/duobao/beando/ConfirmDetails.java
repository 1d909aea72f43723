/*
 * A serializable reply bean shaped like ConfirmAddress, with a list of DealDetailVoBean entries
 * added. Every field is a plain holder, so any of them may be zero or null until its setter runs.
 */
package com.ralvetec.kaixin.duobao.beando;

import com.ralvetec.kaixin.duobao.bean.DealDetailVoBean;
import com.ralvetec.kaixin.duobao.bean.LuckyNumberWinVoBean;

import java.io.Serializable;
import java.util.List;

public class ConfirmDetails implements Serializable {

	private int status;
	private String msg;
	private LuckyNumberWinVoBean luckNumberWin;
	/**
	 * Stored by reference, so changes made through the getter show here.
	 */
	private List<DealDetailVoBean> dealDetails;

	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public String getMsg() {
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	public LuckyNumberWinVoBean getLuckNumberWin() {
		return luckNumberWin;
	}
	public void setLuckNumberWin(LuckyNumberWinVoBean luckNumberWin) {
		this.luckNumberWin = luckNumberWin;
	}
	public List<DealDetailVoBean> getDealDetails() {
		return dealDetails;
	}
	public void setDealDetails(List<DealDetailVoBean> dealDetails) {
		this.dealDetails = dealDetails;
	}
}
