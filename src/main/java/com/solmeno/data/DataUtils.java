package com.solmeno.data;

import android.text.TextUtils;

import com.solmeno.data.frame.Frame;
import com.solmeno.it2.sdk.SDKConfig;
import com.solmeno.it2.utils.StringUtils;
import com.noveogroup.android.log.Logger;
import com.noveogroup.android.log.LoggerManager;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufUtil;
import io.netty.buffer.Unpooled;

import java.security.MessageDigest;
import java.util.Arrays;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * <h1>数据处理工具类</h1>
 */
public class DataUtils {

	private static final String VIPARA = "0102030405060708";

	private static final String CHARSET_UTF8 = "UTF-8";

	private static final Logger Log = LoggerManager
			.getLogger(DataUtils.class);

	/**
	 *
	 * 将long 转为byte数组
	 *
	 * @param num
	 * @return byte数组
	 * @see {@link ByteBuf }
	 * @see {@link Frame#IT_DEFAULT_ORDER }
	 */
	public static byte[] longToBytes(long num) {
		ByteBuf byteBuf = Unpooled.buffer(8).order(Frame.IT_DEFAULT_ORDER);
		byteBuf.writeLong(num);
		byte[] byArray = new byte[8];
		byteBuf.readBytes(byArray);
		byteBuf.release();
		return byArray;
	}

	/**
	 *
	 * 将byte数组 解析出long
	 *
	 * @param byArray
	 * @return long
	 * @see {@link ByteBuf }
	 * @see {@link Frame#IT_DEFAULT_ORDER }
	 */
	public static long bytesToLong(byte[] byArray) {
		if (byArray == null) {
			throw new IllegalArgumentException("bytes is null");
		}
		ByteBuf byteBuf = Unpooled.buffer(8).order(Frame.IT_DEFAULT_ORDER);
		byteBuf.writeBytes(byArray);
		long num = byteBuf.readLong();
		byteBuf.release();
		return num;
	}

	/**
	 *
	 * 将byte数组 解析出 无符号的byte(在Java中被保存在short中)
	 *
	 * @param byArray
	 * @return 无符号的byte
	 * @see {@link ByteBuf }
	 * @see {@link Frame#IT_DEFAULT_ORDER }
	 */
	public static short bytesToUInt8(byte[] byArray) {
		if (byArray == null) {
			throw new IllegalArgumentException("bytes is null");
		}
		ByteBuf byteBuf = Unpooled.buffer(1).order(Frame.IT_DEFAULT_ORDER);
		byteBuf.writeBytes(byArray);
		short num = byteBuf.readUnsignedByte();
		byteBuf.release();
		return num;
	}

	/**
	 *
	 * 将byte数组 解析出 无符号的short(在Java中被保存在int中)
	 *
	 * @param byArray
	 * @return 无符号的short
	 * @see {@link ByteBuf }
	 * @see {@link Frame#IT_DEFAULT_ORDER }
	 */
	public static int bytesToUInt16(byte[] byArray) {
		if (byArray == null) {
			throw new IllegalArgumentException("bytes is null ");
		}
		ByteBuf byteBuf = Unpooled.buffer(2).order(Frame.IT_DEFAULT_ORDER);
		byteBuf.writeBytes(byArray);
		int num = byteBuf.readUnsignedShort();
		byteBuf.release();
		return num;
	}

	/**
	 *
	 * 将byte数组 解析出无符号的int（在Java中被保存在long中）
	 *
	 * @param byArray
	 * @return 无符号的int
	 * @see {@link ByteBuf }
	 * @see {@link Frame#IT_DEFAULT_ORDER }
	 */
	public static long bytesToUInt32(byte[] byArray) {
		if (byArray == null) {
			throw new IllegalArgumentException("bytes is null");
		}
		ByteBuf byteBuf = Unpooled.buffer(4).order(Frame.IT_DEFAULT_ORDER);
		byteBuf.writeBytes(byArray);
		long num = byteBuf.readUnsignedInt();
		byteBuf.release();
		return num;
	}

	/**
	 *
	 * 对数组进行md5加密
	 *
	 * @param byArray
	 * @return 16进制的加密字符串
	 */
	public static String md5(byte[] byArray) {
		if (byArray == null || byArray.length == 0) {
			throw new IllegalArgumentException(
					"data is null or data.length() == 0");
		}
		String dst = null;
		try {
			MessageDigest m = MessageDigest.getInstance("MD5");
			m.reset();
			m.update(byArray);
			byte[] digest = m.digest();
			dst = ByteBufUtil.hexDump(digest);
		} catch (Exception e) {
			Log.e(e);
			return null;
		}
		return dst;
	}

