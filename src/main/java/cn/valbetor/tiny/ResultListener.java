package cn.valbetor.tiny;

/**
 * Receives activity results forwarded by Tiny.onActivityResult; data is a path String, a List of
 * paths or the result Intent.
 */
public interface ResultListener {
	public void onResult(int requestCode, int resultCode, Object data);
}
