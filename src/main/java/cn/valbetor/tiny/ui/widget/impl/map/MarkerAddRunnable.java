/*
 * Final step of adding a marker: turns the rendered box into a bitmap and adds it as a marker icon
 * at the stored position. The marker is tagged with the item id so that a click can report it.
 */
package cn.valbetor.tiny.ui.widget.impl.map;

import android.graphics.Bitmap;

import cn.valbetor.tiny.ui.Box;

import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;

class MarkerAddRunnable implements Runnable {

	final MarkerRenderRunnable parent;
	final Box box;

	MarkerAddRunnable(MarkerRenderRunnable parent, Box box) {
		this.parent = parent;
		this.box = box;
	}

	@Override
	public void run() {
		Bitmap bitmap = parent.widget.getViewBitmap(box);
		Marker marker = parent.widget.map.addMarker(
				new MarkerOptions().position(parent.position).icon(BitmapDescriptorFactory.fromBitmap(bitmap)));
		marker.setObject(parent.id);
	}
}
