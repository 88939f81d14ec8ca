/*
 * Boots the page the first time the drawer view is about to draw. It removes itself, hides the
 * drawer, creates the TinyFrame in the container layout with the saved bundle, and loads the
 * activity's URL. It then schedules DelayedShowTask to reveal the drawer one second later.
 */
package cn.valbetor.tiny.frame;

import android.os.Bundle;
import android.os.Handler;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import cn.valbetor.tiny.TinyConfig;
import cn.valbetor.tinyframe.R;

import java.net.MalformedURLException;
import java.net.URL;

class PreDrawLayoutListener implements ViewTreeObserver.OnPreDrawListener {
	final TinyActivity activity;
	final Bundle bundle;
	PreDrawLayoutListener(TinyActivity activity,Bundle bundle){
		this.activity = activity;
		this.bundle = bundle;
	}
	
	@Override
	public boolean onPreDraw() {
		// Removing the listener first makes this run once; otherwise every frame would rebuild the
		// TinyFrame.
		activity.drawerView.getViewTreeObserver().removeOnPreDrawListener(this);
		activity.drawerView.setAlpha(0f);
		try{
			LinearLayout layout = (LinearLayout) activity.findViewById(R.id.container);
			TinyConfig config = new TinyConfig();
			TinyConfig.savedInstanceState = bundle;
			activity.frame = new TinyFrame(activity, layout, config);
			activity.frame.setBackListener(activity);
			//加载url
			try {
				activity.frame.load(new URL(activity.url));
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		// The DelayedShowTask is scheduled even when frame creation or loading threw, so the
		// drawer still becomes visible.
		new Handler().postDelayed(new DelayedShowTask(this), 1000);
		return true;
	}
}
