package cn.valbetor.tiny.frame;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.widget.FrameLayout;

import cn.valbetor.tiny.PageHost;
import cn.valbetor.tiny.Tiny;
import cn.valbetor.tiny.TinyConfig;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

@RunWith(RobolectricTestRunner.class)
public class FrameHttpsTest {
	static final char[] PASS = "tinytest".toCharArray();
	HttpsServer https;

	@After
	public void reset() {
		TinyConfig.keystoreId = -1;
		if (https != null)
			https.stop(0);
		Tiny.frameThreadLocal.clear();
	}

	@Test
	public void frameLoadsOverHttpsTrustingTheRawResourceOfKeystoreId() throws Exception {
		KeyStore p12 = KeyStore.getInstance("PKCS12");
		try (InputStream in = PageHost.class.getResourceAsStream("test-trust.p12")) {
			p12.load(in, PASS);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(p12, PASS);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(ssl));
		https.createContext("/", ex -> {
			// Every path gets the same frame document, so the /f.xml requested below needs no
			// routing.
			byte[] b = "<frame id=\"r\"></frame>".getBytes();
			ex.sendResponseHeaders(200, b.length);
			try (OutputStream o = ex.getResponseBody()) {
				o.write(b);
			}
		});
		https.start();
		// The trust store as the frame reads it: default type, loaded without a password.
		KeyStore store = KeyStore.getInstance("JKS");
		store.load(null, null);
		store.setCertificateEntry("test", p12.getCertificate("test"));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		store.store(out, PASS);

		android.app.Activity activity = Robolectric.buildActivity(android.app.Activity.class).setup().visible().get();
		FrameLayout root = new FrameLayout(activity);
		activity.setContentView(root);
		// The app ships no trust store: the test supplies the raw resource behind the id.
		Context context = new ContextWrapper(activity) {
			@Override
			public Resources getResources() {
				Resources r = activity.getResources();
				return new Resources(r.getAssets(), r.getDisplayMetrics(), r.getConfiguration()) {
					@Override
					public InputStream openRawResource(int id) {
						assertEquals(0x7f05ff00, id);
						// A new stream is made on each call, since a stream can be read only once.
						return new ByteArrayInputStream(out.toByteArray());
					}
				};
			}
		};
		Tiny.checkAuth = true;
		Tiny.pass = true;
		if (Tiny.V8Pool == null)
			Tiny.initV8();
		TinyConfig config = new TinyConfig();
		// disableDialog and singleNetClient are instance settings on this config, while keystoreId
		// is static and set just below.
		config.singleNetClient = false;
		config.disableDialog = true;
		TinyConfig.keystoreId = 0x7f05ff00;
		TinyFrame frame = new TinyFrame(context, root, config);
		// keystoreId is cleared right after construction, before the load, so the load below
		// succeeds only on what the frame took during construction.
		TinyConfig.keystoreId = -1;
		frame.load(new URL("https://127.0.0.1:" + https.getAddress().getPort() + "/f.xml"));
		PageHost.idleUntil(() -> frame.getTinyContext().getCurDocument() != null);
		// The root id r shows the document came from the HTTPS server.
		assertEquals("r", frame.getTinyContext().getCurDocument().getHtmlElement().getAttribute("id"));
	}
}
