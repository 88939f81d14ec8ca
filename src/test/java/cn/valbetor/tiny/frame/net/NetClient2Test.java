/*
 * Drives NetClient2 directly: each request gets a listener that records, per URL, either the
 * response body or the name of an event. The tests check that asset, local-file and HTTP URLs
 * load, and that bad requests report without stopping the client.
 */
package cn.valbetor.tiny.frame.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.valbetor.tiny.PageHost;
import cn.valbetor.tiny.net.NetClientConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@RunWith(RobolectricTestRunner.class)
public class NetClient2Test {
	/**
	 * Listener callbacks arrive on the client's threads, so the map must be concurrent. It is
	 * keyed by URL, and a later callback for the same URL overwrites an earlier one.
	 */
	final Map<String, String> got = new ConcurrentHashMap<>();

	void send(NetClient2 client, String url) {
		NetRequest req = new NetRequest(url, client);
		// Each request is sent with cache mode 0.
		req.cacheMode = 0;
		req.addListener(new RequestListener2() {
			public void onProgress(long position, long total) {}
			public void onSuccess(Object val) {}
			public void onEvent(Object eventName, Object... params) { got.put(url, "event " + eventName); }
			public void onResponse(byte[] data, String contentType) { got.put(url, new String(data, StandardCharsets.UTF_8)); }
		});
		client.send(req);
	}

	@Test
	public void loadsAssetsFilesAndHttp() throws Exception {
		PageHost.serve("n.txt", "served text");
		NetClient2 client = new NetClient2(RuntimeEnvironment.getApplication(), new NetClientConfig());
		client.start();
		send(client, "file:///progress.tml");
		send(client, "local:/pom.xml");
		send(client, PageHost.url("n.txt").toString());
		// Waits for all three URLs to have an entry, whichever order they finish in.
		PageHost.idleUntil(() -> got.size() == 3);
		assertTrue(got.get("file:///progress.tml").contains("<tml"));
		assertTrue(got.get("local:/pom.xml").contains("<project"));
		assertEquals("served text", got.get(PageHost.url("n.txt").toString()));
	}

	@Test
	public void badRequestsReportAndLaterOnesStillLoad() throws Exception {
		NetClient2 client = new NetClient2(RuntimeEnvironment.getApplication(), new NetClientConfig());
		client.start();
		// A malformed URL must not stop the client; https without a trust store is refused.
		send(client, "http://bad host/x");
		// Port 9 is never reached: the request is refused before connecting because no trust store
		// is set.
		send(client, "https://127.0.0.1:9/x");
		PageHost.idleUntil(() -> got.containsKey("https://127.0.0.1:9/x"));
		assertEquals("event keystore is not set", got.get("https://127.0.0.1:9/x"));
		// A request sent after the failures still gets its answer, so the client kept running.
		send(client, "file:///progress.tml");
		PageHost.idleUntil(() -> got.containsKey("file:///progress.tml"));
	}
}
