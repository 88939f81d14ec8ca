/*
 * Reposts itself on the activity's timeoutHandler every 3000 ms, then triggers camera autofocus.
 */
package cn.valbetor.tiny;

class CameraRefreshTask implements Runnable {
	final CameraActivity activity;

	CameraRefreshTask(CameraActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.timeoutHandler.postDelayed(this, 3000);
		activity.autoFocusCamera();
	}
}
