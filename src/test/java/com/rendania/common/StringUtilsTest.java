package com.rendania.common;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The input rules of the account screens: the account name is the phone number. */
public class StringUtilsTest {

	@Test
	public void phoneNumbersAreMainlandMobiles() {
		assertTrue(StringUtils.isPhoneNumber("13800000001"));
		assertFalse(StringUtils.isPhoneNumber("1380000000"));
		assertFalse(StringUtils.isPhoneNumber("23800000001"));
		assertFalse(StringUtils.isPhoneNumber(null));
	}

	@Test
	public void passwordsAreSixToSixteenLettersOrDigits() {
		assertTrue(StringUtils.isPsw("13800000001"));
		assertTrue(StringUtils.isPsw("abc123"));
		assertFalse(StringUtils.isPsw("abc12"));
		assertFalse(StringUtils.isPsw("abc123abc123abc12"));
		assertFalse(StringUtils.isPsw("abc 123"));
		assertFalse(StringUtils.isPsw("密码abc123"));
	}

	@Test
	public void emptinessAndEqualityAreNullSafe() {
		assertTrue(StringUtils.isEmpty(null));
		assertTrue(StringUtils.isEmpty(""));
		assertFalse(StringUtils.isEquals(null, "1"));
		assertTrue(StringUtils.isEquals("1", "1"));
	}
}
