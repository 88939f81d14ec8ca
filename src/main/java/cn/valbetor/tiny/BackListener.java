package cn.valbetor.tiny;

/**
 * Told when a page asks to go back (Tiny.back, JS window.back); animation names the exit animation.
 */
public interface BackListener {
	public void onBack(String animation);
}
