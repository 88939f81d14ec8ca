// Stand-in for com.umeng.message.UTrack of the Umeng push SDK (not served by any registry):
// message click/dismiss statistics. No network: the events are only written to the log.
package com.umeng.message;

import android.content.Context;
import android.util.Log;

import com.umeng.message.entity.UMessage;

public class UTrack {
	private static UTrack instance;

	private UTrack() {
	}

	public static synchronized UTrack getInstance(Context context) {
		if (instance == null)
			instance = new UTrack();
		return instance;
	}

	public void trackMsgClick(UMessage msg) {
		Log.d("UTrack", "click " + msg.custom);
	}

	public void trackMsgDismissed(UMessage msg) {
		Log.d("UTrack", "dismissed " + msg.custom);
	}
}
