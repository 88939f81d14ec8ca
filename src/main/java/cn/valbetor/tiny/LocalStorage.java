package cn.valbetor.tiny;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * Key/value store for pages. local=true keeps the value in the SharedPreferences "LocalStorage"
 * (kept across starts); local=false keeps it in memory for this process only. A missing key gives null.
 */
public class LocalStorage {
	private static LocalStorage instance;
	private Context appContext;
	private SharedPreferences preferences;
	private Map<String, String> session = new HashMap<String, String>();

	private LocalStorage(Context context) {
		appContext = context.getApplicationContext();
		preferences = appContext.getSharedPreferences("LocalStorage", Context.MODE_PRIVATE);
	}

	public static synchronized LocalStorage getInstance(Context context) {
		if (instance == null || instance.appContext != context.getApplicationContext())
			instance = new LocalStorage(context);
		return instance;
	}

	public String loadString(String key, boolean local) {
		if (local)
			return preferences.getString(key, null);
		synchronized (session) {
			return session.get(key);
		}
	}

	public void saveString(String key, String value, boolean local) {
		if (local) {
			preferences.edit().putString(key, value).commit();
		} else {
			synchronized (session) {
				session.put(key, value);
			}
		}
	}

	public void removeString(String key, boolean local) {
		if (local) {
			preferences.edit().remove(key).commit();
		} else {
			synchronized (session) {
				session.remove(key);
			}
		}
	}
}
