/*
 * Root view that shows a FrameDocument. attachDocument links the document and this view to each
 * other, resets the shared BoxView layout counter and has the root html element build its views
 * onto this one, logging how long that took. The draw, layout and measure overrides keep the
 * inherited behaviour and only add timing output around it.
 */
package cn.valbetor.tiny.frame.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.widget.FrameLayout;

import cn.valbetor.tiny.frame.dom.impl.FrameDocument;
import cn.valbetor.tiny.frame.dom.impl.FrameElement;
import cn.valbetor.tiny.frame.dom.impl.RootElement;
import cn.valbetor.tiny.log.TinyLog;

public class FrameView extends ForwardingBox {
	public boolean attached = false;
	private long attachStartTime = 0;
	private long lastDrawTime = 0;

	private boolean measured = false;

	public FrameView(Context context, FrameElement domNode) {
		super(context, domNode);
		setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
	}

	public void attachDocument(FrameDocument document, int width, int height) {
		try {
			attachStartTime = System.currentTimeMillis();
			// Static counter shared by all BoxViews; it is reset here so each attach counts only
			// its own layouts.
			BoxView.layoutCount = 0;
			this.document = document;
			// Back link from the document to this view, set before the root element builds its
			// views.
			this.document.frameView = this;

			RootElement htmlNode = (RootElement) this.document.getHtmlElement();
			long st = System.currentTimeMillis();
			htmlNode.attachView(this);
			long et = System.currentTimeMillis();
			TinyLog.i("FrameElement", "TIME attach view:" + (et - st));
		} catch (Exception e) {
			e.printStackTrace();
		}

	}


	@Override
	protected void dispatchDraw(Canvas canvas) {
		long t0 = System.currentTimeMillis();
		super.dispatchDraw(canvas);
		long t1 = System.currentTimeMillis();
		TinyLog.i("FrameElement", "TIME dispatchDraw:" + (t1 - t0));
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		long t0 = System.currentTimeMillis();
		super.onLayout(changed, left, top, right, bottom);
		long t1 = System.currentTimeMillis();
		System.out.println("TIME layout:" + (t1 - t0) + " " + changed);
	}


	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		
		long t0 = System.currentTimeMillis();
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		long t1 = System.currentTimeMillis();
		TinyLog.i("FrameElement", "==TIME measure:" + (t1 - t0));
	}

}
