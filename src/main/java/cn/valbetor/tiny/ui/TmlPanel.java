/*
 * Root container for a loaded document: it fills its FrameLayout parent, registers a
 * PanelLayoutListener on its view tree, and loadDocument links the document to it and attaches the
 * views of the document's root element. Measure, layout and draw delegate to CBox and log how long
 * each pass took.
 */
package cn.valbetor.tiny.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.widget.FrameLayout;

import cn.valbetor.tiny.TinyContext;
import cn.valbetor.tiny.log.TinyLog;
import cn.valbetor.tiny.tml.dom.impl.RootElement;
import cn.valbetor.tiny.tml.dom.impl.TmlDocument;
import cn.valbetor.tiny.tml.dom.impl.TmlElement;

public class TmlPanel extends CBox {
	public boolean documentLoaded = false;
	private long attachStartTime = 0, loadedTime = 0;

	public TmlPanel(Context context, TmlElement element) {
		super(context, element);
		setLayoutParams(new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		getViewTreeObserver().addOnGlobalLayoutListener(
				new PanelLayoutListener(this));
	}

	private boolean attached = false;

	public void loadDocument(TmlDocument document, int id, int layer) {
		try {
			attachStartTime = System.currentTimeMillis();
			layoutCount = 0;
			// The document is stored and given this panel as rootPanel before attachTo runs;
			// layoutCount goes back to 0 on each load.
			this.document = document;
			this.document.rootPanel = this;
			// A root that is not a RootElement throws ClassCastException here; like any failure in
			// this block it is printed and loadDocument returns normally, with document and
			// rootPanel already set.
			RootElement elem = (RootElement) this.document.getDocumentElement();
			long startTime = System.currentTimeMillis();
			elem.attachTo(this);
			TinyLog.i("TmlPanel", "TIME attach view:"
					+ (System.currentTimeMillis() - startTime));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		long startTime = System.currentTimeMillis();
		super.dispatchDraw(canvas);
		TinyLog.i("TmlPanel", "TIME dispatchDraw:"
				+ (System.currentTimeMillis() - startTime));
		// Also logs the time since TinyContext.tml_loaded_time on each draw.
		TinyLog.i(
				"TmlPanel",
				"TIME test:"
						+ (System.currentTimeMillis() - TinyContext.tml_loaded_time));

	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		long startTime = System.currentTimeMillis();

		super.onLayout(changed, left, top, right, bottom);
		TinyLog.i("TmlPanel", "TIME layout:"
				+ (System.currentTimeMillis() - startTime) + " " + changed);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		long startTime = System.currentTimeMillis();
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		TinyLog.i("TmlPanel", "==" + "TIME measure:"
				+ (System.currentTimeMillis() - startTime));
	}
}
