/*
 * Serializable page of purchase records: page, pageSize, totalRecords and that page's
 * BuyRecordVoBean list, the same shape as Activities and AllProducts.
 */
package com.ralvetec.kaixin.duobao.beando;

import com.ralvetec.kaixin.duobao.bean.BuyRecordVoBean;

import java.io.Serializable;
import java.util.List;

public class BuyRecords implements Serializable {

	private int page;
	private int pageSize;
	private long totalRecords;
	/**
	 * Null until set; the getter returns the stored list itself.
	 */
	private List<BuyRecordVoBean> records;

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
	public List<BuyRecordVoBean> getRecords() {
		return records;
	}
	public void setRecords(List<BuyRecordVoBean> records) {
		this.records = records;
	}
}
