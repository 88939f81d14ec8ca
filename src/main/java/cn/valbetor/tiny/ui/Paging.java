/*
 * A CBox whose child boxes become pages of a SlidingViewFlipper. The constructor posts
 * PagingSetupTask with this view, and addBox, removeBox and setSlideable act on the flipper field
 * directly. Once a second child is added, auto flipping is started once when the element has a
 * "time" attribute, which gives the interval in seconds. scrollToPage posts a PagingSelectTask to
 * the handler, so it runs after tasks already queued there.
 */
package cn.valbetor.tiny.ui;

import android.content.Context;
import android.text.TextUtils;

import cn.valbetor.tiny.tml.dom.impl.TmlElement;

import java.util.ArrayList;
import java.util.List;

public class Paging extends CBox {

	private final int pageLimit = 1;
	private List pageList = new ArrayList();
	public int currentPage = 0;
	private boolean autoFlipStarted = false;

	SlidingViewFlipper flipper;

	public Paging(Context context, TmlElement element) {
		super(context, element);
		handler.post(new PagingSetupTask(this,element,context));
	}

	private void startAutoFlip() {
		// The presence of "time" alone turns flipping on; an empty or non-numeric value still
		// starts it, using the flipper's own interval.
		if (element.getAttribute("time") != null) {
			flipper.setAutoStart(true);
			try {
				String times = element.getAttribute("time");
				if (!TextUtils.isEmpty(times)) {
					int time = Integer.parseInt(times);
					// The value is in seconds, so "3" becomes 3000 ms.
					flipper.setFlipInterval(time * 1000);
				}

			} catch (NumberFormatException e) {
				e.printStackTrace();
			}

			flipper.startFlipping();
		}
	}

	public void scrollToPage(int pageIndex, boolean immediate) {
		handler.post(new PagingSelectTask(this,immediate,pageIndex));
	}
	
	

	@Override
	public void addBox(Box b) {
		flipper.addView(b);
		// autoFlipStarted makes startAutoFlip run at most once, on the add that brings the child
		// count above one.
		if (flipper.getChildCount() > 1 && !autoFlipStarted) {
			autoFlipStarted = true;
			startAutoFlip();
		}
		if(element.getAttribute("currentpage") != null){
			// Integer.valueOf throws NumberFormatException when "currentpage" is not a number.
			int pageIndex = Integer.valueOf(element.getAttribute("currentpage"));
			if (pageIndex >= flipper.getChildCount()) {
				currentPage = pageIndex;
				scrollToPage( pageIndex, true);
			}
		}
	}

	@Override
	public void addBox(Box b, int index) {
		flipper.addView(b, index);
		if (flipper.getChildCount() > 1 && !autoFlipStarted) {
			autoFlipStarted = true;
			startAutoFlip();
		}
		if(element.getAttribute("currentpage") != null){
			int pageIndex = Integer.valueOf(element.getAttribute("currentpage"));
			if (pageIndex >= flipper.getChildCount()) {
				currentPage = pageIndex;
				scrollToPage( pageIndex, true);
			}
		}
	}
	
	@Override
	public void removeBox(Box b){
		flipper.removeView(b);
	}

	public void setSlideable(boolean slideable) {
		flipper.setSlideable(slideable);
	}

}
