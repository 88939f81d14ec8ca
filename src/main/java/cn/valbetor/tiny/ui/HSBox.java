/*
 * A horizontally scrolling container: child boxes go to contentView, scrollTo goes to scrollView,
 * and scroll changes reach the element as onscroll events. Setup is posted to the handler as
 * HSBoxInitTask, so both views are used only after that task runs.
 */
package cn.valbetor.tiny.ui;

import android.content.Context;
import android.view.View;

import cn.valbetor.tiny.tml.dom.impl.TmlElement;

public class HSBox extends CBox implements ScrollListener{

	NestableHorizontalScrollView scrollView;
	
	public HSBox(Context ctx, TmlElement element) {
		super(ctx, element);
		handler.post(new HSBoxInitTask(this, ctx, element));
	}

    /**
     * Passes the new and old scroll offsets straight to the element's onscroll.
     */
    @Override
    public void onScrollChanged(View v, int l, int t, int oldl, int oldt) {
        if (element != null) {
        	element.onscroll(l, t, oldl, oldt);
        }
    }
    
	@Override
	public void addBox(Box child) {
		contentView.addBox(child);
	}

	@Override
	public void addBox(Box child, int index) {
		contentView.addBox(child, index);
	}

	@Override
	public void removeBox(Box child) {
		contentView.removeBox(child);
	}

	@Override   
	public void scrollTo(int x, int y) {       
		scrollView.scrollTo(x, y);
	}
}
