/*
 * The entry object an embedding screen creates around a root view. The constructor records the
 * display density and runs the authorization check; only when that passes does init start a net
 * client and build the TinyFrameContext that does the page work. Most other methods forward to
 * that context or to listeners the host registers. They guard against a null context, which is
 * what remains when authorization fails or rootView is null. backPressedListener and the Tiny
 * frame stack are static and shared by all frames.
 */
package cn.valbetor.tiny.frame;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import cn.valbetor.tiny.BackListener;
import cn.valbetor.tiny.LocalStorage;
import cn.valbetor.tiny.ResultListener;
import cn.valbetor.tiny.Tiny;
import cn.valbetor.tiny.TinyConfig;
import cn.valbetor.tiny.frame.net.NetClient2;
import cn.valbetor.tiny.log.TinyLog;
import cn.valbetor.tiny.net.NetClientConfig;

import java.net.URL;

public final class TinyFrame {
	private ViewGroup rootView;
	private final Context context;
	public static final String TAG = "TinyFrame";
	private TinyConfig tinyConfig;
	private TinyFrameContext tinyContext;
	private LocalStorage localStorage;
	private NetClientConfig config;
	private NetClient2 netClient;
	private ResultListener resultListener;
	private BackListener backListener;
	public static BackPressedListener backPressedListener;
	private Handler handler;

	public TinyFrame(Context context, ViewGroup rootView, TinyConfig config) {
		TinyConfig.USE_TINY_FRAME = true;
		this.context = context;
		this.rootView = rootView;
		this.tinyConfig = config;
		if (this.tinyConfig == null) {
			this.tinyConfig = new TinyConfig();
		}
		// Stored statically for BackgroundImageCallback, which compares it with
		// NetClientConfig.resDensityDpi to rescale local images; a later TinyFrame overwrites it.
		NetClientConfig.densityDpi = this.context.getResources()
				.getDisplayMetrics().densityDpi;
		Log.i(TAG, "densityDpi:"
				+ this.context.getResources().getDisplayMetrics().densityDpi);
		Log.i(TAG, "widthPixels:"
				+ this.context.getResources().getDisplayMetrics().widthPixels);
		Log.i(TAG, "density:"
				+ this.context.getResources().getDisplayMetrics().density);
		// Binds to the constructing thread's Looper, so the frame must be created on a thread that
		// has one, usually the main thread; setHandler can replace it.
		handler = new Handler(Looper.myLooper());
		// checkSecret runs only while Tiny.checkAuth is false, and its result, held in the static
		// Tiny.pass, also gates load.
		if (!Tiny.checkAuth) {
			Tiny.pass = Tiny.checkSecret(this.context);
		}
		if (Tiny.pass)
			init();
		else {
			System.err.println("授权未通过");
		}
	}

	public static void executeScriptToTop(String content) {
		if (Tiny.frameThreadLocal.size() > 0) {
			TinyFrameContext context = (TinyFrameContext) Tiny.frameThreadLocal
					.peek();
			// Targets the most recently pushed frame context, and within it the navigator's top
			// page; with an empty stack the script is dropped.
			context.getNavigator().topFragment.tiny.executeScript(content);
		}
	}

	private void init() {
		this.localStorage = LocalStorage.getInstance(context);
		this.config = new NetClientConfig();
		// singleNetClient reuses the shared client returned by getInstance instead of creating one
		// per frame. Either way, start is called before any request is sent.
		if (this.tinyConfig.singleNetClient) {
			this.netClient = NetClient2.getInstance(this.context, this.config);
			if (TinyConfig.keystoreId != -1) {
				this.netClient.setTimeout(TinyConfig.keystoreId);
			}
			this.netClient.start();
		} else {
			this.netClient = new NetClient2(this.context, this.config);
			if (TinyConfig.keystoreId != -1) {
				this.netClient.setTimeout(TinyConfig.keystoreId);
			}
			this.netClient.start();
		}
		if (rootView != null) {
			try {
				ViewParent parent = rootView.getParent();
				// Locks a DrawerLayout parent closed, so swipes cannot open a drawer over the
				// frame's pages.
				if (parent instanceof DrawerLayout) {
					DrawerLayout dlayout = (DrawerLayout) parent;
					dlayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			tinyContext = new TinyFrameContext(rootView, netClient,
					this.context, this);
		}
	}

	public void back(String animation) {
		if (backListener != null) {
			backListener.onBack(animation);
		}
	}

	public void destory() {
		if (getTinyContext() != null) {
			getTinyContext().destory();
		}
	}

	public void didAppear() {
		if (getTinyContext() != null) {
			getTinyContext().getNavigator().didAppear();
		}
	}

	public Context getContext() {
		return this.context;
	}

	public Handler getHandler() {
		return this.handler;
	}

	public TinyConfig getTinyConfig() {
		return this.tinyConfig;
	}

	public TinyFrameContext getTinyContext() {
		return this.tinyContext;
	}

	public View getView() {
		return rootView;
	}

	public void load(URL url) {
		TinyLog.i(TAG, "load:" + url);
		if (Tiny.pass) {
			if (rootView != null) {
				// Loads the URL into the current view. pass is checked again because init is
				// skipped when authorization fails.
				tinyContext.navigate(null, url, "self");
			}
		} else {
			System.err.println("授权未通过");
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		TinyLog.i(TAG, "onActivityResult:" + requestCode + " " + resultCode
				+ " " + data);
		if (resultListener != null) {
			this.resultListener.onResult(requestCode, resultCode, data);
		}
	}

	public void setBackListener(BackListener backListener) {
		this.backListener = backListener;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public void setResultListener(ResultListener resultListener) {
		// Null is ignored, so a registered listener cannot be cleared through this method.
		if (resultListener != null) {
			this.resultListener = resultListener;
		}
	}

	public void setStateListener(StateListener2 stateListener) {
		if (getTinyContext() != null) {
			getTinyContext().setStateListener(stateListener);
		}
	}

	public void startActivity(Intent intent) {
		getContext().startActivity(intent);
	}

	public void startActivityForResult(Intent intent, int requestCode) {
		// The cast requires the frame's context to be an Activity.
		Activity activity = (Activity) getContext();
		activity.startActivityForResult(intent, requestCode);
	}
}
