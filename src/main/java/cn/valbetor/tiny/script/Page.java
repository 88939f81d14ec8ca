/*
 * Stores page properties that scripts read and write through the `jsGet_`/`jsSet_` accessor pairs.
 * `setStyle` accepts a key and value but only logs that styling is not supported.
 */
package cn.valbetor.tiny.script;

import cn.valbetor.tiny.log.TinyLog;

import com.eclipsesource.v8.V8Object;

public class Page {
	private static final String TAG = "TinyPage";
	public void init(V8Object worker, String... args){
		
	}
	private boolean hidesStatusBar;
	private boolean hidesTabBar;
	private String name;
	private String url;
	public boolean jsGet_hidesStatusBar() {
		return hidesStatusBar;
	}
	public boolean jsGet_hidesTabBar() {
		return hidesTabBar;
	}
	public String jsGet_name() {
		return name;
	}
	public String jsGet_url() {
		return url;
	}
	public void jsSet_hidesStatusBar(boolean hidesStatusBar) {
		this.hidesStatusBar = hidesStatusBar;
	}
	public void jsSet_hidesTabBar(boolean hidesTabBar) {
		this.hidesTabBar = hidesTabBar;
	}
	public void jsSet_name(String name) {
		this.name = name;
	}
	public void jsSet_url(String url) {
		this.url = url;
	}
	public void setStyle(String key, String value){
		TinyLog.i(TAG, "setStyle not support");
	}
}
