/*
 * Serializable holder for a product: id, name, title, image, price and eachPrice.
 */
package com.ralvetec.kaixin.duobao.bean;

import java.io.Serializable;

public class ProductVoBean implements Serializable {

	private long id;
	private String name;
	private String title;
	private String img;
	/**
	 * A boxed Double, so it is null when never set, and unboxing it into a double then throws
	 * NullPointerException; eachPrice is a primitive int and reads 0 instead.
	 */
	private Double price;
	private int eachPrice;

	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getImg() {
		return img;
	}
	public void setImg(String img) {
		this.img = img;
	}
	public Double getPrice() {
		return price;
	}
	public void setPrice(Double price) {
		this.price = price;
	}
	public int getEachPrice() {
		return eachPrice;
	}
	public void setEachPrice(int eachPrice) {
		this.eachPrice = eachPrice;
	}
}
