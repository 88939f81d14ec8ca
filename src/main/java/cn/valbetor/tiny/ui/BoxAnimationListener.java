/*
 * Listens to a Box's animator: start raises the box's animationStarted flag, and end lowers it and
 * writes the box's final on-screen state back into its element as inline styles. Each of left,
 * top, right and bottom that the render state holds with a unit other than -1 is rewritten from
 * the view's current position, and opacity is always written from the view's alpha.
 */
package cn.valbetor.tiny.ui;

import android.animation.Animator;

import cn.valbetor.tiny.TinyContext;
import cn.valbetor.tiny.css.Declaration;
import cn.valbetor.tiny.css.render.Length;
import cn.valbetor.tiny.tml.dom.impl.TmlElement;

class BoxAnimationListener implements Animator.AnimatorListener {

	@Override
	public void onAnimationCancel(Animator animation) {

	}

	@Override
	public void onAnimationEnd(Animator animation) {
		box.animationStarted = false;
		Length l = box.renderState.getLeft();
		Length t = box.renderState.getTop();
		Length r = box.renderState.getRight();
		Length b = box.renderState.getBottom();

		int w = 0, h = 0;
		int position = box.renderState.getPosition();

		// Right and bottom are measured from a container edge, so the container size comes from
		// the document root's renderable for position 1 and from the parent's for position 2; for
		// any other position w and h stay 0.
		if (position == 1) {
			w = ((TmlElement) box.element.getOwnerDocument()
					.getDocumentElement()).getRenderable().getMeasuredWidth();
			h = ((TmlElement) box.element.getOwnerDocument()
					.getDocumentElement()).getRenderable().getMeasuredHeight();
		}

		if (position == 2) {
			w = ((TmlElement) box.element.getParentNode()).getRenderable()
					.getMeasuredWidth();
			h = ((TmlElement) box.element.getParentNode()).getRenderable()
					.getMeasuredHeight();
		}

		Declaration d = null;
		if (l != null && l.unit != -1) {
			d = new Declaration(null);
			d.setPropertyName("left");
			// Pixels are divided by TinyContext.ratio and truncated, so x 300 at ratio 1.5 is
			// written as "200".
			d.addValue((int) (box.getX()/TinyContext.ratio) + "");
			box.element.addStyle(d, -1);
		}

		if (t != null && t.unit != -1) {
			d = new Declaration(null);
			d.setPropertyName("top");
			d.addValue((int) (box.getY()/TinyContext.ratio) + "");
			box.element.addStyle(d, -1);
		}

		if (r != null && r.unit != -1) {
			d = new Declaration(null);
			d = new Declaration(null);
			d.setPropertyName("right");
			// Gap from the box's right edge to the container's: w 1080, x 100, width 200 and ratio
			// 2 give "390".
			d.addValue((int) (((w - box.getX() - box.getMeasuredWidth())/TinyContext.ratio)) + "");
			box.element.addStyle(d, -1);
		}

		if (b != null && b.unit != -1) {
			d = new Declaration(null);
			d = new Declaration(null);
			d.setPropertyName("bottom");
			d.addValue((int) (((h - box.getY() - box.getMeasuredHeight())/TinyContext.ratio)) + "");
			box.element.addStyle(d, -1);
		}
		d = new Declaration(null);
		d = new Declaration(null);
		d.setPropertyName("opacity");
		d.addValue( box.getAlpha()  + "");
		box.element.addStyle(d, -1);

	}

	@Override
	public void onAnimationRepeat(Animator animation) {

	}

	@Override
	public void onAnimationStart(Animator animation) {
		box.animationStarted = true;
	}

	final Box box;

	BoxAnimationListener(Box box) {
		this.box = box;
	}
}
