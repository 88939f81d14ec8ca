/*
 * Static helper that hashes a string with MD5 and returns the digest as lowercase hexadecimal.
 */
package cn.valbetor.tiny.util;

import java.security.MessageDigest;

public class DigestUtil {
	
	/**
	 * MD5摘要算法
	 */
	public static String MD5(String val){
		byte[] byteArray = null;
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			// getBytes uses the platform default charset, so the hash of non-ASCII input depends
			// on that encoding.
			md.update(val.getBytes());
			byteArray = md.digest();
		} catch (Throwable e) {
			// 失败时抛出异常，保留原始原因
			throw new RuntimeException(e);
		}
		// 逐字节转为两位十六进制
		StringBuilder builder = new StringBuilder(byteArray.length << 1);
		for (byte b : byteArray) {
			// Values below 0x10 get a leading zero, so each byte gives two characters and a
			// 16-byte digest gives 32.
			if ((b & 0xFF) < 0x10)
				builder.append("0");
			builder.append(Integer.toHexString(b & 0xFF));
			
		}
		String result = builder.toString();
		return result;
	}
	
	private static String getString(byte[] digest) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < digest.length; i++) {
			sb.append(digest[i]);
		}
		return sb.toString();
	}
}
