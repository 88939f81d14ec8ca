/*
 * Loads a page whose two labels take the class big from a linked style sheet and checks the
 * colour, font size and laid-out view size that reach each label. The second label's inline style
 * attribute overrides part of the rule.
 */
package cn.valbetor.tiny;

import static org.junit.Assert.assertEquals;

import android.view.View;

import cn.valbetor.tiny.tml.dom.impl.TmlElement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PageStyleTest {

	@Test
	public void styleSheetGivesLabelItsColourAndSize() throws Exception {
		// The sheet is served before the page, at a path beside style/p.tml, so the relative href
		// s.css resolves to it.
		PageHost.serve("style/s.css", ".big { color: #FF0000; font-size: 30; width: 200; height: 40; }");
		PageHost page = PageHost.load("style/p.tml", "<tml><head><style href=\"s.css\"></style></head>"
				+ "<body><label id=\"l\" class=\"big\" value=\"Hi\"></label>"
				+ "<label id=\"m\" class=\"big\" style=\"color:#00FF00;width:50\" value=\"Yo\"></label></body></tml>");
		TmlElement label = page.byId("l");
		assertEquals(0xFFFF0000, label.getRenderState().getColor().getArgb());
		assertEquals("30", label.getCSSProperties().getFontSize());
		View v = (View) label.getRenderable();
		assertEquals(200, v.getWidth());
		assertEquals(40, v.getHeight());
		// a style attribute's rules stand over the sheet's
		TmlElement inline = page.byId("m");
		assertEquals(0xFF00FF00, inline.getRenderState().getColor().getArgb());
		// Width 50 comes from the inline style, while height 40 still comes from the sheet, so the
		// two merge property by property.
		assertEquals(50, ((View) inline.getRenderable()).getWidth());
		assertEquals(40, ((View) inline.getRenderable()).getHeight());
	}
}
