/*
 * Builds a GroupBox's content when run: a horizontal LinearBox filling the box, plus a gesture
 * detector driven by the box's GestureListener. When the element's gesture attribute is exactly
 * "scale", it also prepares pinch scaling with a scale detector, the first child as the image to
 * draw, scale mode switched on, and a matrix shifted down by the status bar height, then attaches
 * the drag listener.
 */
package cn.valbetor.tiny.ui;

import android.content.Context;
import android.graphics.Matrix;
import android.view.GestureDetector;
import android.view.ScaleGestureDetector;
import android.widget.FrameLayout;

import cn.valbetor.tiny.tml.dom.impl.ImageElement;
import cn.valbetor.tiny.tml.dom.impl.TmlElement;
import cn.valbetor.tiny.util.DensityUtil;

class GroupBoxInitTask implements Runnable {
	final GroupBox box;
	final Context context;
	final TmlElement element;

	GroupBoxInitTask(GroupBox box, Context context, TmlElement element) {
		this.box = box;
		this.context = context;
		this.element = element;
	}

	@Override
	public void run() {
		box.contentView = new LinearBox(this.context, null);
		// horizontal orientation
		((LinearBox) box.contentView).setOrientation(0);
		box.contentView.setLayoutParams(new FrameLayout.LayoutParams(
			FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		box.addView(box.contentView);

		box.gestureDetector = new GestureDetector(context, box.new GestureListener());

		if ("scale".equals(this.element.getAttribute("gesture"))) {
			box.scaleDetector = new ScaleGestureDetector(context, box.new ScaleListener());

			// The cast throws ClassCastException if the first child is some other element type.
			box.renderer = (ImageElement) this.element.getFirstChild();

			box.scaleMode = true;
			
			box.state = DensityUtil.getStatusHeight(this.context);
			
			// Nine floats match the 3x3 values of an Android Matrix.
			box.matrixValues = new float[9];
			box.matrix = new Matrix();
			box.matrix.setTranslate(0f, box.state);
			
			box.setOnDragListener(new GroupBoxDragListener(this));
		}
	}
}
