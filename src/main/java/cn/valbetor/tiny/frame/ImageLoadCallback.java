/*
 * Gives a downloaded image to the requesting ImageElement via setImage. The image comes either
 * from the raw bytes in onResponse or from a ready Bitmap passed to onSuccess. Bodies over 100 KB
 * have their size printed to stdout.
 */
package cn.valbetor.tiny.frame;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import cn.valbetor.tiny.frame.net.NetRequest;
import cn.valbetor.tiny.frame.net.RequestListener2;
import cn.valbetor.tiny.log.TinyLog;
import cn.valbetor.tiny.net.NetClientConfig;

class ImageLoadCallback implements RequestListener2{
	final ImageLoadThread parent;
	final NetRequest request;
	
	ImageLoadCallback(ImageLoadThread parent,NetRequest request){
		this.parent = parent;
		this.request = request;
	}
	
	
	@Override
	public void onProgress(long progress, long total) {

	}

	@Override
	public void onSuccess(Object object) {
		parent.node.setImage((Bitmap)object);
	}

	@Override
	public void onEvent(Object e, Object... args) {
		TinyLog.e("TinyFrameContext", "imageLoad error:" + e);
	}

	@Override
	public void onResponse(byte[] bytes, String encoding) {
		try{
			// bytes.length/1024 is integer division: 102500 bytes gives 100 and is not printed,
			// while 103424 gives 101 and is.
			if((int)bytes.length/1024>100){
				System.out.println("---data.length:"+(int)bytes.length/1024);
			}

			Bitmap bmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
			// Only file URIs are rescaled by densityDpi/resDensityDpi; other images keep their
			// decoded size.
			if (request.resolveUri().toString().startsWith("file")
					&& NetClientConfig.densityDpi != NetClientConfig.resDensityDpi) {
				int width = bmp.getWidth();
				int height = bmp.getHeight();

				float scaleWidth = ((float) NetClientConfig.densityDpi) / NetClientConfig.resDensityDpi;
				float scaleHeight = ((float) NetClientConfig.densityDpi) / NetClientConfig.resDensityDpi;

				Matrix matrix = new Matrix();
				matrix.postScale(scaleWidth, scaleHeight);

				bmp = Bitmap.createBitmap(bmp, 0, 0, width, height, matrix, true);
			}

			parent.node.setImage(bmp);
		}catch(Exception e){
			e.printStackTrace();
		}

	}

}
