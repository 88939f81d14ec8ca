/*
 * Encrypts or decrypts a whole byte array in one doFinal call; each call builds its own key spec
 * and Cipher, so nothing is shared between calls and failures reach the caller as exceptions.
 */
package cn.valbetor.tiny.util;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * 3DES (DESede, ECB, PKCS5 padding) with a 24-byte key.
 */
public class ThreeDes {
	private static final String ALGORITHM = "DESede";

	public static byte[] encryptMode(byte[] keybyte, byte[] src) throws Exception {
		SecretKey deskey = new SecretKeySpec(keybyte, ALGORITHM);
		Cipher c1 = Cipher.getInstance(ALGORITHM);
		c1.init(Cipher.ENCRYPT_MODE, deskey);
		return c1.doFinal(src);
	}

	public static byte[] decryptMode(byte[] keybyte, byte[] src) throws Exception {
		SecretKey deskey = new SecretKeySpec(keybyte, ALGORITHM);
		Cipher c1 = Cipher.getInstance(ALGORITHM);
		c1.init(Cipher.DECRYPT_MODE, deskey);
		return c1.doFinal(src);
	}
}
