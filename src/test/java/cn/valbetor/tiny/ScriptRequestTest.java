package cn.valbetor.tiny;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;

import cn.valbetor.tiny.net.NetClient;
import cn.valbetor.tiny.net.NetClientConfig;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Page scripts' new Request() against servers on 127.0.0.1: the values that reach the callbacks.
 */
@RunWith(RobolectricTestRunner.class)
public class ScriptRequestTest {
	/**
	 * On success a label gets the body, then '|', then c.cookies, or null when no second argument
	 * comes. On error it gets 'E:', the message, '|' and the second argument. Progress goes to the
	 * label whose id is the target id plus 'p'.
	 */
	static final String PAGE = "<tml><head><script>"
			+ "function put(id,v){document.getElementById(id).setAttribute('value',''+v);}"
			+ "function go(id,o){var r=new Request();for(var k in o)r[k]=o[k];"
			+ "if(o.type)r.addHeader('Content-Type',o.type);"
			+ "r.success=function(b,c){put(id,b+'|'+(c?c.cookies:null));};"
			+ "r.error=function(m,t){put(id,'E:'+m+'|'+t);};"
			+ "r.transferred=function(p){put(id+'p',p);};r.send();}"
			+ "</script></head><body>"
			+ "<label id=\"a\" value=\"\"/><label id=\"b\" value=\"\"/><label id=\"c\" value=\"\"/>"
			+ "<label id=\"ap\" value=\"\"/><label id=\"cp\" value=\"\"/></body></tml>";
	static final char[] PASS = "tinytest".toCharArray();

	static HttpServer http;
	static HttpsServer https;
	/**
	 * Written by the server's handler thread and read by the test thread, so it is volatile.
	 */
	static volatile boolean gzipped;
	/**
	 * Filled by the zip test before it requests /upd.zip.
	 */
	static byte[] zip;
	PageHost page;

	@Before
	public void setUp() throws Exception {
		resetNetClient();
		// Both servers are built only while the static field is still null, so later tests reuse
		// the same ports.
		if (http == null) {
			http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			http.createContext("/", ScriptRequestTest::handle);
			http.start();
			// The HTTPS server presents the key from the same PKCS12 file that the client side is
			// later made to trust.
			KeyStore ks = KeyStore.getInstance("PKCS12");
			try (InputStream in = trustStore()) {
				ks.load(in, PASS);
			}
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(ks, PASS);
			SSLContext ssl = SSLContext.getInstance("TLS");
			// Null trust managers and a null random source make SSLContext fall back to its
			// defaults.
			ssl.init(kmf.getKeyManagers(), null, null);
			https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			https.setHttpsConfigurator(new HttpsConfigurator(ssl));
			https.createContext("/", ScriptRequestTest::handle);
			https.start();
		}
	}

	@After
	public void tearDown() throws Exception {
		// These settings are static, so they are reset here even when the HTTPS test fails part
		// way.
		TinyConfig.keystoreId = -1;
		TinyConfig.KEYSTORE_PASSWORD = null;
		NetClientConfig.httpsVerifyCertificate = true;
		resetNetClient();
	}

	/** Tiny shares one NetClient per process: a fresh one takes this test's context. */
	static void resetNetClient() throws Exception {
		// The old client is stopped before the field is nulled, so no client is left running while
		// the next use builds a fresh one.
		Field f = NetClient.class.getDeclaredField("instance");
		f.setAccessible(true);
		NetClient old = (NetClient) f.get(null);
		if (old != null)
			old.stop();
		f.set(null, null);
	}

	static InputStream trustStore() {
		return ScriptRequestTest.class.getResourceAsStream("test-trust.p12");
	}

	/** Echoes "METHOD query body cookie"; /login sets a cookie, /fail answers 500, /upd.zip a zip. */
	static void handle(HttpExchange ex) throws java.io.IOException {
		String path = ex.getRequestURI().getPath();
		byte[] out;
		if (path.equals("/fail")) {
			// A length of -1 means no body, so the client sees status 500 with nothing to read.
			ex.sendResponseHeaders(500, -1);
			ex.close();
			return;
		} else if (path.equals("/upd.zip")) {
			out = zip;
		} else {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			// Every other path echoes method, raw query, body and Cookie header, joined by spaces.
			// A GET with no body and no cookie gives, for example, "GET a=1&b=2  null", with two
			// spaces around the empty body.
			ex.getRequestBody().transferTo(body);
			out = (ex.getRequestMethod() + " " + ex.getRequestURI().getRawQuery() + " " + body + " "
					+ ex.getRequestHeaders().getFirst("Cookie")).getBytes(StandardCharsets.UTF_8);
		}
		if (path.equals("/login"))
			ex.getResponseHeaders().add("Set-Cookie", "sid=42");
		// Replies are gzipped only when the client accepts gzip, and zip downloads never are. The
		// plain echoed text then shows that the client decoded it.
		String enc = ex.getRequestHeaders().getFirst("Accept-Encoding");
		if (enc != null && enc.contains("gzip") && !path.endsWith(".zip")) {
			ByteArrayOutputStream z = new ByteArrayOutputStream();
			try (GZIPOutputStream g = new GZIPOutputStream(z)) {
				g.write(out);
			}
			out = z.toByteArray();
			ex.getResponseHeaders().add("Content-Encoding", "gzip");
			gzipped = true;
		}
		ex.sendResponseHeaders(200, out.length);
		try (OutputStream o = ex.getResponseBody()) {
			o.write(out);
		}
	}

