/*
 * Collects HTTP request settings from a script object and passes them, together with the headers
 * added so far, to `TinyContext.asynchRequest`. The settings live in fields until `init` clears
 * them, so a later `send` that omits a key reuses the earlier value.
 */
package cn.valbetor.tiny.script;

import cn.valbetor.tiny.TinyConfig;
import cn.valbetor.tiny.TinyContext;
import cn.valbetor.tiny.tml.dom.impl.TmlDocument;

import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Function;
import com.eclipsesource.v8.V8Object;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;

public class Request {

	private TinyContext tinyContext;
	private TmlDocument document;

	public Request(TinyContext tinyContext, TmlDocument document) {
		this.tinyContext = tinyContext;
		this.document = document;
	}

	/**
	 * Headers accumulate across sends until `init` replaces the map. Adding an existing key
	 * overwrites its value.
	 */
	public void addHeader(String key, String value) {
		headers.put(key, value);
	}

	private V8Function success, error, transferred;
	private String method;
	private String url;
	private String data;
	private String file;
	private int timeout = -1;
	public HashMap headers = new HashMap();
	private V8Object options;

	public void init(V8Object worker, String... args) {
		success = null;
		error = null;
		transferred = null;
		method = null;
		url = null;
		data = null;
		file = null;
		timeout = -1;
		headers = new HashMap();
		options = null;

	}

	public void send(V8Object worker) {
		// A twin is a separate handle to the same script object. It is released in `finally`, so
		// the caller's worker handle is left alone.
		V8Object obj = worker.twin();
		try {
			if (obj.contains("timeout")) {
				// Parsed from the value's text. The timeout stays -1 when not given.
				timeout = Integer.parseInt(obj.get("timeout").toString());
			}
			if (obj.contains("method")) {
				method = obj.getString("method");
			}
			if (obj.contains("url")) {
				url = obj.getString("url");
			}
			if (obj.contains("data")) {
				data = obj.getString("data");
			}
			if (obj.contains("file")) {
				file = obj.getString("file");
			}
			if (obj.contains("success")) {
				success = (V8Function) obj.get("success");
			}
			if (obj.contains("error")) {
				error = (V8Function) obj.get("error");
			}
			if (obj.contains("transferred")) {
				transferred = (V8Function) obj.get("transferred");
			}
			if (obj.contains("options")) {
				options = (V8Object) obj.getObject("options");
			}

			// With no url from this send or an earlier one, new URI gets null and throws
			// NullPointerException, which is not caught here. A malformed url is printed and goes
			// to the error callback, as a failed request does.
			tinyContext.asynchRequest(document, method, new URI(url), headers, data, file, timeout, success, error, transferred, options);
		} catch (URISyntaxException e) {
			e.printStackTrace();
			V8Array args = new V8Array(document.getV8());
			// The error callback gets one argument: the configured request error message if one is
			// set, otherwise the exception text.
			args.push(TinyConfig.requestErrorMsg != null ? TinyConfig.requestErrorMsg : e.toString());
			document.getScriptExecutor().call(error, args);
			args.release();
		} finally {
			obj.release();
		}
	}
}
