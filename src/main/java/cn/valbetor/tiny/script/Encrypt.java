/*
 * Gives scripts string helpers for 3DES, Base64, URL encoding, MD5, RSA signing and verifying, and
 * chunked RSA encryption and decryption. Each helper starts from V8 undefined and replaces it with
 * a result only when the whole operation succeeds. A failure therefore reaches the script as
 * undefined and not as a thrown exception. The RSA encrypt and decrypt pair use matching block
 * sizes taken from the key modulus, so output from rsaEncode can be fed to rsaDecode.
 */
package cn.valbetor.tiny.script;

import android.util.Xml;

import cn.valbetor.tiny.util.Base64;
import cn.valbetor.tiny.util.ThreeDes;
import cn.valbetor.tiny.util.RsaSignUtil;

import com.eclipsesource.v8.V8;
import com.eclipsesource.v8.V8Object;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

import org.xmlpull.v1.XmlPullParser;

public class Encrypt {
    public static final String KEY_ALGORITHM = "RSA";
    public static final String SIGNATURE_ALGORITHM = "SHA1WithRSA";
    private static final String PUBLIC_KEY = "RSAPublicKey";
    private static final String PRIVATE_KEY = "RSAPrivateKey";
    private static final int MAX_ENCRYPT_BLOCK = 117;
    private static final int MAX_DECRYPT_BLOCK = 128;

    public void init(V8Object worker, String... parmer) {

    }

