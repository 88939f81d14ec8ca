/*
 * Renders a marker's template element off-screen. It measures the box with no size limits, lays it
 * out at its measured size and builds its drawing cache. It then posts MarkerAddRunnable on the
 * widget 100 ms later to turn the box into a marker.
 */
package cn.valbetor.tiny.ui.widget.impl.map;

import android.view.View;

import cn.valbetor.tiny.tml.dom.impl.TmlElement;
import cn.valbetor.tiny.ui.Box;

import com.amap.api.maps2d.model.LatLng;

class MarkerRenderRunnable implements Runnable {

	final MapWidget widget;
	final TmlElement element;
	final LatLng position;
	final String id;

	MarkerRenderRunnable(MapWidget widget, TmlElement element, LatLng latLng, String id) {
		this.widget = widget;
		this.element = element;
		this.position = latLng;
		this.id = id;
	}

	@Override
	public void run() {
		Box box = element.getRenderable();
		// UNSPECIFIED in both directions lets the box take the size its content asks for.
		box.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		box.layout(0, 0, box.getMeasuredWidth(), box.getMeasuredHeight());
		box.buildDrawingCache();
		widget.postDelayed(new MarkerAddRunnable(this, box), 100);
	}
}
