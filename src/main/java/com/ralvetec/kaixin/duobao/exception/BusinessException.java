/*
 * A checked exception that carries a numeric errorCode beside its message, and also keeps the
 * message in a public field.
 */
package com.ralvetec.kaixin.duobao.exception;

/**
 * Failure reported by the server or while parsing its reply (codes 257, 263, 265, 277).
 */
public class BusinessException extends Exception {

	private static final long serialVersionUID = 1L;

	public int errorCode;
	public String message;

	public BusinessException(String message, int errorCode) {
		super(message);
		this.message = message;
		this.errorCode = errorCode;
	}
}
