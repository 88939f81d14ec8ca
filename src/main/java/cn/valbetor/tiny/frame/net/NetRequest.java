/*
 * A request for a URL, with its scheme, parameters, headers, cache mode and listeners. NetClient2
 * queues it, and results go back through the notify methods. Each notify method starts a new
 * thread that calls the RequestListener2 listeners, so callbacks run off the caller's thread in no
 * set order. The success, event and response threads then remove the listeners they called, while
 * the progress thread keeps them.
 */
package cn.valbetor.tiny.frame.net;

import cn.valbetor.tiny.log.TinyLog;

import com.eclipsesource.v8.V8Object;

import java.net.URI;
import java.util.HashMap;
import java.util.Vector;

public class NetRequest {
	public URI uri;
	public URI resolvedUri;
	public String url;

	public V8Object jsObject;

	public int retryCount = 0;
	public String charset = "UTF-8";
	public String scheme = "http";
	public String paramsString = "";

	public HashMap<String, String> params = new HashMap<String, String>();
	public HashMap<String, String> headers = new HashMap<String, String>();
	/**
	 * Vector, so notify threads and callers can touch it concurrently.
	 */
	Vector listeners = new Vector();
	private NetClient2 client;

	/**
	 * 1000 makes NetClient2 cancel queued requests and skip caching; 98 reads the cache first.
	 */
	public int cacheMode = 1000;

	public boolean useAttachment = false;

	public int responseCode = -1;

	/**
	 * Any other prefix keeps the default "http".
	 */
	public NetRequest(String url, NetClient2 client) {
		this.url = url;
		this.client = client;

		if (url.startsWith("file:")) {
			this.scheme = "file";
		} else if (url.startsWith("local:")) {
			this.scheme = "local";
		} else if (url.startsWith("http:")) {
			this.scheme = "http";
		} else if (url.startsWith("https:")) {
			this.scheme = "https";
		}
	}

	public URI resolveUri() {
		// Each scheme the constructor sets parses url as it is. A parse error is swallowed, so a
		// malformed url returns the previous uri, which is null on the first call.
		try {
			if (scheme.equals("http")) {
				this.uri = new URI(url);
			} else if (scheme.equals("https")) {
				this.uri = new URI(url);
			} else if (scheme.equals("file")) {
				this.uri = new URI(url);
			} else if (scheme.equals("local")) {
				this.uri = new URI(url);
			} else {
				String host = client.host;
				int port = client.port;
				if (port == 80)
					this.uri = new URI(scheme + "://" + host + url);
				else
					this.uri = new URI(scheme + "://" + host + ":" + port + "/"
							+ url);
			}

		} catch (Exception e) {
		}
		return this.uri;
	}

	public void notifyProgress(long current, long total) {
		Thread thread = new NotifyProgressThread(this, current, total);
		thread.start();
	}

	public void addListener(RequestListener2 listener) {
		listeners.add(listener);
	}

	public void notifySuccess(Object obj) {
		Thread thead = new NotifySuccessThread(this, obj);
		thead.start();
	}

	public void notifyEvent(Object eventName, Object... params) {
		Thread thread = new NotifyEventThread(this, eventName, params);
		thread.start();
	}

	public void setParams(String strParams) {

		TinyLog.i("Request", "request paramsString:" + strParams);
		if (strParams == null || strParams.equals(""))
			return;

		this.paramsString = strParams;

		try {
			// "a=1&b&c=&d=x=y" gives a→"1", c→"" (split drops the empty tail, so index 1 throws),
			// and d→"x"; "b" has no '=' and is skipped.
			String[] fields = strParams.split("&");

			for (int i = 0; i < fields.length; i++) {
				if (fields[i].contains("=")) {
					String name = fields[i].split("=")[0];
					String data = "";
					try {

						data = fields[i].split("=")[1];
					} catch (Exception ex) {

					}
					params.put(name, data);

				}
			}
		} catch (Exception e) {

		}

	}

	public void notifyResponse(byte[] data, String contentType) {
		Thread thread = new NotifyResponseThread(this, data, contentType);
		thread.start();
	}

	public void clearListeners() {
		listeners.removeAllElements();
	}
}
