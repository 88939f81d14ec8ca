/*
 * Runnable that places the rendered box of a fragment's element inside the fragment's inflated
 * root view.
 */
package cn.valbetor.tiny.ui.widget.impl.paging;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.valbetor.tiny.ui.Box;

class ContentAttacher implements Runnable {
	final PagerFragment fragment;
	final View view;

	ContentAttacher(PagerFragment fragment, View view) {
		this.fragment = fragment;
		this.view = view;

	}

	@Override
	public void run() {
		Box renderable = fragment.element.getRenderable();
		// A view can have only one parent, so the box is detached from any earlier container
		// before it is added here.
		if (renderable.getParent() instanceof ViewGroup) {
			((ViewGroup) renderable.getParent()).removeView(renderable);
		}
		((FrameLayout) view).addView(renderable);

	}

}
