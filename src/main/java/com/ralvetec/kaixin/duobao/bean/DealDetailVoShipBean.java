/*
 * Serializable holder for one response: a message and status code, plus ship info, a list of deal
 * details, delivery info and a lucky-number win record. Each field has a plain getter and setter
 * with no checks. Object fields stay null until they are set.
 */
package com.ralvetec.kaixin.duobao.bean;

import java.io.Serializable;
import java.util.List;

public class DealDetailVoShipBean implements Serializable{

	private String msg;
	private int status;
	private ShipVoBean ship;
	private List<DealDetailVoBean> dealDetails;
	private LuckyWinDeliveryVoBean deliveryInfo;
	private LuckyNumberWinVoBean luckNumberWin;
	
	public LuckyNumberWinVoBean getLuckNumberWin() {
		return luckNumberWin;
	}
	public void setLuckNumberWin(LuckyNumberWinVoBean luckNumberWin) {
		this.luckNumberWin = luckNumberWin;
	}
	public LuckyWinDeliveryVoBean getDeliveryInfo() {
		return deliveryInfo;
	}
	public void setDeliveryInfo(LuckyWinDeliveryVoBean deliveryInfo) {
		this.deliveryInfo = deliveryInfo;
	}
	public List<DealDetailVoBean> getDealDetails() {
		return dealDetails;
	}
	/**
	 * The list reference is stored as given, so the caller and this bean share the same list
	 * instance.
	 */
	public void setDealDetails(List<DealDetailVoBean> dealDetails) {
		this.dealDetails = dealDetails;
	}
	public String getMsg() {
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	public ShipVoBean getShip() {
		return ship;
	}
	public void setShip(ShipVoBean ship) {
		this.ship = ship;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	
}
