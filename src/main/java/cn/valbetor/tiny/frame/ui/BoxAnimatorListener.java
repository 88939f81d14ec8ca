/*
 * Tracks when a box's animation set runs and, when it ends, writes the box's final position and
 * alpha back into its element's style so that later style passes keep the animated state. BoxView
 * reads the shared animationStarted flag: addAnimation and startAnimations do nothing while it is
 * true. Each written value is an int pixel offset divided by TinyFrameContext.ratio, added with
 * priority -1.
 */
package cn.valbetor.tiny.frame.ui;

import android.animation.Animator;

import cn.valbetor.tiny.frame.TinyFrameContext;
import cn.valbetor.tiny.frame.css.Declaration2;
import cn.valbetor.tiny.frame.css.render.Length;
import cn.valbetor.tiny.frame.dom.impl.FrameElement;

class BoxAnimatorListener implements Animator.AnimatorListener {
	/**
	 * Box whose flag and element this listener updates; fixed at construction.
	 */
	final BoxView box;

	BoxAnimatorListener(BoxView view) {
		this.box = view;
	}

	@Override
	public void onAnimationCancel(Animator animation) {
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		int boxviewWidth = 0;
		int boxviewHeight = 0;
		// Cleared first so the box accepts new animators again even if a later step throws.
		box.animationStarted = false;
		Length top2 = box.renderState.getTop();
		Length left2 = box.renderState.getLeft();
		Length bottom2 = box.renderState.getBottom();
		Length right2 = box.renderState.getRight();
		int display = box.renderState.getDisplay();
		// Reference size for the right and bottom values: display 1 uses the measured size of the
		// document root element's view, display 2 the parent element's view, and any other display
		// leaves both at 0.
		if (display == 1) {
			boxviewWidth = ((FrameElement) box.element.getDocument().getHtmlElement())
					.getView().getMeasuredWidth();
			boxviewHeight = ((FrameElement) box.element.getDocument().getHtmlElement())
					.getView().getMeasuredHeight();
		}
		if (display == 2) {
			boxviewWidth = ((FrameElement) box.element.getParent()).getView()
					.getMeasuredWidth();
			boxviewHeight = ((FrameElement) box.element.getParent()).getView()
					.getMeasuredHeight();
		}
		// A top offset with unit other than -1 stores the box's X as "left", truncated; for
		// example X 300 with ratio 2 gives "150".
		if ((top2 != null) && (top2.unit != -1)) {
			Declaration2 left = new Declaration2(null);
			left.setName("left");
			left.addValue("" + (int) (box.getX() / TinyFrameContext.ratio));
			box.element.addStylePriority(left, -1);
		}
		if ((left2 != null) && (left2.unit != -1)) {
			Declaration2 top = new Declaration2(null);
			top.setName("top");
			top.addValue("" + (int) (box.getY() / TinyFrameContext.ratio));
			box.element.addStylePriority(top, -1);
		}
		// Stores the gap to the reference's far edge under "right": width 720, X 100, measured
		// width 200 and ratio 2 give (720-100-200)/2 = 210.
		if ((bottom2 != null) && (bottom2.unit != -1)) {
			Declaration2 right = new Declaration2(null);
			Declaration2 bottom = new Declaration2(null);
			bottom.setName("right");
			bottom.addValue(""
					+ (int) ((boxviewWidth - box.getX() - box
							.getMeasuredWidth()) / TinyFrameContext.ratio));
			box.element.addStylePriority(bottom, -1);
		}
		if ((right2 != null) && (right2.unit != -1)) {
			Declaration2 right = new Declaration2(null);
			Declaration2 bottom = new Declaration2(null);
			bottom.setName("bottom");
			bottom.addValue(""
					+ (int) ((boxviewHeight - box.getY() - box
							.getMeasuredHeight()) / TinyFrameContext.ratio));
			box.element.addStylePriority(bottom, -1);
		}
		new Declaration2(null);
		// Opacity is written on every end, whatever offsets are set, as the float alpha string,
		// for example "0.5".
		Declaration2 opacity = new Declaration2(null);
		opacity.setName("opacity");
		opacity.addValue("" + box.getAlpha());
		box.element.addStylePriority(opacity, -1);

	}

	@Override
	public void onAnimationRepeat(Animator animation) {
	}

	@Override
	public void onAnimationStart(Animator animation) {
		box.animationStarted = true;
	}

}
