/*
 * Shows an AMap 2D map inside a TML widget, draws markers from a template filled with script data,
 * and reports clicks back to script along with reverse-geocoded addresses. The constructor posts
 * MapInitRunnable, which creates mapView and calls initMap to fetch the map, bind this object to
 * its listeners and create geocodeSearch. Setting the marker property stores the template, and
 * setting data runs updateMarkers. For each item, updateMarkers fills the template and posts
 * MarkerRenderRunnable, which in turn posts MarkerAddRunnable to place the bitmap marker. A map or
 * marker click sets a pending flag and starts an asynchronous reverse geocode, whose result
 * handler fires the matching script event.
 */
package cn.valbetor.tiny.ui.widget.impl.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import cn.valbetor.tiny.log.TinyLog;
import cn.valbetor.tiny.tml.dom.impl.TmlDocument;
import cn.valbetor.tiny.tml.dom.impl.TmlElement;
import cn.valbetor.tiny.tml.dom.impl.WidgetElement;
import cn.valbetor.tiny.ui.widget.Widget;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.eclipsesource.v8.V8;
import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Object;
import com.eclipsesource.v8.V8Value;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;

/**
 * Acts as the map's click, long-click, camera, info window and marker listener, and as its
 * location source. All of those callbacks therefore land on this one instance.
 */
