/*
 * One serializable field with a getter and a setter.
 */
package com.ralvetec.kaixin.duobao.beando;

import java.io.Serializable;

/**
 * The user token kept on disk with Java serialization (ObjectFileUtil).
 */
public class Machine implements Serializable {

	/**
	 * Kept fixed: changing it makes copies already written to disk fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	private String userToken;

	public String getUserToken() {
		return userToken;
	}
	public void setUserToken(String userToken) {
		this.userToken = userToken;
	}
}
