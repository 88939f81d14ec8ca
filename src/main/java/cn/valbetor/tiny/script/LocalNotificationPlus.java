/*
 * Schedules and cancels named local notifications for scripts through AlarmManager broadcasts to
 * LocalNotificationReceiver. init must run first, because it stores the inherited tiny context in
 * a static field that each notification reads for its AlarmManager. add reads data fields or their
 * defaults, schedules the alarm, and stores the entry by name. remove cancels by name. Results go
 * to the script's success or error callbacks.
 */
package cn.valbetor.tiny.script;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import cn.valbetor.tiny.LocalNotificationReceiver;
import cn.valbetor.tiny.Tiny;

import com.eclipsesource.v8.V8Function;
import com.eclipsesource.v8.V8Object;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;

public class LocalNotificationPlus extends ScriptEmbedObject {

	/**
	 * Maps a notification name to its entry. remove leaves the key with a null value, so that name
	 * can be added again.
	 */
	Map map = new HashMap();
	public static Tiny tinyContext;
	V8Object data;
	V8Function error;

	class notification {
		String title;
		String notificationDate;
		String description;
		String name;
		V8Function success;
		V8Function error;
		PendingIntent pi;
		/**
		 * Resolved when the notification object is created, from the static context set in init.
		 */
		AlarmManager am = (AlarmManager) tinyContext.getContext().getSystemService(Context.ALARM_SERVICE);
	}

	String error_notification_exist = "通知名已存在";
	String success_notification = "添加成功";

	public void add(V8Object parms) {
		data = parms.getObject("data");
		notification no = new notification();
		no.name = isParamInvaild("name", data, "notification1");
		no.success = (V8Function) parms.get("success");
		no.error = (V8Function) parms.get("error");
		// Kept so that remove can report an unknown name to the error callback of the latest add
		// call.
		error = no.error;
		if (map.get(no.name) == null) {
			no.notificationDate = isParamInvaild("date", data, "2011-04-04 12:00");
			no.description = isParamInvaild("description", data, "描述信息");
			no.title = isParamInvaild("title", data, "通知标题");
			// The PendingIntent request code is the map's current size, and names removed earlier
			// still count as keys.
			addNotification(no, map.size());
			// A null intent means the date failed to parse; the entry is not stored.
			if (no.pi == null) {
				tiny.callFunction(no.error, new Object[]{"日期格式错误"});
				return;
			}
			map.put(no.name, no);
			tiny.callFunction(no.success, new Object[]{success_notification});

		} else {
			tiny.callFunction(no.error, new Object[]{error_notification_exist});
		}

	}

	public void remove(V8Object parm, String parms) {
		notification no = (notification) map.get(parms);
		if (no == null) {
			tiny.callFunction(error, new Object[]{"没有名为 " + parms + " 的通知"});
		} else {
			no.am.cancel(no.pi);
			tiny.callFunction(no.success, new Object[]{"移除成功"});
			// Stores null and keeps the key, so a later add sees the name as free.
			map.put(parms, null);
		}
	}

	@Override
	public String init(V8Object parm, String... parms) {
		tinyContext = tiny;
		return null;
	}

	// 从v8object中取值，没有的话用默认值替代
	public String isParamInvaild(String key, V8Object pushObj, String align) {
		if (pushObj.contains(key)) {
			return pushObj.getString(key);
		} else {
			return align;
		}
	}

	public void addNotification(notification no, int index) {
		Intent intent = new Intent(tiny.getContext(), LocalNotificationReceiver.class);
		intent.putExtra("description", no.description);
		intent.putExtra("title", no.title);
		// FLAG_CANCEL_CURRENT replaces any matching intent with this request code, so the new
		// title and description extras are used.
		no.pi = PendingIntent.getBroadcast(tiny.getContext(), index, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		Calendar c = new GregorianCalendar();
		// Dates use the default time zone in this exact form, for example "2011-04-04 12:00"; text
		// that doesn't match throws ParseException.
		SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		try {
			c.setTime(s.parse(no.notificationDate));
		} catch (ParseException e) {
			e.printStackTrace();
			no.pi = null;
			return;
		}
		// RTC_WAKEUP fires at wall-clock time and wakes the device.
		no.am.set(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), no.pi);
	}

	@Override
	public String getClassName() {
		return "LocalNotification";
	}
}
