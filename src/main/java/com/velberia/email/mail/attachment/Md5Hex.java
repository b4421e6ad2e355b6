/*
 * Hashes a string with MD5 and renders the digest as lowercase hexadecimal, two characters per
 * byte.
 */
package com.velberia.email.mail.attachment;

import java.security.MessageDigest;

/**
 * 生成原始字符串的MD5码
 */
public class Md5Hex {

	private static final char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5',
			'6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

	public static String md5Hex(String data) {
		// 16 covers the whole digest, giving 32 characters; the text is encoded with the platform
		// default charset.
		return data == null ? null : digestHex(data.getBytes(), 16);
	}

	public static String digestHex(byte[] bytes, int length) {
		String digest = null;
		try {
			MessageDigest messageDigest = MessageDigest.getInstance("MD5");
			messageDigest.update(bytes);
			byte[] digestBytes = messageDigest.digest();
			char[] result = new char[length * 2];
			int index = 0;
			for (int i = 0; i < length; i++) {
				byte b = digestBytes[i];
				// >>> 4 followed by & 0xf takes the high nibble despite sign extension, so byte
				// 0xAB gives 'a' and then 'b'.
				result[index++] = HEX_DIGITS[b >>> 4 & 0xf];
				result[index++] = HEX_DIGITS[b & 0xf];
			}
			digest = new String(result);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return digest;
	}

}
