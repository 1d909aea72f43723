/*
 * Serializable holder for a shipment: the delivery number and the delivery company name, both kept
 * as received Strings with no checks.
 */
package com.ralvetec.kaixin.duobao.bean;

import java.io.Serializable;

public class ShipVoBean implements Serializable {

	private String deliverySn;
	private String deliveryCompanyName;

	public String getDeliverySn() {
		return deliverySn;
	}
	public void setDeliverySn(String deliverySn) {
		this.deliverySn = deliverySn;
	}
	public String getDeliveryCompanyName() {
		return deliveryCompanyName;
	}
	public void setDeliveryCompanyName(String deliveryCompanyName) {
		this.deliveryCompanyName = deliveryCompanyName;
	}
}
