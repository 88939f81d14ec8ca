/*
 * Stand-in for the loading layout base class (internal.h) of the pull-to-refresh library
 * (com.handmark.pulltorefresh), which no registry serves. Written from the project's calls in
 * internal.a, b and d: a header or footer holding an inner box b_3 with an image c, a progress
 * view d and a label; the subclasses fill in the states.
 */
package com.handmark.pulltorefresh.library.internal;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

public abstract class h extends FrameLayout {

	/** Interpolator for the image animations. */
	protected final Interpolator a = new LinearInterpolator();
	/** Inner box; the custom layouts replace its content. */
	protected ViewGroup b_3;
	/** Header image. */
	protected ImageView c;
	/** Progress view shown while refreshing. */
	protected View d;
	/** The side this layout serves. */
	protected PullToRefreshBase.Mode e_2;
	protected PullToRefreshBase.h f;

	private final TextView label;
	private CharSequence pullLabel, refreshingLabel, releaseLabel;

	public h(Context context, PullToRefreshBase.Mode mode, PullToRefreshBase.h scrollDirection, TypedArray attrs) {
		super(context);
		e_2 = mode;
		f = scrollDirection;

		b_3 = new FrameLayout(context);
		LinearLayout row = new LinearLayout(context);
		row.setOrientation(LinearLayout.HORIZONTAL);
		row.setGravity(Gravity.CENTER_VERTICAL);
		FrameLayout icon = new FrameLayout(context);
		c = new ImageView(context);
		icon.addView(c, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		d = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		d.setVisibility(View.GONE);
		icon.addView(d, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		row.addView(icon);
		label = new TextView(context);
		row.addView(label);
		int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
		b_3.setPadding(pad, pad, pad, pad);
		b_3.addView(row, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		addView(b_3, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
				mode == PullToRefreshBase.Mode.PULL_FROM_END ? Gravity.TOP : Gravity.BOTTOM));

		int resId = getDefaultDrawableResId();
		if (resId != 0) {
			Drawable drawable = context.getResources().getDrawable(resId);
			c.setImageDrawable(drawable);
			a(drawable);
		}
		reset();
	}

	/** Height of the inner box: how far the layout must be pulled to show it whole. */
	public final int getContentSize() {
		return b_3.getHeight();
	}

	public final void onPull(float scaleOfLayout) {
		a(scaleOfLayout);
	}

	public final void pullToRefresh() {
		label.setText(pullLabel);
		a();
	}

	public final void releaseToRefresh() {
		label.setText(releaseLabel);
		c();
	}

	public final void refreshing() {
		label.setText(refreshingLabel);
		b();
	}

	public final void reset() {
		label.setText(pullLabel);
		d();
	}

	public void setPullLabel(CharSequence pullLabel) {
		this.pullLabel = pullLabel;
		label.setText(pullLabel);
	}

	public void setRefreshingLabel(CharSequence refreshingLabel) {
		this.refreshingLabel = refreshingLabel;
	}

	public void setReleaseLabel(CharSequence releaseLabel) {
		this.releaseLabel = releaseLabel;
	}

	/** Sets the image drawable. */
	protected abstract void a(Drawable imageDrawable);

	/** Pulling, not yet far enough to refresh. */
	protected abstract void a();

	/** Pulled far enough: releasing refreshes. */
	protected abstract void c();

	/** Pull progress, 1 = content size. */
	protected abstract void a(float scaleOfLayout);

	/** Refreshing. */
	protected abstract void b();

	/** Back to rest. */
	protected abstract void d();

	protected abstract int getDefaultDrawableResId();
}
