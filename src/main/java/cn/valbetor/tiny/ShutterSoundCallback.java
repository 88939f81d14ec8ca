/*
 * Plays a beep at the shutter moment. It creates the tone generator on the system stream at
 * maximum volume on first use, keeps it in the activity's field and reuses it afterwards.
 */
package cn.valbetor.tiny;

import android.hardware.Camera;
import android.media.AudioManager;
import android.media.ToneGenerator;

class ShutterSoundCallback implements Camera.ShutterCallback {
	final CameraActivity activity;

	ShutterSoundCallback(CameraActivity activity) {
		this.activity = activity;
	}

	// 咔嚓音效
	@Override
	public void onShutter() {
		if (activity.toneGenerator == null) {
			activity.toneGenerator = new ToneGenerator(
					AudioManager.STREAM_SYSTEM,
					ToneGenerator.MAX_VOLUME);
			activity.toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP);
		} else {
			activity.toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP);
		}
	}
}
