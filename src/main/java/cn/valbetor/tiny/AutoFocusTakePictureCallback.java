/*
 * Takes the picture once autofocus finishes, whether or not focus succeeded, provided the
 * activity's focusState has reached 5 or its timer is not disabled.
 */
package cn.valbetor.tiny;

import android.hardware.Camera;

class AutoFocusTakePictureCallback implements Camera.AutoFocusCallback {
	final CameraActivity activity;

	AutoFocusTakePictureCallback(CameraActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAutoFocus(boolean success, Camera camera) {
		if (success) {
			if (activity.focusState == 5 || !activity.timerDisabled) {
				// The raw-image callback is null, so only the shutter and JPEG callbacks run.
				camera.takePicture(activity.shutterCallback, null,
						activity.pictureCallback);

			}
		} else if (activity.focusState == 5 || !activity.timerDisabled) {
			camera.takePicture(activity.shutterCallback, null, activity.pictureCallback);
		}
	}
}
