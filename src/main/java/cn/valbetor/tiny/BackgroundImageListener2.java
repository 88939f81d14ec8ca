/*
 * Receives a zip archive over the network and decodes each entry as a bitmap, rescaling it when
 * the screen density differs from the resource density. The resulting list is handed to the
 * loader's element as its background images, and errors only reach the log.
 */
package cn.valbetor.tiny;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import cn.valbetor.tiny.log.TinyLog;
import cn.valbetor.tiny.net.NetClientConfig;
import cn.valbetor.tiny.net.RequestListener;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

class BackgroundImageListener2 implements RequestListener{
	final BackgroundImageLoader loader;	
	BackgroundImageListener2(BackgroundImageLoader loader){
		this.loader = loader;
	}
	
	/**
	 * Entries are read in archive order, so the image list keeps that order. Entries that
	 * BitmapFactory cannot decode yield null and are skipped. Any exception, including a corrupt
	 * archive, is printed and the element is left unchanged.
	 */
	public void onData(byte[] data, String contentEncoding) {
		try{
			ArrayList<Bitmap> images = new ArrayList<Bitmap>();
			ByteArrayInputStream is = new ByteArrayInputStream(data, 0, data.length);
			ZipInputStream zipis = new ZipInputStream(is);
			ZipEntry zipentry = zipis.getNextEntry();
			while(zipentry != null){
				Bitmap b = BitmapFactory.decodeStream(zipis);
				if(b != null && NetClientConfig.densityDpi != NetClientConfig.resDensityDpi){
					int w = b.getWidth();
					int h = b.getHeight();
					// Example: densityDpi 320 and resDensityDpi 160 give scale 2.0, so a 100x50
					// image becomes 200x100; the true flag asks for filtered scaling.
					float scale = (float)NetClientConfig.densityDpi / (float)NetClientConfig.resDensityDpi;
					Matrix matrix = new Matrix(); 
					matrix.postScale(scale, scale); //长和宽放大缩小的比例
					images.add(Bitmap.createBitmap(b, 0, 0, w, h, matrix, true));
				}else if(b != null){
					images.add(b);
				}
				zipentry = zipis.getNextEntry();
			}
			if(loader.element != null){
				TinyLog.i("TinyContext", "zip:" + images);
				loader.element.setAmBackgroundImage(images);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	public void onData(Object data) {
		
	}

	public void onError(Object errorData, Object... others) {
		TinyLog.e("TinyContext", "loadBakcgroundImage error:" + errorData);
	}
	
	public void onProgress(long endPos) {
		
	}
	
	public void onTransferred(long doneSize, long totalSize) {
		
	}

}
