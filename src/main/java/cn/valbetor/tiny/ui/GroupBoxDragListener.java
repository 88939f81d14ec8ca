/*
 * Logs each drag event's coordinates and returns false, so under Android's drag rules the box
 * declines the drag and gets no more events for it.
 */
package cn.valbetor.tiny.ui;

import android.view.DragEvent;
import android.view.View;

import cn.valbetor.tiny.log.TinyLog;

class GroupBoxDragListener implements View.OnDragListener {
	final GroupBoxInitTask task;

	GroupBoxDragListener(GroupBoxInitTask task) {
		this.task = task;
	}

	@Override
	public boolean onDrag(View v, DragEvent event) {

		TinyLog.i("GroupBox", "onDrag :" + event.getX() + ","
					+ event.getY());

		return false;
	}

}
