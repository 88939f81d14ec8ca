/*
 * Exercises NetClient alone: which requests the memory and file caches answer, how a MAJOR request
 * clears queued work, serialized cache results, the file, local and https schemes, and the order
 * of transfer callbacks. The local HTTP server answers "hit" plus a running count, so a reply
 * shows whether it came from the server or from a cache. Cache switches are static on
 * NetClientConfig and must be set before a client is built, and tearDown turns them off again.
 */
package cn.valbetor.tiny.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * NetClient on its own: caches, the queue's priorities and the non-http schemes.
 */
@RunWith(RobolectricTestRunner.class)
public class NetClientTest {
	final Context ctx = RuntimeEnvironment.getApplication();
	/**
	 * Counts requests that reached the server. Each reply carries the new count.
	 */
	final AtomicInteger hits = new AtomicInteger();
	HttpServer server;
	NetClient client;

	@After
	public void tearDown() {
		// The cache switches are static, so they are reset to keep them from leaking into other
		// tests.
		NetClientConfig.memoryCache = false;
		NetClientConfig.fileCache = false;
		if (client != null)
			client.stop();
		if (server != null)
			server.stop(0);
	}

	String serve() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			byte[] b = ("hit" + hits.incrementAndGet()).getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, b.length);
			try (OutputStream o = ex.getResponseBody()) {
				o.write(b);
			}
		});
		server.start();
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	/** Sends a request and gives the first thing its listener hears within 5 s, or null. */
	static String send(NetClient c, String uri, int priority) throws InterruptedException {
		// Blocks up to 5 s for the first callback, so a missing answer fails as null instead of
		// hanging the test.
		return poll(queue(c, uri, priority));
	}

	static BlockingQueue<String> queue(NetClient c, String uri, int priority) {
		// Gives the body as text, an object result with an "obj:" prefix, or an error as "E:" plus
		// the first param.
		BlockingQueue<String> heard = new LinkedBlockingQueue<>();
		Request r = new Request(uri, c);
		r.priority = priority;
		r.addListener(new RequestListener() {
			public void onTransferred(long w, long t) {}
			public void onProgress(long w) {}
			public void onData(Object data) { heard.add("obj:" + data); }
			public void onData(byte[] data, String type) { heard.add(new String(data, StandardCharsets.UTF_8)); }
			public void onError(Object obj, Object... params) { heard.add("E:" + obj + (params.length > 0 ? "|" + params[0] : "")); }
		});
		c.sendPacket(r);
		return heard;
	}

	/** The cache is written after the listeners are told: waits for it. */
	static void cached(NetClient c, String uri) throws InterruptedException {
		// Polls up to 100 times at 20 ms, about 2 s, for the cache entry to exist. It then returns
		// either way.
		for (int i = 0; i < 100 && !c.hasCache(new Request(uri, c)); i++)
			Thread.sleep(20);
	}

	static String poll(BlockingQueue<String> q) throws InterruptedException {
		return q.poll(5, TimeUnit.SECONDS);
	}

	@Test
	public void cachesAnswerOnlyResourceRequests() throws Exception {
		String base = serve();
		NetClientConfig.memoryCache = true;
		client = new NetClient(ctx, new NetClientConfig());
		client.start();
		assertEquals("hit1", send(client, base + "/a.css", Request.RES));
		cached(client, base + "/a.css");
		// Served from the memory cache, so it is still hit1.
		assertEquals("hit1", send(client, base + "/a.css", Request.RES));
		// The same URL at DATA priority bypasses the cache and reaches the server again.
		assertEquals("hit2", send(client, base + "/a.css", Request.DATA));
		assertEquals("hit3", send(client, base + "/m", Request.MAJOR));
		// The MAJOR reply was not cached, so the resource request for /m goes to the server.
		assertEquals("hit4", send(client, base + "/m", Request.RES));
		client.stop();

		NetClientConfig.memoryCache = false;
		NetClientConfig.fileCache = true;
		NetClient first = new NetClient(ctx, new NetClientConfig());
		first.start();
		// Only the file cache is on now, so the first client must fetch /f.png and write it to
		// disk.
		assertEquals("hit5", send(first, base + "/f.png", Request.RES));
		cached(first, base + "/f.png");
		first.stop();
		// A new client finds the file written by the first one in the cache folder.
		client = new NetClient(ctx, new NetClientConfig());
		client.start();
		// A fresh client with an empty memory answers from the file, so the server count stays at
		// 5.
		assertEquals("hit5", send(client, base + "/f.png", Request.RES));
		assertEquals(5, hits.get());
	}

	@Test
	public void majorRequestDropsQueuedWorkAndSerializedResultsSkipTheQueue() throws Exception {
		String base = serve();
		client = new NetClient(ctx, new NetClientConfig());
		// A page queued before (another Tiny's on a shared client) is not dropped.
		BlockingQueue<String> page = queue(client, base + "/p", Request.MAJOR);
		// The client is not started yet, so all three requests sit in its queue together.
		BlockingQueue<String> dropped = queue(client, base + "/d", Request.DATA);
		BlockingQueue<String> major = queue(client, base + "/m", Request.MAJOR);
		client.start();
		// The page and the major request each get one of the first two hits. A set is used because
		// their order is not fixed.
		assertEquals(Set.of("hit1", "hit2"), new HashSet<>(Arrays.asList(poll(page), poll(major))));
		// The DATA request queued between them was dropped and is never answered.
		assertNull(dropped.poll(300, TimeUnit.MILLISECONDS));

		Request s = new Request(base + "/s", client);
		// Puts an object in the cache before the request is marked serialize and sent.
		client.saveSerializeCache(s, "sheet");
		s.serialize = true;
		BlockingQueue<String> heard = new LinkedBlockingQueue<>();
		s.addListener(new RequestListener() {
			public void onTransferred(long w, long t) {}
			public void onProgress(long w) {}
			public void onData(Object data) { heard.add("obj:" + data); }
			public void onData(byte[] data, String type) { heard.add("bytes"); }
			public void onError(Object obj, Object... params) { heard.add("E"); }
		});
		client.sendPacket(s);
		// The cached object comes back through the object callback without touching the server, so
		// the hit count stays at 2.
		assertEquals("obj:sheet", poll(heard));
		assertEquals(2, hits.get());
	}

	@Test
	public void fileLocalAndHttpsSchemes() throws Exception {
		client = new NetClient(ctx, new NetClientConfig());
		client.start();
		assertEquals("body {", send(client, "file:///page.css", Request.RES).substring(0, 6));
		// A missing asset gives the file-not-found message with type 2.
		assertEquals("E:找不到文件|2", send(client, "file:///page.png", Request.RES));
		try (FileOutputStream o = new FileOutputStream("target/tiny-local.txt")) {
			o.write("local text".getBytes(StandardCharsets.UTF_8));
		}
		assertEquals("local text", send(client, "local://target/tiny-local.txt", Request.DATA));
		// https is refused before any connection because no keystore is configured.
		assertEquals("E:keystore is not set", send(client, "https://127.0.0.1:1/x", Request.DATA));
	}

	@Test
	public void updateTransfersReachTheListenerInOrderBeforeItsResult() throws Exception {
		ByteArrayOutputStream zip = new ByteArrayOutputStream();
		try (ZipOutputStream o = new ZipOutputStream(zip)) {
			byte[] data = new byte[6000];
			// The fixed seed makes the archive content the same on every run.
			new java.util.Random(1).nextBytes(data);
			o.putNextEntry(new ZipEntry("t.bin"));
			o.write(data);
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			ex.sendResponseHeaders(200, zip.size());
			try (OutputStream o = ex.getResponseBody()) {
				zip.writeTo(o);
			}
		});
		server.start();
		client = new NetClient(ctx, new NetClientConfig());
		client.start();
		List<Long> counts = Collections.synchronizedList(new ArrayList<>());
		BlockingQueue<String> heard = new LinkedBlockingQueue<>();
		Request r = new Request("http://127.0.0.1:" + server.getAddress().getPort() + "/t.zip", client);
		r.isUpdateResource = true;
		r.addListener(new RequestListener() {
			public void onTransferred(long total, long count) {
				// a slow first call holds back none of the calls after it
				if (counts.isEmpty()) {
					try {
						Thread.sleep(50);
					} catch (InterruptedException e) {
					}
				}
				counts.add(count);
			}
			public void onProgress(long w) {}
			public void onData(Object data) {}
			// Records how many transfer callbacks had already run when the result arrived.
			public void onData(byte[] data, String type) { heard.add(counts.size() + " " + new String(data, StandardCharsets.UTF_8)); }
			public void onError(Object obj, Object... params) { heard.add("E:" + obj); }
		});
		client.sendPacket(r);
		String result = poll(heard);
		List<Long> sorted = new ArrayList<>(counts);
		Collections.sort(sorted);
		// Every transfer callback ran before the result, and the result body is "ok".
		assertEquals(counts.size() + " ok", result);
		assertEquals(sorted, counts);
		// The last count equals the full archive size.
		assertEquals(zip.size(), (long) counts.get(counts.size() - 1));
	}
}
