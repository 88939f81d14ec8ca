/*
 * Passes child add, remove and scrollTo straight to contentView, so children live inside that view
 * rather than this box; setup is queued to the handler at construction.
 */
package cn.valbetor.tiny.ui;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.valbetor.tiny.tml.dom.impl.TmlElement;

public class VPanelBox extends CBox {

	public VPanelBox(Context ctx, TmlElement e) {
		super(ctx, e);
		handler.post(new VPanelBoxInitTask(this, ctx));
	}

	@Override
	public void addBox(Box child) {
		contentView.addBox(child);

	}

	@Override
	public void addBox(Box child, int index) {
		contentView.addBox(child, index);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// For position 1, contentView gets a full-width, wrap-content-height layout before each
		// measure.
		if (element.getRenderState().getPosition() == 1) {
			contentView.setLayoutParams(new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public void removeBox(Box child) {
		contentView.removeBox(child);
	}

	@Override
	public void scrollTo(int x, int y) {
		contentView.scrollTo(x, y);
	}
}
