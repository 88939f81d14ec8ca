package cn.valbetor.tiny.util;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

/**
 * SHA1withRSA signatures; keys and signatures are Base64 text.
 */
public class RsaSignUtil {
	public static final String KEY_ALGORITHM = "RSA";
	public static final String SIGNATURE_ALGORITHM = "SHA1WithRSA";

	/**
	 * Signs the UTF-8 bytes of data with a PKCS#8 private key and gives the Base64 signature.
	 */
	public static String sign(String data, String privateKey) throws Exception {
		PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(Base64.decode(privateKey));
		PrivateKey key = KeyFactory.getInstance(KEY_ALGORITHM).generatePrivate(keySpec);
		Signature signature = Signature.getInstance(SIGNATURE_ALGORITHM);
		signature.initSign(key);
		signature.update(data.getBytes("UTF-8"));
		return Base64.encode(signature.sign());
	}

	/**
	 * Checks sign against the bytes that the Base64 text data stands for, with an X.509 public
	 * key.
	 */
	public static boolean verify(String data, String publicKey, String sign) throws Exception {
		X509EncodedKeySpec keySpec = new X509EncodedKeySpec(Base64.decode(publicKey));
		PublicKey key = KeyFactory.getInstance(KEY_ALGORITHM).generatePublic(keySpec);
		Signature signature = Signature.getInstance(SIGNATURE_ALGORITHM);
		signature.initVerify(key);
		signature.update(Base64.decode(data));
		return signature.verify(Base64.decode(sign));
	}
}
