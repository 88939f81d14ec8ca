/*
 * Fills an HPanelBox when run with one vertical LinearBox, sized to match the box and kept as its
 * contentView.
 */
package cn.valbetor.tiny.ui;

import android.content.Context;
import android.widget.FrameLayout;

class HPanelBoxInitTask implements Runnable {
	final HPanelBox box;
	final Context context;

	HPanelBoxInitTask(HPanelBox box, Context context) {
		this.box = box;
		this.context = context;
	}

	@Override
	public void run() {
		box.contentView = new LinearBox(this.context, null);
		// vertical orientation
		((LinearBox)box.contentView).setOrientation(1);
		box.contentView.setLayoutParams(new FrameLayout.LayoutParams(
			FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		// The view is both stored in the field and attached, so box.contentView can be used only
		// after run.
		box.addView(box.contentView);
	}
}
