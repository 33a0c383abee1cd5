/*
 * matches needs the whole string to be 1 followed by ten digits.
 */
package com.quasato.utils;

public class Tools {

	// 11位手机号，以1开头
	public static boolean isUserName(String userName) {
		return userName.matches("1\\d{10}");
	}
}
