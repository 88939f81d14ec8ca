/*
 * Turns accelerometer samples into an automatic capture. Samples less than 200 ms apart are
 * dropped, and each kept sample raises focusState toward 5. When the timer is disabled, a metric
 * between 0.001 and 0.08 at focusState 5 starts a capture, while a larger metric resets the state.
 */
package cn.valbetor.tiny;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

class ShakeSensorListener implements SensorEventListener {
	final CameraActivity activity;

	ShakeSensorListener(CameraActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		long currentTimestamp = System.currentTimeMillis();
		long elapsedMilliSecond = currentTimestamp - activity.lastTimestamp;
		if (elapsedMilliSecond < 200)
			return;
		activity.lastTimestamp = currentTimestamp;
		activity.sensorX = event.values[0];
		activity.sensorY = event.values[1];
		activity.sensorZ = event.values[2];
		double shakeMetric = activity.computeShakeMetric(activity.sensorX,
				activity.sensorY, activity.sensorZ);
		// Five kept samples bring focusState to 5, and it never goes above 5.
		if (activity.focusState < 5) {
			activity.focusState++;
		}

		if (activity.timerDisabled) {
			// For example, a metric of 0.05 on the fifth kept sample starts one capture with a
			// 3000 ms timeout. startedFlag blocks further starts until a metric above 0.08 clears
			// it, and a metric below 0.001 changes nothing.
			if (shakeMetric <= 0.08f && shakeMetric >= 0.001f
					&& activity.focusState == 5) {
				if (!activity.startedFlag) {
					activity.startedFlag = true;
					activity.timeoutHandler.postDelayed(activity.timeoutTask,
							3000L);
					activity.takePicture();
				}
			} else if (shakeMetric > 0.08f) {
				activity.focusState = 0;
				activity.captureCount = 0;
				activity.startedFlag = false;
				activity.timeoutHandler.removeCallbacks(activity.timeoutTask);
			}
		}

	}
}
