/*
 * Loads one page holding a vbox, an hbox, a vpanel and an hpanel, each filled with labels. It then
 * reads each label's view position and size into one string and compares that with the expected
 * layout. Box children without their own size split what is left of the box. Panel children keep
 * the 60x30 of class c and stack one after another.
 */
package cn.valbetor.tiny.ui;

import static org.junit.Assert.assertEquals;

import android.view.View;

import cn.valbetor.tiny.PageHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BoxLayoutTest {

	@Test
	public void boxesAndPanelsLayTheirChildrenOut() throws Exception {
		PageHost page = PageHost.load("ui/boxes.tml", "<tml><head><style>body { width: 100%; height: 100%; }"
				+ " #v { width: 200; height: 300; } #v1 { height: 100; } #h { width: 300; height: 50; } #h1 { width: 100; }"
				+ " #vp { width: 300; height: 100; } #hp { width: 300; height: 100; } .c { width: 60; height: 30; }</style></head><body>"
				+ "<vbox id=\"v\"><label id=\"v1\" value=\"1\"></label><label id=\"v2\" value=\"2\"></label><label id=\"v3\" value=\"3\"></label></vbox>"
				+ "<hbox id=\"h\"><label id=\"h1\" value=\"1\"></label><label id=\"h2\" value=\"2\"></label><label id=\"h3\" value=\"3\"></label></hbox>"
				+ "<vpanel id=\"vp\"><label id=\"vp1\" class=\"c\" value=\"1\"></label><label id=\"vp2\" class=\"c\" value=\"2\"></label></vpanel>"
				+ "<hpanel id=\"hp\"><label id=\"hp1\" class=\"c\" value=\"1\"></label><label id=\"hp2\" class=\"c\" value=\"2\"></label></hpanel>"
				+ "</body></tml>");
		StringBuilder got = new StringBuilder();
		// In the vbox, v1 takes its own 100 of the 300 height, and v2 and v3 split the remaining
		// 200 at 100 each. The hbox splits its 300 width the same way.
		for (String id : new String[] {"v1", "v2", "v3", "h1", "h2", "h3", "vp1", "vp2", "hp1", "hp2"}) {
			View v = (View) page.byId(id).getRenderable();
			got.append(id).append(' ').append(v.getLeft()).append(',').append(v.getTop()).append(' ')
					.append(v.getWidth()).append('x').append(v.getHeight()).append("; ");
		}
		// vbox shares its height and hbox its width among children without their own size
		assertEquals("v1 0,0 0x100; v2 0,100 0x100; v3 0,200 0x100; h1 0,0 100x0; h2 100,0 100x0; h3 200,0 100x0; "
				+ "vp1 0,0 60x30; vp2 0,30 60x30; hp1 0,0 60x30; hp2 60,0 60x30; ", got.toString());
	}
}