	static String base(boolean secure) {
		// Chooses the HTTPS or HTTP server and uses the port it was bound to, since both bind to
		// port 0.
		return (secure ? "https" : "http") + "://127.0.0.1:" + (secure ? https : http).getAddress().getPort();
	}

	String value(String id) {
		return page.byId(id).getAttribute("value");
	}

	void await(String... ids) throws Exception {
		PageHost.idleUntil(() -> {
			// An id counts as done only when its value is neither null nor empty. The labels start
			// empty, so this waits for a callback.
			for (String id : ids)
				if (value(id) == null || value(id).isEmpty())
					return false;
			return true;
		});
	}

	@Test
	public void getAppendsQueryDecodesGzipAndKeepsCookies() throws Exception {
		page = PageHost.load("req/get.tml", PAGE);
		gzipped = false;
		// For a GET, data is appended to the URL's existing query with '&', so u=1 and a=1 give
		// u=1&a=1. The body is empty, no cookie is sent yet, and success reports sid=42 from
		// /login's Set-Cookie.
		page.run("go('a',{url:'" + base(false) + "/login?u=1',data:'a=1'})");
		await("a");
		assertEquals("GET u=1&a=1  null|sid=42", value("a"));
		page.run("go('b',{url:'" + base(false) + "/x',method:'get',data:'a=1&b=2'})");
		await("b");
		// The second request sends the stored cookie back. Its cookies string is empty because /x
		// sets none.
		assertEquals("GET a=1&b=2  sid=42|", value("b"));
		// gzipped becomes true only when the handler compressed a reply, which confirms that the
		// client asked for gzip.
		assertTrue(gzipped);
	}

	@Test
	public void postSendsFormStringBodyUploadAndReportsErrors() throws Exception {
		File up = new File("target/tiny-up.txt");
		try (FileOutputStream o = new FileOutputStream(up)) {
			o.write("FILEDATA".getBytes(StandardCharsets.UTF_8));
		}
		page = PageHost.load("req/post.tml", PAGE);
		// For a POST, data goes in the body and the query is null. A type option sets
		// Content-Type, and the JSON string is then sent as it stands.
		page.run("go('a',{url:'" + base(false) + "/f',method:'post',data:'x=1'})");
		page.run("go('b',{url:'" + base(false) + "/s',method:'post',type:'application/json',data:'{\"k\":\"v\"}'})");
		await("a", "b");
		assertEquals("POST null x=1 null|", value("a"));
		assertEquals("POST null {\"k\":\"v\"} null|", value("b"));
		page.run("go('c',{url:'" + base(false) + "/u',method:'post',data:'name=up&k=v',file:'local://target/tiny-up.txt'})");
		await("c");
		assertTrue(value("c"), value("c").contains("name=\"up\"; filename=\"tiny-up.txt\"") && value("c").contains("FILEDATA")
				&& value("c").contains("name=\"k\"") && value("c").endsWith("|"));
		// every progress call came before the success
		assertEquals("100", value("cp"));
		page.run("go('a',{url:'" + base(false) + "/fail'})");
		// Nothing listens on port 1, so the request fails. The error message checked below is the
		// client's connection message, with 0 as the second argument, while /fail gives the status
		// 500 and undefined.
		page.run("go('b',{url:'http://127.0.0.1:1/none',timeout:2000})");
		PageHost.idleUntil(() -> value("a").startsWith("E:") && value("b").startsWith("E:"));
		assertEquals("E:500|undefined", value("a"));
		assertTrue(value("b"), value("b").startsWith("E:连接超时或者服务器不可用") && value("b").endsWith("|0"));
		// a url or an upload path that is no URI reaches the error callback too
		page.run("go('a',{url:'http://127.0.0.1/a b'})");
		page.run("go('b',{url:'" + base(false) + "/u',method:'post',file:'local://target/a b.txt'})");
		PageHost.idleUntil(() -> value("a").contains("URISyntaxException") && value("b").contains("URISyntaxException"));
	}

