/*
 * Encrypts and decrypts byte arrays with DES, using a key given as a hex string. Each call decodes
 * the hex into key bytes, builds a DES secret key from them and runs a fresh Cipher over the whole
 * input in one doFinal pass. The hex helpers wrap HexDecoder and HexEncoder so callers can keep
 * keys and ciphertext as text.
 */
package com.velberia.email.crypto;

import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import com.velberia.email.crypto.hex.HexDecoder;
import com.velberia.email.crypto.hex.HexEncoder;

public abstract class DesCipher {
	private static Key buildDesKey(byte[] keyData) throws InvalidKeyException,
			NoSuchAlgorithmException, InvalidKeySpecException {
		// DESKeySpec uses the first 8 bytes of keyData and throws InvalidKeyException when fewer
		// are given, so a key string must decode to at least 8 bytes.
		DESKeySpec keySpec = new DESKeySpec(keyData);
		final SecretKeyFactory keyFactory = SecretKeyFactory
				.getInstance("DES");
		return keyFactory.generateSecret(keySpec);
	}

	public static byte[] decrypt(byte[] cipherText, String keyStr)
			throws InvalidKeyException, NoSuchAlgorithmException,
			InvalidKeySpecException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException {

		// create a binary key from the encoded key string
		byte[] key = hexToBytes(keyStr);
		Key secretKey = buildDesKey(key);
		// Plain "DES" leaves the mode and padding to the provider default. Encrypt and decrypt use
		// the same transformation string, so they stay compatible. A wrong key or a truncated
		// ciphertext makes doFinal throw BadPaddingException or IllegalBlockSizeException.
		Cipher cipher = Cipher.getInstance("DES");
		cipher.init(Cipher.DECRYPT_MODE, secretKey);
		byte[] clearText = cipher.doFinal(cipherText);
		return clearText;

	}

	public static byte[] encrypt(byte[] clearText, String keyStr)
			throws InvalidKeyException, NoSuchAlgorithmException,
			InvalidKeySpecException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException {

		// create a binary key from the encoded key string
		byte[] key = hexToBytes(keyStr);
		Key secretKey = buildDesKey(key);
		Cipher cipher = Cipher.getInstance("DES");
		cipher.init(Cipher.ENCRYPT_MODE, secretKey);
		byte[] cipherText = cipher.doFinal(clearText);
		return cipherText;
	}

	public static byte[] hexToBytes(String str) {
		return new HexDecoder().decode(str);
	}

	public static String bytesToHex(byte[] bytes) {
		return new HexEncoder().encode(bytes);
	}
}
