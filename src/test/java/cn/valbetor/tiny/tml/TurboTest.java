/*
 * turboLoad on a page writes a cache of its parsed style sheets into the app's cache directory.
 * The test packs that file into a zip at assets/turbo/turbo.tml and opens the zip as an asset
 * source. It clears Turbo's static singleton, then creates a Tiny on a context that returns those
 * assets, which makes Turbo load the cache into turboMap. The served sheet and inline style are
 * then changed, and the page still gets the cached sizes. The after-method removes the map entry
 * and clears the singleton so that other tests start with no cache.
 */
package cn.valbetor.tiny.tml;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.view.View;
import android.widget.FrameLayout;

import cn.valbetor.tiny.PageHost;
import cn.valbetor.tiny.Tiny;
import cn.valbetor.tiny.TinyConfig;
import cn.valbetor.tiny.turbo.Turbo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Tiny.turboLoad caches a page's parsed sheets; Turbo.accelerate loads them back from assets/turbo. */
@RunWith(RobolectricTestRunner.class)
public class TurboTest {

	@After
	public void reset() throws Exception {
		// turboMap is static and keyed by the page path, so the entry would otherwise reach later
		// tests.
		Turbo.turboMap.remove("/turbo.tml");
		setTurbo(null);
	}

	/**
	 * The singleton is a private static field, so it is set by reflection.
	 */
	static void setTurbo(Turbo value) throws Exception {
		Field f = Turbo.class.getDeclaredField("turbo");
		f.setAccessible(true);
		f.set(null, value);
	}

	@Test
	public void cachedSheetsStyleThePageWithoutParsingItsStyle() throws Exception {
		PageHost.serve("turbo.css", ".x { width: 120; }");
		PageHost.serve("turbo.tml", "<tml><head><style href=\"turbo.css\"></style><style>.y { height: 30; }</style></head>"
				+ "<body><label id=\"l\" class=\"x y\" value=\"T\"></label></body></tml>");
		// These settings are static and shared. The V8 pool is built only when no earlier test has
		// built it.
		Tiny.checkAuth = true;
		Tiny.pass = true;
		if (Tiny.V8Pool == null)
			Tiny.initV8();
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		Tiny tiny = new Tiny(a, new FrameLayout(a), new TinyConfig());
		List<Integer> states = new ArrayList<>();
		// The test waits for the state listener to report 0 before reading the cache file
		// turboLoad wrote.
		tiny.setStateListener(states::add);
		tiny.turboLoad(PageHost.url("turbo.tml"));
		PageHost.idleUntil(() -> states.contains(0));

		// The cache file ships as assets/turbo/turbo.tml.
		File zip = new File(a.getCacheDir(), "turbo.zip");
		try (ZipOutputStream z = new ZipOutputStream(new FileOutputStream(zip))) {
			z.putNextEntry(new ZipEntry("assets/turbo/turbo.tml"));
			// The zip's entry takes the bytes of the cache file, named after the page, from the
			// cache directory.
			z.write(Files.readAllBytes(new File(a.getCacheDir(), "turbo.tml").toPath()));
		}
		// The no-argument AssetManager constructor and addAssetPath are not public API, so both
		// are reached by reflection. The zip then serves its assets/ entries like a package's
		// assets.
		AssetManager assets = AssetManager.class.newInstance();
		AssetManager.class.getMethod("addAssetPath", String.class).invoke(assets, zip.getPath());
		// A new TinyContext starts Turbo on its context, the first one Turbo sees.
		setTurbo(null);
		// Only this wrapped context returns the zip's assets, so only this Tiny's Turbo sees the
		// cache.
		new Tiny(new ContextWrapper(a) {
			@Override
			public AssetManager getAssets() {
				return assets;
			}
		}, new FrameLayout(a), new TinyConfig());
		// Turbo loads its cache off the calling thread, so the test waits for the page's entry.
		PageHost.idleUntil(() -> Turbo.turboMap.containsKey("/turbo.tml"));

		// neither the sheet nor the inline style is read again
		PageHost.serve("turbo.css", ".x { width: 50; }");
		PageHost.serve("turbo.tml", "<tml><head><style href=\"turbo.css\"></style><style>#l { height: 77; }</style></head>"
				+ "<body><label id=\"l\" class=\"x y\" value=\"T\"></label></body></tml>");
		// The cached rules still apply: the width 120 comes from the old sheet and the height 30
		// from the old .y rule. The new 50 and 77 are ignored.
		PageHost page = new PageHost(PageHost.url("turbo.tml"), false);
		assertEquals(120, ((View) page.byId("l").getRenderable()).getWidth());
		assertEquals(30, ((View) page.byId("l").getRenderable()).getHeight());
	}
}
