/*
 * Starts MainActivity and checks what is on screen, read as text from the window's view tree.
 * After start the tab labels and the home page must show, and the Mine page must not. Clicking the
 * Mine tab must bring its page in and hide the home page. The two tree walks, texts and find, are
 * public or package helpers that the other app tests reuse.
 */
package com.example.hellotiny;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.valbetor.elink.user.android.R;
import cn.valbetor.tiny.Tiny;
import cn.valbetor.tiny.TinyConfig;
import cn.valbetor.tiny.ui.Box;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	public static List<String> texts(View v, List<String> out) {
		// An invisible view's whole subtree is skipped, so hidden tabs add nothing.
		if (v.getVisibility() != View.VISIBLE) return out;
		if (v instanceof TextView) out.add(((TextView) v).getText().toString());
		// A Box contributes its element's value attribute, so labels drawn by Box views are found
		// too.
		if (v instanceof Box && ((Box) v).element != null && ((Box) v).element.getAttribute("value") != null)
			out.add(((Box) v).element.getAttribute("value"));
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
		// Text comes out in pre-order tree order, into the same list that was passed in.
		return out;
	}

	static View find(View v, String text) {
		// Returns the first TextView, in pre-order, whose text equals the given text exactly, or
		// null if none does.
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), text);
				if (f != null) return f;
			}
		return null;
	}

	@Test
	public void startShowsTabsAndFirstPage() throws Exception {
		Tiny.checkAuth = true;
		Tiny.pass = true;
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity a = c.get();
		List<String> shown = null;
		// Up to 300 rounds of a 20 ms sleep and a 50 ms idle of the main looper, ending early once
		// both texts are shown.
		for (int i = 0; i < 300; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
			shown = texts(a.getWindow().getDecorView(), new ArrayList<>());
			if (shown.contains("Tiny is running") && shown.contains("Mine")) break;
		}
		System.out.println("SCREEN: " + shown);
		// The message holds the whole screen, so a failure shows what was there instead.
		assertTrue(shown.toString(), shown.contains("Home") && shown.contains("Mine") && shown.contains("Home page"));
		assertFalse(shown.contains("My account"));
		// Starting the activity sets the embed list to the app's raw embeds resource.
		assertEquals(R.raw.embeds, TinyConfig.embedListId);

		find(a.getWindow().getDecorView(), "Mine").performClick();
		// Up to 100 rounds, stopping once the Mine page's text appears.
		for (int i = 0; i < 100 && !shown.contains("My account"); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
			shown = texts(a.getWindow().getDecorView(), new ArrayList<>());
		}
		assertTrue(shown.toString(), shown.contains("My account") && !shown.contains("Home page"));
	}
}
