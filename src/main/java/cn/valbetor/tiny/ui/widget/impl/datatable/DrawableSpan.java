package cn.valbetor.tiny.ui.widget.impl.datatable;

import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * Draws the sort arrow in a header title in place of one character, at the drawable's bounds.
 */
class DrawableSpan extends ImageSpan {

	DrawableSpan(Drawable drawable) {
		super(drawable);
	}
}
