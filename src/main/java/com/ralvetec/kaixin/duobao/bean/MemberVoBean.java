/*
 * Serializable holder for a member: id, name and memberName, head image, mobile and balance.
 * ActivityVoBean and ActivityVoInfo use it as luckyUserInfo, and UserBean uses it as userInfo.
 */
package com.ralvetec.kaixin.duobao.bean;

import java.io.Serializable;

public class MemberVoBean implements Serializable {

	private long id;
	private String name;
	/**
	 * Kept as a second field next to name; the class does not choose between them.
	 */
	private String memberName;
	private String headImg;
	private String mobile;
	/**
	 * A long, unlike ProductVoBean's Double price.
	 */
	private long balance;

	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getMemberName() {
		return memberName;
	}
	public void setMemberName(String memberName) {
		this.memberName = memberName;
	}
	public String getHeadImg() {
		return headImg;
	}
	public void setHeadImg(String headImg) {
		this.headImg = headImg;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public long getBalance() {
		return balance;
	}
	public void setBalance(long balance) {
		this.balance = balance;
	}
}
