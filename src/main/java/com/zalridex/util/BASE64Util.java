/*
 * Two static helpers that turn text into single-line Base64: encodeBase64 encodes the UTF-8 bytes
 * directly, and encrypt first runs them through AES keyed with the key's UTF-8 bytes. NO_WRAP
 * keeps line breaks out of the output.
 */
package com.zalridex.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Base64编码，及AES加密后Base64编码
 */
public class BASE64Util {

	public static String encodeBase64(String str) {
		return Base64.encodeToString(str.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
	}

	/**
	 * AES/ECB/PKCS5Padding加密，密钥为16、24或32字节
	 */
	public static String encrypt(String data, String key) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		// The key's UTF-8 byte length, not its character count, must match an AES key size.
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
		byte[] encrypted = cipher.doFinal(data.getBytes(StandardCharsets.UTF_8));
		return Base64.encodeToString(encrypted, Base64.NO_WRAP);
	}
}
