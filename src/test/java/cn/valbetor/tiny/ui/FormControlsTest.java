/*
 * Checks the views made for input, textarea, select, date, checkbox, radio, switch, password,
 * button and label tags. Each control is driven through its Android view or dialog, and the result
 * is read back from script state. page() wraps the markup in a page whose script defines a global
 * got string and an on() helper that binds handlers. The handlers append to got, and got() reads
 * it back. Window.publicKey and the click guard are static, so reset() clears both after each test
 * and no state carries into the next one.
 */
package cn.valbetor.tiny.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import cn.valbetor.tiny.PageHost;
import cn.valbetor.tiny.R;
import cn.valbetor.tiny.script.Window;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInputMethodManager;

import java.security.KeyPair;
import java.security.KeyPairGenerator;

import javax.crypto.Cipher;

@RunWith(RobolectricTestRunner.class)
public class FormControlsTest {

	@After
	public void reset() throws Exception {
		Window.publicKey = null;
		PageHost.clearClickGuard();
	}

	/** A page with one control; its script binds handlers that append to the global got. */
	private static PageHost page(String name, String body, String script) throws Exception {
		return PageHost.load("form/" + name + ".tml", "<tml><head><script>var got = '';"
				+ "function on(id, ev, f) { document.getElementById(id).addEventListener(ev, f); }" + script
				+ "</script></head><body>" + body + "</body></tml>");
	}

	private static String got(PageHost p) {
		return p.doc().getV8().executeStringScript("got");
	}

	private static View view(PageHost p, String id) {
		return (View) p.byId(id).getRenderable();
	}

	private static void tap(View v) {
		long t = SystemClock.uptimeMillis();
		// Down and up land at the view's centre 50 ms apart. The 600 ms idle lets queued work
		// finish before the caller asserts.
		float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		PageHost.idle(600);
	}

	@Test
	public void inputTypingFiresTextChangeAndFocusOpensKeyboard() throws Exception {
		PageHost p = page("input", "<input id=\"i\" maxLength=\"4\" tip=\"name\"></input>",
				"on('i', 'textChange', function(t, s, d) { got += t + ',' + s + ',' + d + ';'; });"
						+ "on('i', 'focus', function() { got += 'focus;'; });"
						+ "on('i', 'blur', function() { got += 'blur;'; });");
		Input input = (Input) view(p, "i");
		// The tip attribute becomes the EditText hint.
		assertEquals("name", input.editText.getHint().toString());
		// maxLength 4 keeps only abcd of the six letters, and the textChange handler receives abcd
		// with the numbers 0 and 4.
		input.editText.setText("abcdef");
		// focus() from script shows the soft keyboard. The done action then hides it and fires
		// blur after focus.
		p.run("document.getElementById('i').focus()");
		ShadowInputMethodManager imm = shadowOf((InputMethodManager) p.activity.getSystemService(Context.INPUT_METHOD_SERVICE));
		assertTrue(imm.isSoftInputVisible());
		input.editText.onEditorAction(EditorInfo.IME_ACTION_DONE);
		assertFalse(imm.isSoftInputVisible());
		assertEquals("abcd,0,4;focus;blur;", got(p));
		// The typed text is also written back into the element's value attribute.
		assertEquals("abcd", p.byId("i").getAttribute("value"));
		p.run("document.getElementById('i').setAttribute('type', 'password')");
		// 129 is TYPE_CLASS_TEXT (1) combined with TYPE_TEXT_VARIATION_PASSWORD (128), applied
		// when the type attribute changes to password.
		assertEquals(129, input.editText.getInputType());
	}

	@Test
	public void textAreaTypingFiresTextChangeAndDoneEndsEditing() throws Exception {
		PageHost p = page("area", "<textarea id=\"t\" value=\"x\"></textarea>",
				"on('t', 'textChange', function(t) { got += t + ';'; });"
						+ "on('t', 'blur', function() { got += 'blur;'; });");
		TextArea area = (TextArea) view(p, "t");
		// Appending yz to the initial x yields a single textChange with xyz, and the done action
		// then ends editing with blur.
		area.editText.requestFocus();
		area.editText.append("yz");
		area.editText.onEditorAction(EditorInfo.IME_ACTION_DONE);
		PageHost.idle(100);
		assertEquals("xyz;blur;", got(p));
	}

