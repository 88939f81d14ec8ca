// Stand-in for com.umeng.common.message.Log of the Umeng push SDK (not served by any registry):
// only the member the project calls, writing to the Android log.
package com.umeng.common.message;

public class Log {
	public static void d(String tag, String msg) {
		android.util.Log.d(tag, msg);
	}
}
