/*
 * Holds the state one Tiny instance shares: the root view, net client, current document, base URL,
 * dialogs and open pop window. The constructor sets the density ratio, starts Turbo, prepares the
 * lock dialog and sets up the crash handler once. navigate and open first pass addresses through
 * getResourceUrl, which prefers a local copy under the app's external "Documents/assets" folder,
 * then send a request or post a task on the Tiny handler. alert, confirm and asynchRequest take V8
 * script objects and callbacks and turn them into Android dialogs and network requests.
 */
package cn.valbetor.tiny;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.ViewGroup;

import cn.valbetor.tiny.log.TinyLog;
import cn.valbetor.tiny.net.NetClient;
import cn.valbetor.tiny.net.NetClientConfig;
import cn.valbetor.tiny.net.Request;
import cn.valbetor.tiny.tml.dom.Element;
import cn.valbetor.tiny.tml.dom.impl.ImageElement;
import cn.valbetor.tiny.tml.dom.impl.ScriptElement;
import cn.valbetor.tiny.tml.dom.impl.TmlDocument;
import cn.valbetor.tiny.tml.dom.impl.TmlElement;
import cn.valbetor.tiny.turbo.Turbo;
import cn.valbetor.tiny.ui.TmlPanel;
import cn.valbetor.tiny.ui.embed.EmbedManager;
import cn.valbetor.tiny.util.DensityUtil;

import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Function;
import com.eclipsesource.v8.V8Object;

import java.io.File;
import java.net.URI;
import java.net.URL;
import java.util.HashMap;

/**
 * 上下文
 */
public class TinyContext {
	public static final String TAG = "TinyContext";
	
	TinyConfig tinyConfig;
	NetClient netClient = null;
	ViewGroup rootView;
	TmlPanel rootPanel = null;
	public Context context;

	TmlDocument curDocument = null;
	URL baseURL;
	public CrashHandler crashHandler;
	/**
	 * Static, so every context shares it, and each new context overwrites it.
	 */
	public static float ratio=1.0f;

	AlertDialog alertDialog;
	AlertDialog confirmDialog;	
	public TinyPopWindow popWindow;
	TinyDialog lockDialog;
	Tiny tiny;
	StateListener stateListener;
	private EmbedManager embedManager;
	private RequestInterceptor requestInterceptor;
	public static long tml_loaded_time = 0;
	
	
	public TinyContext(ViewGroup rootView, NetClient netClient, Context context,Tiny tiny) {
		this.rootView = rootView;
		this.netClient = netClient;
		this.context = context;
		this.tiny = tiny;
		this.tinyConfig = tiny.getTinyConfig();
		// ratio becomes whatever DensityUtil.dip2px returns for one dip, the pixel size of a
		// single dip unit.
		ratio = DensityUtil.dip2px(context, 1.0f);
		TinyLog.i(TAG, "ratio:"+ratio);
		embedManager = new EmbedManager(context, TinyConfig.embedListId);
		turbo();

		initDialog();
		// The CrashHandler is a singleton, so the initialized flag ensures init runs only for the
		// first context.
		crashHandler = CrashHandler.getInstance();
		if(!crashHandler.initialized)
			crashHandler.init(context);
	}

	final URI getResourceUrl(URI baseUri, URI resUri) {
		String path = context.getExternalFilesDir("Documents") + "/assets/";
		String newRes = (baseUri == null ? resUri : baseUri.resolve(resUri)).toString();
		newRes = newRes.replace("file:///", "").replace("file:/", "");
		// Names with no dot skip the suffix and folder split and are looked up as they are
		// directly under assets.
		if (newRes.indexOf(".") > -1) {
			String fileName = newRes.substring(0, newRes.lastIndexOf("."));
			String ex = newRes.substring(newRes.lastIndexOf(".") + 1);
			String resName = newRes;
			if (ex.equals("png") || ex.equals("jpg"))
				resName = fileName + NetClientConfig.resStuff + "." + ex;
			if (resName.indexOf("/") > -1) {
				path += resName.substring(0, resName.lastIndexOf("/"));
				newRes = resName.substring(resName.lastIndexOf("/") + 1);
			}
		}
		File resFiles = new File(path,newRes);
		URI uri;
		if (resFiles.exists()) {
			uri = resFiles.toURI();
		} else {
			try {
				if (!resUri.isAbsolute()&& baseUri.toString().contains("Android/data")) {
					String res = resUri.toString();
					resUri = new URI("file:///" + res);
				}
				uri = null == baseUri ? resUri: baseUri.resolve(resUri);
			} catch (Exception ex) {
				// Callers receive null here; both open methods then fail on the result and log the
				// error through their own catch.
				uri = null;
				ex.printStackTrace();
			}
		}
		return uri;
	}




	private void initDialog() {
		if (!tinyConfig.disableDialog) {
			if (TinyConfig.USE_TINY_FRAME) {
			} else {
				if(tinyConfig!=null){
					if(TinyConfig.lockable){
						if (lockDialog == null)
							lockDialog = TinyDialog.getInstance(context,
								"file:///progress.tml");
					}
					
				}
			}
		}
	}

