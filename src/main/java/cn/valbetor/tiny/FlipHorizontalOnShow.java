/*
 * When the dialog shows, inflates the flip_horizontal_in animator resource, targets the pop
 * window's content view and starts it. A new animator is built on every show.
 */
package cn.valbetor.tiny;

import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.content.DialogInterface;

class FlipHorizontalOnShow implements DialogInterface.OnShowListener {
	final TinyPopWindow popWindow;
	final TinyContext context;

	FlipHorizontalOnShow(TinyPopWindow popWindow, TinyContext tinyContext) {
		this.popWindow = popWindow;
		this.context = tinyContext;
	}

	@Override
	public void onShow(DialogInterface dialog) {
		// The cast requires the resource's root element to be an animator set.
		AnimatorSet set = (AnimatorSet) AnimatorInflater.loadAnimator(
				context.context, R.anim.flip_horizontal_in);
		set.setTarget(popWindow.contentView);
		set.start();
	}
}
