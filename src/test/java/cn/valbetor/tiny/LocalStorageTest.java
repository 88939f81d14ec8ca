/*
 * Checks that LocalStorage's persistent and session modes hold separate values under one key, that
 * the persistent value is written to the shared preferences named LocalStorage, and that removing
 * a key in one mode leaves the other mode's value.
 */
package cn.valbetor.tiny;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LocalStorageTest {

	@Test
	public void savesLoadsAndRemovesInBothModes() {
		Context ctx = RuntimeEnvironment.getApplication();
		LocalStorage s = LocalStorage.getInstance(ctx);
		s.saveString("k", "kept", true);
		s.saveString("k", "session", false);
		assertEquals("kept", s.loadString("k", true));
		assertEquals("session", s.loadString("k", false));
		assertEquals("kept", ctx.getSharedPreferences("LocalStorage", Context.MODE_PRIVATE).getString("k", null));
		s.removeString("k", true);
		assertNull(s.loadString("k", true));
		assertEquals("session", s.loadString("k", false));
		s.removeString("k", false);
		assertNull(s.loadString("k", false));
	}
}
