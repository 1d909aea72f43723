/*
 * A serializable reply bean with a status code and a list of PayBean entries. Both are plain
 * holders, and the list stays null until set.
 */
package com.ralvetec.kaixin.duobao.beando;

import com.ralvetec.kaixin.duobao.bean.PayBean;

import java.io.Serializable;
import java.util.List;

public class OrderDataVo implements Serializable {

	private int status;
	private List<PayBean> orderDatas;

	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public List<PayBean> getOrderDatas() {
		return orderDatas;
	}
	public void setOrderDatas(List<PayBean> orderDatas) {
		this.orderDatas = orderDatas;
	}
}
