/*
 * Deferred scroll of a CalendarPickerView to a list position, either animated or as an instant
 * jump through setSelection.
 */
package cn.valbetor.tiny.ui.widget.impl.calendar.vertical;

class ScrollRunnable implements Runnable {
	final CalendarPickerView view;
	final int position;
	final boolean smoothScroll;

	ScrollRunnable(CalendarPickerView view, int position,
                   boolean smoothScroll) {
		this.view = view;
		this.position = position;
		this.smoothScroll = smoothScroll;
	}

	@Override public void run() {
		// Logs the position only when debugging is on.
		DebugLog.logFormatted("Scrolling to position %d", position);
		if (smoothScroll) {
			view.smoothScrollToPosition(position);
		} else {
			view.setSelection(position);
		}
	}
}
