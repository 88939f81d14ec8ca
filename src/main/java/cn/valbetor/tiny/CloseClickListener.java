/*
 * Closing stops the preview, releases the camera and cancels the pending timeout task so it cannot
 * fire later. It then finishes the activity.
 */
package cn.valbetor.tiny;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
	final CameraActivity activity;

	CloseClickListener(CameraActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.stopPreviewAndRelease();
		activity.timeoutHandler.removeCallbacks(activity.timeoutTask);
		activity.finish();
	}
}
