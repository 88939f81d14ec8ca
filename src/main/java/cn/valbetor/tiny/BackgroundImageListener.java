/*
 * Receives the bytes of a background image fetched by LoadBackgroundThread, decodes them, rescales
 * bitmaps that came from file URIs to the device density and sets the result on that thread's
 * element. Failures are only logged or printed.
 */
package cn.valbetor.tiny;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import cn.valbetor.tiny.log.TinyLog;
import cn.valbetor.tiny.net.NetClientConfig;
import cn.valbetor.tiny.net.Request;
import cn.valbetor.tiny.net.RequestListener;

import java.net.URI;

class BackgroundImageListener implements RequestListener {
	final LoadBackgroundThread loader;
	final URI uri;
	final Request request;

	BackgroundImageListener(LoadBackgroundThread loader, URI uri, Request req) {
		this.loader = loader;
		this.uri = uri;
		this.request = req;
	}

	@Override
	public void onData(byte[] data, String option) {
		try {
			TinyLog.i("TinyContext", "loadBakcgroundImage:" + uri.toURL().toString());
			Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
			// local resources are rescaled to the device density
			if (this.request.getURI().toString().startsWith("file")) {
				if (NetClientConfig.densityDpi != NetClientConfig.resDensityDpi) {
					int w = bitmap.getWidth();
					int h = bitmap.getHeight();
					// Example: densityDpi 480 and resDensityDpi 320 give sx 1.5, so a 100x60
					// bitmap becomes 150x90; equal densities skip this block and keep the decoded
					// size.
					float sx = (((float) NetClientConfig.densityDpi) / (float) NetClientConfig.resDensityDpi);
					Matrix matrix = new Matrix();
					matrix.postScale(sx, sx);
					// Filtering is on, so the scaled bitmap is smoothed rather than made of
					// repeated pixels.
					Bitmap temp = Bitmap.createBitmap(bitmap, 0, 0, w, h,
							matrix, true);
					bitmap = temp;
				}
			}
			if (this.loader.element != null) {
				this.loader.element.setBackgroundImage(bitmap);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onError(Object error, Object... option) {
		TinyLog.e("TinyContext", "loadBakcgroundImage error:" + error);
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
