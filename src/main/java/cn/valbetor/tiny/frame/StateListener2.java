/*
 * Callback for page-mode changes; TinyFrameContext keeps one through setStateListener.
 */
package cn.valbetor.tiny.frame;

public interface StateListener2 {
	public void onState(int pageMode);
}
