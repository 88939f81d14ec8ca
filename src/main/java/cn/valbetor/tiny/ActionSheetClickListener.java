/*
 * Binds one action-sheet item index to its dialog, so a tap reports that index to the item
 * listener and then dismisses the dialog.
 */
package cn.valbetor.tiny;

import android.app.Dialog;
import android.view.View;

final class ActionSheetClickListener implements View.OnClickListener {
	final TinyActionSheet.ActionSheetItemListener listener;
	final int which;
	final Dialog dialog;

	ActionSheetClickListener(TinyActionSheet.ActionSheetItemListener listener, int which,
			Dialog dialog) {
		this.listener = listener;
		this.which = which;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		listener.onClick(which);
		dialog.dismiss();
	}
}
