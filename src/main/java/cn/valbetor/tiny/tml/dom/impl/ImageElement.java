package cn.valbetor.tiny.tml.dom.impl;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import cn.valbetor.tiny.TinyContext;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;

/**
 * 图片元素
 * ImageElement
 */
public class ImageElement extends TmlElement{
	private Bitmap bitmap;
	public ImageElement(){
		super();
	}
	/**
	 * @return the bitmap
	 */
	public Bitmap getBitmap() {
		return bitmap;
	}
	/**
	 * @param bitmap the bitmap to set
	 */
	public void setBitmap(Bitmap bitmap) {
		// A first bitmap, a cleared bitmap or a size change triggers a full invalidate. A
		// same-sized replacement, such as one 200x100 bitmap swapped for another, only redraws
		// without layout.
		if (this.bitmap == null || bitmap == null || this.bitmap.getWidth() != bitmap.getWidth() || this.bitmap.getHeight() != bitmap.getHeight() ){
			this.bitmap = bitmap;
			if (this.renderable != null){
				super.invalidate();
			}
		}
		else{
			this.bitmap = bitmap;
			if (this.renderable != null){
				super.invalidateWithoutLayout();
			}
		}
	}

	public String getEncodedData(){
		String data = null;
		String filePath = this.getAttribute("src");
		System.out.println("getData:" + filePath);
		if (filePath != null && filePath.startsWith("local://")){
			try {
				BufferedInputStream in = new BufferedInputStream(new FileInputStream(filePath.substring(8)));
				ByteArrayOutputStream out = new ByteArrayOutputStream();   
				byte[] temp = new byte[1024];   
				int size = 0;   
				while((size = in.read(temp, 0, temp.length)) != -1) {   
					out.write(temp, 0, size);   
				}
				byte[] dt = out.toByteArray(); 
				in.close();
				Bitmap img = BitmapFactory.decodeByteArray(dt, 0, dt.length);
				ByteArrayOutputStream out1 = new ByteArrayOutputStream();
				// Local files are re-encoded as JPEG at quality 100, while the in-memory bitmap is
				// encoded as PNG. A read or decode failure is printed and null is returned.
				img.compress(Bitmap.CompressFormat.JPEG, 100, out1);
				img.recycle();
				
				byte[] image = out1.toByteArray();
				data = Base64.encodeToString(image, Base64.NO_WRAP);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else if (this.bitmap != null){
			ByteArrayOutputStream out1 = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out1);
			byte[] image = out1.toByteArray();
			data = Base64.encodeToString(image, Base64.NO_WRAP);
		}
		return data;
	}

	@Override
	public void release(){
		super.release();
		if (bitmap != null && !bitmap.isRecycled()){
			bitmap.recycle();
			bitmap = null;
		}		
	}

	@Override
	public void setAttribute(String name, String value) {
		super.setAttribute(name, value);
		if (name.toLowerCase().equals("src")){
			TinyContext context = ((TmlDocument)this.ownerDocument).getContext();
			context.getHandler().post(new ImageLoadTask(this, value, context));
		}
    }
}