@SuppressWarnings({ "rawtypes", "unchecked" })
public class MapWidget extends Widget implements LocationSource, AMapLocationListener, AMap.OnMarkerClickListener,
		AMap.InfoWindowAdapter, AMap.OnCameraChangeListener, AMap.OnInfoWindowClickListener, AMap.OnMapClickListener,
		AMap.OnMapLongClickListener {
	private static final String TAG = MapWidget.class.getName();
	MapView mapView;
	AMap map;
	/**
	 * 定位
	 */
	private LocationSource.OnLocationChangedListener locationListener;
	private AMapLocationClient locationClient;
	private AMapLocationClientOption locationOption;
	/**
	 * 地址
	 */
	private GeocodeSearch geocodeSearch;
	private String address;
	private Context context;
	// Replaced by parsePoints with one LatLng per pair from a text data param.
	private List points = new ArrayList();
	private List items = new ArrayList();
	// Runtime of the owning document, taken once in the constructor.
	private V8 v8;

	// Set from the zoom param by MapInitRunnable before initMap reads it; it must parse as an int.
	String zoom;
	// Running sums of marker coordinates in updateMarkers, then divided in place into the average
	// that centres the camera.
	private float latSum;
	private float lngSum;

	// loadParams has to run before the posted MapInitRunnable reads the params. Posting defers
	// building the map view until the handler runs it.
	public MapWidget(Context context, TmlElement element) {
		super(context, element);
		this.context = context;
		this.v8 = ((TmlDocument) element.getOwnerDocument()).getV8();
		((WidgetElement) element).loadParams();
		handler.post(new MapInitRunnable(this, element, context));
	}

	// Rebuilds the view's drawing cache and returns that cached bitmap, so the view must already
	// be measured and laid out, as MarkerRenderRunnable does.
	Bitmap getViewBitmap(View addViewContent) {
		addViewContent.destroyDrawingCache();
		addViewContent.buildDrawingCache();
		Bitmap cacheBitmap = addViewContent.getDrawingCache();
		return cacheBitmap;
	}

	// Both strings are parsed as doubles, so non-numeric text throws NumberFormatException.
	public static LatLng toLatLng(String latitude, String longitude) {
		return new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude));
	}

	public static LatLonPoint toLatLonPoint(LatLng latLng) {
		return new LatLonPoint(latLng.latitude, latLng.longitude);
	}

	// Replaces the placeholder # plus key i in the template with the value. Doubles lose a
	// trailing .0, so 3.0 is inserted as 3. For a V8 array or object, the path after the
	// placeholder is evaluated as script against a global named foo, so #p.name becomes the result
	// of foo.name. Any other value is inserted literally.
	private String replaceParam(String input, Object i, Object param) {
		String paramString = param.toString();
		if (param instanceof Double) {
			paramString = paramString.endsWith(".0") ? paramString.replace(".0", "") : paramString;
			return input.replaceAll("#" + i, paramString);
		} else if (param instanceof V8Array || param instanceof V8Object) {
			String ii = i.toString();
			int n = input.indexOf("#" + ii);
			// s points just past the key: for key p found at index n, s is n + 2, the character
			// after #p.
			int s = n + ii.length() + 1;
			char ch = input.charAt(s);
			// A path starting with . or [ is taken to run up to the next double quote, so the
			// placeholder must be followed later by a quote, as inside an attribute value.
			if (ch == '.' || ch == '[')
				while ((ch = input.charAt(s)) != '"')
					s++;
			String k = input.substring(input.indexOf("#" + ii), s);
			String kk = k.replaceAll("#" + i, "");
			((TmlDocument) element.getOwnerDocument()).getV8().add("foo", (V8Object) param);
			String r = input;
			try {
				r = input.replace(k,
						((TmlDocument) element.getOwnerDocument()).getV8().executeStringScript("foo" + kk));
				// Only the first occurrence is handled per call, so the method recurses until no
				// #i remains.
				if (r.indexOf("#" + ii) > -1) {
					return replaceParam(r, i, param);
				} else
					return r;
			} catch (Exception e) {
				// On a script error the input is returned unchanged, placeholder included.
				TinyLog.w(TAG, e.getMessage());
			}
			return r;
		}
		// quoteReplacement keeps any $ or backslash in the value literal instead of treating it as
		// a group reference.
		return input.replaceAll("#" + i, Matcher.quoteReplacement(paramString));
	}

	public static LatLng fromLatLonPoint(LatLonPoint p) {
		return new LatLng(p.getLatitude(), p.getLongitude());
	}

	// The map is fetched only while map is null, and listeners and the location display are set up
	// at that point. geocodeSearch, by contrast, is recreated on every call, and regeocode needs
	// it to exist.
	final void initMap() {
		if (map == null) {
			map = mapView.getMap();
			if (!TextUtils.isEmpty(zoom)) {
				map.moveCamera(CameraUpdateFactory.zoomTo(Integer.parseInt(zoom)));
			}
			bindMapListeners();
			// The location layer is enabled only when the showLocation attribute is exactly true.
			// This registers the widget as the location source, whose activate and deactivate
			// start and stop the location client.
			if ("true".equals(element.getAttribute("showLocation"))) {
				map.setLocationSource(this);// 设置定位监听
				map.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
				map.getUiSettings().setMyLocationButtonEnabled(true);// 设置默认定位按钮是否显示，非必须设置。
			}
		}

		geocodeSearch = new GeocodeSearch(context);
		geocodeSearch.setOnGeocodeSearchListener(new GeocodeListener());
	}

	private void bindMapListeners() {
		map.setOnMapClickListener(this);
		map.setOnMapLongClickListener(this);
		map.setOnCameraChangeListener(this);
		map.setInfoWindowAdapter(this);
		map.setOnInfoWindowClickListener(this);
		map.setOnMarkerClickListener(this);
	}

	public void destroy() {
		// Does nothing when MapInitRunnable has not yet created the map view.
		if (mapView != null)
			mapView.onDestroy();
	}

	/**
	 * 根据坐标逆地址编码
	 */
	public void regeocode(LatLonPoint point) {
		// lastPoint is recorded before the asynchronous search so the result handler can still
		// report coordinates if it receives no result.
		RegeocodeQuery query = new RegeocodeQuery(point, 200, "autonavi");
		lastPoint = point;
		geocodeSearch.getFromLocationAsyn(query);
	}

	// Clears the existing markers, then for each item fills the marker template from item.data and
	// posts rendering with the item's position and id. The camera then moves to the plain average
	// of all item coordinates; for example, latitudes 30 and 32 centre on 31.
	public void updateMarkers(V8Array data) {
		if (map != null)
			map.clear();
		latSum = 0;
		lngSum = 0;
		for (int j = 0; j < data.length(); j++) {
			String m = markerTemplate;
			V8Object item = data.getObject(j);
			String markerLatitude = item.getString("latitude");
			String markerLongitude = item.getString("longitude");
			// Coordinates arrive as strings and are summed as floats for the centre, while the
			// markers themselves use doubles through toLatLng.
			latSum += Float.parseFloat(markerLatitude);
			lngSum += Float.parseFloat(markerLongitude);
			String id = item.getString("id");
			item.getString("type");
			V8Object template = item.getObject("data");
			LatLng latLng = toLatLng(markerLatitude, markerLongitude);
			String allId[] = template.getKeys();
			// Longer keys are replaced first, so #ab is filled before #a, which would otherwise
			// match its prefix.
			if (allId.length > 1)
				Arrays.sort(allId, new LengthComparator());

			for (int i = 0; i < allId.length; i++) {
				Object value = template.get(allId[i]);
				TinyLog.d(TAG, "allid:" + allId[i] + ",value:" + value);
				if (m.indexOf("#" + allId[i]) > -1) {
					m = replaceParam(m, allId[i], value);
				}
				// Values fetched from V8 are released once replaceParam has used them, and the
				// template and item are released after the loop.
				if (value instanceof V8Value) {
					((V8Value) value).release();
				}
			}
			template.release();
			item.release();
			// Each marker's view is built now but measured, drawn and added later on the handler.
			TmlElement er = element.getTemplateUI(m, 0);
			handler.post(new MarkerRenderRunnable(this, er, latLng, id));
		}
		// With no items the camera stays where it is, which also avoids dividing by zero below.
		if (data.length() == 0)
			return;
		latSum /= data.length();
		lngSum /= data.length();
		final CameraUpdate update = CameraUpdateFactory.changeLatLng(new LatLng(latSum, lngSum));
		// Posted, as the markers are, so that data set before MapInitRunnable has run waits for
		// the map.
		handler.post(new Runnable() {
			@Override
			public void run() {
				map.moveCamera(update);
			}
		});
	}

	// Orders strings by descending length. Nulls and equal lengths compare as equal and keep their
	// order, because Arrays.sort on objects is stable.
	class LengthComparator implements Comparator {
		@Override
		public int compare(Object s, Object t) {
			if (s != null && t != null) {
				return t.toString().length() - s.toString().length();
			}
			return 0;
		}
	}

	// Expects lat,lng pairs separated by semicolons, so "30.1,120.2;31,121" gives two points. A
	// trailing semicolon adds nothing, since split drops trailing empty strings.
	public void parsePoints(String data) {
		points = new ArrayList();
		String[] dd = data.split(";");
		for (String point : dd) {
			String[] ps = point.split(",");
			LatLng latLng = toLatLng(ps[0].trim(), ps[1].trim());
			points.add(latLng);
		}
	}

	@Override
	public void setProperty(String name, Object value) {
		super.setProperty(name, value);
		if ("data".equals(name)) {
			updateMarkers((V8Array) value);
		} else if ("marker".equals(name)) {
			markerTemplate = value.toString();
		}
	}

	public void onUnusedEvent(String eventKey, Object argument1, Object argument2, Object thiz) {
	}

	// 激活定位
	@Override
	public void activate(LocationSource.OnLocationChangedListener listener) {
		locationListener = listener;
		if (locationClient == null) {
			locationClient = new AMapLocationClient(context);
			locationOption = new AMapLocationClientOption();// 初始化定位参数
			locationClient.setLocationListener(this);// 设置定位监听
			locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);// 设置定位模式为高精度模式
			// 设置定位参数
			locationClient.setLocationOption(locationOption);
			locationClient.startLocation();
		}
	}

	public void clearMarkers() {
		if (map != null)
			map.clear();
	}

	// 停止定位
	@Override
	public void deactivate() {
		locationListener = null;
		if (locationClient != null) {
			locationClient.stopLocation();
			locationClient.onDestroy();
		}
		locationClient = null;
	}

	public class GeocodeListener implements GeocodeSearch.OnGeocodeSearchListener {
		@Override
		public void onGeocodeSearched(GeocodeResult result, int rCode) {
			if (rCode == 1000) {
				if (result != null && result.getGeocodeAddressList() != null
						&& result.getGeocodeAddressList().size() > 0) {
					GeocodeAddress address = result.getGeocodeAddressList().get(0);
					map.animateCamera(CameraUpdateFactory.newLatLngZoom(fromLatLonPoint(address.getLatLonPoint()), 15));
					MapWidget.this.address = "经纬度值:" + address.getLatLonPoint() + "\n位置描述:"
							+ address.getFormatAddress();
					TinyLog.d(TAG, MapWidget.this.address);
				} else {
					TinyLog.d(TAG, "没数据");
				}
			} else {
				TinyLog.d(TAG, "" + rCode);
			}
		}

		/**
		 * Builds an event with latitude, longitude, the selected marker's id if any, and an
		 * address. On a code other than 1000, the address is that numeric code. It then fires
		 * markerClick, click or both, depending on which pending flags are set, and clears them.
		 */
		@Override
		public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
			// Coordinates come from the query point, so they are present even when the lookup
			// fails; the search SDK then passes no result and the last requested point stands in.
			TmlDocument document = ((TmlDocument) element.getOwnerDocument());
			V8Object ev = new V8Object(document.getV8());
			LatLonPoint point = result != null ? result.getRegeocodeQuery().getPoint() : lastPoint;
			ev.add("latitude", "" + point.getLatitude());
			ev.add("longitude", "" + point.getLongitude());
			// selectedMarker is only set in onMarkerClick, so a map click after a marker click
			// still carries the earlier marker's id.
			if (selectedMarker != null)
				ev.add("id", "" + selectedMarker.getObject());
			if (rCode == 1000) {
				if (result != null && result.getRegeocodeAddress() != null
						&& result.getRegeocodeAddress().getFormatAddress() != null) {
					address = result.getRegeocodeAddress().getFormatAddress();
					TinyLog.d(TAG, MapWidget.this.address);
					ev.add("address", address);
				} else {
					TinyLog.d(TAG, "没数据");
					ev.add("address", "没数据");
				}
			} else {
				TinyLog.d(TAG, "" + rCode);
				ev.add("address", rCode);
			}
			if (markerClickPending) {
				element.onEmbedEvent("markerClick", new Object[] { ev });
				markerClickPending = false;
			}
			if (clickPending) {
				element.onEmbedEvent("click", new Object[] { ev });
				clickPending = false;
			}

		}

	}

	@Override
	public View getInfoWindow(Marker arg0) {
		return null;
	}

	@Override
	public View getInfoContents(Marker arg0) {
		return null;
	}

	@Override
	public void onCameraChange(CameraPosition arg0) {

	}

	@Override
	public void onCameraChangeFinish(CameraPosition arg0) {
		TinyLog.d(TAG, "onCameraChangeFinish:" + arg0.toString());
	}

	@Override
	public void onInfoWindowClick(Marker arg0) {
		TinyLog.d(TAG, "你点击了infoWindow窗口" + arg0.getTitle());
	}

	/**
	 * 定位回调函数
	 */
	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		if (locationListener != null && amapLocation != null) {
			if (amapLocation != null && amapLocation.getErrorCode() == 0) {
				locationListener.onLocationChanged(amapLocation);// 显示系统小蓝点
			} else {
				String errText = "定位失败," + amapLocation.getErrorCode() + ": " + amapLocation.getErrorInfo();
				TinyLog.e("AmapErr", errText);
			}
		}
	}

	@Override
	public void onMapClick(LatLng arg0) {
		TinyLog.d(TAG, "tapped, point=" + arg0);
		clickPending = true;
		regeocode(toLatLonPoint(arg0));
	}

	@Override
	public void onMapLongClick(LatLng arg0) {
		TinyLog.d(TAG, "long pressed, point=" + arg0);
	}

	@Override
	public boolean onMarkerClick(Marker arg0) {
		TinyLog.d(TAG, "你点击的是" + arg0.getTitle() + " " + arg0.getPosition());
		selectedMarker = arg0;
		markerClickPending = true;
		regeocode(toLatLonPoint(arg0.getPosition()));
		return false;
	}

	// Markup with # key placeholders, set through the marker property.
	private String markerTemplate = null;
	// Set by a click and cleared once the geocode result has fired its event.
	private boolean clickPending = false;
	private boolean markerClickPending = false;
	private Marker selectedMarker;
	// Point of the latest regeocode request, used when the result handler receives no result.
	private LatLonPoint lastPoint;

}
