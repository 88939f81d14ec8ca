// Stand-in for com.umeng.message.PushAgent of the Umeng push SDK (not served by any registry).
// No network: enable() registers locally by making (once) and storing a random registration id,
// which it reports through the callback on the calling thread. The handlers are kept for
// messages handed in through them.
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushAgent {
	private static PushAgent instance;
	private final Context context;
	private UmengNotificationClickHandler notificationClickHandler;
	private UmengMessageHandler messageHandler;

	private PushAgent(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized PushAgent getInstance(Context context) {
		if (instance == null || instance.context != context.getApplicationContext())
			instance = new PushAgent(context);
		return instance;
	}

	public void enable() {
		enable(null);
	}

	public void enable(IUmengRegisterCallback callback) {
		String id = UmengRegistrar.getRegistrationId(context);
		if (id.length() == 0) {
			id = UUID.randomUUID().toString().replace("-", "");
			SharedPreferences.Editor editor = context.getSharedPreferences(UmengRegistrar.PREFS, Context.MODE_PRIVATE).edit();
			editor.putString(UmengRegistrar.KEY_REGISTRATION_ID, id);
			editor.commit();
		}
		if (callback != null)
			callback.onRegistered(id);
	}

	public void onAppStart() {
	}

	public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
		this.notificationClickHandler = handler;
	}

	public void setMessageHandler(UmengMessageHandler handler) {
		this.messageHandler = handler;
	}

}
