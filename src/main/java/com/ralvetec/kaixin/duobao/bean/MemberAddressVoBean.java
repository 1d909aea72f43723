/*
 * Serializable holder for one saved address: an id, the receiver and mobile, and the address split
 * into province, city, district and street.
 */
package com.ralvetec.kaixin.duobao.bean;

import java.io.Serializable;

public class MemberAddressVoBean implements Serializable {

	/**
	 * A primitive long, so an instance whose id was never set reads 0 rather than null.
	 */
	private long id;
	private String receiver;
	private String mobile;
	/**
	 * Province, city and district give the same three levels as AddressVo's region table.
	 */
	private String province;
	private String city;
	private String district;
	private String street;

	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public String getReceiver() {
		return receiver;
	}
	public void setReceiver(String receiver) {
		this.receiver = receiver;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public String getProvince() {
		return province;
	}
	public void setProvince(String province) {
		this.province = province;
	}
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public String getDistrict() {
		return district;
	}
	public void setDistrict(String district) {
		this.district = district;
	}
	public String getStreet() {
		return street;
	}
	public void setStreet(String street) {
		this.street = street;
	}
}
