// Stand-in for com.umeng.message.UmengNotificationClickHandler of the Umeng push SDK (not served by
// any registry): what happens when a push notification is tapped. The default of handleMessage
// and launchApp is to open the app; the other actions do nothing here.
package com.umeng.message;

import android.content.Context;
import android.content.Intent;

import com.umeng.message.entity.UMessage;

public class UmengNotificationClickHandler {
	public void handleMessage(Context context, UMessage msg) {
		launchApp(context, msg);
	}

	public void launchApp(Context context, UMessage msg) {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		if (intent != null) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}

	public void openActivity(Context context, UMessage msg) {
	}

	public void openUrl(Context context, UMessage msg) {
	}

	public void dealWithCustomAction(Context context, UMessage msg) {
	}

	public void dismissNotification(Context context, UMessage msg) {
	}

	public void autoUpdate(Context context, UMessage msg) {
	}
}
