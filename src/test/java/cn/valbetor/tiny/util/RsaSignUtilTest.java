/*
 * Checks that RsaSignUtil.verify accepts a signature only with the public key of the pair that
 * made it. The test also checks that an empty key throws rather than verifying. Keys are fresh
 * 1024-bit RSA pairs, passed as Base64 text.
 */
package cn.valbetor.tiny.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;

@RunWith(RobolectricTestRunner.class)
public class RsaSignUtilTest {

	@Test
	public void verifiesOnlyWithTheKeyItIsGiven() throws Exception {
		KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
		g.initialize(1024);
		KeyPair kp = g.generateKeyPair();
		// sign takes the plain text and the Base64 private key.
		String sig = RsaSignUtil.sign("app", Base64.encode(kp.getPrivate().getEncoded()));
		// verify takes the data as Base64, unlike sign.
		String data = Base64.encode("app".getBytes(StandardCharsets.UTF_8));
		assertTrue(RsaSignUtil.verify(data, Base64.encode(kp.getPublic().getEncoded()), sig));
		kp = g.generateKeyPair();
		// A public key from a new pair must not verify the old signature.
		assertFalse(RsaSignUtil.verify(data, Base64.encode(kp.getPublic().getEncoded()), sig));
		// The licence check passes an empty key: there is no key to fall back on.
		try {
			// An empty key must throw, so reaching fail() means the check fell back to something.
			RsaSignUtil.verify(data, "", sig);
			fail();
		} catch (Exception expected) {
		}
	}
}
