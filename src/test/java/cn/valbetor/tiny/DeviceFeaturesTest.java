/*
 * Drives the device features a page script can reach (camera with crop, photo picking, contacts,
 * location, shake, action sheet, pickers, calendar, local notifications and QR reading) under
 * Robolectric. Each test loads a page whose script appends to a global string got, then plays the
 * system's part with shadows: started activities, content providers, sensors, dialogs and alarms.
 * Where an activity result is involved it is fed back through tiny.onActivityResult with the
 * request code the page used. Each test ends by comparing got with the expected sequence. Rows
 * keeps its cursors in a static map, so reset clears it after every test.
 */
package cn.valbetor.tiny;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.LocationManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.valbetor.QRCodeReaderPlus.activity.CaptureActivity;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSurfaceView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DeviceFeaturesTest {

	/** A page whose script runs at load; callbacks append to the global got. */
	static PageHost page(String name, String script) throws Exception {
		// got is declared before the test's own script, so a callback that fires while the page is
		// still loading can already append to it.
		return PageHost.load("device/" + name + ".tml",
				"<tml><head><script>var got = '';" + script + "</script></head><body></body></tml>");
	}

	static String got(PageHost p) {
		// Reads got straight from the page's V8 runtime, so it shows only the callbacks that have
		// run so far; tests idle first where a callback is posted for later.
		return p.doc().getV8().executeStringScript("got");
	}

	/** Content rows by URI path, for the providers the device jobs read (contacts, media). */
	public static class Rows extends ContentProvider {
		/**
		 * Keyed by URI path only, so the authority a test registers Rows under does not affect the
		 * lookup; tests fill it before registering.
		 */
		static final Map<String, Cursor> rows = new HashMap<>();
		@Override public boolean onCreate() { return true; }
		/**
		 * Projection, selection and sort order are ignored, so a query gets the whole cursor
		 * stored for its path, and a path with no entry gives null.
		 */
		@Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return rows.get(uri.getPath()); }
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues v) { return null; }
		@Override public int delete(Uri uri, String s, String[] a) { return 0; }
		@Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	@Test
	public void cameraTakesPictureAndCropsItAsTheOptionsSay() throws Exception {
		// crop with width and height should come back as the crop intent's outputX and outputY.
		PageHost p = page("camera", "window.camera({crop:true, width:200, height:120},"
				+ " function(path) { got += 'ok:' + path; }, function() { got += 'cancel'; });");
		ShadowActivity host = shadowOf(p.activity);
		// window.camera starts the capture activity for result under request 1000; the intent
		// names the folder and file the shot is saved to.
		ShadowActivity.IntentForResult started = host.getNextStartedActivityForResult();
		assertEquals(1000, started.requestCode);
		Intent intent = started.intent;
		// The capture activity is built from that same intent, so it saves the shot where the page
		// will look for it.
		CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, intent).setup().get();
		camera.findViewById(R.id.takepic_btn).performClick();
		PageHost.idle(100);
		assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
		assertTrue(camera.isFinishing());
		File shot = new File(intent.getStringExtra("filePath"), intent.getStringExtra("fileName"));
		assertTrue(shot.exists());

		// With crop set, feeding back the capture result makes the page start the system crop
		// action under request 1002 on the saved file, instead of calling success.
		p.tiny.onActivityResult(1000, Activity.RESULT_OK, null);
		ShadowActivity.IntentForResult crop = host.getNextStartedActivityForResult();
		assertEquals(1002, crop.requestCode);
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		assertEquals(Uri.fromFile(shot), crop.intent.getData());
		assertEquals(200, crop.intent.getIntExtra("outputX", 0));
		assertEquals(120, crop.intent.getIntExtra("outputY", 0));
		// The crop writes to this output Uri, and its path is what success receives once result
		// 1002 comes back.
		Uri out = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		p.tiny.onActivityResult(1002, Activity.RESULT_OK, null);
		PageHost.idle(100);
		assertEquals("ok:" + out.getPath(), got(p));

		// without crop the picture is written back scaled, or turned as its orientation tag says
		assertEquals("50x30", uncropped(p, "{scale:true, width:50, height:50}", 0));
		// The 90-degree orientation tag makes the page rewrite the shot turned, so 100x60 becomes
		// 60x100; quality 80 alone leaves the size as it is.
		assertEquals("60x100", uncropped(p, "{quality:80}", ExifInterface.ORIENTATION_ROTATE_90));
	}

	/** Takes a 100x60 picture without crop under the given options; gives the size of the file then. */
	static String uncropped(PageHost p, String options, int orientation) throws Exception {
		// Each call starts a fresh capture for result; the capture activity is never run here, so
		// the test writes the shot file itself.
		p.run("window.camera(" + options + ", function(path) {}, function() {});");
		Intent intent = shadowOf(p.activity).getNextStartedActivityForResult().intent;
		File shot = new File(intent.getStringExtra("filePath"), intent.getStringExtra("fileName"));
		try (FileOutputStream out = new FileOutputStream(shot)) {
			// Writes a blank 100x60 JPEG at the path the page expects for the shot.
			Bitmap.createBitmap(100, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		if (orientation != 0) {
			// The tag is set in the saved file itself, so the page finds it when it reopens the
			// shot on the result below.
			ExifInterface exif = new ExifInterface(shot.getPath());
			exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
			exif.saveAttributes();
		}
		// The page reworks the file in place on this result; with scale and a 50x50 box, 100x60
		// shrinks by 0.5 to 50x30, keeping its ratio.
		p.tiny.onActivityResult(1000, Activity.RESULT_OK, null);
		BitmapFactory.Options size = new BitmapFactory.Options();
		// Bounds-only decoding reads the stored width and height without loading the pixels.
		size.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(shot.getPath(), size);
		return size.outWidth + "x" + size.outHeight;
	}

	@Test
	public void photoSelectorReturnsTheTickedImages() throws Exception {
		MatrixCursor images = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
		images.addRow(new Object[] { "/sdcard/a.jpg" });
		images.addRow(new Object[] { "/sdcard/b.jpg" });
		images.addRow(new Object[] { "/sdcard/c.jpg" });
		// The selector queries external images; Rows answers that URI path with these three file
		// paths.
		Rows.rows.put(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.getPath(), images);
		Robolectric.setupContentProvider(Rows.class, MediaStore.AUTHORITY);
		PageHost p = page("photo", "window.photo({mutiSelect:true, maxSelect:2},"
				+ " function(r) { got += 'ok:' + r.join(','); }, function() { got += 'cancel'; });");
		ShadowActivity.IntentForResult started = shadowOf(p.activity).getNextStartedActivityForResult();
		// window.photo starts the selector for result under request 1001.
		assertEquals(1001, started.requestCode);
		MultiImageSelectorActivity selector = Robolectric.buildActivity(MultiImageSelectorActivity.class, started.intent).setup().get();
		// The indices follow the selector's layout: the content root's first child holds the list,
		// then the confirm button.
		LinearLayout content = (LinearLayout) ((ViewGroup) selector.findViewById(android.R.id.content)).getChildAt(0);
		ListView list = (ListView) content.getChildAt(0);
		assertEquals(3, list.getCount());
		// All three rows are clicked while maxSelect is 2, so only a.jpg and b.jpg stay selected,
		// as the final check expects.
		for (int i = 0; i < 3; i++)
			list.performItemClick(null, i, i);
		((Button) content.getChildAt(1)).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(selector).getResultCode());

		// The selector's own result intent carries the chosen paths back to the page.
		p.tiny.onActivityResult(1001, Activity.RESULT_OK, shadowOf(selector).getResultIntent());
		PageHost.idle(100);
		assertEquals("ok:/sdcard/a.jpg,/sdcard/b.jpg", got(p));
	}

	@Test
	public void contactPickerGivesIdNameAndMobilesOrCancel() throws Exception {
		MatrixCursor contact = new MatrixCursor(new String[] { ContactsContract.Contacts._ID,
				ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts.HAS_PHONE_NUMBER });
		contact.addRow(new Object[] { "7", "Li Lei", 1 });
		MatrixCursor phones = new MatrixCursor(new String[] { ContactsContract.CommonDataKinds.Phone.NUMBER,
				ContactsContract.CommonDataKinds.Phone.TYPE });
		// Only the two numbers of type 2 end up in c.mobile; the type 1 number is left out.
		phones.addRow(new Object[] { "13800000000", 2 });
		phones.addRow(new Object[] { "010-6666", 1 });
		phones.addRow(new Object[] { "13900000000", 2 });
		// The contact row is keyed by the path of the picked URI, and the phone rows by the Phone
		// content path; the phone cursor is returned whatever selection the page sends.
		Rows.rows.put("/contacts/7", contact);
		Rows.rows.put(ContactsContract.CommonDataKinds.Phone.CONTENT_URI.getPath(), phones);
		Robolectric.setupContentProvider(Rows.class, ContactsContract.AUTHORITY);
		// pick is global so the test can start a second pick later for the cancel case.
		PageHost p = page("contact", "function pick() { window.contact(function(c) { got += c.id + '|' + c.name + '|' + c.mobile.join(',') + ';'; },"
				+ " function(e) { got += 'err:' + e; }); } pick();");
		ShadowActivity.IntentForResult started = shadowOf(p.activity).getNextStartedActivityForResult();
		assertEquals(1005, started.requestCode);
		assertEquals(Intent.ACTION_PICK, started.intent.getAction());

		// The result data is the picked contact's URI; its path /contacts/7 is what Rows keys the
		// contact row on.
		p.tiny.onActivityResult(1005, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://com.android.contacts/contacts/7")));
		p.run("pick();");
		// A cancelled pick under the same request 1005 reaches the error callback with the text
		// '取消'.
		p.tiny.onActivityResult(1005, Activity.RESULT_CANCELED, null);
		PageHost.idle(100);
		assertEquals("7|Li Lei|13800000000,13900000000;err:取消", got(p));
	}

	@After
	public void reset() {
		// TinyLocation.timeout is static and can be changed by a page (the location test asks for
		// 300), so it goes back to 20000 for later tests.
		TinyLocation.timeout = 20000;
		Rows.rows.clear();
	}

	@Test
	public void locationGivesTheFixToSuccessAndTimesOutToError() throws Exception {
		// A 300 timeout makes the first wait end in error before any fix is given.
		PageHost p = page("location", "var l = new Location(); l.timeout = 300;"
				+ " l.success = function(lat, lon, addr) { got += 'fix:' + lat + ',' + lon + ',' + addr + ';'; };"
				+ " l.error = function() { got += 'error;'; }; l.start();");
		// Waits until the timeout error is the only thing recorded.
		PageHost.idleUntil(() -> got(p).equals("error;"));
		android.location.Location fix = new android.location.Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(31.25);
		fix.setLongitude(121.5);
		fix.setTime(System.currentTimeMillis());
		LocationManager manager = (LocationManager) p.activity.getSystemService(Context.LOCATION_SERVICE);
		// After the timeout the page still takes fixes: the simulated GPS fix reaches success with
		// an empty address.
		shadowOf(manager).simulateLocation(fix);
		PageHost.idle(100);
		// stop is called after the fix has been delivered, so it does not affect the recorded
		// result.
		p.run("l.stop();");
		assertEquals("error;fix:31.25,121.5,;", got(p));
	}

	@Test
	public void shakeReachesThePage() throws Exception {
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		// The accelerometer is added before the page loads, so it is there when the page looks for
		// it.
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		PageHost p = page("shake", "document.addEventListener('shakeStart', function() { got += 'start;'; });"
				+ "document.addEventListener('shake', function() { got += 'shake;'; });");
		Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		// Four readings swing x between 15 and -15 with 9.8 on z, 120 ms of real time apart.
		for (int i = 0; i < 4; i++) {
			Thread.sleep(120);
			shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
					.setValues(new float[] { i % 2 == 0 ? 15 : -15, 0, 9.8f }).setTimestamp(i).build());
		}
		PageHost.idle(100);
		// The whole swing gives shakeStart once and shake once, not one event per reading.
		assertEquals("start;shake;", got(p));
	}

	@Test
	public void actionSheetTapGivesTheIndex() throws Exception {
		PageHost p = page("sheet", "var a = new ActionSheet(); a.options = {buttons: ['拍照', '相册', '取消']};"
				+ " a.click = function(i) { got += i; }; a.show();");
		// The sheet is the latest dialog; its content root's first child holds one text view per
		// button, in button order.
		Dialog sheet = ShadowDialog.getLatestDialog();
		assertTrue(sheet.isShowing());
		ViewGroup content = (ViewGroup) ((ViewGroup) sheet.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(3, content.getChildCount());
		assertEquals("相册", ((TextView) content.getChildAt(1)).getText().toString());
		// Tapping the second button gives index 1 to click and dismisses the sheet.
		content.getChildAt(1).performClick();
		// The longer idle leaves time for the dismissal as well as the callback.
		PageHost.idle(300);
		assertFalse(sheet.isShowing());
		assertEquals("1", got(p));
	}

	@Test
	public void mutiPickerSelectsDatetimeLinkedAndPlainValues() throws Exception {
		// Each pick builds a fresh MutiPicker with the same format, so the three selections append
		// to got in order.
		PageHost p = page("picker", "function pick(type, data) { var m = new MutiPicker(); m.type = type; m.data = data;"
				+ " m.options = {format: 'yyyy-MM-dd HH:mm'}; m.select = function(r) { got += r + ';'; }; m.show(); }");
		p.run("pick('datetime');");
		// DatePicker months count from zero, so updateDate(2024, 4, 6) is 6 May; with hour 7 and
		// minute 8 the format gives 2024-05-06 07:08.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((DatePicker) dialog.findViewById(R.id.datePicker)).updateDate(2024, 4, 6);
		((TimePicker) dialog.findViewById(R.id.timePicker)).setHour(7);
		((TimePicker) dialog.findViewById(R.id.timePicker)).setMinute(8);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		p.run("pick('link', [{name: 'A', children: [{name: 'A1'}, {name: 'A2'}]}, {name: 'B', children: [{name: 'B1'}]}]);");
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		// One NumberPicker per level of the linked data: the names, then their children.
		List<NumberPicker> columns = pickers(dialog);
		assertEquals(2, columns.size());
		// The first column stays on A and the second moves to index 1, A2, so the result is
		// 'A,A2'.
		columns.get(1).setValue(1);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		// Plain data gives independent columns: index 1 of ['a', 'b'] and index 2 of [1, 2, 3]
		// give 'b,3'.
		p.run("pick('plain', [{data: ['a', 'b'], label: '-'}, {data: [1, 2, 3]}]);");
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		columns = pickers(dialog);
		columns.get(0).setValue(1);
		columns.get(1).setValue(2);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		PageHost.idle(100);
		assertEquals("2024-05-06 07:08;A,A2;b,3;", got(p));
	}

	/**
	 * Gathers every NumberPicker under the dialog's decor view.
	 */
	static List<NumberPicker> pickers(AlertDialog dialog) {
		List<NumberPicker> found = new ArrayList<>();
		collect(dialog.getWindow().getDecorView(), found);
		return found;
	}

	/**
	 * Depth-first in child order, which the test takes as column order.
	 */
	static void collect(android.view.View v, List<NumberPicker> found) {
		if (v instanceof NumberPicker)
			found.add((NumberPicker) v);
		else if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collect(((ViewGroup) v).getChildAt(i), found);
	}

	@Test
	public void calendarEventInsertsEventAndReminderThenOpensIt() throws Exception {
		// c.calendar_id is read inside success, and the assertion expects it to be 1 by then.
		PageHost p = page("calendar", "var c = new CalendarEvent(); c.data = {title: 'Check-in', description: 'Room 8',"
				+ " start: '2030-01-02 14:00', end: '2030-01-02 15:00', alarm: true, minutes: 30};"
				+ " c.success = function(s) { got += s + ':' + c.calendar_id; }; c.insert(); c.open();");
		// The shadow resolver records each insert; with alarm true there are two, the event and
		// then its reminder.
		List<ShadowContentResolver.InsertStatement> inserts = shadowOf(p.activity.getContentResolver()).getInsertStatements();
		assertEquals(2, inserts.size());
		ContentValues event = inserts.get(0).getContentValues();
		assertEquals("Check-in", event.getAsString(CalendarContract.Events.TITLE));
		// The start text is parsed with the same pattern in the default time zone, so this matches
		// the page's value wherever the test runs.
		long start = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse("2030-01-02 14:00").getTime();
		assertEquals(start, (long) event.getAsLong(CalendarContract.Events.DTSTART));
		assertEquals(1, (int) event.getAsInteger(CalendarContract.Events.HAS_ALARM));
		assertEquals("content://com.android.calendar/reminders", inserts.get(1).getUri().toString());
		assertEquals(30, (int) inserts.get(1).getContentValues().getAsInteger(CalendarContract.Reminders.MINUTES));
		assertEquals("success:1", got(p));
		// open starts a view of events/1 with beginTime set to the same start millis.
		Intent open = shadowOf(p.activity).getNextStartedActivity();
		assertEquals(Uri.parse("content://com.android.calendar/events/1"), open.getData());
		assertEquals(start, open.getLongExtra("beginTime", 0));
	}

	@Test
	public void localNotificationSchedulesShowsAndCancels() throws Exception {
		PageHost p = page("notify", "var n = new LocalNotification();"
				+ " n.data = {name: 'n1', date: '2030-01-02 08:30', title: 'Breakfast', description: 'Hall A'};"
				+ " n.success = function(m) { got += m + ';'; }; n.error = function(m) { got += m + ';'; }; n.add();");
		PageHost.idle(100);
		AlarmManager alarms = (AlarmManager) p.activity.getSystemService(Context.ALARM_SERVICE);
		// The alarm is set for the parsed date, 2030-01-02 08:30 in local time.
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
		assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse("2030-01-02 08:30").getTime(), alarm.getTriggerAtMs());
		// Sending the alarm's PendingIntent plays the trigger; after idling, the notification
		// shows the data's title and description.
		alarm.operation.send();
		PageHost.idle(100);
		NotificationManager notifications = (NotificationManager) p.activity.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification shown = shadowOf(notifications).getAllNotifications().get(0);
		assertEquals("Breakfast", shown.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Hall A", shown.extras.getString(Notification.EXTRA_TEXT));
		assertEquals(cn.valbetor.elink.user.android.R.drawable.ic_launcher, shown.getSmallIcon().getResId());

		// After removing n1, no alarm is left scheduled.
		p.run("n.remove('n1');");
		assertEquals(0, shadowOf(alarms).getScheduledAlarms().size());
		// a date that does not parse is an error, and nothing is scheduled
		p.run("n.data = {name: 'n2', date: 'tomorrow', title: 'T', description: 'D'}; n.add();");
		PageHost.idle(100);
		assertEquals(0, shadowOf(alarms).getScheduledAlarms().size());
		// One message per call, in call order: the first add, the removal, then the failed second
		// add.
		assertEquals("添加成功;移除成功;日期格式错误;", got(p));
	}

	@Test
	public void qrCodeReaderDecodesAPreviewFrameOrEndsWithItsButton() throws Exception {
		// bottomTitle labels the reader's custom button; pressing it ends the read through error
		// with that label.
		PageHost p = page("qr", "function read() { var q = new QRCodeReader(); q.bottomTitle = '手动输入';"
				+ " q.success = function(t) { got += 'ok:' + t + ';'; }; q.error = function(c) { got += 'err:' + c + ';'; };"
				+ " q.startReading(); } read();");
		ShadowActivity.IntentForResult started = shadowOf(p.activity).getNextStartedActivityForResult();
		// startReading opens the capture activity for result under request 123.
		assertEquals(123, started.requestCode);
		ActivityController<CaptureActivity> controller = Robolectric.buildActivity(CaptureActivity.class, started.intent).setup();
		CaptureActivity capture = controller.get();
		SurfaceView preview = (SurfaceView) capture.findViewById(cn.valbetor.QRCodeReaderPlus.R.id.capture_preview);
		// The fake holder never creates a surface by itself, so each callback gets surfaceCreated;
		// the activity's camera is then read from its private field.
		for (SurfaceHolder.Callback cb : ((ShadowSurfaceView.FakeSurfaceHolder) preview.getHolder()).getCallbacks())
			cb.surfaceCreated(preview.getHolder());
		Field field = CaptureActivity.class.getDeclaredField("camera");
		field.setAccessible(true);
		Camera camera = (Camera) field.get(capture);
		Camera.Parameters parameters = camera.getParameters();
		// A 320x240 preview sets the frame size the decoder reads.
		parameters.setPreviewSize(320, 240);
		camera.setParameters(parameters);

		// A frame with a QR code in its luminance plane (NV21: Y, then interleaved chroma).
		BitMatrix code = new QRCodeWriter().encode("room-8", BarcodeFormat.QR_CODE, 200, 200);
		// NV21 takes 1.5 bytes per pixel: 76800 luminance bytes, then 38400 chroma bytes, 115200
		// in all.
		byte[] frame = new byte[320 * 240 * 3 / 2];
		Arrays.fill(frame, (byte) 255);
		// White luminance throughout, then neutral chroma from the end of the luminance plane.
		Arrays.fill(frame, 320 * 240, frame.length, (byte) 128);
		// Dark modules become luminance 0; offsets 60 and 20 centre the 200x200 code, since
		// (320-200)/2 = 60 and (240-200)/2 = 20.
		for (int y = 0; y < 200; y++)
			for (int x = 0; x < 200; x++)
				if (code.get(x, y))
					frame[(y + 20) * 320 + x + 60] = 0;
		shadowOf(camera).invokePreviewCallback(frame);
		// Decoding the frame finishes the activity; its result goes back under 123, and the first
		// activity is run through to destroy before the second read.
		PageHost.idleUntil(capture::isFinishing);
		p.tiny.onActivityResult(123, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
		controller.pause().stop().destroy();

		p.run("read();");
		CaptureActivity second = Robolectric.buildActivity(CaptureActivity.class,
				shadowOf(p.activity).getNextStartedActivityForResult().intent).setup().get();
		TextView button = (TextView) second.findViewById(cn.valbetor.QRCodeReaderPlus.R.id.CustomButton);
		assertEquals("手动输入", button.getText().toString());
		// Pressing the custom button finishes the reader; its result sends the page to error with
		// the label.
		button.performClick();
		PageHost.idleUntil(second::isFinishing);
		p.tiny.onActivityResult(123, shadowOf(second).getResultCode(), shadowOf(second).getResultIntent());
		PageHost.idle(100);
		// The decoded text reaches success, then the button press reaches error with the label.
		assertEquals("ok:room-8;err:手动输入;", got(p));
	}
}
