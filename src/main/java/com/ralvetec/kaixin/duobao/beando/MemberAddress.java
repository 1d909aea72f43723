/*
 * A serializable holder for a list of MemberAddressVoBean entries. The list is kept by reference
 * and is null until set.
 */
package com.ralvetec.kaixin.duobao.beando;

import com.ralvetec.kaixin.duobao.bean.MemberAddressVoBean;

import java.io.Serializable;
import java.util.List;

public class MemberAddress implements Serializable {

	private List<MemberAddressVoBean> addresses;

	public List<MemberAddressVoBean> getAddresses() {
		return addresses;
	}
	public void setAddresses(List<MemberAddressVoBean> addresses) {
		this.addresses = addresses;
	}
}
