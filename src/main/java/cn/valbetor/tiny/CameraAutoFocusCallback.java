/*
 * Accepts the autofocus result and ignores it, so focusing alone triggers nothing.
 */
package cn.valbetor.tiny;

import android.hardware.Camera;

class CameraAutoFocusCallback implements Camera.AutoFocusCallback {
	final CameraActivity activity;

	CameraAutoFocusCallback(CameraActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAutoFocus(boolean success, Camera camera) {
	}
}
