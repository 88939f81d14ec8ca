/*
 * Connects device positioning to script callbacks. `start` reads `success`, `error` and `timeout`
 * from a script object and starts two sources: a `TinyLocation` provider, created once with this
 * object as its listener, and a fresh single-shot AMap client. Each fix from either source calls
 * `success` through the document's script executor with `[latitude, longitude, address]`. AMap
 * error codes and provider statuses 100 and 101 go to `error`. `stop` halts both sources.
 */
package cn.valbetor.tiny.script;

import cn.valbetor.tiny.LocationCallback;
import cn.valbetor.tiny.TinyContext;
import cn.valbetor.tiny.TinyLocation;
import cn.valbetor.tiny.log.TinyLog;
import cn.valbetor.tiny.tml.dom.impl.TmlDocument;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.eclipsesource.v8.V8;
import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Function;
import com.eclipsesource.v8.V8Object;

public class Location implements LocationCallback {
	/**
	 * Runtime used to build the argument arrays passed to the script callbacks.
	 */
	V8 v8;
	private TinyContext tinyContext;
	TmlDocument document;
	public Location(TinyContext tinyContext, TmlDocument document, V8 v8){
		this.v8 = v8;
		this.tinyContext = tinyContext;
		this.document = document;
	}
	public void init(V8Object worker, String... args){
	}
	/**
	 * Set by `start`. `error` is only replaced when the worker has an `error` key, so otherwise
	 * the callback from an earlier `start` stays active.
	 */
	V8Function success, error;
	@Override
	public void onLocationUpdate(android.location.Location location) {
		TinyLog.i("Location", "onLocationUpdate "+location);
		if(success != null){
			V8Array array = new V8Array(v8);
			array.push(location.getLatitude());
			array.push(location.getLongitude());
			// The provider gives no address, so an empty string keeps the same three-argument
			// shape as the AMap path.
			array.push("");
			document.getScriptExecutor().call(success, array);
		}
	}
	private V8Function status;
	@Override
	public void onProviderStatus(int status) {
		TinyLog.i("Location", "onProviderStatus "+status);
		// Forwards the raw status number unchanged to the script's status callback, when one is
		// set.
		if(this.status != null){
			V8Array array = new V8Array(v8);
			array.push(status);
			document.getScriptExecutor().call(this.status, array);
		}
		// Status 100 calls `error` every time it arrives, unlike 101 below.
		if(status == 100 && error != null){
			document.getScriptExecutor().call(error, null);
		}
		// status 101 reports the error only once per start
		if(status == 101 && error !=null && !timeouted){
			timeouted = true;
			document.getScriptExecutor().call(error, null);
		}
	}
	private boolean timeouted = false;
	public void start(V8Object worker){
		// Clearing the flag lets status 101 report an error once again for this new start.
		timeouted = false;
		success = (V8Function) worker.getObject("success");
		if(worker.contains("error")){
			error = (V8Function) worker.getObject("error");
		}
		if(worker.contains("timeout")){
			// `timeout` is a static field, so it applies to every `TinyLocation`. It is parsed
			// from the value's text, so text that is not an integer throws
			// `NumberFormatException`.
			TinyLocation.timeout = Integer.parseInt(worker.get("timeout").toString());
		}
		// The provider and its listener registration are made only on the first `start`, so
		// repeated starts do not add this listener twice.
		if(tinyLocation == null){
			tinyLocation = new TinyLocation(tinyContext.context);
			tinyLocation.addListener(this);
		}
		tinyLocation.start();
		
		
		//初始化client
		if(mLocationClient != null){
			// The previous client is stopped and destroyed before being replaced, so at most one
			// AMap client built here is running.
			mLocationClient.stopLocation();
			mLocationClient.onDestroy();
		}
		mLocationClient = new AMapLocationClient(tinyContext.context);
		//设置定位监听
		mLocationClient.setLocationListener(mLocationListener);
		
		mLocationOption = new AMapLocationClientOption();
		//设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
		mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		//设置是否需要显示地址信息
		mLocationOption.setNeedAddress(true);
		//设置是否单次定位
		mLocationOption.setOnceLocation(true);
		//设置是否开户Wifi主干，在设备模式下，如果设置不开户WIfi模块，可能无法获取到精确位置
		mLocationOption.setWifiActiveScan(true);
		//设置是否需要过滤真实的或者模拟的Gps,如果为false将不屏蔽模拟Gps
		mLocationOption.setMockEnable(false);;
		//设置定位时间间隔
		mLocationOption.setInterval(2000);
		//给定位客户端对象设置定位参数
		mLocationClient.setLocationOption(mLocationOption);
		//启动定位
		mLocationClient.startLocation();
		TinyLog.i("Location", "startLocation");
		
	}
	public AMapLocationClient mLocationClient = null;
	/**
	 * Receives AMap results. A null result is ignored. Error code 0 means a fix, which goes to
	 * `success` with the address. Any other code is logged and calls `error` with no arguments.
	 */
	public AMapLocationListener mLocationListener = new AMapLocationListener() {
		@Override
		public void onLocationChanged(AMapLocation amapLocation) {
			if (amapLocation != null) {
				if (amapLocation.getErrorCode() == 0) {
					//定位成功回调信息，设置相关消息
					
					if (success != null) {
						V8Array array = new V8Array(v8);
						array.push(amapLocation.getLatitude());
						array.push(amapLocation.getLongitude());
						array.push(amapLocation.getAddress());
						document.getScriptExecutor().call(success, array);
					}	
				} else {
					//显示错误信息ErrCode是错误码，errInfo是错误信息
					TinyLog.e("AmapError","location Error, ErrCode:"+ amapLocation.getErrorCode() + ", errInfo:"+ amapLocation.getErrorInfo());
					if (error != null) {
						document.getScriptExecutor().call(error, null);
					}
				}
			}
		}
	};
	//声明AMapLocationClientOption对象
	public AMapLocationClientOption mLocationOption = null;
	private TinyLocation tinyLocation;
	/**
	 * Expects `start` to have run, since both location sources are created there. The callbacks
	 * stay set after stopping.
	 */
	public void stop(){
		TinyLog.i("Location", "stopLocation");
		tinyLocation.stop();
		mLocationClient.stopLocation();
		mLocationClient.onDestroy();
	}
}
