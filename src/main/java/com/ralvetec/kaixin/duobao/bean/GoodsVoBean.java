/*
 * Serializable holder for one goods entry of a listing: its activity and goods ids, name, image,
 * goodsQiShu, limit and bought counts, nums, description and two int prices. getRemain is the one
 * derived value, and AllProducts carries a page of these.
 */
package com.ralvetec.kaixin.duobao.bean;

import java.io.Serializable;

public class GoodsVoBean implements Serializable {

	private long activityId;
	private long goodsId;
	private String goodsName;
	private String goodsImagePath;
	private int goodsQiShu;
	private long goodsLimitNumber;
	private long goodsBuyNumber;
	/**
	 * nums is stored separately and plays no part in getRemain.
	 */
	private long nums;
	private String goodsDescription;
	/**
	 * goodsPrice and eachPrice are ints here, while ProductVoBean keeps its price as a Double.
	 */
	private int goodsPrice;
	private int eachPrice;

	public long getActivityId() {
		return activityId;
	}
	public void setActivityId(long activityId) {
		this.activityId = activityId;
	}
	public long getGoodsId() {
		return goodsId;
	}
	public void setGoodsId(long goodsId) {
		this.goodsId = goodsId;
	}
	public String getGoodsName() {
		return goodsName;
	}
	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}
	public String getGoodsImagePath() {
		return goodsImagePath;
	}
	public void setGoodsImagePath(String goodsImagePath) {
		this.goodsImagePath = goodsImagePath;
	}
	public int getGoodsQiShu() {
		return goodsQiShu;
	}
	public void setGoodsQiShu(int goodsQiShu) {
		this.goodsQiShu = goodsQiShu;
	}
	public long getGoodsLimitNumber() {
		return goodsLimitNumber;
	}
	public void setGoodsLimitNumber(long goodsLimitNumber) {
		this.goodsLimitNumber = goodsLimitNumber;
	}
	public long getGoodsBuyNumber() {
		return goodsBuyNumber;
	}
	public void setGoodsBuyNumber(long goodsBuyNumber) {
		this.goodsBuyNumber = goodsBuyNumber;
	}
	public long getNums() {
		return nums;
	}
	public void setNums(long nums) {
		this.nums = nums;
	}
	/** Shares still on sale: the round's total less those bought. */
	public int getRemain() {
		// Example: goodsLimitNumber 1000 and goodsBuyNumber 350 give 650. The subtraction is done
		// in long and then cast, so a difference outside the int range is cut to its low 32 bits,
		// and a bought count above the limit gives a negative result.
		return (int) (goodsLimitNumber - goodsBuyNumber);
	}
	public String getGoodsDescription() {
		return goodsDescription;
	}
	public void setGoodsDescription(String goodsDescription) {
		this.goodsDescription = goodsDescription;
	}
	public int getGoodsPrice() {
		return goodsPrice;
	}
	public void setGoodsPrice(int goodsPrice) {
		this.goodsPrice = goodsPrice;
	}
	public int getEachPrice() {
		return eachPrice;
	}
	public void setEachPrice(int eachPrice) {
		this.eachPrice = eachPrice;
	}
}
