/*
 * Encrypts request bodies and decrypts replies for BaseRequest. The text is first rewritten as its
 * UTF-8 byte values in decimal, comma-separated, then DES/CBC/PKCS5 encrypted with the fixed key
 * and IV, Base64-encoded and URL-encoded; decrypt undoes these steps in reverse order. Both
 * methods log any failure and return null.
 */
package com.seldato.tppay.plg.util;

import android.annotation.SuppressLint;
import android.util.Log;

import com.seldato.tppay.config.AppConfig;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 加密解密
 */
public class DesUtil {
	private static final String KEY = "YOUR_KEY";
	private static final byte[] IV = { 0x6, 0x6, 0x3, 0x3, 0x8, 0x7, 0x2, 0x3 };

	@SuppressLint("TrulyRandom")
	public static String encrypt(String value) {
		try {
			// Example: "ab" becomes the text 97,98, so the ciphertext covers that digit string,
			// not the raw bytes.
			String byteData = toByteString(value);

			IvParameterSpec ivSpec = new IvParameterSpec(IV);
			SecretKeySpec keySpec = new SecretKeySpec(KEY.getBytes(), "DES");
			Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);

			byte[] encryptedData = cipher.doFinal(byteData.getBytes());
			return URLEncoder.encode(Base64.encode(encryptedData), "utf-8");
		} catch (Exception e) {
			Log.e(AppConfig.APP_NAME, "", e);
			return null;
		}
	}

	public static String decrypt(String value) {
		try {
			// URL decoding comes first because encrypt URL-encoded the Base64 text last.
			String b64Data = URLDecoder.decode(value, "utf-8");

			byte[] buf = Base64.decode(b64Data);

			IvParameterSpec ivSpec = new IvParameterSpec(IV);
			SecretKeySpec keySpec = new SecretKeySpec(KEY.getBytes(), "DES");
			Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
			byte[] decryptedData = cipher.doFinal(buf);
			String data = new String(decryptedData);

			return fromByteString(data);
		} catch (Exception e) {
			Log.e(AppConfig.APP_NAME, "", e);
			return null;
		}
	}

	public static String toByteString(String data) {
		String retdata = "";
		byte[] temp = null;

		// Null and empty input both give empty text, which still encrypts to one full padding
		// block.
		if ("".equalsIgnoreCase(data) || data == null) {
			return "";
		}

		try {
			temp = data.getBytes("utf-8");
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Bytes are signed, so non-ASCII UTF-8 bytes appear as negatives, e.g. é becomes -61,-87.
		for (int i = 0; i < temp.length; i++) {
			if ((i + 1) == temp.length) {
				retdata = retdata + temp[i];
			} else {
				retdata = retdata + temp[i] + ",";
			}
		}
		return retdata;
	}

	public static String fromByteString(String data)
			throws UnsupportedEncodingException {
		if ("".equals(data)) {
			return "";
		}
		// CRLF pairs are removed before splitting; each piece must parse as a byte from -128 to
		// 127, or Byte.valueOf throws a NumberFormatException, which decrypt catches.
		String[] strs = data.replace("\r\n", "").split(",");
		byte[] result = new byte[strs.length];

		for (int i = 0; i < strs.length; i++) {
			result[i] = Byte.valueOf(strs[i]);
		}

		return new String(result, "utf-8");
	}
}