	@Test
	public void selectChoiceSetsValueAndFiresOptionClick() throws Exception {
		PageHost p = page("select", "<select id=\"s\" tip=\"pick\">"
				+ "<option value=\"a\" caption=\"A\"></option>"
				+ "<option value=\"b\" caption=\"B\" onclick=\"got += document.getElementById('s').attributeForName('value')\"></option>"
				+ "</select><select id=\"x\" disable=\"true\"><option value=\"c\"></option></select>", "");
		// Tapping the disabled select opens no dialog.
		tap(view(p, "x"));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// the view made for a disabled select is shut, whether or not its disable task ran first
		assertFalse(new Select(p.activity, p.byId("x")).isClickable());
		// The enabled select lists its two options in an AlertDialog. Picking item 1 sets the
		// select's value to b, runs that option's onclick and closes the dialog.
		tap(view(p, "s"));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(2, dialog.getListView().getAdapter().getCount());
		shadowOf(dialog).clickOnItem(1);
		PageHost.idle(100);
		assertEquals("b", got(p));
		assertFalse(dialog.isShowing());
		// After the choice, the select draws the chosen option's caption, B, rather than its
		// value.
		Canvas canvas = new Canvas(Bitmap.createBitmap(100, 40, Bitmap.Config.ARGB_8888));
		view(p, "s").draw(canvas);
		assertEquals("B", shadowOf(canvas).getDrawnTextEvent(0).text);
	}

	@Test
	public void datePickerSetsFormattedValue() throws Exception {
		PageHost p = page("date", "<date id=\"d\" format=\"yyyy/MM/dd\"></date>",
				"on('d', 'textChange', function(t) { got += t; });");
		Date date = (Date) view(p, "d");
		tap(date);
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// The picker's month is zero-based, so month 0 is January. The yyyy/MM/dd pattern pads
		// month and day to two digits, and the same text reaches textChange and the edit field.
		dialog.updateDate(2024, 0, 5);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		PageHost.idle(100);
		assertEquals("2024/01/05", got(p));
		assertEquals("2024/01/05", date.editText.getText().toString());
	}

	@Test
	public void checkboxTapTogglesAndFiresTouchEvents() throws Exception {
		PageHost p = page("check", "<checkbox id=\"c\" value=\"Agree\"></checkbox>",
				"['focus','touchDown','touchUp'].forEach(function(e) { on('c', e, function() { got += e + ';'; }); });"
						+ "on('c', 'click', function() { got += 'click;'; });");
		// One tap fires focus, touchDown, touchUp and click in that order.
		tap(view(p, "c"));
		assertEquals("focus;touchDown;touchUp;click;", got(p));
	}

	@Test
	public void radioTapFiresFocusBlurAndClick() throws Exception {
		PageHost p = page("radio", "<radio id=\"r\" value=\"One\"></radio>",
				"['focus','touchDown','blur','touchUp','click'].forEach(function(e) { on('r', e, function() { got += e + ';'; }); });");
		// Unlike the checkbox, the radio fires blur between touchDown and touchUp.
		tap(view(p, "r"));
		assertEquals("focus;touchDown;blur;touchUp;click;", got(p));
	}

	@Test
	public void checkboxAndRadioWithoutValueDrawOnlyTheirMark() throws Exception {
		PageHost p = page("marks", "<checkbox id=\"c\"></checkbox><radio id=\"r\"></radio>", "");
		// Without a value neither control draws text. The checkbox draws one rect and the radio
		// two circles.
		Canvas canvas = new Canvas(Bitmap.createBitmap(100, 40, Bitmap.Config.ARGB_8888));
		view(p, "c").draw(canvas);
		view(p, "r").draw(canvas);
		assertEquals(1, shadowOf(canvas).getRectPaintHistoryCount());
		assertEquals(2, shadowOf(canvas).getCirclePaintHistoryCount());
		assertEquals(0, shadowOf(canvas).getTextHistoryCount());
	}

	@Test
	public void switchTapTogglesAndFiresChange() throws Exception {
		PageHost p = page("switch", "<switch id=\"w\" value=\"0\"></switch>",
				"on('w', 'change', function(d) { got += d + ';'; });");
		// Each tap flips the value between 0 and 1 and fires change with the new value. The
		// scripted setAttribute fires change too, giving 1;0;1.
		tap(view(p, "w"));
		assertEquals("1", p.byId("w").getAttribute("value"));
		tap(view(p, "w"));
		assertEquals("0", p.byId("w").getAttribute("value"));
		p.run("document.getElementById('w').setAttribute('value', '1')");
		assertEquals("1;0;1;", got(p));
	}

