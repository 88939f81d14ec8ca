/*
 * Carries the state of one frame (root view, net client, navigator, current document and dialogs)
 * and turns page needs into network work. navigate and asynchRequest build a NetRequest with a
 * callback, and each load method starts a new worker thread per call. getResourceUrl lets a local
 * copy under the external files folder win over the network. Dialog and toast changes are posted
 * to the TinyFrame's handler as small tasks. The navigator is set from outside through
 * setNavigator.
 */
package cn.valbetor.tiny.frame;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.ViewGroup;

import cn.valbetor.tiny.TinyConfig;
import cn.valbetor.tiny.TinyDialog;
import cn.valbetor.tiny.frame.dom.Element2;
import cn.valbetor.tiny.frame.dom.impl.FrameDocument;
import cn.valbetor.tiny.frame.dom.impl.FrameElement;
import cn.valbetor.tiny.frame.dom.impl.ImageElement;
import cn.valbetor.tiny.frame.dom.impl.ScriptElement;
import cn.valbetor.tiny.frame.net.NetRequest;
import cn.valbetor.tiny.frame.net.NetClient2;
import cn.valbetor.tiny.frame.ui.FrameView;
import cn.valbetor.tiny.frame.ui.Navigator;
import cn.valbetor.tiny.log.TinyLog;
import cn.valbetor.tiny.net.NetClientConfig;
import cn.valbetor.tiny.tml.dom.impl.TmlDocument;
import cn.valbetor.tiny.util.DensityUtil;

import com.eclipsesource.v8.V8Function;
import com.eclipsesource.v8.V8Object;

import java.io.File;
import java.net.URI;
import java.net.URL;
import java.util.HashMap;

public class TinyFrameContext {
	public static final String TAG = "TinyFrameContext";
	/**
	 * Set to the pixel size of 1 dp by each new context; because it is static, the most recent
	 * context's value applies everywhere.
	 */
	public static float ratio = 1.0F;
	public Context context;
	ViewGroup rootView = null;
	FrameView rootPanel = null;
	FrameDocument curDocument = null;
	private URL baseURL;
	NetClient2 netClient = null;
	private Navigator navigator = null;
	TinyDialog lockDialog;
	TinyDialog progressDialog;
	StateListener2 stateListener;
	private TinyConfig tinyConfig;
	private TinyFrame tiny;

	public TinyFrameContext(ViewGroup rootView, NetClient2 netClient,
			Context context, TinyFrame tiny) {
		this.rootView = rootView;
		this.netClient = netClient;
		this.context = context;
		this.tiny = tiny;
		this.tinyConfig = this.tiny.getTinyConfig();
		ratio = DensityUtil.dip2px(context, 1.0F);
		initDialog();
	}

	// prefers a local copy under the external "Documents/assets" folder, else resolves against baseUrl
	final URI getResourceUrl(URI baseUrl, URI uri) {
		String imgPath = context.getExternalFilesDir("Documents") + "/"
				+ "assets" + "/";
		String url = uri.toString();
		// The uri must contain a dot, because otherwise lastIndexOf returns -1 and substring(0,
		// -1) throws. The exception reaches the caller's catch.
		String lurl = url.substring(0, url.lastIndexOf("."));
		String lext = url.substring(url.lastIndexOf(".") + 1);
		if (lext.equals("png") || lext.equals("jpg"))
			url = lurl + NetClientConfig.resStuff + "." + lext;
		// Only file URIs lose their scheme here. An http URL keeps it, so its scheme and host
		// become part of the folder path.
		url = url.replaceFirst("^file:/+", "");
		if (url.indexOf("/") > -1) {
			imgPath = imgPath + url.substring(0, url.lastIndexOf("/"));
			url = url.substring(url.lastIndexOf("/") + 1);
		}
		File imgFile = new File(imgPath, url);
		// A local hit returns the file URI. Otherwise the original uri, without the resStuff
		// suffix, is resolved against baseUrl, or returned unchanged when baseUrl is null.
		if ((imgFile != null) && (imgFile.exists()))
			uri = imgFile.toURI();
		else if (baseUrl != null)
			try {
				uri = baseUrl.resolve(uri);
			} catch (Exception e) {
				uri = null;
				e.printStackTrace();
			}
		return uri;
	}

	private void initDialog() {
		// The lock dialog is created at most once, and only when dialogs are not disabled in the
		// config and TinyConfig.lockable is set. lockProgress and unlockProgress do nothing
		// without it.
		if ((!this.tinyConfig.disableDialog) && (this.tinyConfig != null)
				&& (TinyConfig.lockable) && (lockDialog == null)) {
			lockDialog = TinyDialog.getInstance(this.context,
					"file:///progress.tml");
		}
	}

