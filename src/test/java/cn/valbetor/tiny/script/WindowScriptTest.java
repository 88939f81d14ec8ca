/*
 * Robolectric tests of the window object as a page script sees it. The tests cover navigation and
 * pop-ups, alert, confirm, toast and lock dialogs, the two storage modes, timers, notifications
 * between pages, and device services. Each test loads a page through PageHost, runs script, and
 * then checks Android state through Robolectric shadows or evaluates script variables. Dialogs,
 * pop-ups and cross-page events arrive asynchronously, so the tests idle the main looper until the
 * expected state appears. The after-method puts back the static settings the window code reads,
 * including the stored public key and the click guard.
 */
package cn.valbetor.tiny.script;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import cn.valbetor.tiny.LocalStorage;
import cn.valbetor.tiny.PageHost;
import cn.valbetor.tiny.R;
import cn.valbetor.tiny.TinyConfig;
import cn.valbetor.tiny.TinyDialog;
import cn.valbetor.tiny.TinyPopWindow;
import cn.valbetor.tiny.ui.Box;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The window object from a page's script: navigation, dialogs, storage, timers, messages and device calls. */
@RunWith(RobolectricTestRunner.class)
public class WindowScriptTest {

	/**
	 * Depth-first search of a view tree. It returns true at the first Box whose TML element has a
	 * value attribute equal to the text. A Box without an element is skipped, and a leaf view that
	 * is not a group gives false.
	 */
	static boolean shows(View v, String text) {
		if (v instanceof Box && ((Box) v).element != null && text.equals(((Box) v).element.getAttribute("value")))
			return true;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
		return false;
	}

	@After
	public void reset() throws Exception {
		// These settings are static and shared by every page in the JVM, so they are restored to
		// these values after each test.
		TinyConfig.lockable = true;
		TinyConfig.externalFonts = false;
		Window.publicKey = null;
		PageHost.clearClickGuard();
	}

	@Test
	public void navigationOpensBrowserPopUpAndNextPage() throws Exception {
		// The pop-up page closes itself when it hears the 'shut' notification; the test uses this
		// later to dismiss the pop-up from the main page.
		PageHost.serve("nav/pop.tml", "<tml><head><script>window.addNotification('shut', function(){ window.close(); });</script>"
				+ "</head><body><label value=\"Pop\"></label></body></tml>");
		PageHost.serve("nav/next.tml", "<tml><body><label id=\"n\" value=\"Next\"></label></body></tml>");
		// The main page counts didAppear events so the test can see that closing the pop-up makes
		// it appear again.
		PageHost pg = PageHost.load("nav/p.tml", "<tml><head><script>var appeared = 0;"
				+ "document.addEventListener('didAppear', function(){ appeared++; });</script></head><body></body></tml>");
		// A one-element array lets the lambda store the path it receives.
		String[] back = new String[1];
		pg.tiny.setBackListener(path -> back[0] = path);
		pg.run("window.back('done')");
		assertEquals("done", back[0]);
		// window.param() hands back the configured object with its scalar values as strings. In
		// this case id 7 becomes "7" and the nested 2 becomes "2".
		pg.tiny.getTinyConfig().param = pg.doc().getV8().executeObjectScript("({id: 7, tags: ['a', 2]})");
		assertEquals("{\"id\":\"7\",\"tags\":[\"a\",\"2\"]}", pg.eval("JSON.stringify(window.param())"));

		pg.run("window.open('browser://http://example.com/x')");
		Intent view = shadowOf(pg.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://example.com/x", view.getDataString());

		// The arguments are the width in pixels, the height as a percentage, and the animation
		// name. The assertions below read the width and the animation style back from the dialog's
		// window attributes.
		pg.run("window.open('pop.tml', '200', '50%', 'slideFromBottom')");
		PageHost.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof TinyPopWindow && ShadowDialog.getLatestDialog().isShowing());
		Dialog pop = ShadowDialog.getLatestDialog();
		assertEquals(R.style.SlideFromBottomAnimation, pop.getWindow().getAttributes().windowAnimations);
		assertEquals(200, pop.getWindow().getAttributes().width);
		// Earlier didAppear events may already be counted, so the count is taken just before the
		// pop-up closes.
		int before = Integer.parseInt(pg.eval("appeared"));
		// The pop-up's listener calls window.close(). Once it is gone, the main page must get
		// exactly one more didAppear.
		pg.run("window.postNotification('shut', '')");
		PageHost.idleUntil(() -> !pop.isShowing());
		PageHost.idleUntil(() -> Integer.parseInt(pg.eval("appeared")) == before + 1);

		// assign replaces the content of the same host, so the test waits for the new document's
		// element n.
		pg.run("window.assign('next.tml')");
		PageHost.idleUntil(() -> pg.doc().getElementById("n") != null);
	}

