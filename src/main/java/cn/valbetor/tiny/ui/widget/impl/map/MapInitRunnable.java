/*
 * Builds the map view for a MapWidget after the widget's constructor posts it on the handler. It
 * reads the element's loaded params: text in the data param is parsed into points, and a zoom
 * param is stored for initMap to use. It then creates a full-size MapView and drives its onResume
 * and onCreate with the saved instance state. Finally it has the widget set up the map and adds
 * the view.
 */
package cn.valbetor.tiny.ui.widget.impl.map;

import android.content.Context;
import android.widget.FrameLayout;

import cn.valbetor.tiny.TinyConfig;
import cn.valbetor.tiny.tml.dom.impl.TmlElement;
import cn.valbetor.tiny.tml.dom.impl.WidgetElement;

import com.amap.api.maps2d.MapView;

import java.util.HashMap;

class MapInitRunnable implements Runnable {

	final MapWidget widget;
	final TmlElement element;
	final Context context;

	MapInitRunnable(MapWidget widget, TmlElement element, Context context) {
		this.widget = widget;
		this.element = element;
		this.context = context;
	}

	@Override
	public void run() {
		HashMap params = ((WidgetElement) element).params;
		// Only a <param> gives the points as text; script data went to updateMarkers already.
		if (params.get("data") instanceof String) {
			String type = params.get("data").toString();
			widget.parsePoints(type);
		}
		// The zoom must be stored before initMap below, which parses it with Integer.parseInt, so
		// a value such as 12.5 would throw there.
		if (params.containsKey("zoom")) {
			String type = params.get("zoom").toString();
			widget.zoom = type;
		}

		widget.mapView = new MapView(context);
		widget.mapView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
		widget.mapView.onResume();
		widget.mapView.onCreate(TinyConfig.savedInstanceState);
		widget.initMap();
		widget.addView(widget.mapView);
	}
}
