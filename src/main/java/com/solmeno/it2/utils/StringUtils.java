package com.solmeno.it2.utils;

/**
 * Hex text of byte arrays, as the cloud envelope carries them.
 */
public class StringUtils {

	private static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

	/**
	 * Upper-case hex, two characters a byte.
	 */
	public static String parseByte2HexStr(byte[] buf) {
		StringBuilder sb = new StringBuilder(buf.length * 2);
		for (byte b : buf) {
			sb.append(HEX_DIGITS[(b >> 4) & 0x0F]).append(HEX_DIGITS[b & 0x0F]);
		}
		return sb.toString();
	}

	/**
	 * Reads hex of either case, two characters a byte.
	 */
	public static byte[] parseHexStr2Byte(String hexStr) {
		byte[] result = new byte[hexStr.length() / 2];
		for (int i = 0; i < result.length; i++) {
			result[i] = (byte) Integer.parseInt(hexStr.substring(2 * i, 2 * i + 2), 16);
		}
		return result;
	}
}
