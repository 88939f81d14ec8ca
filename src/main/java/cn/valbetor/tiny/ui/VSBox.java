/*
 * Scrolling container: children go to contentView, scrollTo and setup are queued to the handler,
 * and scroll changes are reported to the element.
 */
package cn.valbetor.tiny.ui;

import android.content.Context;
import android.view.View;

import cn.valbetor.tiny.TinyContext;
import cn.valbetor.tiny.css.render.CSSProperties;
import cn.valbetor.tiny.css.render.Length;
import cn.valbetor.tiny.log.TinyLog;
import cn.valbetor.tiny.tml.dom.impl.FullSizeElement;
import cn.valbetor.tiny.tml.dom.impl.TmlElement;

public class VSBox extends CBox implements ScrollListener {
	NestableScrollView scrollView;
	public boolean scrolled = false;

	public VSBox(Context ctx, TmlElement element) {
		super(ctx, element);
		handler.post(new VSBoxInitTask(this, ctx, element));

	}

	@Override
	public void onScrollChanged(View view, int x, int y, int ox, int oy) {
		if (element != null)
			element.onscroll((int) (x / TinyContext.ratio), (int) (y / TinyContext.ratio), (int) (ox / TinyContext.ratio), (int) (oy / TinyContext.ratio));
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
		Length cssHeight = element.getRenderState().getHeight();
		// For a height whose unit is 2, fillViewport is turned off when the parent element has no
		// CSS height and the grandparent is not a FullSizeElement; nothing here turns it back on.
		if (cssHeight != null && cssHeight.unit == 2) {
			TinyLog.d("VSBox", "percent height");
			TmlElement parentElement = (TmlElement) element.getParentNode();
			CSSProperties rs3 = parentElement.getCSSProperties();
			String heightString = rs3 == null ? null : rs3.getHeight();
			TmlElement parentNode = (TmlElement) parentElement.getParentNode();
			if (heightString == null
					&& !(parentNode instanceof FullSizeElement)) {
				TinyLog.d("VSBox", "heightString==null");
				scrollView.setFillViewport(false);
			}
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public void removeBox(Box child) {
		contentView.removeBox(child);
	}

	@Override
	public void scrollTo(int x, int y) {
		// Scrolling is queued through the handler, so it happens after this call returns.
		handler.post(new VSBoxScrollTask(this, x, y));
	}

}
