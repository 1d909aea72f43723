/*
 * A serializable reply bean with a status code and a list of RemainVoBean entries, kept under the
 * name sellCounts. Both are zero or null until set.
 */
package com.ralvetec.kaixin.duobao.beando;

import com.ralvetec.kaixin.duobao.bean.RemainVoBean;

import java.io.Serializable;
import java.util.List;

public class RemainVo implements Serializable {

	private int status;
	private List<RemainVoBean> sellCounts;

	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public List<RemainVoBean> getSellCounts() {
		return sellCounts;
	}
	public void setSellCounts(List<RemainVoBean> sellCounts) {
		this.sellCounts = sellCounts;
	}
}
