package cn.valbetor.tiny.frame;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import cn.valbetor.tiny.PageHost;
import cn.valbetor.tiny.Tiny;
import cn.valbetor.tiny.TinyConfig;
import cn.valbetor.tiny.frame.dom.impl.FrameDocument;
import cn.valbetor.tiny.frame.dom.impl.FrameElement;
import cn.valbetor.tiny.frame.net.NetClient2;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

@RunWith(RobolectricTestRunner.class)
public class FrameHttpsTest {
	static final char[] PASS = "tinytest".toCharArray();
	HttpsServer https;
	NetClient2 nc;
	Context original;

	@After
	public void reset() {
		TinyConfig.keystoreId = -1;
		if (nc != null) {
			nc.context = original;
			nc.setTimeout(-1);
		}
		if (https != null)
			https.stop(0);
		Tiny.frameThreadLocal.clear();
	}

	@Test
	public void frameLoadsOverHttpsWithTheTrustStoreOfTheRawResource() throws Exception {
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
			ex.sendResponseHeaders(200, 5);
			try (OutputStream o = ex.getResponseBody()) {
				o.write("image".getBytes());
			}
		});
		https.start();
		// The trust store as the frame reads it: default type, loaded without a password.
		KeyStore store = KeyStore.getInstance("JKS");
		store.load(null, null);
		store.setCertificateEntry("test", p12.getCertificate("test"));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		store.store(out, PASS);

		TinyConfig.keystoreId = 0x7f05ff00;
		PageHost.serve("fh.js", "var frame = 1;");
		TinyActivity a = FrameShellTest.start("<frame><head><script src=\"fh.js\"/></head><navigator><page url=\"a.tml\"/></navigator>"
				+ "<sideBar id=\"side\" style=\"width:100;height:80\"><page url=\"s.tml\"/></sideBar></frame>", "a", "s");
		PageHost.idleUntil(() -> a.frame.getTinyContext().getCurDocument() != null && a.frame.getTinyContext().getCurDocument().getV8Runtime() != null);
		nc = a.frame.getTinyContext().getNetClient();
		original = nc.context;
		// The app ships no trust store: the test supplies the raw resource behind the id.
		nc.context = new ContextWrapper(original) {
			@Override
			public Resources getResources() {
				Resources r = original.getResources();
				return new Resources(r.getAssets(), r.getDisplayMetrics(), r.getConfiguration()) {
					@Override
					public InputStream openRawResource(int id) {
						assertEquals(0x7f05ff00, id);
						return new ByteArrayInputStream(out.toByteArray());
					}
				};
			}
		};
		FrameDocument doc = a.frame.getTinyContext().getCurDocument();
		doc.getV8Runtime().executeVoidScript("document.getElementById('side').setStyle('background-image', 'url(https://127.0.0.1:"
				+ https.getAddress().getPort() + "/i.png)')");
		FrameElement side = (FrameElement) doc.getElementById("side");
		PageHost.idle(100);
		// Drawing asks for the image.
		View v = side.getView();
		v.draw(new Canvas(Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888)));
		PageHost.idleUntil(() -> side.backgroundImage.bitmap != null);
	}
}
