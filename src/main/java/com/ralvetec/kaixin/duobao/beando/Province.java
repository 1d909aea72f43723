/*
 * A serializable bean naming a province and holding its City list. Each City in turn holds a
 * Country list, which gives a three-level tree of names.
 */
package com.ralvetec.kaixin.duobao.beando;

import java.io.Serializable;
import java.util.List;

public class Province implements Serializable {

	private String provinceName;
	private List<City> cities;

	public String getProvinceName() {
		return provinceName;
	}
	public void setProvinceName(String provinceName) {
		this.provinceName = provinceName;
	}
	public List<City> getCities() {
		return cities;
	}
	public void setCities(List<City> cities) {
		this.cities = cities;
	}
}
