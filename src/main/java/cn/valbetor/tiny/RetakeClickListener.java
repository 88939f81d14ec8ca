/*
 * Retaking cancels the pending timeout, disables the take-picture button so it cannot be pressed
 * again, and then starts a new capture.
 */
package cn.valbetor.tiny;

import android.view.View;

class RetakeClickListener implements View.OnClickListener {
	final CameraActivity activity;

	RetakeClickListener(CameraActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.timeoutHandler.removeCallbacks(activity.timeoutTask);
		activity.takePicButton.setEnabled(false);
		activity.takePicture();

	}
}