	/**
	 * Resolves uri against the document's base URI and sends it through this context's net client.
	 * Exceptions thrown before sending are printed and reach errorCallback.
	 */
	public void asynchRequest(final TmlDocument document,
			final String dataType, URI uri, HashMap headers, String content,
			String contentType, int responseCode,
			final V8Function successCallback,
			final V8Function progressCallback,
			final V8Function errorCallback, final V8Object jsObject) {
		try {
			URI baseUri = document.getBaseURI();
			TinyLog.i(
					TAG,
					new StringBuilder().append("asynchRequest:")
							.append(dataType).append(" ").append(uri)
							.append(" ").append(content).toString());
			URI curUrl = baseUri.resolve(uri);
			NetRequest asynchRequest = new NetRequest(
					curUrl.toString(), this.netClient);
			// get sends without retries and post retries once; any other or null dataType keeps
			// NetRequest's default retryCount.
			if (dataType != null) {
				if (dataType.equals("get")) {
					asynchRequest.retryCount = 0;
				}
				if (dataType.equals("post")) {
					asynchRequest.retryCount = 1;
				}
			}
			// An empty string is treated like null and sets no params.
			if ((content != null) && (!content.equals(""))) {
				asynchRequest.setParams(content);
			}
			if (headers != null) {
				asynchRequest.headers.putAll(headers);
			}
			asynchRequest.responseCode = responseCode;
			asynchRequest.cacheMode = 100;

			asynchRequest.jsObject = jsObject;
			if (contentType != null) {
				// A contentType that is not a valid URI throws URISyntaxException before sending.
				// It lands in the catch below and so reaches errorCallback.
				asynchRequest.resolvedUri = new URI(contentType);
			}
			asynchRequest.addListener(new ScriptRequestCallback(this, uri,
					document, successCallback, progressCallback,
					errorCallback));
			this.netClient.send(asynchRequest);
		} catch (Exception e) {
			e.printStackTrace();
			new ScriptRequestCallback(this, uri, document, successCallback, progressCallback, errorCallback).onEvent(e);
		}
	}

	public void destory() {
		// The current document is refreshed first, then the navigator is destroyed, then any
		// progress dialog is dismissed; TinyFrame.destory calls this.
		if (this.curDocument != null) {
			this.curDocument.refresh();
		}
		if (this.navigator != null) {
			this.navigator.destory();
		}
		if (this.progressDialog != null) {
			this.progressDialog.dismiss();
		}
	}

	public URL getBaseURL() {
		return this.baseURL;
	}

	public FrameDocument getCurDocument() {
		return this.curDocument;
	}

	public Handler getHandler() {
		return this.tiny.getHandler();
	}

	public Navigator getNavigator() {
		return this.navigator;
	}

	public NetClient2 getNetClient() {
		return this.netClient;
	}

	public FrameView getRootPanel() {
		return this.rootPanel;
	}

	public StateListener2 getStateListener() {
		return this.stateListener;
	}

	public TinyFrame getTiny() {
		return this.tiny;
	}

	public TinyConfig getTinyConfig() {
		return this.tinyConfig;
	}

	public void hideProgress() {
		if (progressDialog != null) {
			// The change is posted to the TinyFrame's handler so it runs on that handler's Looper
			// thread rather than on the worker or network thread that calls this.
			Handler handler = getHandler();
			ProgressDialogHideTask handlerTask = new ProgressDialogHideTask(
					this);
			handler.post(handlerTask);
		}
	}

	public void info(String msg) {
		Handler handler = getHandler();
		ToastRunnable toastTask = new ToastRunnable(this, msg);
		handler.post(toastTask);
	}

	/**
	 * Each call starts a new thread and returns without waiting for the load to finish.
	 */
	public void loadAmBakcground(URI uri, FrameElement element) {
		BackgroundImageThread t = new BackgroundImageThread(this, element,
				uri);
		t.start();
	}

	public void loadBakcground9Image(URI uri, FrameElement element) {
		LoadBackground9ImageTask t = new LoadBackground9ImageTask(this, element,
				uri);
		t.start();
	}

	public void loadBakcgroundImage(URI uri, FrameElement element) {
		LoadBackgroundImageTask t = new LoadBackgroundImageTask(this, element,
				uri);
		t.start();
	}

	public void loadImage(URI uri, ImageElement element) {
		ImageLoadThread imgThread = new ImageLoadThread(this, element, uri);
		imgThread.start();
	}

	public void loadScript(URI uri, ScriptElement element) {
		CssLoadThread t = new CssLoadThread(this, element, uri);
		t.start();
	}

	public void loadStyleSheet(URI uri, Element2 element) {
		StyleSheetLoadThread t = new StyleSheetLoadThread(this,
				element, uri);
		t.start();
	}

	public void lockProgress() {
		TinyLog.i(TAG, new StringBuilder().append("").append(lockDialog)
				.toString());
		if (lockDialog != null) {
			Handler handler = getHandler();
			LockDialogShowTask handlerTask = new LockDialogShowTask(this);
			handler.post(handlerTask);
		}
	}

	public void navigate(Element2 element, URL url, final String target) {
		// baseURL keeps the requested URL even when a local file is loaded in its place.
		this.baseURL = url;
		String urlStr = url.toString();
		try {
			// A null base means only a local copy can replace the URL. On any failure, urlStr
			// keeps the original string.
			URI uri = getResourceUrl(null, url.toURI());
			urlStr = uri.toURL().toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		final URL curUrl = url;
		NetRequest req = new NetRequest(urlStr, this.netClient);
		req.retryCount = 0;
		req.cacheMode = 1000;
		req.addListener(new DocumentLoadCallback(this, curUrl));
		this.netClient.send(req);
	}

	public void reload() {
		// Needs setNavigator to have been called first, since navigator starts out null.
		this.navigator.topFragment.reload();
	}

	public void setNavigator(Navigator navigator) {
		this.navigator = navigator;
	}

	public void setProgressDialog(Dialog dialog) {
	}

	public void setStateListener(StateListener2 stateListener) {
		this.stateListener = stateListener;
	}

	public void showProgress() {
		if (progressDialog != null) {
			Handler handler = getHandler();
			ProgressDialogShowTask handlerTask = new ProgressDialogShowTask(
					this);
			handler.post(handlerTask);
		}
	}

	public void unlockProgress() {
		if (lockDialog != null) {
			Handler handler = getHandler();
			LockDialogHideTask handlerTask = new LockDialogHideTask(this);
			handler.post(handlerTask);
		}
	}

	public void warn(String msg) {
	}
}
