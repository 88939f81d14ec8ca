/*
 * Box holding a TinyVideo; setup is queued to the handler at construction, and play and pause do
 * nothing while videoView is null, pause also when the video is not playing.
 */
package cn.valbetor.tiny.ui;

import android.content.Context;
import android.graphics.Canvas;

import cn.valbetor.tiny.tml.dom.impl.TmlElement;

public class Video extends Box{
	TinyVideo videoView;
	int startPosition = 0, stopPosition = 0;
	String sourceUrl = null;

	public Video(Context ctx, TmlElement e) {
		super(ctx, e);
		handler.post(new VideoInitTask(this));

	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public void pause() {
		if (videoView != null && videoView.isPlaying()) {
			videoView.pause();
		}
	}

	@Override
	public void play() {
		if (videoView != null)
			videoView.start();
	}
}
