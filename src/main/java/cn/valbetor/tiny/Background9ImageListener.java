/*
 * Receives the bytes of a background-9 image fetched by LoadBackground9Thread, decodes them and
 * hands the bitmap to that thread's element, logging the elapsed time; any failure is only logged
 * or printed.
 */
package cn.valbetor.tiny;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.valbetor.tiny.log.TinyLog;
import cn.valbetor.tiny.net.RequestListener;

import java.net.URI;

class Background9ImageListener implements RequestListener {
	final LoadBackground9Thread loader;
	final URI uri;
	long startTime;

	Background9ImageListener(LoadBackground9Thread loader, URI uri) {
		this.loader = loader;
		this.uri = uri;
		// Set at construction, which happens just before the request is sent, so the logged time
		// covers both the fetch and the decode.
		startTime = System.currentTimeMillis();
	}

	@Override
	public void onData(byte[] data, String option) {
		try {
			// decodeByteArray returns null for undecodable data, and that null is passed on to the
			// element as it is.
			Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
			TinyLog.i("TinyContext",
					"TIME loadBG9:"
							+ (System.currentTimeMillis() - startTime) + " "
							+ uri.toURL().toString());
			if (this.loader.element != null) {
				this.loader.element.setBackground9Image(bitmap);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onError(Object error, Object... option) {
		TinyLog.e("TinyContext", "loadBakcground9Image error:" + error);
	}

	@Override
	public void onTransferred(long count, long total) {
	}

	@Override
	public void onProgress(long bytes) {

	}

	@Override
	public void onData(Object data) {

	}
}