	@Test
	public void dialogsCallBackAndLockShowsProgressPage() throws Exception {
		PageHost pg = PageHost.load("dlg/p.tml", "<tml><head><script>var answers = [];</script></head><body></body></tml>");
		// A plain string argument becomes the dialog's message. The dialog is closed with its
		// positive button before the next one opens.
		pg.run("window.alert('Hello')");
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Hello", shadowOf(d).getMessage().toString());
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		// The object form sets the title, the message and the positive button's text. The callback
		// runs when that button is clicked.
		pg.run("window.alert({title: 'T', msg: 'M', button: 'Go'}, function(){ answers.push('alerted'); })");
		d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("T", shadowOf(d).getTitle().toString());
		assertEquals("Go", d.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The first entry in buttons is the positive button and the second is the negative. The
		// final answers "alerted,1,0" show the callback gets 1 for positive and 0 for negative.
		pg.run("window.confirm({title: 'Q', msg: 'Sure?', buttons: ['Yes', 'No']}, function(r){ answers.push(r); })");
		d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("No", d.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		pg.run("window.confirm('Again?', function(r){ answers.push(r); })");
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// The dialog callbacks may be queued on the looper, so it is idled before the answers are
		// read.
		PageHost.idle(100);
		assertEquals("alerted,1,0", pg.eval("answers"));

		pg.run("window.info('Saved')");
		assertEquals("Saved", ShadowToast.getTextOfLatestToast());

		// lock shows a TinyDialog whose own page shows a Box with the value "Please wait...". That
		// page is built asynchronously, while unlock hides the dialog at once.
		pg.run("window.lock()");
		Dialog lock = ShadowDialog.getLatestDialog();
		assertTrue(lock instanceof TinyDialog && lock.isShowing());
		PageHost.idleUntil(() -> shows(lock.getWindow().getDecorView(), "Please wait..."));
		pg.run("window.unlock()");
		assertFalse(lock.isShowing());
	}

	@Test
	public void storageKeepsValuesInBothModes() throws Exception {
		PageHost pg = PageHost.load("store/p.tml", "<tml><head><script>var r;</script></head><body></body></tml>");
		// The third argument chooses the store: 'true' for persistent and 'false' for session. The
		// same key holds a separate value in each store. Removing the key from the session store
		// leaves the persistent value, and loading a removed key gives null.
		pg.run("window.saveValue('sk', 'kept', 'true'); window.saveValue('sk', 'session', 'false');"
				+ "r = [window.loadValue('sk', 'true'), window.loadValue('sk', 'false')];"
				+ "window.removeValue('sk', 'false'); r.push(window.loadValue('sk', 'false'));");
		assertEquals("[\"kept\",\"session\",null]", pg.eval("JSON.stringify(r)"));
		// The persistent value can be read through LocalStorage with the flag true. It is removed
		// so it does not survive into later runs.
		LocalStorage storage = LocalStorage.getInstance(pg.activity);
		assertEquals("kept", storage.loadString("sk", true));
		storage.removeString("sk", true);
	}

	@Test
	public void timersTickUntilClearedAndTimeoutFiresOnce() throws Exception {
		PageHost pg = PageHost.load("timer/p.tml", "<tml><head><script>var ticks = 0, other = 0, fired = 0;</script></head><body></body></tml>");
		// The first interval clears itself on its third tick, the second runs until
		// clearIntervals, and the timeout fires once after 50 ms.
		pg.run("var id = window.setInterval(function(){ if (++ticks == 3) window.clearInterval(id); }, 20);"
				+ "window.setInterval(function(){ other++; }, 20); window.setTimeout(function(){ fired++; }, 50);");
		// a busy page: several ticks wait in the queue, and none after the clear runs
		Thread.sleep(150);
		// All three effects must be seen before the remaining interval is cleared.
		PageHost.idleUntil(() -> pg.eval("ticks").equals("3") && pg.eval("fired").equals("1") && !pg.eval("other").equals("0"));
		// The value of other is taken right after clearIntervals. After more real time and looper
		// time, all three values must be unchanged: ticks stays 3 and fired stays 1 even though
		// ticks were queued.
		pg.run("window.clearIntervals()");
		String other = pg.eval("other");
		Thread.sleep(150);
		PageHost.idle(100);
		assertEquals("3 1 " + other, pg.eval("ticks + ' ' + fired + ' ' + other"));
	}

	@Test
	public void notificationsReachListenersUntilDeleted() throws Exception {
		PageHost pg = PageHost.load("note/p.tml", "<tml><head><script>var got = [];"
				+ "window.addNotification('news', function(v){ got.push(typeof v == 'object' ? typeof v.n + v.n : v); });</script></head><body></body></tml>");
		// An object value reaches the listener as an object, but its n arrives as a string, so the
		// listener records "string3". A plain string arrives as it is.
		pg.run("window.postNotification('news', {n: 3}); window.postNotification('news', 'plain')");
		PageHost.idleUntil(() -> pg.eval("got.length").equals("2"));
		assertEquals("string3,plain", pg.eval("got"));
		// After deleteNotification() with no name, the 'news' listener no longer receives
		// anything.
		pg.run("window.deleteNotification(); window.postNotification('news', 'late')");
		// Real and looper time are given for any delivery to run, so that the length check below
		// is meaningful.
		Thread.sleep(100);
		PageHost.idle(100);
		assertEquals("2", pg.eval("got.length"));
	}

	@Test
	public void deviceCallsReachTheirServices() throws Exception {
		PageHost pg = PageHost.load("dev/p.tml", "<tml><head><script>var played;</script></head>"
				+ "<body><input id=\"i\" value=\"x\"></input></body></tml>");
		Vibrator vibrator = (Vibrator) pg.activity.getSystemService(Context.VIBRATOR_SERVICE);
		// The flag is passed as the string 'true'. A repeat index of 0 means the vibration pattern
		// repeats from its start.
		pg.run("window.startVibrate('true')");
		assertTrue(shadowOf(vibrator).isVibrating());
		assertEquals(0, shadowOf(vibrator).getRepeat());
		pg.run("window.stopVibrate()");
		assertFalse(shadowOf(vibrator).isVibrating());

		// The callback is handed a fixed text, checked below exactly as given. stopAudio runs at
		// once after the start.
		pg.run("window.playAudio({url: 'file:///beep.wav', loop: 'true'}, function(t){ played = t; }); window.stopAudio()");
		assertEquals("播放声音", pg.eval("played"));

		// tel starts an ACTION_DIAL intent with a tel: URI.
		pg.run("window.tel('10086')");
		Intent dial = shadowOf(pg.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:10086", dial.getDataString());
		// The coordinates and the place name form a geo: URI with the name as the query.
		pg.run("window.mapNavigation('30.5', '120.25', 'Shop')");
		assertEquals("geo:30.5,120.25?q=Shop", shadowOf(pg.activity).getNextStartedActivity().getDataString());

		pg.run("window.copyToPasteboard('copied')");
		ClipboardManager clip = (ClipboardManager) pg.activity.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("copied", clip.getText().toString());

		InputMethodManager imm = (InputMethodManager) pg.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The input is focused first so the soft keyboard has a view to attach to.
		pg.run("document.getElementById('i').focus(); window.openKeyBoard()");
		assertTrue(shadowOf(imm).isSoftInputVisible());
		pg.run("window.closeKeyBoard()");
		assertFalse(shadowOf(imm).isSoftInputVisible());

		// The key is a static field, so it is null here because reset clears it after every test;
		// the setter stores the given text unchanged.
		assertNull(Window.publicKey);
		pg.run("window.setRsaPublickKey('PUB')");
		assertEquals("PUB", Window.publicKey);
	}
}
