/*
 * Standard-alphabet Base64 codec that DesUtil uses to carry ciphertext as text. encode packs every
 * three bytes into four characters and pads the tail with =, while decode skips whitespace and
 * control characters between groups and unpacks each four-character group back into up to three
 * bytes.
 */
package com.seldato.tppay.plg.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Base64加解密
 */
public class Base64 {

	/**
	 * 编码用数组。数组下标即为6位数据对应的值，返回值则为该值所对应的字符
	 */
	private static final char[] legalChars = ("ABCDEFGHIJKLMNOPQRSTUVWXYZ"
			+ "abcdefghijklmnopqrstuvwxyz" + "0123456789" + "+/")
			.toCharArray();

	/**
	 * BASE64编码
	 * 
	 * @param data
	 *            要编码的数据
	 * 
	 * @return Base64编码后的字符串.
	 */
	public static String encode(byte[] data) {
		int start = 0;
		int len = data.length;
		// Capacity is only an initial hint; the buffer grows as needed, since output is about 4/3
		// of the input plus spaces.
		StringBuffer buf = new StringBuffer(data.length * 3 / 2);

		int end = len - 3;
		int i = start;
		int n = 0;

		while (i <= end) {
			// Example: bytes 0x4D 0x61 0x6E give d = 0x4D616E, which splits into the 6-bit indices
			// 19, 22, 5, 46, i.e. TWFu.
			int d = ((((int) data[i]) & 0x0ff) << 16)
					| ((((int) data[i + 1]) & 0x0ff) << 8)
					| (((int) data[i + 2]) & 0x0ff);

			buf.append(legalChars[(d >> 18) & 63]);
			buf.append(legalChars[(d >> 12) & 63]);
			buf.append(legalChars[(d >> 6) & 63]);
			buf.append(legalChars[d & 63]);

			i += 3;

			// After every 15 groups (60 characters) a space is inserted; decodeTo skips it, so the
			// text still round-trips.
			if (n++ >= 14) {
				n = 0;
				buf.append(" ");
			}
		}

		// Two bytes left: 16 bits fill three characters, and a single = pads the fourth.
		if (i == start + len - 2) {
			int d = ((((int) data[i]) & 0x0ff) << 16)
					| ((((int) data[i + 1]) & 255) << 8);

			buf.append(legalChars[(d >> 18) & 63]);
			buf.append(legalChars[(d >> 12) & 63]);
			buf.append(legalChars[(d >> 6) & 63]);
			buf.append("=");
		} else if (i == start + len - 1) {
			int d = (((int) data[i]) & 0x0ff) << 16;

			buf.append(legalChars[(d >> 18) & 63]);
			buf.append(legalChars[(d >> 12) & 63]);
			buf.append("==");
		}

		return buf.toString();
	}

	/**
	 * = counts as 0 so that padded groups still sum cleanly; any other character outside the
	 * alphabet throws, and DesUtil.decrypt catches it.
	 */
	private static int decode(char c) {
		if (c >= 'A' && c <= 'Z')
			return ((int) c) - 65;
		else if (c >= 'a' && c <= 'z')
			return ((int) c) - 97 + 26;
		else if (c >= '0' && c <= '9')
			return ((int) c) - 48 + 26 + 26;
		else
			switch (c) {
			case '+':
				return 62;
			case '/':
				return 63;
			case '=':
				return 0;
			default:
				throw new RuntimeException("unexpected code: " + c);
			}
	}

	/**
	 * Decodes the given Base64 encoded String to a new byte array. The byte
	 * array holding the decoded data is returned.
	 */

	public static byte[] decode(String s) {

		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] decodedBytes = null;
		try {
			// Only IOException gives null here; the RuntimeException for a bad character passes
			// through to the caller.
			decodeTo(s, bos);
			decodedBytes = bos.toByteArray();
		} catch (IOException e) {
			// 解码失败时返回 null
		} finally {
			try {
				bos.close();
				bos = null;
			} catch (IOException ex) {
				System.err.println("Error while decoding BASE64: " + ex.toString());
			}
		}
		return decodedBytes;
	}

	private static void decodeTo(String s, OutputStream os) throws IOException {
		int i = 0;

		int len = s.length();

		while (true) {
			while (i < len && s.charAt(i) <= ' ')
				i++;

			if (i == len)
				break;

			int tri = (decode(s.charAt(i)) << 18)
					+ (decode(s.charAt(i + 1)) << 12)
					+ (decode(s.charAt(i + 2)) << 6)
					+ (decode(s.charAt(i + 3)));

			os.write((tri >> 16) & 255);
			// = in the third position means the group held one byte, and in the fourth two bytes;
			// decoding stops at the first padded group.
			if (s.charAt(i + 2) == '=')
				break;
			os.write((tri >> 8) & 255);
			if (s.charAt(i + 3) == '=')
				break;
			os.write(tri & 255);

			i += 4;
		}
	}

}
