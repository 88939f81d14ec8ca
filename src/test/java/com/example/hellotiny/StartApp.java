/*
 * Starts MainActivity under Robolectric with both Tiny flags set beforehand, runs the main looper
 * for a while, then prints the screen's texts and the licence result and saves a PNG of the
 * window. It passes only if the licence did not pass and the frame holds no context.
 */
package com.example.hellotiny;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import cn.valbetor.tiny.Tiny;
import cn.valbetor.tiny.frame.TinyFrame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;

/**
 * The app's start, as the README's start command runs it: MainActivity with the licence check in
 * force. It prints what the screen shows and saves target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void startRefusedWithoutLicence() throws Exception {
		// Static fields keep their values between tests in one JVM, so both are set before the
		// activity is built.
		Tiny.checkAuth = false;
		Tiny.pass = false;
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
		// Twenty rounds of a 20 ms real sleep plus 100 ms of looper time give 2 s of looper time
		// in all.
		for (int i = 0; i < 20; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		View root = a.getWindow().getDecorView();
		System.out.println("SCREEN: " + AppStartTest.texts(root, new ArrayList<>()));
		System.out.println("LICENCE PASSED: " + Tiny.pass);
		// The size comes from the laid-out decor view; a zero width or height would make
		// createBitmap throw.
		Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		new File("target").mkdirs();
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// setAccessible lets the test read the field whatever its declared access.
		Field frame = MainActivity.class.getDeclaredField("tinyFrame");
		frame.setAccessible(true);
		assertEquals(false, Tiny.pass);
		assertNull(((TinyFrame) frame.get(a)).getTinyContext());
	}
}
