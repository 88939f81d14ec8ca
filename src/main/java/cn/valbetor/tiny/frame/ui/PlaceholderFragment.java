/*
 * Represents one navigation page that, on first view creation, inflates its layout and loads its
 * URL into a new Tiny. Navigator creates, shows, hides and removes these. Resume and hidden
 * changes here become Tiny.didAppear calls, and activity results reach the page's Tiny. The
 * destroy flag decides whether destroy() and onDestroy release that Tiny.
 */
package cn.valbetor.tiny.frame.ui;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.valbetor.tiny.ResultListener;
import cn.valbetor.tiny.StateListener;
import cn.valbetor.tiny.Tiny;
import cn.valbetor.tiny.TinyConfig;
import cn.valbetor.tiny.frame.TinyFrameContext;
import cn.valbetor.tiny.log.TinyLog;
import cn.valbetor.tinyframe.R;

import com.eclipsesource.v8.V8Object;

import java.net.URL;

@SuppressLint("ValidFragment")
public class PlaceholderFragment extends Fragment implements ResultListener {
	private static final String TAG = "TinyFrame PlaceholderFragment";
	public static final int FRAGMENT_CONTENT_RESOURCE = R.layout.tiny_frame_page_content;

	public static final int FRAGMENT_CONTENT_ID = R.id.frame_fragment;
	private URL url;
	/**
	 * When false, destroy() and onDestroy leave the Tiny alive; set by the constructor and by
	 * setDestroy.
	 */
	private boolean destroy = true;
	private TinyFrameContext tinyFrameContext;
	private ViewGroup contentLayout;
	public Tiny tiny;
	public View fragmentView = null;
	private Context context;
	/**
	 * Navigator.popToPage stops popping at the page whose tmlId equals its "id" option.
	 */
	public String tmlId = "";

	private boolean paused = true;

	public boolean needDidAppear = false;
	StateListener stateListener;
	private String errorPage;
	private boolean hideTabBar;
	private V8Object opts;
	String animate;
	private int navigatorIndex;
	private boolean hidden;

	/**
	 * Leaves every field at its default, so tinyFrameContext stays null and onCreateView returns
	 * null.
	 */
	public PlaceholderFragment() {
	}

	public PlaceholderFragment(Context context, URL url, TinyFrameContext tinyFrameContext,
							   V8Object opts, boolean destroy, String errorPage, boolean hideTabBar, int navigatorIndex) {
		this.context = context;
		this.url = url;
		this.tinyFrameContext = tinyFrameContext;
		this.destroy = destroy;
		this.errorPage = errorPage;
		this.hideTabBar = hideTabBar;
		this.opts = opts;
		this.navigatorIndex = navigatorIndex;
		// opts may be null; its "animate" value decides in onCreateView whether the view starts
		// transparent.
		if (opts != null && opts.contains("animate")) {
			animate = opts.getString("animate");
		}
	}

	/**
	 * Does nothing before the view was created (tiny still null) or when destroy is false; errors
	 * from Tiny.destory are printed.
	 */
	public void destroy() {
		if (this.tiny == null || !destroy)
			return;
		TinyLog.i(TAG, "destroy:" + this.url);
		try {
			this.tiny.destory();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void didAppear() {
		if (this.tiny != null) {
			this.tiny.didAppear();
			// Registers this page with the frame's own Tiny, so results it routes reach this
			// page's Tiny through onResult.
			tinyFrameContext.getTiny().setResultListener(this);
		}
	}

	public URL getURL() {
		return this.url;
	}

	public boolean isHideTabBar() {
		return this.hideTabBar;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (this.tiny != null)
			this.tiny.onActivityResult(requestCode, resultCode, data);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {

		// The view is built once and cached. Later calls return it without reloading the page.
		// A fragment that the system re-creates has no page to load.
		if (fragmentView == null && tinyFrameContext != null) {
			this.fragmentView = inflater.inflate(FRAGMENT_CONTENT_RESOURCE,
					null);

			this.contentLayout = ((ViewGroup) this.fragmentView
					.findViewById(FRAGMENT_CONTENT_ID));
			if (animate == null || "default".equals(animate)) {
				// Without a named animation the view starts fully transparent.
				fragmentView.setAlpha(0);
			}
			TinyConfig config = new TinyConfig();
			config.navigatorIndex = navigatorIndex;
			if (this.errorPage != null)
				config.errorPage = this.errorPage;
			if (opts != null && opts.contains("param"))
				config.param = opts.get("param");
			// A page created hidden (another tab's) gets results once its didAppear registers it.
			if (!isHidden())
				tinyFrameContext.getTiny().setResultListener(this);
			// The config and state listener are in place before load, so the page loads with them.
			this.tiny = new Tiny(this.context, this.contentLayout, config);
			tiny.setStateListener(new PlaceholderStateListener(this));

			tiny.load(this.url);
		}
		return this.fragmentView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (this.tiny == null || !destroy)
			return;
		TinyLog.i(TAG, "onDestroy:" + this.url);
		try {
			this.tiny.destory();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Maps hide and show onto onPause and onResume, so showing a hidden page fires didAppear.
	 * The hidden field follows the fragment's hidden state for the logs.
	 */
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		this.hidden = hidden;
		TinyLog.i(TAG, "onHiddenChanged:" + this.url+" "+hidden);

		if(hidden){
			onPause();
		}else{
			onResume();
		}
	}

	public void onPause() {
		super.onPause();
		TinyLog.i(TAG, "onPause:" + this.url);
		this.paused = true;
	}

	public void onResult(int requestCode, int resultCode, Object intent) {
		// The result is cast to Intent before going to this page's Tiny.
		this.tiny.onActivityResult(requestCode, resultCode, (Intent) intent);
	}

	public void onResume() {
		super.onResume();
		TinyLog.i(TAG, "onResume:" + this.url + ",paused:" + paused + ",hidden:"+hidden);
		if (this.tiny == null)
			return;
		// paused starts true, so the first visible resume fires didAppear. Repeated resumes
		// without a pause in between do not. A page added hidden gets no onHiddenChanged, so the
		// fragment's own hidden state is asked.
		if (this.paused && !isHidden()) {
			this.paused = false;
			didAppear();
		}
	}

	/**
	 * Saves nothing and does not call super.
	 */
	public void onSaveInstanceState(Bundle outState) {
	}

	public void reload() {
		// Reloads the current url, which Navigator.load changes first through setUrl; tiny exists
		// only after onCreateView has run.
		this.tiny.load(this.url);
	}

	public void setDestroy(boolean destroy) {
		this.destroy = destroy;
	}

	public void setStateListener(StateListener stateListener) {
		this.stateListener = stateListener;
	}

	public void setUrl(URL pageUrl) {
		this.url = pageUrl;
	}
}
