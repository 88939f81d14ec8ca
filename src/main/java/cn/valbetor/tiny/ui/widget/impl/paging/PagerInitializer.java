/*
 * Builds the pager widget's view pager when run. It takes the first template child as the widget's
 * template, picks a fragment manager, creates the adapter, applies the pager settings and optional
 * auto-scroll, and then adds the pager to the widget and forwards the widget's touches to it.
 * setData needs the template and the adapter set here.
 */
package cn.valbetor.tiny.ui.widget.impl.paging;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import cn.valbetor.tiny.TinyConfig;
import cn.valbetor.tiny.log.TinyLog;
import cn.valbetor.tiny.tml.dom.impl.TmlElement;
import cn.valbetor.tiny.ui.AutoScrollViewPager;

import java.util.List;

class PagerInitializer implements Runnable {
	final PagerWidget widget;
	final TmlElement element;
	final Context context;

	PagerInitializer(PagerWidget widget, TmlElement element, Context context) {
		this.widget = widget;
		this.element = element;
		this.context = context;
	}

	@Override
	public void run() {

		List templateEls = element.getElementsByTagName("template");
		if (templateEls.size() > 0) {
			widget.templateElement = (TmlElement) templateEls.get(0);
			widget.template = widget.templateElement.toTMLString();
		}
		widget.viewPager = new AutoScrollViewPager(context, element);
		FragmentManager fm;
		// Pages become children of the fragment registered under the configured id when there is
		// one, or else of the activity.
		Fragment tmp = ((Activity) context).getFragmentManager().findFragmentById(TinyConfig.FRAGMENT_ID);
		if (tmp == null) {
			fm = ((Activity) context)
					.getFragmentManager();
		}
		//4.2+ 且不为空的时候使用 getChildFragmentManager
		else if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1)
				{
					// Child fragment managers exist only from API 17 on.
					fm = tmp.getChildFragmentManager();

				}
				else {
					//getFragmentManager---4.1-
					fm = tmp.getFragmentManager();

				}
		TinyLog.i("Pager", "Pager FragmentManager:" + fm);

		widget.pagerAdapter = widget.new FragmentAdapter(fm);
		widget.viewPager.setId((int) (Math.random() * 1000));
		// A limit this high keeps pages alive instead of destroying them as the user swipes.
		widget.viewPager.setOffscreenPageLimit(999);
		widget.viewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);
		widget.viewPager.setLayoutParams(widget.layoutParams);

		// 自动轮播
		if (element.getAttribute("time") != null) {
			try {
				String ratio = element.getAttribute("time");
				if (!TextUtils.isEmpty(ratio)) {
					// time is given in seconds, so "5" gives an interval of 5000 ms. A non-numeric
					// value falls back to 3000 ms.
					int millis = Integer.parseInt(ratio);
					widget.viewPager.setInterval(millis * 1000);
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
				widget.viewPager.setInterval(3000L);
			}
			widget.viewPager.startAutoScroll();
		}			
		widget.viewPager.setAdapter(widget.pagerAdapter);
		widget.viewPager.addOnPageChangeListener(new PageChangeListener(this));
		widget.addView(widget.viewPager);

		//设置该widget传递touch事件
		widget.setOnTouchListener(new TouchForwarder(this));
	}

}
