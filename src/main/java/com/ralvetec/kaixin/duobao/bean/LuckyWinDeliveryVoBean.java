/*
 * Serializable holder for the delivery contact of a win: a person, a mobile number, and an address
 * split into province, city, area and a free-text line.
 */
package com.ralvetec.kaixin.duobao.bean;

import java.io.Serializable;

public class LuckyWinDeliveryVoBean implements Serializable {

	/**
	 * MemberAddressVoBean holds the same parts under other names (receiver, province, city,
	 * district, street); no code here converts between the two.
	 */
	private String linkMan;
	private String mobile;
	private String linkProvince;
	private String linkCity;
	private String linkArea;
	private String linkAddress;

	public String getLinkMan() {
		return linkMan;
	}
	public void setLinkMan(String linkMan) {
		this.linkMan = linkMan;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public String getLinkProvince() {
		return linkProvince;
	}
	public void setLinkProvince(String linkProvince) {
		this.linkProvince = linkProvince;
	}
	public String getLinkCity() {
		return linkCity;
	}
	public void setLinkCity(String linkCity) {
		this.linkCity = linkCity;
	}
	public String getLinkArea() {
		return linkArea;
	}
	public void setLinkArea(String linkArea) {
		this.linkArea = linkArea;
	}
	public String getLinkAddress() {
		return linkAddress;
	}
	public void setLinkAddress(String linkAddress) {
		this.linkAddress = linkAddress;
	}
}
