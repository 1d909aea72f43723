/*
 * A serializable page of RechargeVoBean entries with a status code, page, page size and total
 * count. It differs from LuckyNumberWin only by the status field. The values are only held, and
 * nothing here checks that they agree with each other.
 */
package com.ralvetec.kaixin.duobao.beando;

import com.ralvetec.kaixin.duobao.bean.RechargeVoBean;

import java.io.Serializable;
import java.util.List;

public class RechargeVo implements Serializable {

	private int status;
	private int page;
	private int pageSize;
	/**
	 * A long so the count is not bound to the int range of page and pageSize.
	 */
	private long totalRecords;
	private List<RechargeVoBean> rechargeVos;

	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public int getPage() {
		return page;
	}
	public void setPage(int page) {
		this.page = page;
	}
	public int getPageSize() {
		return pageSize;
	}
	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}
	public long getTotalRecords() {
		return totalRecords;
	}
	public void setTotalRecords(long totalRecords) {
		this.totalRecords = totalRecords;
	}
	public List<RechargeVoBean> getRechargeVos() {
		return rechargeVos;
	}
	public void setRechargeVos(List<RechargeVoBean> rechargeVos) {
		this.rechargeVos = rechargeVos;
	}
}
