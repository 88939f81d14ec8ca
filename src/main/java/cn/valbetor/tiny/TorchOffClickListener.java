/*
 * Turns the torch off by recording the state, showing the on button, hiding the off button,
 * setting the label and writing FLASH_MODE_OFF to the camera.
 */
package cn.valbetor.tiny;

import android.hardware.Camera;
import android.view.View;

class TorchOffClickListener implements View.OnClickListener {
	final CameraActivity activity;

	TorchOffClickListener(CameraActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.torchOn = false;
		activity.lightOnButton.setVisibility(View.VISIBLE);
		activity.lightOffButton.setVisibility(View.INVISIBLE);
		activity.lightOnOffText.setText(activity.getString(R.string.light1_string));
		// Parameters are read, changed and written back, so other camera settings are kept.
		Camera.Parameters params = activity.camera.getParameters();
		params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
		activity.camera.setParameters(params);
	}
}
