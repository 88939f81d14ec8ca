/*
 * Handles the captured JPEG by resetting the activity's focus and capture counters, storing and
 * saving the picture, and cancelling the pending timeout when the timer is disabled. It then
 * releases the camera and finishes with RESULT_OK.
 */
package cn.valbetor.tiny;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.hardware.Camera;

import cn.valbetor.tiny.log.TinyLog;

class CameraPictureCallback implements Camera.PictureCallback {
	final CameraActivity activity;

	CameraPictureCallback(CameraActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPictureTaken(byte[] data, Camera camera) {
		// Resetting here means focusState must climb back to 5 before another automatic capture.
		activity.focusState = 0;
		activity.captureCount = 0;
		TinyLog.i("CameraActivity", "onPictureTaken");
		System.out.println("data.length----" + data.length);
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inPurgeable = true;
		activity.jpegData = data;
		try {
			activity.saveCapturedPicture();
			if (activity.timerDisabled) {
				activity.timeoutHandler
						.removeCallbacks(activity.timeoutTask);
			}

			activity.releaseCamera();
			activity.setResult(Activity.RESULT_OK);
			activity.finish();
		} catch (Exception e) {
			// If saving throws, the camera is not released here, the activity is not finished and
			// only this trace is printed.
			e.printStackTrace();
		}
	}
}