	@Test
	public void zipUpdateIsUnpackedAndPreferredByTheLoader() throws Exception {
		ByteArrayOutputStream z = new ByteArrayOutputStream();
		try (ZipOutputStream o = new ZipOutputStream(z)) {
			o.putNextEntry(new ZipEntry("upd.tml"));
			o.write("<tml id=\"upd\"><body><label id=\"l\" value=\"Updated\"/></body></tml>".getBytes(StandardCharsets.UTF_8));
			o.putNextEntry(new ZipEntry("img/a@2x.png"));
			o.write("PNG".getBytes(StandardCharsets.UTF_8));
		}
		zip = z.toByteArray();
		page = PageHost.load("req/zip.tml", PAGE);
		// With options content-type zip, success receives 'ok' rather than the reply bytes, and
		// progress ends at 100.
		page.run("go('a',{url:'" + base(false) + "/upd.zip',options:{'content-type':'zip'}})");
		await("a");
		assertEquals("ok|", value("a"));
		assertEquals("100", value("ap"));
		File assets = new File(page.activity.getExternalFilesDir("Documents"), "assets");
		assertEquals(new File(assets, "img/a@2x.png").toURI(),
				page.tiny.tinyContext.getResourceUrl(null, new URI("file:///img/a.png")));
		page.tiny.load(new URL("file:///upd.tml"));
		PageHost.idleUntil(() -> page.doc().getElementById("l") != null);
		assertEquals("Updated", value("l"));
	}

	@Test
	public void httpsTrustsTheStoreFromTheRawResource() throws Exception {
		// keystoreId and the password are static, so they are set before the page and its client
		// are built.
		TinyConfig.keystoreId = 0x7f05ff00;
		TinyConfig.KEYSTORE_PASSWORD = PASS;
		page = PageHost.load("req/https.tml", PAGE);
		// Without certificate checking the trust store is a BKS one, trusted beside the platform's.
		KeyStore p12 = KeyStore.getInstance("PKCS12");
		try (InputStream in = trustStore()) {
			p12.load(in, PASS);
		}
		// The certificate is copied from the PKCS12 file into an empty BKS store, serialized, and
		// handed out below when verification is off.
		KeyStore store = KeyStore.getInstance("BKS");
		store.load(null, null);
		store.setCertificateEntry("test", p12.getCertificate("test"));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		store.store(out, PASS);
		byte[] bks = out.toByteArray();
		// Swapping the client's context before the first HTTPS request lets the Resources override
		// below supply the store for the keystore id.
		NetClient nc = page.tiny.tinyContext.getNetClient();
		Context app = nc.context;
		// The app ships no trust store: the test supplies the raw resource behind the id.
		nc.context = new ContextWrapper(app) {
			@Override
			public Resources getResources() {
				Resources r = app.getResources();
				return new Resources(r.getAssets(), r.getDisplayMetrics(), r.getConfiguration()) {
					@Override
					public InputStream openRawResource(int id) {
						assertEquals(0x7f05ff00, id);
						// A new stream is returned on each call: the PKCS12 file while certificate
						// verification is on, or the BKS bytes once it is off.
						return NetClientConfig.httpsVerifyCertificate ? trustStore() : new ByteArrayInputStream(bks);
					}
				};
			}
		};
		// The query s=1 and body p=2 arrive as sent. No cookie has been sent yet, and /login sets
		// sid=42.
		page.run("go('a',{url:'" + base(true) + "/login?s=1',method:'post',data:'p=2'})");
		await("a");
		assertEquals("POST s=1 p=2 null|sid=42", value("a"));
		page.run("go('b',{url:'" + base(true) + "/g',data:'q=3'})");
		await("b");
		assertEquals("GET q=3  sid=42|", value("b"));
		// an upload names its file part by the "name" param and sends the other params too
		File up = new File("target/tiny-up.txt");
		try (FileOutputStream o = new FileOutputStream(up)) {
			o.write("FILEDATA".getBytes(StandardCharsets.UTF_8));
		}
		page.run("go('b',{url:'" + base(true) + "/u',method:'post',data:'name=up&k=v',file:'local://target/tiny-up.txt'})");
		PageHost.idleUntil(() -> value("b").contains("FILEDATA"));
		assertTrue(value("b"), value("b").contains("name=\"up\"; filename=\"tiny-up.txt\"") && value("b").contains("name=\"k\""));
		// Switching verification off before a new request makes the next trust store read get the
		// BKS bytes. The cookie from /login is still sent.
		NetClientConfig.httpsVerifyCertificate = false;
		page.run("go('c',{url:'" + base(true) + "/b'})");
		await("c");
		assertEquals("GET null  sid=42|", value("c"));
	}
}
