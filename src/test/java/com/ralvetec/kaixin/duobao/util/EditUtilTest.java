/*
 * Unit tests for EditUtil.isMobile: eleven digits starting with 1 and a second digit of 3 or more
 * pass, while other prefixes, other lengths, a letter or a leading space fail.
 */
package com.ralvetec.kaixin.duobao.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class EditUtilTest {

	@Test
	public void acceptsMainlandMobileNumbers() {
		assertTrue(EditUtil.isMobile("13800138000"));
		assertTrue(EditUtil.isMobile("19912345678"));
	}

	@Test
	public void refusesOtherInput() {
		assertFalse(EditUtil.isMobile("12800138000"));   // second digit below 3
		assertFalse(EditUtil.isMobile("23800138000"));   // not starting with 1
		assertFalse(EditUtil.isMobile("1380013800"));    // 10 digits
		assertFalse(EditUtil.isMobile("138001380001"));  // 12 digits
		assertFalse(EditUtil.isMobile("1380013800a"));
		assertFalse(EditUtil.isMobile(" 13800138000"));
	}
}
