// Stand-in for com.umeng.message.UmengRegistrar of the Umeng push SDK (not served by any
// registry): gives the registration id that PushAgent.enable stored, "" before registration.
package com.umeng.message;

import android.content.Context;

public class UmengRegistrar {
	static final String PREFS = "umeng_push_stub";
	static final String KEY_REGISTRATION_ID = "registration_id";

	public static String getRegistrationId(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_REGISTRATION_ID, "");
	}
}
