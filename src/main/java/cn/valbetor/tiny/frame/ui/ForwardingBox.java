/*
 * A BoxView whose three child add and remove overrides only call the BoxView versions, so children
 * are added and removed exactly as in a plain box.
 */
package cn.valbetor.tiny.frame.ui;

import android.content.Context;

import cn.valbetor.tiny.frame.dom.impl.FrameElement;

public class ForwardingBox extends BoxView {

	public ForwardingBox(Context context, FrameElement frameElement) {
		super(context,frameElement);
	}

	@Override
	public void addBox(BoxView child) {
		super.addBox(child);
	}

	@Override
	public void addBox(BoxView child, int index) {

		super.addBox(child, index);
	}

	@Override
	public void removeBox(BoxView child) {

		super.removeBox(child);
	}
}
