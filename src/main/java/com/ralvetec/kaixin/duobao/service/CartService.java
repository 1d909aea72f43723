/*
 * Keeps the app's single in-memory shopping cart and tells registered Callbacks about each change
 * by calling them directly with one of the Cart_ codes. The Handler is registered with DoControl
 * for type 16390, and a cart list arriving there replaces the items held by Cart. queryCart sends
 * the items to DoControl.checkCartRemain on the same Handler, and the Handler passes type 16456
 * replies through CartQuery into refreshCart. refreshCart caps quantities or drops items with
 * nothing left. saveCart hands the items to CartVo.
 */
package com.ralvetec.kaixin.duobao.service;

import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.ralvetec.kaixin.duobao.bean.ActivityVoBean;
import com.ralvetec.kaixin.duobao.bean.GoodsVoBean;
import com.ralvetec.kaixin.duobao.bean.ProductVoBean;
import com.ralvetec.kaixin.duobao.bean.RemainVoBean;
import com.ralvetec.kaixin.duobao.beando.CartVo;
import com.ralvetec.kaixin.duobao.beando.MesData;
import com.ralvetec.kaixin.duobao.control.DoControl;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CartService {
	private static CartService instance;//实例化
	public View cartView;

	private CartService() {
	}

	/**
	 * initHandler runs on every call, not only when the instance is created. Registration is
	 * skipped when DoControl already reports the handler, so repeated calls depend on that check
	 * to avoid adding it twice.
	 */
	public static synchronized CartService getInstance() {
		if (instance == null) {
			instance = new CartService();
		}
		instance.initHandler();
		return instance;
	}

	private List<Callback> callbacks = new ArrayList<Callback>();

	public void addCallback(Callback callback) {
		if (!callbacks.contains(callback)) {
			callbacks.add(callback);
		}
	}

	public void removeCallback(Callback callback) {
		if (callbacks.contains(callback)) {
			callbacks.remove(callback);
		}
	}
	
	/**
	 * Each callback runs synchronously on the caller's thread instead of being posted to a Looper.
	 * The new Message carries only the what code, and null entries are skipped.
	 */
	private void pushMessage(int code){
		Message msg = new Message();
		msg.what = code;
		for (Callback callback : callbacks) {
			if(callback != null){
				callback.handleMessage(msg);
			}
		}
	}
	
	private void initHandler() {
		if (!DoControl.getInstance().isHandlerExist(instance.handler)) {
			DoControl.getInstance().addListener(handler, 16390);//购物车下载
		}
	}
	
	/**
	 * Every message's obj is cast to MesData. Type 16390 goes to Cart, and type 16456 goes to
	 * CartQuery, which handles the reply to CartQuery.download. Other types are ignored.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			MesData data = (MesData) msg.obj;
			switch (data.getType()) {
			case 16390:
				cart.handleMessage(data);
				break;

			case 16456:
				cartQuery.handleMessage(data);
				break;
			}
			super.handleMessage(msg);
		}
	};

	private Cart cart = new Cart();
	private CartQuery cartQuery = new CartQuery();

	//返回购物车中的产品集
	public List<CartItem> getList(){
		return cart.getItems();
	}
	
	//返回总钻石数
	public long getTotalAmount(){
		return cart.getTotal();
	}
	
	//返回总购买商品数
	public int getTotalNumber(){
		return cart.items.size();
	}
	
	//购物车中某件商品+1份
	public void addCartNum(CartItem item){
		cart.addItemNumber(item);
		pushMessage(Cart_Total);
	}
	
	//购物车中某件商品-1份
	public void subCartNum(CartItem item){
		cart.subItemNumber(item);
		pushMessage(Cart_Total);
	}
	
	public void editCartNum(CartItem item,int num){
		cart.editItemNumber(item, num);
		pushMessage(Cart_Total);
	}
	
	//加入购物车
	public void addCart(GoodsVoBean bean){
		// Emptiness is checked before adding. The first item yields only Cart_OK, and later adds
		// yield Cart_Update followed by Cart_Total.
		if(cart.getItems().size()==0){
			cart.addItem(bean);
			pushMessage(Cart_OK);
		}else{
			cart.addItem(bean);
			pushMessage(Cart_Update);
			pushMessage(Cart_Total);
		}

	}
	
	/**
	 * Builds a GoodsVoBean from the activity fields, plus the product fields when a ProductVoBean
	 * is present, then adds it through addCart(GoodsVoBean). Without a product, only the activity
	 * id, limit, qishu and sold count are set. The price is truncated to int by intValue.
	 */
	public void addCart(ActivityVoBean bean){
		GoodsVoBean goods = new GoodsVoBean();
		goods.setActivityId(bean.getId());
		goods.setGoodsLimitNumber(bean.getLimitCount());
		goods.setGoodsQiShu((int)bean.getQishu());
		goods.setGoodsBuyNumber(bean.getSellCount());
		ProductVoBean product = bean.getProductVo();
		if(product != null){
			goods.setGoodsName(product.getName());
			goods.setEachPrice(product.getEachPrice());
			goods.setGoodsDescription(product.getTitle());
			goods.setGoodsId(product.getId());
			goods.setGoodsImagePath(product.getImg());
			goods.setGoodsPrice(product.getPrice().intValue());
		}
		addCart(goods);
	}
	
	//删除购物车中某件商品
	public void delCart(CartItem item){
		cart.delItem(item);
		if(cart.getItems().size()==0){
			pushMessage(Cart_Null);
		}else{
			pushMessage(Cart_Update);
			pushMessage(Cart_Total);
		}
	}
	
	//清空购物车
	public void clearCart() {
		cart.clearItem();
		CartVo.clearCartByPaySucced();
		pushMessage(Cart_Null);
	}
	
	//购物车查询
	public void queryCart(){
		List<CartItem> carts = this.getList();
		// Each item's quantity is written into its own GoodsVoBean, so the beans held by the cart
		// are changed too. An empty cart sends nothing, and download does nothing while an earlier
		// request is still open.
		if(carts != null && carts.size()!=0){
			List<GoodsVoBean> newcarts = new ArrayList<GoodsVoBean>();
			for (CartItem cartItem : carts) {
				GoodsVoBean goods = cartItem.bean;
				if(goods != null){
					goods.setNums(cartItem.number);
					newcarts.add(goods);
				}
			}
			cartQuery.download(newcarts);
		}
	}
	
	//购物车更新
	public void refreshCart(List<RemainVoBean> list){
		// Sold-out items are collected first and deleted only after the loop, so the item list is
		// not changed while refreshCart(long, int) walks it. Each delCart sends its own messages.
		// computeTotal is still needed because capped quantities do not recompute the total.
		if(list != null && list.size()!=0){
			List<CartItem> newcarts = new ArrayList<CartService.CartItem>();
			for (RemainVoBean vo : list) {
				CartItem item = refreshCart(vo.getId(), (int)vo.getRemainCount());
				if(item != null){
					newcarts.add(item);
				}
			}
			for (CartItem cartItem : newcarts) {
				this.delCart(cartItem);
			}
			cart.computeTotal();
			pushMessage(Cart_Update);
			pushMessage(Cart_Total);
		}
	}

	// 返回已售罄需移除的商品，否则返回null
	public CartItem refreshCart(long actId, int remain){
		CartItem cartItem = null;
		List<CartItem> carts = this.getList();
		for (CartItem item : carts) {
			GoodsVoBean bean = item.bean;
			if(bean.getActivityId() == actId) {
				if(remain != 0){
					long goodsBuyNumber = bean.getGoodsLimitNumber() - remain;
					bean.setGoodsBuyNumber(goodsBuyNumber);
					if(item.number > remain){
						item.number = remain;
					}
				}else{
					cartItem = item;
				}
				break;
			}
		}
		return cartItem;
	}

	public void saveCart(){
		cart.saveCart();
	}
	
	//商品信息类
	public class CartItem {
		private GoodsVoBean bean;//购物车里的产品信息
		private int number;//购物车里的产品购买份数

		public GoodsVoBean getBean() {
			return this.bean;
		}

		public int getNumber() {
			return number;
		}

		public void addNumber(int num) {
			this.number += num;
		}

		public void subNumber(int num) {
			this.number -= num;
		}
		
		public void setNumber(int num){
			this.number = num;
		}
	}

	//购物车
	private class Cart {
		private List<CartItem> items = new ArrayList<CartItem>();//商品信息集
		private long total;//总钻石额度

		private void initCart(List<GoodsVoBean> beans){
			items.clear();
			for (GoodsVoBean bean : beans) {
				CartItem cartItem = new CartService.CartItem();
				cartItem.bean = bean;
				cartItem.number = (int)bean.getNums();
				items.add(cartItem);
				Log.d("mybanner", "items="+items.size());
			}
			computeTotal();
		}

		private void saveCart(){
			List<GoodsVoBean> newcarts = new ArrayList<GoodsVoBean>();
			for (CartItem cartItem : items) {
				GoodsVoBean bean = cartItem.getBean();
				bean.setNums(cartItem.number);
				newcarts.add(bean);
			}
			CartVo.saveGoods(newcarts);
		}
		
		private List<CartItem> getItems() {
			return items;
		}

		private long getTotal() {
			return total;
		}

		/**
		 * Items are matched by activity id through getOrderItem. A match gains one; a new item
		 * starts at the smaller of remain and 10, so remain 4 gives 4 and remain 25 gives 10.
		 */
		private void addItem(GoodsVoBean bean) {
			CartItem item = getOrderItem(bean);
			if (item == null) {
				item = new CartItem();
				item.bean = bean;
				if(bean.getRemain()>=10){
					item.number=10;
				} else{
					item.number=bean.getRemain();
				}
				items.add(item);
			} else {
				item.addNumber(1);
			}
			computeTotal();
		}

		private void delItem(CartItem item) {
			if (items.contains(item)) {
				items.remove(item);
				computeTotal();
			}
		}

		private void clearItem() {
			items.clear();
			computeTotal();
		}

		private void addItemNumber(CartItem order) {
			if (order != null) {
				order.addNumber(1);
				computeTotal();
			}
		}

		private void subItemNumber(CartItem order) {
			if (order != null) {
				order.subNumber(1);
				computeTotal();
			}
		}
		
		private void editItemNumber(CartItem order,int num){
			if (order != null) {
				order.setNumber(num);
				computeTotal();
			}
		}
		
		private CartItem getOrderItem(GoodsVoBean bean) {
			if (bean != null) {
				for (CartItem item : items) {
					if (item.bean.getActivityId() == bean.getActivityId()) {
						return item;
					}
				}
			}
			return null;
		}

		private void computeTotal() {
			int total = 0;
			for (CartItem cartItem : items) {
				total = total + cartItem.number;
			}
			this.total = total;
		}

		/**
		 * Only state code 256 with a non-empty list replaces the cart and sends Cart_OK. A null or
		 * empty list, or any other code, leaves the cart unchanged.
		 */
		public void handleMessage(MesData data) {
			switch (data.getStateCode()) {
			case 256:
				List<GoodsVoBean> beans = (List<GoodsVoBean>) data.getObj();
				if (null != beans && beans.size() > 0) {
					initCart(beans);
					pushMessage(Cart_OK);
				}
				break;
			}
		}
	}

	//购物车检查类
	private class CartQuery {
		/**
		 * Set while a remaining-count request is open, so download sends only one at a time.
		 * handleMessage clears it whatever the state code.
		 */
		private boolean connect = false;

		private synchronized void download(List<GoodsVoBean> list) {
			if (!connect) {
				connect = true;
				DoControl.getInstance().checkCartRemain(handler, list);
			}
		}

		public void handleMessage(MesData data) {
			switch (data.getStateCode()) {
			case 256:
				List<RemainVoBean> list = (List<RemainVoBean>) data.getObj();
				refreshCart(list);
				break;
			}
			connect = false;
		}
	}
	
	//购物车消息指令
	public static final int Cart_OK = 1;//购物车有商品
	public static final int Cart_Null = 2;//购物车中无商品
	public static final int Cart_Update = 3;//购物车更新
	public static final int Cart_Total = 4;//购物车总额更新
	
	
}
