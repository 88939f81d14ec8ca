package cn.valbetor.tiny.ui.widget.impl.calendar.vertical;

import cn.valbetor.tiny.log.TinyLog;

/** Logger that does nothing unless debugging is enabled. */
final class DebugLog {
	public static void log(String message) {
		if (TinyLog.DEBUG) {
			TinyLog.d("TimesSquare", message);
		}
	}

	/**
	 * String.format is skipped entirely when debugging is off.
	 */
	public static void logFormatted(String format, Object... args) {
		if (TinyLog.DEBUG) {
			log(String.format(format, args));
		}
	}
}