	@Test
	public void eachSwitchKeepsItsOwnState() throws Exception {
		PageHost p = page("switches", "<switch id=\"a\" value=\"1\"></switch><switch id=\"b\" value=\"0\"></switch>",
				"on('a', 'change', function(d) { got += d + ';'; });");
		// Only switch a flips to 0 and fires change; switch b keeps its own value.
		tap(view(p, "a"));
		assertEquals("0", p.byId("a").getAttribute("value"));
		assertEquals("0;", got(p));
	}

	@Test
	public void passwordKeysSendRsaEncryptedValue() throws Exception {
		// Makes a fresh 1024-bit RSA pair whose public key goes to the page as unwrapped Base64.
		KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
		gen.initialize(1024);
		KeyPair keys = gen.generateKeyPair();
		String pub = Base64.encodeToString(keys.getPublic().getEncoded(), Base64.NO_WRAP);
		PageHost p = page("password", "<password id=\"pw\" length=\"4\" title=\"Pay\"></password>",
				"window.setRsaPublickKey('" + pub + "');"
						+ "on('pw', 'textChange', function(v, n) { got = v; len = n; });");
		view(p, "pw").performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Pay", ((TextView) dialog.findViewById(R.id.password_title)).getText().toString());
		// The keys are pressed as 1, 9, clear, 0, 7, 3. Clear drops the 9, so the digits become
		// 1073. That fills length 4, and the dialog closes with the value sent encrypted.
		int[] keysPressed = {R.id.password_1, R.id.password_9, R.id.password_clear, R.id.password_0, R.id.password_7, R.id.password_3};
		for (int id : keysPressed) {
			dialog.findViewById(id).performClick();
		}
		PageHost.idle(100);
		assertEquals("4", p.doc().getV8().executeStringScript("String(len)"));
		// The value is Base64 RSA ciphertext with PKCS#1 padding, and decrypting it with the
		// private key gives the digits back.
		Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		c.init(Cipher.DECRYPT_MODE, keys.getPrivate());
		assertEquals("1073", new String(c.doFinal(Base64.decode(got(p), Base64.DEFAULT))));
		assertFalse(dialog.isShowing());
	}

	@Test
	public void passwordDoneKeyClearsDotsAndNoKeyGivesEmptyValue() throws Exception {
		PageHost p = page("password2", "<password id=\"pw\"></password>",
				"on('pw', 'textChange', function(v, n) { got += '[' + v + ']' + n; });");
		Password pw = (Password) view(p, "pw");
		pw.performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Without a title attribute, the title line is GONE.
		assertEquals(View.GONE, dialog.findViewById(R.id.password_title_line).getVisibility());
		dialog.findViewById(R.id.password_5).performClick();
		// With no public key set, done after one digit closes the dialog and fires textChange with
		// an empty value and count 1. It also hides the dot views and leaves the value attribute
		// empty.
		dialog.findViewById(R.id.password_done).performClick();
		assertFalse(dialog.isShowing());
		assertEquals("[]1", got(p));
		assertEquals(View.INVISIBLE, ((View) pw.digitViews.get(0)).getVisibility());
		assertEquals("", p.doc().getV8().executeStringScript("document.getElementById('pw').attributeForName('value')"));
	}

	@Test
	public void buttonClickChangesLabelValueAndRedraws() throws Exception {
		PageHost p = page("button", "<button id=\"b\" value=\"Go\"></button><label id=\"l\" value=\"a\"></label>",
				"on('b', 'click', function() { document.getElementById('l').setAttribute('value', 'longer'); got += 'click'; });");
		// The click handler changes another element's value. Drawing that label afterwards shows
		// the new text as the last text drawn.
		tap(view(p, "b"));
		assertEquals("click", got(p));
		Canvas canvas = new Canvas(Bitmap.createBitmap(100, 40, Bitmap.Config.ARGB_8888));
		view(p, "l").draw(canvas);
		ShadowCanvas drawn = shadowOf(canvas);
		assertEquals("longer", drawn.getDrawnTextEvent(drawn.getTextHistoryCount() - 1).text);
	}
}
