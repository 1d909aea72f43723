/*
 * Each step is two plain Strings; time is stored as received and never parsed here.
 */
package com.ralvetec.kaixin.duobao.bean;

import java.io.Serializable;

/**
 * One step of a prize delivery: what happened and when.
 */
public class DealDetailVoBean implements Serializable {

	private String desc;
	private String time;

	public String getDesc() {
		return desc;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
}