    /**
     * Both the message and the key are taken as platform-charset bytes; the encrypted bytes are
     * returned as Base64 text.
     */
    public Object threeDesEncode(String message, String keysString) {
        Object s = V8.getUndefined();
        try {
            byte[] message_byte = message.getBytes();
            byte[] key_byte = keysString.getBytes();
            byte[] resultByte = ThreeDes.encryptMode(key_byte, message_byte);
            s = Base64.encode(resultByte);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return s;
    }

    public Object threeDesDecode(String message, String keysString) {
        Object s = V8.getUndefined();
        try {
            // Reverses threeDesEncode: the Base64 text is decoded, decrypted with the key's bytes,
            // and read back with the platform charset.
            byte[] message_byte = Base64.decode(message);
            byte[] resultByte = ThreeDes.decryptMode(keysString.getBytes(), message_byte);
            s = new String(resultByte);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return s;
    }

    public Object base64Encode(String message) {
        Object s = V8.getUndefined();
        // Throwable is also caught, so even an Error yields undefined.
        try {
            s = Base64.encode(message.getBytes());
        } catch (Exception e) {
        } catch (Throwable t) {
        }
        return s;
    }

    public Object base64Decode(String message) {
        Object s = V8.getUndefined();
        try {
            byte[] message_byte = Base64.decode(message);
            s = new String(message_byte);
        } catch (Exception e) {
        } catch (Throwable t) {
        }
        return s;
    }

    public Object urlEncode(String message) {
        Object s = V8.getUndefined();
        try {
            // UTF-8 form encoding: a space becomes "+" and "é" becomes "%C3%A9".
            s = URLEncoder.encode(message, "UTF-8");
        } catch (Exception e) {
        }
        return s;
    }

    public Object urlDecode(String message) {
        Object s = V8.getUndefined();
        try {
            // A malformed escape such as "%G1" throws IllegalArgumentException, which leaves the
            // result undefined.
            s = URLDecoder.decode(message, "UTF-8");
        } catch (Exception e) {
        }
        return s;
    }

    public Object md5(String s) {
        Object result = V8.getUndefined();
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] md5 = md.digest(s.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder(md5.length * 2);
            // Each byte is widened to a sign-extended int, and the & 0xFF masks bring it back to
            // 0–255.
            for (int b : md5) {
                // Values under 16 get a leading zero, so 0x0a prints as "0a" and the digest is
                // always 32 hex characters.
                if ((b & 0xFF) < 0x10) {
                    sb.append("0");
                }
                sb.append(Integer.toHexString(b & 0xFF));
            }
            result = sb.toString();
        } catch (Exception e) {
        } catch (Throwable t) {
        }
        return result;
    }

    public Object rsaSign(String data, String Base64EncodedKey) {
        Object result = V8.getUndefined();
        try {
            result = RsaSignUtil.sign(data, Base64EncodedKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public Object rsaVerify(String Base64EncodingData, String Base64EncodedKey, String BASE64Encodedsiganature) {
        Object result = V8.getUndefined();
        try {
            result = RsaSignUtil.verify(Base64EncodingData, Base64EncodedKey, BASE64Encodedsiganature);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * The public key must be Base64 of an X.509 SubjectPublicKeyInfo; the result is Base64 of the
     * concatenated encrypted blocks.
     */
    public Object rsaEncode(String data, String Base64PublicKey) {
        Object result = V8.getUndefined();
        try {
            byte[] keyBytes = android.util.Base64.decode(Base64PublicKey, android.util.Base64.DEFAULT);
            X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(keyBytes);
            KeyFactory keyFactory = KeyFactory.getInstance(KEY_ALGORITHM);
            PublicKey publicK = keyFactory.generatePublic(x509KeySpec);
// 对数据加密
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, publicK);
            byte[] input = data.getBytes();
            // PKCS#1 v1.5 padding costs 11 bytes per block. A 2048-bit key gives 256 − 11 = 245
            // plaintext bytes per block.
            int maxBlock = (((RSAPublicKey) publicK).getModulus().bitLength() + 7) / 8 - 11;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            int offset = 0;
            // The do-while encrypts at least one block, so an empty input still gives one
            // zero-length block. With a 2048-bit key, 300 input bytes split into 245 and 55 and
            // produce 512 output bytes.
            do {
                int len = Math.min(maxBlock, input.length - offset);
                out.write(cipher.doFinal(input, offset, len));
                offset += len;
            } while (offset < input.length);
            byte[] dataReturn = out.toByteArray();
            // NO_WRAP keeps the Base64 output on one line with no newlines.
            result = android.util.Base64.encodeToString(dataReturn, android.util.Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable t) {
        }
        return result;
    }

    public Object rsaDecode(String data, String Base64PrivateKey) {
        Object result = V8.getUndefined();
        try {
            byte[] bytes = android.util.Base64.decode(data, android.util.Base64.DEFAULT);
            // The private key must be Base64 of a PKCS#8 key; both inputs accept Base64 with or
            // without line breaks.
            byte[] keyBytes = android.util.Base64.decode(Base64PrivateKey, android.util.Base64.DEFAULT);
            PKCS8EncodedKeySpec pkcs8KeySpec = new PKCS8EncodedKeySpec(keyBytes);
            KeyFactory keyFactory = KeyFactory.getInstance(KEY_ALGORITHM);
            PrivateKey privateK = keyFactory.generatePrivate(pkcs8KeySpec);
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, privateK);
            // Each ciphertext block is exactly the modulus length, 256 bytes for a 2048-bit key,
            // which matches the blocks rsaEncode writes.
            int block = (((RSAPrivateKey) privateK).getModulus().bitLength() + 7) / 8;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Decrypts block by block and joins the plaintexts; empty ciphertext skips the loop
            // and returns "".
            for (int offset = 0; offset < bytes.length; offset += block) {
                out.write(cipher.doFinal(bytes, offset, Math.min(block, bytes.length - offset)));
            }
            byte[] dataReturn = out.toByteArray();
            result = new String(dataReturn);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable t) {
        }
        return result;
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    public V8Object xml2json(String xml) {
        try {
            ByteArrayInputStream in = new ByteArrayInputStream(xml.getBytes("UTF-8"));
            XmlPullParser parser;
            parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                switch (event) {
                    case XmlPullParser.START_TAG://开始解析xml
                        break;
                    default:
                        break;
                }
                event = parser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