	/**
	 * Starts loading the style sheets cached under assets "turbo/" into Turbo.turboMap.
	 */
	private void turbo() {
		Turbo.getInstance(context).accelerate();
	}

	/**
	 * An object message must carry title, msg and button, and a callback must be passed as vfs[0].
	 * twin() makes Java-owned handles: the message twin is released once it has been read, and the
	 * function twin goes to DialogCallbackListener. Any other message is shown through toString
	 * with a fixed title and button and no callback.
	 */
	public void alert(Object message, V8Function... vfs) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		if (message instanceof V8Object) {
			V8Object alertMsg = ((V8Object) message).twin();
			V8Function vFunction = vfs[0].twin();
			builder.setTitle(alertMsg.getString("title"));
			builder.setMessage(alertMsg.getString("msg"));
			builder.setPositiveButton(alertMsg.getString("button"),
					new DialogCallbackListener(this,vFunction));
			alertMsg.release();
			builder.setCancelable(false);
			alertDialog = builder.create();
			alertDialog.show();
		} else {
			builder.setTitle("提示");
			builder.setMessage(message.toString());
			builder.setPositiveButton("确定", new AlertDismissListener(this));
			builder.setCancelable(false);
			alertDialog = builder.create();
			alertDialog.show();
		}
	}

	
	/**
	 * The url is resolved against the document's base URI. Only "get" and "post" set the method;
	 * any other value keeps the Request default. Empty params are not sent. A "zip" content-type
	 * marks the response as a resource update. Any exception is logged and goes to the error
	 * callback.
	 */
	public void asynchRequest(TmlDocument curDocument,String method,URI url,HashMap headers,
			String params,String uploadFile, int timeout,V8Function work,V8Function error,V8Function progress,V8Object options) {
		try {
			URI dURI = curDocument.getBaseURI();
			TinyLog.i(TAG, "asynchRequest:"+method+" "+ url+" "+params);
			// A relative url resolves against the document's base URI, not against baseURL.
			URI tURI = dURI.resolve(url);
			Request req = new Request(tURI.toString(), netClient);
			if(null!=method){
				if(method.equals("get"))
					req.method = 0;
				if(method.equals("post"))
					req.method = 1;
			}
			if(params!=null && !params.equals(""))
				req.setParams(params);
			if(headers!=null)
				req.headers.putAll(headers);
			req.timeout = timeout;
			// 100, lower than the 1000 that navigate and the turbo requests use.
			req.priority = 100;
			if(options!=null && options.contains("content-type") &&
					"zip".equals(options.getString("content-type")))
				req.isUpdateResource = true;
			if(uploadFile!=null)
				req.file = new URI(uploadFile);
			req.addListener(new AsyncRequestListener(this,url, curDocument, work, progress, error));
			netClient.sendPacket(req);
		} catch (Exception e) {
			e.printStackTrace();
			// A new listener is built here so the script's error callback still runs when building
			// or sending the request fails.
			new AsyncRequestListener(this, url, curDocument, work, progress, error).onError(e);
		}
		
	}
	
	public void close(){
		tiny.close();
	}
	
	public void confirm(Object message, V8Function vFunction) {
		// A single twin serves both buttons, so each listener gets the same function handle.
		vFunction = vFunction.twin();
		String title = "提示";
		String msg = "";
		String positiveTxt = "确认";
		String negativeTxt = "取消";
		if (message instanceof V8Object) {
			V8Object confrimMsg = ((V8Object) message).twin();
			title = confrimMsg.getString("title");
			msg = confrimMsg.getString("msg");
			// An object message needs a "buttons" array of at least two entries: entry 0 labels
			// the positive button and entry 1 the negative.
			V8Array buttons = confrimMsg.getArray("buttons");
			positiveTxt = buttons.get(0).toString();
			negativeTxt = buttons.get(1).toString();
			buttons.release();
			confrimMsg.release();
		} else {
			msg = message.toString();
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setMessage(msg);
		builder.setPositiveButton(positiveTxt,new ConfirmPositiveListener(this,vFunction));
		builder.setNegativeButton(negativeTxt,new ConfirmNegativeListener(this,vFunction));
		confirmDialog = builder.create();
		confirmDialog.show();
	}

	public void destory() {
		// Dialogs are dismissed only when a document is loaded; with no document this call does
		// nothing.
		if(curDocument!=null){
			curDocument.destory();
			curDocument =null;
			if(progressDialog!=null)
				progressDialog.dismiss();
			if(alertDialog!=null)
				alertDialog.dismiss();
			if(confirmDialog!=null)
				confirmDialog.dismiss();
		}
	}

	public URL getBaseURL() {
		return baseURL;
	}

	public TmlDocument getCurDocument(){
		return curDocument;
	}

	public EmbedManager getEmbedManager() {
		return embedManager;
	}

	public Handler getHandler() {
		return tiny.getHandler();
	}

	public NetClient getNetClient() {
		return netClient;
	}

	public TmlPanel getRootPanel() {
		return rootPanel;
	}

	public StateListener getStateListener() {
		return stateListener;
	}

	public Tiny getTiny() {
		return tiny;
	}

	public TinyConfig getTinyConfig() {
		return tinyConfig;
	}

	private TinyDialog progressDialog;

	public void hideProgress() {
	}

	public void info(String msg) {
		// Posting runs the toast task on the Tiny handler's thread, whatever thread called info.
		getHandler().post(new ShowToastTask(this,msg));
	}

	public void loadAmBakcground(URI uri, TmlElement element) {
		// Each loader call starts a new thread of its own; nothing here limits how many run at
		// once.
		new BackgroundImageLoader(this, element, uri).start();
	}

	public void loadBakcground9Image(URI uri, TmlElement element) {
		new LoadBackground9Thread(this, element, uri).start();
	}

	public void loadBakcgroundImage(URI uri, TmlElement element) {
		new LoadBackgroundThread(this, element, uri).start();
	}

	public void loadImage(URI uri, ImageElement element) {
		new ImageLoadThread(this, element, uri).start();
	}

	public void loadScript(URI uri, ScriptElement element) {
		new StyleLoadThread(this, element, uri).start();
	}

	public void loadStyleSheet(URI uri, Element element) {
		new StyleSheetLoader(this, element, uri).start();
	}

	public void lockProgress() {
		// Posting to the handler means the dialog is shown from the handler's thread; without a
		// lockDialog this call only logs.
		TinyLog.i(TAG, "" + lockDialog);
		if (lockDialog != null) {
			getHandler().post(new ShowLockDialogTask(this));
		}
	}

	public void navigate(final Element element, URL url, String target) {
		showProgress();
		// baseURL is set before the request goes out, so the open calls that follow resolve
		// against the new page even while it loads.
		baseURL = url;
		String relUrl = url.toString();
		try {
			// If the local lookup or conversion throws, relUrl stays as the original url string.
			relUrl = getResourceUrl(null,url.toURI()).toURL().toString();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		Request req = new Request(relUrl, netClient);
		req.method = 0;
		req.priority = 1000;
		req.addListener(new TmlDocumentLoader(this,url));
		// An interceptor that returns true takes over the navigation, and the request is never
		// sent.
		if (requestInterceptor != null && requestInterceptor.onNavigate(element, req)) {
			hideProgress();
			return;
		}
		netClient.sendPacket(req);
	}

	public void open(URI uri) {
		try {
			// Throws if baseURL was never set; the catch below logs the error and nothing opens.
			uri = getResourceUrl(getBaseURL().toURI(), uri);
			if (uri.getScheme().toLowerCase().equals("browser")) {
				String url11 = uri.toString().substring(7);
				TinyLog.i(TAG, "url:"+uri.getScheme()+" "+url11);
				Intent intent = new Intent();        
			    intent.setAction("android.intent.action.VIEW");    
			    Uri content_url = Uri.parse(uri.toString().substring(10));   
			    intent.setData(content_url);  
			    tiny.startActivity(intent);
			} else {
				// Any other scheme loads inside this Tiny through NavigateTask on the handler.
				getHandler().post(new NavigateTask(this, uri));
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}


	/**
	 * str holds animation names; TinyPopWindow reads only the first one.
	 */
	public void open(URI uri, int width, int height,boolean wratio,boolean hratio,String...str) {
		TinyLog.i(TAG, "open================="+this);
		try {
			uri = getResourceUrl(getBaseURL().toURI(), uri);
			getHandler().post(new PopWindowOpenTask(this,uri,width,height,wratio,hratio,str));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void setProgressDialog(Dialog dialog) {
	}

	public void setRequestInterceptor(
			RequestInterceptor requestInterceptor) {
		this.requestInterceptor = requestInterceptor;
	}

	public void setStateListener(StateListener stateListener) {
		this.stateListener = stateListener;
	}

	public void showProgress() {
	}


	/**
	 * Same flow as navigate, but with no progress call or local-copy lookup, and the response goes
	 * to StyleSheetCacheListener.
	 */
	public void turboCreateNavigate(final Element element, URL url, String target) {
		baseURL = url;
		Request req = new Request(url.toString(), netClient);
		req.method = 0;
		req.priority = 1000;
		req.addListener(new StyleSheetCacheListener(this,url));
		if (requestInterceptor != null && requestInterceptor.onNavigate(element, req)) {
			hideProgress();
			return;
		}
		netClient.sendPacket(req);
	}

	/**
	 * Same as turboCreateNavigate except that the response goes to CssPropertiesCacheListener.
	 */
	public void turboCreateNavigate2(final Element element, URL url, String target) {
		baseURL = url;
		Request req = new Request(url.toString(), netClient);
		req.method = 0;
		req.priority = 1000;
		req.addListener(new CssPropertiesCacheListener(this,url));
		if (requestInterceptor != null && requestInterceptor.onNavigate(element, req)) {
			hideProgress();
			return;
		}
		netClient.sendPacket(req);

	}

	public void unlockProgress() {
		if (lockDialog != null) {
			getHandler().post(new HideLockDialogTask(this));
		}
	}

	public void warn(String msg) {
	}

}
