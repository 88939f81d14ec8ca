package cn.valbetor.tiny;

import android.content.Context;
import android.hardware.SensorListener;
import android.hardware.SensorManager;

/**
 * Reports shake start, each shake and shake stop from accelerometer samples. It uses the older
 * SensorListener interface.
 */
public class ShakeDetector implements SensorListener {

    public interface ShakeListener {
        public void onShakeStart();

        public void onShake();

        public void onShakeStop();
    }

    private SensorManager sensorManager;
    private ShakeListener listener;
    private Context context;

    /**
     * Each value starts at -1, so the first sample is measured against a sum of -3.
     */
    private float lastX = -1.0f, lastY = -1.0f, lastZ = -1.0f;
    private long lastShakeTime;
    private long lastMotionTime;
    private int shakeCount = 0;
    private boolean shaking = false;
    private long lastSampleTime;

    public ShakeDetector(Context context) {
        this.context = context;
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        sensorManager.registerListener(this, SensorManager.SENSOR_ACCELEROMETER);
    }

    public void setShakeListener(ShakeListener listener) {
        this.listener = listener;
    }

    /**
     * A second call does nothing because sensorManager is cleared.
     */
    public void unregister() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this,
                    SensorManager.SENSOR_ACCELEROMETER);
            sensorManager = null;
        }
    }

    @Override
    public void onAccuracyChanged(int sensor, int accuracy) {
        // ignore
    }

    @Override
    public void onSensorChanged(int sensor, float[] values) {
        if (sensor != SensorManager.SENSOR_ACCELEROMETER)
            return;
        long now = System.currentTimeMillis();

        // More than 500 ms without a fast sample ends the shake and resets the counter.
        if ((now - lastMotionTime) > 500) {
            // when the last motion was only a short time ago (<500ms) keep
            // increasing
            // the counter, otherwise reset
            shakeCount = 0;

            // inform the listener something has stopped
            if (listener != null && shaking) {
                shaking = false;
                listener.onShakeStop();
            }
        }

        // diff is over 100 inside this block, so the division below never divides by zero.
        if ((now - lastSampleTime) > 100) {
            // only process ~10 samples per second
            long diff = now - lastSampleTime;
            // Compares the sums of the three axes, not vector lengths. For example, a change of 5
            // over 125 ms gives 5 / 125 * 10000 = 400, which is above 350.
            float speed = Math.abs(values[0] + values[1] + values[2] - lastX
                    - lastY - lastZ)
                    / diff * 10000;

            if (speed > 350) {
                // if the "speed" is high enough increase the counter
                if (listener != null && !shaking) {
                    shaking = true;
                    // inform the listener that shaking has started
                    listener.onShakeStart();
                }
                // onShake needs at least three fast samples and fires at most once every 1000 ms.
                shakeCount++;

                // in order to react, at least 3 shakes during the last 500ms
                // must have been reported
                if ((shakeCount >= 3) && (now - lastShakeTime) > 1000) {
                    // whohoo, shake detected!
                    lastShakeTime = now;
                    shakeCount = 0;
                    if (listener != null)
                        listener.onShake();
                }
                // reset the lastMotionTime
                lastMotionTime = now;
            }
            // The last values update on every processed sample, fast or not.
            lastSampleTime = now;
            lastX = values[0];
            lastY = values[1];
            lastZ = values[2];
        }
    }

}
