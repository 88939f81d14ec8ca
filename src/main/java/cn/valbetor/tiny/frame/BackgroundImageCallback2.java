/*
 * Handles the response to a background-image request. The body is read as a zip archive, and each
 * entry is decoded to a Bitmap. Bitmaps are rescaled when the device density differs from the
 * resource density. The resulting list is handed to the parent thread's element as its ambient
 * images. Errors are only logged, and the progress and success callbacks do nothing.
 */
package cn.valbetor.tiny.frame;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import cn.valbetor.tiny.frame.net.RequestListener2;
import cn.valbetor.tiny.log.TinyLog;
import cn.valbetor.tiny.net.NetClientConfig;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

class BackgroundImageCallback2 implements RequestListener2 {
	final BackgroundImageThread parent;
	
	BackgroundImageCallback2(BackgroundImageThread parent){
		this.parent = parent;
	}
	
	@Override
	public void onProgress(long progress, long total) {

	}

	@Override
	public void onSuccess(Object object) {

	}

	@Override
	public void onEvent(Object e, Object... args) {
		TinyLog.e("TinyFrameContext", "loadBakcgroundImage error:" + e);
	}

	@Override
	public void onResponse(byte[] bytes, String encoding) {
		try {
			ArrayList<Bitmap> images = new ArrayList<Bitmap>();
			ZipInputStream inputStream = new ZipInputStream(new ByteArrayInputStream(bytes, 0, bytes.length));
			ZipEntry ze = inputStream.getNextEntry();
			// Entries that don't decode to a bitmap are skipped, so images can end up shorter than
			// the entry count, or empty.
			while (ze != null) {
				Bitmap bmp = BitmapFactory.decodeStream(inputStream);

				if (bmp != null && NetClientConfig.densityDpi != NetClientConfig.resDensityDpi) {
					int width = bmp.getWidth();
					int height = bmp.getHeight();
					// Example: densityDpi 480 with resDensityDpi 320 gives a scale of 1.5, so a
					// 100×60 image becomes 150×90.
					float scaleWidth = ((float) NetClientConfig.densityDpi) / NetClientConfig.resDensityDpi;
					float scaleHeight = ((float) NetClientConfig.densityDpi) / NetClientConfig.resDensityDpi;
					Matrix matrix = new Matrix();
					matrix.postScale(scaleWidth, scaleHeight);
					images.add(Bitmap.createBitmap(bmp, 0, 0, width, height, matrix, true));
				} else if (bmp != null) {
					images.add(bmp);
				}
				ze = inputStream.getNextEntry();
			}
			// Without a node, the decoded images are dropped.
			if(parent.node!=null){
				TinyLog.i("TinyFrameContext", "zip:" + images);
				parent.node.setAmbientImages(images);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}	
}
