/*
 * Hosts one Tiny frame page in an activity. onCreate reads the page URL and animation name from
 * the launching intent and defers setup to a pre-draw listener, and playEnterAnimation slides the
 * drawer layout in. Back handling either pops the frame's navigator or, on the last page, applies
 * a press-twice-to-exit rule shared by all instances. Activity results and destruction are
 * forwarded to the frame once it exists.
 */
package cn.valbetor.tiny.frame;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Toast;

import cn.valbetor.tiny.BackListener;
import cn.valbetor.tiny.Tiny;
import cn.valbetor.tiny.log.TinyLog;
import cn.valbetor.tinyframe.R;

import java.net.URL;

public class TinyActivity extends Activity implements BackListener {
	TinyFrame frame;
	/**
	 * Static, so a pending second press is shared by every TinyActivity, not kept per screen.
	 */
	static boolean exitPending = false;
	Handler handler = new ResetFlagHandler(this);
	String url;
	private String animation;// 动画类型
	View drawerView;

    final void playEnterAnimation() {
        // Measured sizes are 0 until the view has been measured, so this must run after layout;
        // otherwise every branch animates from 0 to 0.
        int width = drawerView.getMeasuredWidth();
        int height = drawerView.getMeasuredHeight();
        ValueAnimator animator;
        if ("slideFromBottom".equalsIgnoreCase(animation)) {
            // For a view 1920 pixels high, the drawer starts at y 1920, just below the screen, and
            // the animator hands values from 1920 down to 0 to its update listener over 300 ms.
            drawerView.setY(height);
            animator = ValueAnimator.ofInt(height, 0);
            animator.addUpdateListener(new ActivityYAnimationListener(this));
            animator.setTarget(drawerView);
            animator.setDuration(300);
            animator.setInterpolator(new AccelerateDecelerateInterpolator());
            animator.start();
        } else if ("slideFromTop".equalsIgnoreCase(animation)) {
            drawerView.setY(-height);
            animator = ValueAnimator.ofInt(-height, 0);
            animator.addUpdateListener(new ActivityYAnimationListenerAlt(this));
            animator.setTarget(drawerView);
            animator.setDuration(300);
            animator.setInterpolator(new AccelerateDecelerateInterpolator());
            animator.start();
        } else if ("slideFromLeft".equalsIgnoreCase(animation)) {
            drawerView.setX(-width);
            animator = ValueAnimator.ofInt(-width, 0);
            animator.addUpdateListener(new ActivityXAnimationListener(this));
            animator.setTarget(drawerView);
            animator.setDuration(300);
            animator.setInterpolator(new AccelerateDecelerateInterpolator());
            animator.start();
        } else {
            // Any other value, including null and slideFromRight, slides in from the right edge.
            drawerView.setX(width);
            animator = ValueAnimator.ofInt(width, 0);
            animator.addUpdateListener(new ActivityXAnimationListenerAlt(this));
            animator.setTarget(drawerView);
            animator.setDuration(300);
            animator.setInterpolator(new AccelerateDecelerateInterpolator());
            animator.start();
        }
    }

	private void exitOnBackPress() {
		// On the first press this shows the exit prompt and posts message 0 to handler after 2000
		// ms. A second press while exitPending is still true closes the app.
		if (exitPending == false) {
			exitPending = true;
			Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT)
					.show();
			handler.sendEmptyMessageDelayed(0, 2000);
		} else {
			// Pops every TinyFrameContext off Tiny.frameThreadLocal and finishes its context, so
			// each one must hold an Activity or the cast throws.
			while (Tiny.frameThreadLocal.size() > 0) {
				TinyFrameContext context = (TinyFrameContext) Tiny.frameThreadLocal.pop();
				((Activity) context.context).finish();
			}
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (this.frame != null) {
			this.frame.onActivityResult(requestCode, resultCode, data);
		}
	}

	protected void onSaveInstanceState(Bundle outState) {
	}

	public void onBack(String animation) {
		setResult(Activity.RESULT_OK);
		finish();
		// overridePendingTransition has to follow finish directly. Each exit animation leaves the
		// opposite way to the matching enter slide, and unknown names close with no animation.
		if ("slideFromTop".equalsIgnoreCase(animation)) {
			overridePendingTransition(0, R.anim.push_bottom_out);
		} else if ("slideFromBottom".equalsIgnoreCase(animation)) {
			overridePendingTransition(0, R.anim.push_up_out);
		} else if ("slideFromRight".equalsIgnoreCase(animation)) {
			overridePendingTransition(0, R.anim.push_left_out);
		} else if ("slideFromLeft".equalsIgnoreCase(animation)) {
			overridePendingTransition(0, R.anim.push_right_out);
		} else {
			overridePendingTransition(0, 0);
		}
	}

	public void onBackPressed() {
		overridePendingTransition(0, 0);
		// With no navigator or only one page there is nothing to pop, so the press goes to the
		// exit rule.
		if (frame.getTinyContext().getNavigator() == null
				|| frame.getTinyContext().getNavigator().getSize() <= 1) {
			exitOnBackPress();
		} else if (TinyFrame.backPressedListener != null) {
			URL curUrl = frame.getTinyContext().getNavigator().topFragment
					.getURL();
			boolean ret = TinyFrame.backPressedListener
					.onBeforeBackPressed(curUrl);
			// A listener that returns true consumes the press and the page stays; false lets the
			// navigator pop.
			if (!ret) {
				frame.getTinyContext().getNavigator().pop(null);
			}
		} else {
			frame.getTinyContext().getNavigator().pop(null);
		}
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// The intent must carry extras. A missing animation key gives null, which
		// playEnterAnimation treats as a slide from the right.
		this.url = bundle.getString("url");
		this.animation = bundle.getString("animation");
		TinyLog.i("TinyActivity", "url:" + this.url);
		// A re-created activity sets up its frame too, and hands the saved state on.
		drawerView = findViewById(R.id.drawer_layout);
		drawerView
				.getViewTreeObserver()
				.addOnPreDrawListener(
						new PreDrawLayoutListener(this, savedInstanceState));
	}

	public void onDestroy() {
		super.onDestroy();
		if (frame != null) {
			frame.destory();
		}
	}
}
