/*
 * An embeddable view that draws two filled circles in the configured color, joined by a triangle
 * whose two outer corners are covered by background-colored dots. setParam stores color,
 * background and duration, then posts the animation to start half a second later. Each animator
 * tick swaps size between the two radii and redraws through dispatchDraw. Attaching to a window
 * restarts an animator that exists but is not started, and detaching cancels it.
 */
package cn.valbetor.embed.circleaembed;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;

import cn.valbetor.tiny.TinyContext;
import cn.valbetor.tiny.tml.dom.impl.TmlElement;
import cn.valbetor.tiny.ui.embed.Embed;

public class CircleAEmbed extends Embed {

	private static final String TAG = "CircleAEmbed";

	private String color = "#1BA7EC";

	private String background = "#ffffff";

	private int duration = 750;

	public CircleAEmbed(Context context, TmlElement element) {
		super(context, element);
	}

	@Override
	public void setParam(String name, String value) {
		super.setParam(name, value);

		// A value that Color.parseColor rejects leaves the previous color in place.
		if ("color".equals(name) && isColor(value)) {
			this.color = value;
		}
		if ("background".equals(name) && isColor(value)) {
			this.background = value;
		}

		// A duration that does not parse as an integer keeps the previous value.
		if ("duration".equals(name)) {
			try {
				duration = Integer.parseInt(value);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}

		// Every setParam call posts its own restart; animation cancels any earlier animator, so
		// only the newest one keeps running.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				animation(maxRadius);

			}
		}, 500);
	}

	final int maxRadius = cast(50);
	final int minRadius = cast(25);
	final int blank = cast(40);
	final int gap = cast(5);
	final int dotRadius = cast(20);

	int radius1 = maxRadius;

	int radius2 = minRadius;

	private ValueAnimator animator;

	private void animation(int orgRadius1) {
		if (this.animator != null) {
			this.animator.cancel();
		}
		ValueAnimator animator = ValueAnimator.ofInt(orgRadius1, minRadius);
		this.animator = animator;
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				Integer second = (Integer) animation.getAnimatedValue();
				radius1 = second;
				// radius2 is the complement of radius1, so their sum stays maxRadius + minRadius:
				// one circle shrinks while the other grows.
				radius2 = maxRadius + minRadius - second;
				invalidate();
			}
		});
		animator.setRepeatMode(ValueAnimator.REVERSE);
		animator.setRepeatCount(ValueAnimator.INFINITE);
		animator.setDuration(duration).start();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (animator != null && !animator.isStarted()) {
			animation(maxRadius);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		if (animator != null) {
			animator.cancel();
		}
		super.onDetachedFromWindow();
	}

	private static boolean isColor(String value) {
		try {
			Color.parseColor(value);
			return true;
		} catch (RuntimeException e) {
			return false;
		}
	}

	@SuppressLint("UseValueOf")
	private int cast(int i) {
		// cast scales a design size by TinyContext.ratio / 3.5 and rounds it; for example, 50 at
		// ratio 1 gives round(14.29) = 14.
		return new Double(Math.round(i / 3.5 * TinyContext.ratio)).intValue();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);

		Point circle1 = new Point(getMeasuredWidth() / 2 - blank,
				getMeasuredHeight() / 2);
		Point circle2 = new Point(getMeasuredWidth() / 2 + blank,
				getMeasuredHeight() / 2);
		Paint paint = new Paint();

		paint.setStrokeWidth(0);
		paint.setStyle(Paint.Style.FILL);

		paint.setColor(Color.parseColor(color));
		canvas.drawCircle(circle1.x, circle1.y, radius1, paint);
		canvas.drawCircle(circle2.x, circle2.y, radius2, paint);

		Path path = new Path();
		path.moveTo(circle1.x, circle1.y);
		int l1 = radius1 + dotRadius;
		int l2 = radius1 + gap + radius2;
		int l3 = radius2 + dotRadius;
		// By the law of cosines, cr is the cosine of the angle at circle1 in a triangle with sides
		// l1, l2 and l3. x1 = l1·cr and y1 = √(l1² − x1²) then place the dot centers above and
		// below the line through the circle centers.
		double cr = (Math.pow(l1, 2) + Math.pow(l2, 2) - Math.pow(l3, 2))
				/ (2 * l1 * l2);
		int x1 = (int) Math.round(l1 * cr);
		int y1 = (int) Math.round(Math.sqrt(Math.pow(l1, 2) - x1 * x1));
		path.lineTo(circle1.x + x1, circle1.y + y1);
		path.lineTo(circle2.x, circle2.y);
		path.lineTo(circle1.x + x1, circle1.y - y1);
		path.close();

		canvas.drawPath(path, paint);
		paint.setColor(Color.parseColor(background));
		canvas.drawCircle(circle1.x + x1, circle1.y + y1, dotRadius, paint);
		canvas.drawCircle(circle1.x + x1, circle1.y - y1, dotRadius, paint);
	}
}
