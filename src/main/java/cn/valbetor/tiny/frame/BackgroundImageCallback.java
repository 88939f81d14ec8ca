/*
 * Receives the bytes of a background image request, decodes them into a bitmap and hands the
 * bitmap to the element of the LoadBackgroundImageTask that sent the request. The request is kept
 * so its resolved URI can show whether the image came from a local file. A local image is first
 * rescaled from the resource density to the screen density.
 */
package cn.valbetor.tiny.frame;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import cn.valbetor.tiny.frame.net.NetRequest;
import cn.valbetor.tiny.frame.net.RequestListener2;
import cn.valbetor.tiny.log.TinyLog;
import cn.valbetor.tiny.net.NetClientConfig;

class BackgroundImageCallback implements RequestListener2 {
	BackgroundImageCallback(final LoadBackgroundImageTask task,
			final NetRequest request) {
		this.task = task;
		this.request = request;
	}

	final LoadBackgroundImageTask task;
	final NetRequest request;

	public void onEvent(Object message, Object... params) {
		TinyLog.e(TinyFrameContext.TAG,
				new StringBuilder().append("loadBakcgroundImage error:")
						.append(message).toString());
	}

	public void onProgress(long progress, long max) {
	}

	public void onResponse(byte[] data, String contentType) {
		try {
			Bitmap backgroundImg = BitmapFactory.decodeByteArray(data, 0,
					data.length);
			String urlStr = this.request.resolveUri().toString();
			// local files are scaled from the resource density to the screen density
			if ((urlStr.startsWith("file"))
					&& (NetClientConfig.densityDpi != NetClientConfig.resDensityDpi)) {
				int width = backgroundImg.getWidth();
				int height = backgroundImg.getHeight();
				// The float cast keeps the fraction. A densityDpi of 480 over a resDensityDpi of
				// 320 gives 1.5, so a 200x100 bitmap becomes 300x150; integer division would give
				// 1 and no scaling.
				float ratio = (float) NetClientConfig.densityDpi
						/ NetClientConfig.resDensityDpi;

				Matrix matrix = new Matrix();
				matrix.postScale(ratio, ratio);

				backgroundImg = Bitmap.createBitmap(backgroundImg, 0, 0,
						width, height, matrix, true);
			}
			if (this.task.element != null)
				this.task.element.setBackgroundImage(backgroundImg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onSuccess(Object data) {
	}
}
