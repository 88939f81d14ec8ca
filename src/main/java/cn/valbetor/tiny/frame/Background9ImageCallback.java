/*
 * Listens for the response to one image request sent by a LoadBackground9ImageTask. It decodes the
 * bytes into a bitmap and sets that bitmap as the foreground image of the task's element. Errors
 * are only logged.
 */
package cn.valbetor.tiny.frame;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.valbetor.tiny.frame.net.RequestListener2;
import cn.valbetor.tiny.log.TinyLog;

class Background9ImageCallback implements RequestListener2 {
	Background9ImageCallback(final LoadBackground9ImageTask task) {
		this.task = task;
	}

	final LoadBackground9ImageTask task;

	public void onEvent(Object message, Object... params) {
		TinyLog.e(TinyFrameContext.TAG,
				new StringBuilder().append("loadBakcground9Image error:")
						.append(message).toString());
	}

	public void onProgress(long progress, long max) {
	}

	public void onResponse(byte[] data, String contentType) {
		TinyLog.i(TinyFrameContext.TAG, "TIME background");
		try {
			// BitmapFactory returns null for bytes it cannot decode, and that null is passed to
			// setForegroundImage unchanged. Null data throws here and is caught below.
			Bitmap backgroundImg = BitmapFactory.decodeByteArray(data, 0,
					data.length);

			if (this.task.element != null)
				this.task.element.setForegroundImage(backgroundImg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onSuccess(Object data) {
	}
}
