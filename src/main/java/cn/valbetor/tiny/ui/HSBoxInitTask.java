/*
 * Builds an HSBox's view tree when run: a NestableHorizontalScrollView made for the element,
 * holding one vertical LinearBox kept as contentView. Scroll bars, fading edges and overscroll are
 * switched off, and the box registers itself for the scroll view's scroll callbacks.
 */
package cn.valbetor.tiny.ui;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import cn.valbetor.tiny.tml.dom.impl.TmlElement;

class HSBoxInitTask implements Runnable {
	final HSBox box;
	final Context context;
	final TmlElement element;

	HSBoxInitTask(HSBox box, Context context, TmlElement element) {
		this.box = box;
		this.context = context;
		this.element = element;
	}

	@Override
	public void run() {
		box.scrollView = new NestableHorizontalScrollView(this.context,
			this.element);
		box.scrollView.setLayoutParams(new FrameLayout.LayoutParams(
			FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		box.scrollView.setFillViewport(true);
		box.scrollView.setHorizontalScrollBarEnabled(false);
		box.scrollView.setHorizontalFadingEdgeEnabled(false);

		box.scrollView.setScrollbarFadingEnabled(false);
		box.scrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		box.contentView = new LinearBox(this.context, null);
		// vertical orientation
		((LinearBox) box.contentView).setOrientation(1);
		box.contentView.setLayoutParams(new FrameLayout.LayoutParams(
			FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		// Content goes into the scroll view before the scroll view goes into the box, and only
		// after both is the box registered to get scroll callbacks.
		box.scrollView.addView(box.contentView);
		box.addView(box.scrollView);
		box.scrollView.setOnScrollListener(box);
	}
}
