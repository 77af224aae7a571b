/*
 * Stateless static helpers for number parsing, emptiness checks, regex matching, charset
 * extraction, random digit strings, token lookup and MD5 hex digests.
 */
package com.seldato.tppay.plg.util;

import java.security.MessageDigest;
import java.util.Collection;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommonUtils {


	/**
	 * Parses toString(), so a null argument throws NullPointerException and non-numeric text
	 * throws NumberFormatException.
	 */
	public static final int parseInt(Object o) {
		return Integer.parseInt(o.toString());
	}

	public static final long parseLong(Object o) {
		return Long.parseLong(o.toString());
	}

	/**
	 * null fails every instanceof test and falls through to the last branch, which returns true.
	 */
	public static final boolean isEmpty(Object object) {
		if (object instanceof String) {
			if (object == null || String.valueOf(object).length() == 0) {
				return true;
			}
		} else if (object instanceof Object[]) {
			if (object == null || ((Object[]) object).length == 0) {
				return true;
			}
		} else if (object instanceof Collection<?>) {
			if (object == null || ((Collection<?>) object).size() == 0) {
				return true;
			}
		} else {
			return object == null;
		}
		return false;
	}

	public static final Matcher matcher(String source, String re) {
		return Pattern.compile(re).matcher(source);
	}

	/**
	 * Lower-cases the header, strips all whitespace and splits on charset=. For example,
	 * "text/html; charset=UTF-8" gives "utf-8". With no match, two matches or an empty value, the
	 * length is not 2, so the result is null.
	 */
	public static final String extractCharset(String headerInfo) {
		if (!isEmpty(headerInfo)) {
			String[] content = headerInfo.toLowerCase(Locale.getDefault())
					.replaceAll("\\s", "").split("charset=");
			if (content.length == 2) {
				return content[1];
			}
		}
		return null;
	}


	/**
	 * Takes the digits after "0." in Math.random()'s text and retries until the first N form a
	 * number without a leading zero. For example, 0.0123… with N=3 parses "012" to 12, which has
	 * two digits, so it draws again.
	 */
	public static final long randomDigits(int N) {
		String randomNumber = null;
		while (true) {
			randomNumber = String.valueOf(Math.random());
			if (randomNumber.length() > N + 2) {
				long n = Long.parseLong(randomNumber.substring(2, N + 2));
				if (String.valueOf(n).length() == N) {
					return n;
				}
			}
		}
	}

	/**
	 * Calls equals on each element, so a null element or a null array throws NullPointerException.
	 */
	public static final boolean contains(Object[] objects, Object object) {
		for (Object obj : objects) {
			if (obj.equals(object)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * divider is a regex because it goes to split, and token is compared by its String.valueOf
	 * text.
	 */
	public static final boolean containsToken(String tokens, String divider,Object token) {
		if (!isEmpty(tokens)) {
			String[] temp = tokens.split(divider);
			for (String tok : temp) {
				if (tok.equals(String.valueOf(token))) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Hashes the platform-default bytes of the string into 32 lower-case hex characters, or
	 * returns null if MD5 is unavailable.
	 */
	public static String md5(String string) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(string.getBytes());
			return CommonUtils.toHex(md.digest());
		} catch (Exception e) {
			return null;
		}
	}

	public static String toHex(byte[] bytes) {
		StringBuilder ret = new StringBuilder(bytes.length * 2);
		char[] hexDigit = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
				'A', 'B', 'C', 'D', 'E', 'F' };
		for (int i = 0; i < bytes.length; i++) {
			// The byte is widened with its sign, but & 0x0f keeps only the high nibble. For
			// example, byte 0xAB gives 'A' then 'B', lower-cased to "ab" at the end.
			ret.append(hexDigit[(bytes[i] >>> 4) & 0x0f]);
			ret.append(hexDigit[bytes[i] & 0x0f]);
		}
		return ret.toString().toLowerCase();
	}
}
