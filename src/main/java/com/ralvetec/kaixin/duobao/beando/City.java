/*
 * A serializable bean holding one name and a list of Country entries. Province holds lists of
 * these, which gives a name tree.
 */
package com.ralvetec.kaixin.duobao.beando;

import java.io.Serializable;
import java.util.List;

/**
 * The list is kept by reference and stays null until setCounties is called.
 */
public class City implements Serializable {

	private String name;
	private List<Country> counties;

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public List<Country> getCounties() {
		return counties;
	}
	public void setCounties(List<Country> counties) {
		this.counties = counties;
	}
}
