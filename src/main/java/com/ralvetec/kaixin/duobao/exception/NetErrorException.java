/*
 * A checked exception for a request that never left the device; it carries its error code and
 * message in public fields.
 */
package com.ralvetec.kaixin.duobao.exception;

/**
 * No network: the request was not started (code 257).
 */
public class NetErrorException extends Exception {

	private static final long serialVersionUID = 1L;

	public int errorCode;
	public String message;

	public NetErrorException(String message, int errorCode) {
		super(message);
		this.message = message;
		this.errorCode = errorCode;
	}
}
