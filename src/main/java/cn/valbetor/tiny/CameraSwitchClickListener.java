/*
 * Switches the preview between a front- and a back-facing camera, using the activity's cameraId as
 * a toggle: 1 selects the first front camera and stores 0, and any other value selects the first
 * back camera and stores 1.
 */
package cn.valbetor.tiny;

import android.hardware.Camera;
import android.view.View;

import java.io.IOException;

class CameraSwitchClickListener implements View.OnClickListener {
	final CameraActivity activity;

	CameraSwitchClickListener(CameraActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		int cnum = activity.cameraCount;
		// Scans indices 0 to cameraCount-1 and stops at the first match; if no camera faces the
		// wanted way, the current camera stays open and cameraId is unchanged.
		for (int i = 0; i < cnum; i++) {
			android.hardware.Camera.CameraInfo caminfo = new android.hardware.Camera.CameraInfo();
			android.hardware.Camera.getCameraInfo(i, caminfo);
			if (activity.cameraId == 1) {
				if (caminfo.facing == android.hardware.Camera.CameraInfo.CAMERA_FACING_FRONT) {
					// The old camera is stopped and released before Camera.open, so the device is
					// free to be opened again.
					activity.camera.stopPreview();
					activity.camera.release();
					activity.camera = null;
					activity.camera = android.hardware.Camera.open(i);
					// An IOException from setting the display is only printed, and the preview is
					// started anyway.
					try {
						activity.configureCameraParameters();
						activity.camera.setPreviewDisplay(activity.surfaceHolder);
					} catch (IOException e) {
						e.printStackTrace();
					}
					activity.camera.startPreview();
					activity.cameraId = 0;
					break;
				}
			} else {
				if (caminfo.facing == android.hardware.Camera.CameraInfo.CAMERA_FACING_BACK) {
					activity.camera.stopPreview();
					activity.camera.release();
					activity.camera = null;
					activity.camera = android.hardware.Camera.open(i);
					try {
						activity.configureCameraParameters();
						activity.camera.setPreviewDisplay(activity.surfaceHolder);
					} catch (IOException e) {
						e.printStackTrace();
					}
					activity.camera.startPreview();
					activity.cameraId = 1;
					break;
				}
			}
		}
	}
}
