package cn.valbetor.tiny.css.render;

import android.graphics.Bitmap;

import cn.valbetor.tiny.TinyContext;

import java.net.URI;

/**
 * A background9-image: the image URI, its loaded bitmap and the nine-patch corner size.
 */
public class Background9 {
	public URI uri;
	public Bitmap bitmap;
	private int value = 0;

	/**
	 * The corner size as written in CSS, before scaling.
	 */
	public void setValue(int value) {
		this.value = value;
	}

	/**
	 * The nine-patch corner size in pixels: the CSS value multiplied by TinyContext.ratio and
	 * truncated.
	 */
	public int cornerSize() {
		return (int) (value * TinyContext.ratio);
	}
}
