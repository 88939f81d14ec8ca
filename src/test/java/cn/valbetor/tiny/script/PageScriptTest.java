/*
 * Robolectric tests that load pages through PageHost and check a page's head scripts and its
 * console and system script objects. Head scripts run in document order, and a script that throws
 * or never loads does not stop the ones after it. With both debug flags on, a script error becomes
 * a toast and one entry in Tiny.debugLogs. The system calls are checked against shadowed Android
 * services: settings, telephony, clipboard and the app's external files.
 */
package cn.valbetor.tiny.script;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import cn.valbetor.tiny.PageHost;
import cn.valbetor.tiny.Tiny;
import cn.valbetor.tiny.TinyConfig;
import cn.valbetor.tiny.log.TinyLog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.UUID;

/** A page's scripts, and the console and system objects. */
@RunWith(RobolectricTestRunner.class)
public class PageScriptTest {

	@After
	public void reset() {
		// These switches and the log list are static, so they outlive a test; they are reset here
		// so that a later test does not toast or log its script errors.
		TinyLog.DEBUG = false;
		TinyConfig.DEBUG_WITH_IDE = false;
		Tiny.debugLogs.clear();
	}

	@Test
	public void scriptsRunInOrderAndErrorsAreLogged() throws Exception {
		// The script is served beside run/p.tml, so the page's relative src "more.js" reaches it.
		PageHost.serve("run/more.js", "order.push('third');");
		// The second script throws on the undefined name `missing`, and "a b.js" is never served.
		// The result "first,third" shows that neither failure stops the scripts after it.
		PageHost pg = PageHost.load("run/p.tml", "<tml><head><script>var order = ['first'];</script>"
				+ "<script>order.push(missing);</script><script src=\"a b.js\"></script><script src=\"more.js\"></script>"
				+ "</head><body></body></tml>");
		// eval gives the JavaScript string form of the value, so an array comes back with its
		// items joined by commas.
		assertEquals("first,third", pg.eval("order"));
		// run executes in the same context as the head scripts, so their globals are still there.
		pg.run("order.push('run')");
		assertEquals("first,third,run", pg.eval("order"));

		TinyLog.DEBUG = true;
		TinyConfig.DEBUG_WITH_IDE = true;
		// The call fails with a ReferenceError, which must show up both as a toast and as a single
		// debug log entry.
		pg.run("nothing()");
		assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("nothing is not defined"));
		assertEquals(1, Tiny.debugLogs.size());
		// The context keeps working after an error.
		pg.run("order.push('still')");
		assertEquals("first,third,run,still", pg.eval("order"));
	}

	@Test
	public void consolePrintsAndSystemReportsDevice() throws Exception {
		PageHost pg = PageHost.load("sys/p.tml", "<tml><head><script>var r;</script></head><body></body></tml>");
		TinyLog.DEBUG = true;
		// The argument is concatenated in JavaScript before printing, so the log line under the
		// "Console" tag reads "printed 2".
		pg.run("console.print('printed ' + 2)");
		assertTrue(ShadowLog.getLogsForTag("Console").stream().anyMatch(l -> l.msg.equals("printed 2")));

		assertEquals("android/1.0.0", pg.eval("system.version()"));
		// The resource version is stored in this file. It is deleted first so that the getter
		// returns its default "1.0.0", and deleted again afterwards so that "2.1" does not leak
		// into other runs.
		File stored = new File(pg.activity.getExternalFilesDir("Documents"), "resourceVersion.properties");
		stored.delete();
		// The expression runs left to right: the old version, then the setter's "success", then
		// the new version.
		assertEquals("1.0.0 success 2.1", pg.eval("system.resourceVersion() + ' ' + system.setResourceVersion('2.1') + ' ' + system.resourceVersion()"));
		stored.delete();

		Settings.Secure.putString(pg.activity.getContentResolver(), Settings.Secure.ANDROID_ID, "android-1");
		// The fake Android ID, the granted phone-state permission and the shadowed device ID give
		// system.info() fixed inputs to build its id from.
		shadowOf(pg.activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf((TelephonyManager) pg.activity.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("device-1");
		pg.run("r = system.info()");
		// The expected id is a UUID whose high and low longs are the hash codes of the two ids,
		// widened from int. deviceId and uuid both hold this same value.
		String uuid = new UUID("android-1".hashCode(), "device-1".hashCode()).toString();
		assertEquals("Android " + uuid + " " + uuid, pg.eval("r.systemName + ' ' + r.deviceId + ' ' + r.uuid"));
		assertEquals(android.os.Build.MODEL, pg.eval("r.model"));

		pg.run("system.copyToPasteboard('from system')");
		assertEquals("from system", ((ClipboardManager) pg.activity.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
		// Whether the device is rooted depends on the environment, so only the type of the result
		// is checked.
		assertEquals("boolean", pg.eval("typeof system.checkRoot()"));
	}
}
