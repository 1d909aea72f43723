/*
 * Holds one long balance, which DoControl copies into the current member on a 16452 reply.
 */
package com.ralvetec.kaixin.duobao.beando;

import java.io.Serializable;

public class MemberBalance implements Serializable {

	private long balance;

	public long getBalance() {
		return balance;
	}
	public void setBalance(long balance) {
		this.balance = balance;
	}
}
