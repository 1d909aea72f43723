/*
 * The fields are set only in the constructor and have no setters. obj is shared, not copied, so
 * DoControl can hand the same paged list to many replies and the list can still grow after a
 * MesData holding it was sent.
 */
package com.ralvetec.kaixin.duobao.beando;

import java.io.Serializable;

/**
 * A reply handed from DoControl to a service's Handler: the request type, the state code, the
 * data and the message text.
 */
public class MesData implements Serializable {

	private int type;
	private int stateCode;
	private Object obj;
	private String errorMes;

	public MesData(int type, int stateCode, Object obj, String errorMes) {
		this.type = type;
		this.stateCode = stateCode;
		this.obj = obj;
		this.errorMes = errorMes;
	}

	public int getType() {
		return type;
	}
	public int getStateCode() {
		return stateCode;
	}
	public Object getObj() {
		return obj;
	}
	public String getErrorMes() {
		return errorMes;
	}
}
