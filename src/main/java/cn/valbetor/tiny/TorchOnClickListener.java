/*
 * Turns the torch on by recording the state, showing the off button, hiding the on button, setting
 * the label and writing FLASH_MODE_TORCH to the camera.
 */
package cn.valbetor.tiny;

import android.hardware.Camera;
import android.view.View;

class TorchOnClickListener implements View.OnClickListener {
	final CameraActivity activity;

	TorchOnClickListener(CameraActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.torchOn = true;
		activity.lightOffButton.setVisibility(View.VISIBLE);
		activity.lightOnButton.setVisibility(View.INVISIBLE);
		activity.lightOnOffText.setText(activity.getString(R.string.light2_string));
		// Parameters are read, changed and written back, so other camera settings are kept.
		Camera.Parameters params = activity.camera.getParameters();
		params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
		activity.camera.setParameters(params);
	}
}
