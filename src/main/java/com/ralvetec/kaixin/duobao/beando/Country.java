/*
 * A serializable bean holding one name; City keeps a list of these.
 */
package com.ralvetec.kaixin.duobao.beando;

import java.io.Serializable;

public class Country implements Serializable {

	private String name;

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
}
