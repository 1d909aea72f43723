/*
 * A serializable reply bean for a round's last buy records, with the lucky number, the finish date
 * and the long totals that come with them. DoControl reads it for type 16449: on a 256 reply it
 * calls getLastBuyRecords().isEmpty() and answers 261 when the list is empty. The list must
 * therefore be non-null on any 256 reply.
 */
package com.ralvetec.kaixin.duobao.beando;

import com.ralvetec.kaixin.duobao.bean.LastBuyRecordsVoBean;

import java.io.Serializable;
import java.util.List;

public class LastBuyRecordsVo implements Serializable {

	private int status;
	private String msg;
	private List<LastBuyRecordsVoBean> lastBuyRecords;
	private String luckyNumber;
	private String finishDate;
	/**
	 * These four longs are only stored as received; nothing here computes one from another.
	 */
	private long totalHms;
	private long totalBuyNum;
	private long yushu;
	private long result;

	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public String getMsg() {
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	public List<LastBuyRecordsVoBean> getLastBuyRecords() {
		return lastBuyRecords;
	}
	public void setLastBuyRecords(List<LastBuyRecordsVoBean> lastBuyRecords) {
		this.lastBuyRecords = lastBuyRecords;
	}
	public String getLuckyNumber() {
		return luckyNumber;
	}
	public void setLuckyNumber(String luckyNumber) {
		this.luckyNumber = luckyNumber;
	}
	public String getFinishDate() {
		return finishDate;
	}
	public void setFinishDate(String finishDate) {
		this.finishDate = finishDate;
	}
	public long getTotalHms() {
		return totalHms;
	}
	public void setTotalHms(long totalHms) {
		this.totalHms = totalHms;
	}
	public long getTotalBuyNum() {
		return totalBuyNum;
	}
	public void setTotalBuyNum(long totalBuyNum) {
		this.totalBuyNum = totalBuyNum;
	}
	public long getYushu() {
		return yushu;
	}
	public void setYushu(long yushu) {
		this.yushu = yushu;
	}
	public long getResult() {
		return result;
	}
	public void setResult(long result) {
		this.result = result;
	}
}
