/*
 * Holds a process-wide shopping cart in static state. A map keyed by activity id serves lookups, a
 * list gives display order with the newest first, and mHavePay counts the total units. The map and
 * list hold the same bean instances. Position-based methods resolve a list index to an activity id
 * and then edit the mapped bean. Each change updates the count and then asks DoControl to refresh
 * the pay count and cart data; saving and clearing storage also go through DoControl.
 */
package com.ralvetec.kaixin.duobao.beando;

import com.ralvetec.kaixin.duobao.bean.ActivityVoBean;
import com.ralvetec.kaixin.duobao.bean.GoodsVoBean;
import com.ralvetec.kaixin.duobao.bean.ProductVoBean;
import com.ralvetec.kaixin.duobao.control.DoControl;
import com.ralvetec.kaixin.duobao.util.KaiXinLog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CartVo implements Serializable {
	/**
	 * The synchronized wrapper guards each single call, but a get followed by a put here is not
	 * one atomic step.
	 */
	private static Map<Long, GoodsVoBean> mCartMaps = Collections.synchronizedMap(new HashMap<Long, GoodsVoBean>());

	public static List<GoodsVoBean> mCartList = Collections.synchronizedList(new ArrayList<GoodsVoBean>());

	/**
	 * Sum of nums over all entries. For example, entries with 2 and 3 units give 5.
	 */
	public static long  mHavePay = 0 ;
	private static void addGoods(GoodsVoBean bean) {

		// An activity already in the cart keeps its existing bean: that bean gains one unit and
		// takes the incoming buy number, and the incoming bean is dropped.
		GoodsVoBean tmp = mCartMaps.get(bean.getActivityId());
		if (tmp != null) {
			tmp.setNums(tmp.getNums() + 1);
			mHavePay++;
			tmp.setGoodsBuyNumber(bean.getGoodsBuyNumber());
			// 如果有.自增
			DoControl.getInstance().updatePayNums();
			DoControl.getInstance().updateCartData();
			KaiXinLog.e(CartVo.class, "---cart添加商品已存在，自增数量---");
		} else {
			// 如果没有，新增商品
			mCartMaps.put(bean.getActivityId(), bean);
			// Inserted at index 0 so the newest item is listed first.
			mCartList.add(0,bean);
			mHavePay++;
			DoControl.getInstance().updatePayNums();
			DoControl.getInstance().updateCartData();
			KaiXinLog.e(CartVo.class, "---cart添加1份商品---");
		}
	}
	
	public static void saveGoods(List<GoodsVoBean> goods){
		DoControl.getInstance().onSaveCartTodatabase(goods);
	}

	// 支付成功后。删除购物车中所有的商品
	public static void clearCartByPaySucced() {
		mCartList.clear();
		DoControl.getInstance().clearCartDatabase();
		KaiXinLog.e(CartVo.class, "---支付成功后，删除购物车中所有商品---");
	}

	/**
	 * Null beans are ignored. Product fields are copied only when a product is present. Each
	 * conversion starts at one unit and is merged by activity id, so adding the same activity
	 * twice gives one entry with 2 units.
	 */
	private static void addGoods(ActivityVoBean bean) {
		if (bean != null) {
			GoodsVoBean goods = new GoodsVoBean();
			goods.setActivityId(bean.getId());
			goods.setGoodsLimitNumber(bean.getLimitCount());
			goods.setGoodsQiShu((int) bean.getQishu());
			goods.setGoodsBuyNumber(bean.getSellCount());
			ProductVoBean productVo = bean.getProductVo();

			if (productVo != null) {
				goods.setGoodsName(productVo.getName());
				goods.setEachPrice(productVo.getEachPrice());
				goods.setGoodsDescription(productVo.getTitle());
				goods.setGoodsId(productVo.getId());
				goods.setGoodsImagePath(productVo.getImg());
				goods.setGoodsPrice(productVo.getPrice().intValue());
			}
			goods.setNums(1);
			addGoods(goods);
		}
	}

	private static void deleteGoods(int pos) {

		// An index outside the list is ignored, and a negative index would throw from get.
		if (pos < mCartList.size()) {
			long actId = mCartList.get(pos).getActivityId();
			GoodsVoBean tmp = mCartMaps.get(actId);
			if (tmp != null) {
				mCartList.remove(tmp);
				mCartMaps.remove(actId);
				// Only positive counts are subtracted, so removing a zero-unit entry leaves the
				// total unchanged.
				if(tmp.getNums()>0){
					mHavePay -=tmp.getNums();
					DoControl.getInstance().updatePayNums();
				}
				DoControl.getInstance().updateCartData();
				KaiXinLog.e(CartVo.class, "---cart删除商品---" + pos);
			}
		}
	}

	private static void deleteGoodsByActId(long actId) {

		GoodsVoBean tmp = mCartMaps.get(actId);
		if (tmp != null) {
			mCartList.remove(tmp);
			mCartMaps.remove(actId);
			if(tmp.getNums()>0){
				mHavePay -=tmp.getNums();
				DoControl.getInstance().updatePayNums();
			}
			DoControl.getInstance().updateCartData();
			KaiXinLog.e(CartVo.class, "---cart删除商品--byactID-" + actId);
		}
	}

	/**
	 * Negative counts are rejected. Otherwise the old count is swapped for the new one; for
	 * example, changing 3 to 5 raises the total by 2.
	 */
	private static void updateGoodsNums(int pos,int nums) {
		if(nums<0)
			return;
		
		if (pos < mCartList.size()) {
			long actId = mCartList.get(pos).getActivityId();
			GoodsVoBean tmp = mCartMaps.get(actId);
			if (tmp != null) {
				if(tmp.getNums() >0)
					mHavePay -=tmp.getNums();
				tmp.setNums(nums);
				mHavePay +=nums;
				DoControl.getInstance().updateCartData();
				DoControl.getInstance().updatePayNums();
				KaiXinLog.e(CartVo.class, "---cart更新商品对应数量显示---");
			}
		}
	}
	
	private static void updateGoodsNumsByActIds(long actId,long nums) {
		if(nums<0)
			return;
		
			GoodsVoBean tmp = mCartMaps.get(actId);
			if (tmp != null) {
				if(tmp.getNums() >0)
					mHavePay -=tmp.getNums();
				tmp.setNums(nums);
				mHavePay +=nums;
				DoControl.getInstance().updateCartData();
				DoControl.getInstance().updatePayNums();
				KaiXinLog.e(CartVo.class, "---cart更新商品对应数量显示-byactid--");
			}
		
	}
	
	/**
	 * Unlike updateGoodsNums, this accepts a negative count: it stores the count on the bean but
	 * adds nothing to the total. It refreshes only the pay count, not the cart data.
	 */
	private static void editGoodsNums(int pos,long nums) {
		
		if (pos < mCartList.size()) {
			long actId = mCartList.get(pos).getActivityId();
			GoodsVoBean tmp = mCartMaps.get(actId);
			if (tmp != null) {
				long lastNum = tmp.getNums();
				if(lastNum >0)
					mHavePay -=lastNum;
				if(nums>=0)
					mHavePay +=nums;
				tmp.setNums(nums);
				DoControl.getInstance().updatePayNums();
			}
		}
	}
	
	private static void increaseNumsByActId(int pos) {

		if (pos < mCartList.size()) {
			long actId = mCartList.get(pos).getActivityId();
			GoodsVoBean tmp = mCartMaps.get(actId);
			if (tmp != null) {
				mHavePay +=1;
				long nums = tmp.getNums() + 1;
				tmp.setNums(nums);
				DoControl.getInstance().updateCartData();
				DoControl.getInstance().updatePayNums();
				KaiXinLog.e(CartVo.class, "---cart自增加---");
			}
		}
	}

	/**
	 * An entry already at zero is left untouched. After each step the total is floored at zero.
	 */
	private static void decreaseNumsByActId(int pos) {
		if (pos < mCartList.size()) {
			long actId = mCartList.get(pos).getActivityId();
			GoodsVoBean tmp = mCartMaps.get(actId);
			if (tmp != null) {
				long nums = tmp.getNums();
				if(nums>0){
				mHavePay -=1;
				mHavePay = mHavePay >0?mHavePay:0;
				nums = tmp.getNums() - 1;
				tmp.setNums(nums);
				DoControl.getInstance().updateCartData();
				DoControl.getInstance().updatePayNums();
				KaiXinLog.e(CartVo.class, "---cart自减少---");
				}
			}
		}
	}

	private static void updateCartData() {
		DoControl.getInstance().updateCartData();
	}
	
	
	/**
	 * Builds a new map keyed by activity id, so a later item with the same id replaces an earlier
	 * one. A null list throws when iterated.
	 */
	public  static Map<Long, GoodsVoBean>  changeListToMap(List<GoodsVoBean> list){

		Map<Long, GoodsVoBean> maps = new HashMap<Long, GoodsVoBean>();
		
		for(GoodsVoBean goods:list){
			maps.put(goods.getActivityId(), goods);
		}
		return maps;
		
		
	}
	
}
