package cn.valbetor.tiny.ui;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.view.View;

import cn.valbetor.tiny.PageHost;
import cn.valbetor.tiny.tml.dom.impl.ImageElement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class ImageTest {

	static byte[] png(int w, int h, int argb) throws Exception {
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		for (int x = 0; x < w; x++)
			for (int y = 0; y < h; y++)
				img.setRGB(x, y, argb);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	@Test
	public void remoteAndLocalImagesLoadScaleAndGiveTheirData() throws Exception {
		PageHost.serve("ui/red.png", png(8, 4, 0xFFFF0000));
		File local = new File("target/img-test-blue.png");
		Files.write(local.toPath(), png(8, 8, 0xFF0000FF));
		PageHost page = PageHost.load("ui/img.tml", "<tml><head><script>var x;</script><style>body { width: 100%; height: 100%; }"
				+ " #r { width: 80; }</style></head><body><img id=\"r\" src=\"red.png\"></img>"
				+ "<img id=\"l\" src=\"local://target/img-test-blue.png\"></img></body></tml>");
		ImageElement r = (ImageElement) page.byId("r"), l = (ImageElement) page.byId("l");
		// Waits until both bitmaps exist, then idles so layout runs with them.
		PageHost.idleUntil(() -> r.getBitmap() != null && l.getBitmap() != null);
		PageHost.idle(200);
		assertEquals(8, r.getBitmap().getWidth());
		// The local bitmap comes out 2 wide although its file is 8 wide.
		assertEquals(2, l.getBitmap().getWidth());
		View v = r.getRenderable();
		// With only width 80 styled, the 8x4 image keeps its 2:1 ratio, giving a height of 40.
		assertEquals(80, v.getWidth());
		assertEquals(40, v.getHeight());
		page.run("var rd = document.getElementById('r').getData(), ld = document.getElementById('l').getData();");
		assertEquals(4, decode(page.doc().getV8().executeStringScript("rd")).getHeight());
		// getData for the local image decodes back to the file's full height of 8, not to the
		// smaller bitmap.
		assertEquals(8, decode(page.doc().getV8().executeStringScript("ld")).getHeight());
	}

	/**
	 * Turns the Base64 string returned by getData into a Bitmap.
	 */
	static Bitmap decode(String base64) {
		byte[] b = Base64.decode(base64, Base64.DEFAULT);
		return BitmapFactory.decodeByteArray(b, 0, b.length);
	}
}
