/*
 * Builds pages that hold embed elements chosen by classid from the app's embed list. It checks
 * three embeds: a button that takes its text from a param and reports clicks to the page, a circle
 * drawing in its colour params, and a loading ring. Drawing goes through a Canvas subclass that
 * records circle colours and oval centres instead of painting. The page helper sets the static
 * TinyConfig.embedListId, and reset puts it back to -1 after each test.
 */
package cn.valbetor.tiny.ui.embed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.widget.Button;

import cn.valbetor.elink.user.android.R;
import cn.valbetor.embed.circleaembed.CircleAEmbed;
import cn.valbetor.embed.teloadingview.loadingViewEmbed;
import cn.valbetor.tiny.PageHost;
import cn.valbetor.tiny.TinyConfig;

import com.example.hellotiny.HelloEmbed;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EmbedTest {

	@After
	public void reset() {
		// Undoes the embed list set by page(), so later tests start without one.
		TinyConfig.embedListId = -1;
	}

	/** A page with one embed sized by CSS, the app's embed list handed on as MainActivity does. */
	private static PageHost page(String name, String body, String script) throws Exception {
		// Set before loading, so the classid values in the body can be resolved while the page is
		// built.
		TinyConfig.embedListId = R.raw.embeds;
		// Every embed uses class e, so each one is sized 200 × 80.
		PageHost.serve("embed/e.css", ".e { width: 200; height: 80; }");
		// The given script is put after got is declared, so handlers can append to got.
		return PageHost.load("embed/" + name + ".tml", "<tml><head><style href=\"e.css\"></style><script>var got = '';"
				+ script + "</script></head><body>" + body + "</body></tml>");
	}

	/** Records what a draw paints: circle colours, and ovals as their centre y after translations. */
	private static class Recorder extends Canvas {
		/**
		 * Paint colour of each drawCircle call, in call order.
		 */
		final List<Integer> circles = new ArrayList<>();
		/**
		 * Centre y of each drawn oval plus the y translation in force when it was drawn.
		 */
		final List<Float> ovalCentres = new ArrayList<>();
		/**
		 * Sum of all translate y offsets; it is never reset, so save and restore do not undo it.
		 */
		float dy;

		Recorder() {
			// The backing bitmap matches the 200 × 80 embed size.
			super(Bitmap.createBitmap(200, 80, Bitmap.Config.ARGB_8888));
		}

		@Override
		public void drawCircle(float cx, float cy, float radius, Paint paint) {
			circles.add(paint.getColor());
		}

		@Override
		public void translate(float x, float y) {
			// Does not call super, so the canvas itself is never moved; only the offset is
			// tracked.
			dy += y;
		}

		@Override
		public void drawOval(RectF oval, Paint paint) {
			ovalCentres.add(dy + oval.centerY());
		}
	}

	@Test
	public void helloEmbedButtonTakesTextAndClickReachesPage() throws Exception {
		// The text param is given in the markup, so the button shows it straight after load.
		PageHost p = page("hello", "<embed id=\"h\" class=\"e\" classid=\"HelloEmbed\"><param name=\"text\" value=\"Tap me\"/></embed>",
				"var h = document.getElementById('h');"
						+ "h.addEventListener('click', function(e) { got += e.a + e.b; });");
		HelloEmbed embed = (HelloEmbed) p.byId("h").getRenderable();
		assertEquals("Tap me", ((Button) embed.getChildAt(0)).getText().toString());
		// Sets text to an object whose arr holds one item with a = 'Hi'; the second call gives a
		// param name with an empty object.
		p.run("h.setParam('text', {arr: [{a: 'Hi'}]}); h.setParam('other', {})");
		// The CSS size from e.css reaches the embed view.
		assertEquals(200, embed.getWidth());
		assertEquals(80, embed.getHeight());
		Button button = (Button) embed.getChildAt(0);
		assertTrue(button.getText().toString().startsWith("Hi"));
		button.performClick();
		PageHost.idle(100);
		// The click event's a and b fields joined onto the empty got give "12".
		assertEquals("12", p.doc().getV8().executeStringScript("got"));
	}

	@Test
	public void circleAEmbedDrawsInItsParamColours() throws Exception {
		PageHost p = page("circle", "<embed id=\"c\" class=\"e\" classid=\"CircleAEmbed\">"
				+ "<param name=\"color\" value=\"#FF0000\"/><param name=\"background\" value=\"#00FF00\"/>"
				+ "<param name=\"duration\" value=\"300\"/></embed>", "");
		CircleAEmbed embed = (CircleAEmbed) p.byId("c").getRenderable();
		Recorder canvas = new Recorder();
		embed.draw(canvas);
		// The first two circles are drawn in color and the next two in background, each as fully
		// opaque ARGB.
		assertEquals(Arrays.asList(0xFFFF0000, 0xFFFF0000, 0xFF00FF00, 0xFF00FF00), canvas.circles);
		p.run("document.getElementById('c').setParam('color', '#0000FF')");
		canvas = new Recorder();
		embed.draw(canvas);
		// A setParam from script changes the colour used on the next draw.
		assertEquals(0xFF0000FF, (int) canvas.circles.get(0));
	}

	@Test
	public void loadingViewEmbedDrawsRingArcThenCentredDrawable() throws Exception {
		// Put in by script: Robolectric's view animation needs a looper on the building thread,
		// which a page's own loader thread lacks.
		PageHost p = page("loading", "<div id=\"d\"></div>", "");
		// Inserted by script after load, so the embed is built on a thread with a looper, as the
		// comment above explains.
		p.run("document.getElementById('d').insertInnerTML('down',"
				+ " '<embed id=\"l\" class=\"e\" classid=\"loadingViewEmbed\"></embed>')");
		// Gives the inserted embed time to be laid out.
		PageHost.idle(300);
		loadingViewEmbed embed = (loadingViewEmbed) p.byId("l").getRenderable();
		assertEquals(200, embed.getWidth());
		assertEquals(80, embed.getHeight());
		Recorder canvas = new Recorder();
		embed.draw(canvas);
		// The first draw paints a single white circle.
		assertEquals(Arrays.asList(0xFFFFFFFF), canvas.circles);
		// The ring's arc starts at -88 degrees.
		assertEquals(-88f, embed.startAngle, 0f);
		// Draws again, up to 100 times, until a draw paints an oval.
		for (int i = 0; i < 100 && canvas.ovalCentres.isEmpty(); i++) {
			canvas = new Recorder();
			embed.draw(canvas);
		}
		// The oval's centre lands at y = 40, half of the 80-high embed.
		assertEquals(Arrays.asList(40f), canvas.ovalCentres);
	}
}
