/*
 * A VideoView that, after each normal measure, logs its measured size and stores it in lastWidth
 * and lastHeight.
 */
package cn.valbetor.tiny.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

import cn.valbetor.tiny.log.TinyLog;

public class TinyVideo extends VideoView {
	public TinyVideo(Context context) {
		super(context);
	}

	public TinyVideo(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Static, so every TinyVideo writes the same pair and the one measured last wins.
	 */
	static int lastWidth = 0;
	static int lastHeight = 0;

	public TinyVideo(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		lastWidth = getMeasuredWidth();
		lastHeight = getMeasuredHeight();
		TinyLog.i("zp", "log  " + lastWidth +"  TinyVideo  " + lastHeight);
	}
}
