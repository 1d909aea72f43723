/*
 * Serializable holder for a user's orders in one activity: a status, the ActivityVoBean, the list
 * of UserBuyActivityVoBean items and a total.
 */
package com.ralvetec.kaixin.duobao.bean;

import java.io.Serializable;
import java.util.List;

public class UserOrderItemDetailBean implements Serializable {

	private int status;
	private ActivityVoBean activity;
	private List<UserBuyActivityVoBean> orderItems;
	/**
	 * Stored as given; it is not summed here from the items' reallyQuantity values.
	 */
	private long totalQuantity;

	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public ActivityVoBean getActivity() {
		return activity;
	}
	public void setActivity(ActivityVoBean activity) {
		this.activity = activity;
	}
	public List<UserBuyActivityVoBean> getOrderItems() {
		return orderItems;
	}
	public void setOrderItems(List<UserBuyActivityVoBean> orderItems) {
		this.orderItems = orderItems;
	}
	public long getTotalQuantity() {
		return totalQuantity;
	}
	public void setTotalQuantity(long totalQuantity) {
		this.totalQuantity = totalQuantity;
	}
}