	/**
	 *
	 * 对字符串进行md5加密
	 *
	 * @param value
	 * @return 16进制的加密字符串
	 */
	public static String md5(String value) {
		if (TextUtils.isEmpty(value)) {
			throw new IllegalArgumentException("value is empty");
		}
		String dst = null;
		try {
			MessageDigest m = MessageDigest.getInstance("MD5");
			m.reset();
			byte[] byArray = value.getBytes(SDKConfig.DEFAULT_CHARSET);
			m.update(byArray);
			byte[] digest = m.digest();
			dst = ByteBufUtil.hexDump(digest);
		} catch (Exception e) {
			Log.e(e);
			return null;
		}
		return dst;
	}

	/**
	 *
	 * 对值进行 AES 加密
	 *
	 * @param value
	 *            需要加密的字符串
	 * @param key
	 *            加密时用到的密钥
	 * @return 加密后的16进制字符串
	 * @throws Exception
	 */
	public static String encryptWithAndroid(String value, String key)
			throws Exception {
		key = key.substring(0, 16);
		IvParameterSpec zeroIv = new IvParameterSpec(VIPARA.getBytes());
		SecretKeySpec skeySpec = new SecretKeySpec(key.getBytes(), "AES");
		// Instance the AES cipher
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, skeySpec, zeroIv);
		byte[] encryptedData = cipher.doFinal((value.getBytes(CHARSET_UTF8)));
		return StringUtils.parseByte2HexStr(encryptedData);
	}

	/**
	 *
	 * 对值进行AES 解密
	 *
	 * @param value
	 *            需要解密的16进制字符串
	 * @param key
	 *            解密时用到的密钥
	 * @return 解密后的字符串
	 * @throws Exception
	 */
	public static String decryptWithAndroid(String value, String key)
			throws Exception {
		key = key.substring(0, 16);
		byte[] encryptedData = StringUtils.parseHexStr2Byte(value);
		IvParameterSpec zeroIv = new IvParameterSpec(VIPARA.getBytes());
		SecretKeySpec skeySpec = new SecretKeySpec(key.getBytes(), "AES");
		// Instance the AES cipher
		Cipher cipherDecrypt = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipherDecrypt.init(Cipher.DECRYPT_MODE, skeySpec, zeroIv);
		byte[] decryptedData = cipherDecrypt.doFinal((encryptedData));
		return new String(decryptedData, CHARSET_UTF8);
	}

	/**
	 *
	 * 对值进行AES 解密
	 *
	 * @param value
	 *            需要解密的字符串
	 * @param key
	 *            解密时用到的密钥
	 * @return 解密后的16进制字符串
	 * @throws Exception
	 */
	public static String decryptWithAndroid2(String value, String key)
			throws Exception {
		byte[] encryptedData = StringUtils.parseHexStr2Byte(value);
		IvParameterSpec zeroIv = new IvParameterSpec(key.getBytes());
		SecretKeySpec skeySpec = new SecretKeySpec(key.getBytes(), "AES");
		// Instance the AES cipher
		Cipher cipherDecrypt = Cipher.getInstance("AES/CBC/NoPadding");
		cipherDecrypt.init(Cipher.DECRYPT_MODE, skeySpec, zeroIv);
		byte[] decryptedData = cipherDecrypt.doFinal((encryptedData));
		return StringUtils.parseByte2HexStr(decryptedData);
	}

	/**
	 *
	 * 将星期重复掩码转为整数值（第1至第7位，全为假时取1）
	 *
	 * @param weekRepeat
	 * @return
	 */
	public static int getWeekRepeateValue(List<Boolean> weekRepeat) {
		if (weekRepeat == null || weekRepeat.isEmpty()) return 0;
		int repeatValue = 0;
		int i = 1;
		for (Boolean w : weekRepeat) {
			repeatValue |= bool2int(w) << i++;
		}
		if (repeatValue == 0) {
			repeatValue |= 1;
		}
		return repeatValue;
	}

	private static int bool2int(boolean b) {
		return b ? 0x01 : 0x00;
	}

	/**
	 *
	 * 将代表星期重复值的整数转换成掩码
	 *
	 * @param value
	 *            星期重复的整数
	 * @return
	 */
	public static boolean[] getWeekRepeateBoolValue(int value) {
		boolean[] weekRepeat = new boolean[7];
		Arrays.fill(weekRepeat, 0, 7, false);
		for (int i = 1; i < 8; i++) {
			weekRepeat[i - 1] = (value >> i & 0x01) == 1;
		}
		return weekRepeat;
	}
}
