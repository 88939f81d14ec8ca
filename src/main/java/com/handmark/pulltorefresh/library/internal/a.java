/*
 * Loading layout for a pull-to-refresh list whose header comes from page markup. The constructor
 * empties b_3. If the element's DataListTop renderable has no parent yet, the constructor attaches
 * the element's unattached children to it and adds it to b_3. b() and d() then switch between two
 * of its child views, showing loadingView in b() and loadingStartView in d().
 */
package com.handmark.pulltorefresh.library.internal;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewParent;

import cn.valbetor.tiny.log.TinyLog;
import cn.valbetor.tiny.tml.dom.impl.TmlElement;
import cn.valbetor.tiny.ui.DataListLoading;
import cn.valbetor.tiny.ui.DataListLoadingStart;
import cn.valbetor.tiny.ui.DataListTop;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

public class a extends h {
	private DataListTop dataListTop;
	private  DataListLoadingStart loadingStartView;
	private DataListLoading loadingView;

	public a(Context context, PullToRefreshBase.Mode mode, PullToRefreshBase.h scrollDirection, TypedArray attrs, TmlElement tmlElement) {
		super(context, mode, scrollDirection, attrs);
		try {
			b_3.removeAllViews();
			b_3.setPadding(0, 0, 0, 0);
			if (tmlElement != null) {
				// A null element or a null renderable leaves b_3 empty. A DataListTop that already
				// has a parent is only logged and is not added.
				dataListTop = (DataListTop) tmlElement.getRenderable();
				if (dataListTop != null) {
					ViewParent parent = dataListTop.getParent();
					if (parent != null) {
						TinyLog.w("CustomLoadingLayout", "parent != null" + parent);
					} else {
						for (int i = 0; i < tmlElement.getChildNodes().size(); i++) {
							TmlElement dataListTopChild = (TmlElement) tmlElement.getChildNodes().get(i);
							if (dataListTopChild.getRenderable() != null && dataListTopChild.getRenderable().getParent() == null)
								dataListTopChild.attachTo(dataListTop);
						}

						try {
							// The casts are first tried with the start view at index 1, then at
							// index 0 if the first pair throws, so either child order in the
							// markup works.
							loadingStartView = (DataListLoadingStart) dataListTop.getChildAt(1);
							loadingView = (DataListLoading) dataListTop.getChildAt(0);
						} catch (Exception e) {
							try {
								loadingStartView = (DataListLoadingStart) dataListTop.getChildAt(0);
								loadingView = (DataListLoading) dataListTop.getChildAt(1);
							} catch (Exception ee) {
								ee.printStackTrace();
							}
						}
						// Begins in the resting state. If neither order matched, loadingView is
						// null, the outer catch prints the error, and dataListTop is not added.
						loadingView.setVisibility(View.GONE);
						b_3.addView(dataListTop);

					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void a(Drawable imageDrawable) {

	}

	@Override
	protected void a() {
		TinyLog.i("CustomLoadingLayout", "pullToRefreshImpl");
	}

	@Override
	protected void c() {

	}

	@Override
	protected void a(float scaleOfLayout) {
		TinyLog.i("CustomLoadingLayout", "scaleOfLayout" + scaleOfLayout);
	}

	@Override
	protected void b() {
		// Both views must have been found in the constructor; otherwise b() and d() do nothing.
		if (loadingView != null && loadingStartView!= null) {
			try {
				loadingStartView.setVisibility(View.GONE);
				loadingView.setVisibility(View.VISIBLE);
			} catch (Exception e) {
				e.printStackTrace();;
			}
		}
	}

	@Override
	protected void d() {
		if (loadingView != null && loadingStartView != null) {
			try {
				loadingStartView.setVisibility(View.VISIBLE);
				loadingView.setVisibility(View.GONE);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected int getDefaultDrawableResId() {
		return 0;
	}

}
