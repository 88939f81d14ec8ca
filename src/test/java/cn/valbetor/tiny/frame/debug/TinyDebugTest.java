package cn.valbetor.tiny.frame.debug;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Environment;

import cn.valbetor.tiny.PageHost;
import cn.valbetor.tiny.Tiny;
import cn.valbetor.tiny.TinyConfig;
import cn.valbetor.tiny.frame.TinyFrame;
import cn.valbetor.tiny.log.TinyLog;

import com.example.hellotiny.AppStartTest;
import com.example.hellotiny.MainActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The live debug link, as MainActivity starts it with DEBUG_WITH_IDE on, against an IDE stand-in on
 * 127.0.0.1: a UDP responder on the discovery port and a TCP server for the link.
 */
@RunWith(RobolectricTestRunner.class)
public class TinyDebugTest {
	private DatagramSocket udp;
	private ServerSocket tcp;
	private Socket link;
	private HttpServer http;
	private ActivityController<MainActivity> app;
	/**
	 * StringBuffer is synchronized: the listener threads append and the test thread reads.
	 */
	private final StringBuffer discovery = new StringBuffer();
	private final StringBuffer received = new StringBuffer();

	/** Starts the app with the IDE stand-in offering ideUrl, picks its address and waits for the link. */
	private MainActivity startWithIde(String ideUrl) throws Exception {
		// These static switches turn on the IDE link before MainActivity starts, so it takes the
		// debug path.
		Tiny.checkAuth = true;
		Tiny.pass = true;
		Tiny.debugLogs.clear();
		TinyConfig.DEBUG_WITH_IDE = true;
		// Aims the discovery packet at loopback. tearDown puts back the broadcast address.
		TinyDebug.destAddressStr = "127.0.0.1";
		// Port 0 takes a free port with a backlog of one, which is enough for the single link. Its
		// number goes into the discovery reply.
		tcp = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		// The responder must own the port the app sends discovery to.
		udp = new DatagramSocket(new InetSocketAddress("127.0.0.1", TinyDebug.DEFAULT_PORT));
		// Answers exactly one discovery packet, replying to its sender with the TCP port and the
		// page URL to load.
		new Thread(() -> {
			try {
				DatagramPacket p = new DatagramPacket(new byte[1024], 1024);
				udp.receive(p);
				discovery.append(new String(p.getData(), 0, p.getLength(), StandardCharsets.UTF_8));
				byte[] reply = ("{\"command\":\"startTiny\",\"port\":\"" + tcp.getLocalPort() + "\",\"url\":\"" + ideUrl + "\"}")
						.getBytes(StandardCharsets.UTF_8);
				udp.send(new DatagramPacket(reply, reply.length, p.getSocketAddress()));
			} catch (Exception ignored) {
			}
		}).start();
		// Accepts a single connection and keeps appending everything read until the stream ends or
		// the socket closes.
		new Thread(() -> {
			try {
				link = tcp.accept();
				InputStream in = link.getInputStream();
				byte[] b = new byte[4096];
				for (int n; (n = in.read(b)) > 0; )
					received.append(new String(b, 0, n, StandardCharsets.UTF_8));
			} catch (Exception ignored) {
			}
		}).start();
		app = Robolectric.buildActivity(MainActivity.class).setup();
		// The address choice is the first alert that is not a ProgressDialog, so progress dialogs
		// shown while starting are skipped.
		PageHost.idleUntil(() -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			return d != null && !(d instanceof ProgressDialog);
		});
		assertEquals("{\"command\":\"startTiny\"}", discovery.toString());
		AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
		assertArrayEquals(new CharSequence[] { "127.0.0.1" }, shadowOf(choice).getItems());
		// Choosing the address makes the app open the TCP link, which sets link in the accept
		// thread.
		shadowOf(choice).clickOnItem(0);
		PageHost.idleUntil(() -> link != null);
		return app.get();
	}

	private String screen() {
		// The visible texts of the whole window, joined, so waits can look for a label.
		return AppStartTest.texts(app.get().getWindow().getDecorView(), new ArrayList<>()).toString();
	}

	private void send(String command) throws Exception {
		link.getOutputStream().write(command.getBytes(StandardCharsets.UTF_8));
		link.getOutputStream().flush();
	}

	@After
	public void tearDown() throws Exception {
		if (app != null)
			app.destroy();
		// Lets link traffic settle after the activity is destroyed, before the sockets are closed
		// under it.
		Thread.sleep(200);
		// TinyDebug.socket is static and is closed here too, so the next test starts without an
		// open socket.
		for (AutoCloseable c : new AutoCloseable[] { link, tcp, udp, TinyDebug.socket })
			if (c != null)
				c.close();
		if (http != null)
			http.stop(0);
		// Restores every static the tests changed, so later tests in the same JVM see the
		// defaults.
		TinyDebug.socket = null;
		TinyDebug.destAddressStr = "255.255.255.255";
		TinyConfig.DEBUG_WITH_IDE = false;
		TinyLog.DEBUG = false;
		Tiny.debugLogs.clear();
	}

	@Test
	public void discoveryOffersTheIdeAndLoadsItsPage() throws Exception {
		PageHost.serve("ide.xml", "<frame><navigator><page url=\"ide.tml\"/></navigator></frame>");
		PageHost.serve("ide.tml", "<tml id=\"ide\"><body><label value=\"IDE page\"></label></body></tml>");
		startWithIde(PageHost.url("ide.xml").toString());
		PageHost.idleUntil(() -> screen().contains("IDE page"));
		// The IP picked in the dialog is kept as the link's address.
		assertEquals("127.0.0.1", TinyDebug.socket_ip);
	}

	@Test
	public void linkSendsHeartbeatsAndCollectedLogs() throws Exception {
		startWithIde("file:///tabBar.xml");
		PageHost.idleUntil(() -> screen().contains("Tiny is running"));
		// Turning debug logging on makes console output be collected into Tiny.debugLogs and sent
		// over the link.
		TinyLog.DEBUG = true;
		TinyFrame.executeScriptToTop("console.print('hello ide')");
		// Log text travels base64-encoded in the msg field.
		String msg = Base64.getEncoder().encodeToString("hello ide".getBytes(StandardCharsets.UTF_8));
		// A split length above 2 means at least two heartbeats arrived. An empty debugLogs shows
		// the collected logs were sent and drained.
		PageHost.idleUntil(() -> received.indexOf("\"msg\":\"" + msg + "\"") >= 0
				&& received.toString().split("\\{\"command\":\"heartbeat\"\\}", -1).length > 2
				&& Tiny.debugLogs.isEmpty());
	}

	@Test
	public void commandsPoReloadAndZipUpdate() throws Exception {
		PageHost.serve("idelocal.xml", "<frame><navigator><page url=\"file:///home.tml\"/></navigator></frame>");
		startWithIde(PageHost.url("idelocal.xml").toString());
		PageHost.idleUntil(() -> screen().contains("Home page"));

		// po echoes its content back; two commands may come in one write
		send("{\"command\":\"po\",\"content\":\"x1\"}{\"command\":\"po\",\"content\":\"x2\"}");
		// A po reply carries its content as plain text, flagged base64 false. x2 arriving also
		// shows the second object in the same write was parsed.
		PageHost.idleUntil(() -> received.indexOf("{\"command\":\"debug\",\"msg\":\"x2\",\"base64\":\"false\"}") >= 0);
		assertTrue(received.indexOf("\"msg\":\"x1\"") >= 0);

		// zip: the archive unpacks into Documents/assets (entries outside it are skipped) and the
		// top page reloads from the local copy
		ByteArrayOutputStream zip = new ByteArrayOutputStream();
		// The second entry's "../" path would resolve outside the target folder.
		try (ZipOutputStream z = new ZipOutputStream(zip)) {
			z.putNextEntry(new ZipEntry("home.tml"));
			z.write("<tml><body><label value=\"Zipped home\"></label></body></tml>".getBytes(StandardCharsets.UTF_8));
			z.putNextEntry(new ZipEntry("../outside.txt"));
			z.write('x');
		}
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", ex -> {
			ex.sendResponseHeaders(200, zip.size());
			try (OutputStream o = ex.getResponseBody()) {
				o.write(zip.toByteArray());
			}
		});
		http.start();
		// The archive is saved under assets using the last part of path, as the update.zip
		// assertion below checks.
		send("{\"command\":\"resource\",\"type\":\"zip\",\"path\":\"app/update.zip\",\"url\":\"http://127.0.0.1:"
				+ http.getAddress().getPort() + "/update.zip\"}");
		PageHost.idleUntil(() -> screen().contains("Zipped home"));
		File docs = app.get().getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);
		assertTrue(new File(docs, "assets/update.zip").exists());
		// The "../" entry was not written into the Documents folder.
		assertFalse(new File(docs, "outside.txt").exists());

		// another resource: the top page reloads and shows the changed copy
		Files.write(new File(docs, "assets/home.tml").toPath(),
				"<tml><body><label value=\"Changed home\"></label></body></tml>".getBytes(StandardCharsets.UTF_8));
		// A non-zip resource command only reloads the top page, which now reads the edited local
		// home.tml.
		send("{\"command\":\"resource\",\"type\":\"tml\",\"path\":\"home.tml\",\"url\":\"file:///home.tml\"}");
		PageHost.idleUntil(() -> screen().contains("Changed home"));
	}
}
