/*
 * A serializable holder for the single MemberAddressVoBean a reply carries. It is null until
 * setAddress is called.
 */
package com.ralvetec.kaixin.duobao.beando;

import com.ralvetec.kaixin.duobao.bean.MemberAddressVoBean;

import java.io.Serializable;

public class MemberAddressAdd implements Serializable {

	private MemberAddressVoBean address;

	public MemberAddressVoBean getAddress() {
		return address;
	}
	public void setAddress(MemberAddressVoBean address) {
		this.address = address;
	}
}
