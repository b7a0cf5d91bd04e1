/* Stand-in for the AdsMogo SDK's MD5 helper: the lower-case hex MD5 of a string's UTF-8 bytes. */
package com.adsmogo.encryption;

public class MD5 {
	public static String MD5Encode(String text) {
		return SHA1.hex("MD5", text);
	}
}
