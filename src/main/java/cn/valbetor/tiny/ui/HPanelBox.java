/*
 * A container that forwards child boxes and scrollTo to contentView, with its setup posted to the
 * handler as HPanelBoxInitTask after construction.
 */
package cn.valbetor.tiny.ui;

import android.content.Context;

import cn.valbetor.tiny.tml.dom.impl.TmlElement;

public class HPanelBox extends CBox {

	protected boolean panelOpen = false;

	public HPanelBox(Context ctx, TmlElement element) {
		super(ctx, element);
		handler.post(new HPanelBoxInitTask(this, ctx));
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
	public void removeBox(Box child) {
		contentView.removeBox(child);
	}

	@Override
	public void scrollTo(int x, int y) {
		contentView.scrollTo(x, y);
	}

}
