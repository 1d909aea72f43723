/*
 * Pairs an id with a stored remainCount, whereas GoodsVoBean computes its remaining count from its
 * limit and bought numbers.
 */
package com.ralvetec.kaixin.duobao.bean;

import java.io.Serializable;

public class RemainVoBean implements Serializable {

	private long id;
	private long remainCount;

	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public long getRemainCount() {
		return remainCount;
	}
	public void setRemainCount(long remainCount) {
		this.remainCount = remainCount;
	}
}
