/*
 * Builds the scrolling content of a VSBox when run. It creates a NestableScrollView that fills the
 * box and holds a horizontal LinearBox as the content view, and it registers the VSBox as the
 * scroll listener. The scroll view is kept in vsBox.scrollView, where VSBoxScrollTask later
 * scrolls it.
 */
package cn.valbetor.tiny.ui;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import cn.valbetor.tiny.tml.dom.impl.TmlElement;

class VSBoxInitTask implements Runnable {

  final VSBox vsBox;
  final Context context;
  final TmlElement element;
  
  VSBoxInitTask(VSBox vsBox, Context context, TmlElement element) {
    this.vsBox = vsBox;
    this.context = context;
    this.element = element;
  }
  
  @Override
  public void run() {

    vsBox.scrollView = new NestableScrollView(context, element);

    // The scroll bar shows only when scrolling is exactly "true"; with a null vsBox.element, the
    // scroll bar keeps its default setting.
    if (vsBox.element != null) {
      if (vsBox.element.getAttribute("scrolling") != null && vsBox.element.getAttribute("scrolling").equals("true")) {
        vsBox.scrollView.setVerticalScrollBarEnabled(true);
      } else {
        vsBox.scrollView.setVerticalScrollBarEnabled(false);
      }
    }

    // fillViewport stretches the content to at least the scroll view's height, so short content
    // still fills the box.
    vsBox.scrollView.setFillViewport(true);
    vsBox.scrollView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    vsBox.scrollView.setVerticalFadingEdgeEnabled(false);
    vsBox.scrollView.setScrollbarFadingEnabled(false);
    // Fading edges, scroll-bar fading and overscroll effects are all switched off.
    vsBox.scrollView.setOverScrollMode(ScrollView.OVER_SCROLL_NEVER);
    vsBox.contentView = new LinearBox(context, null);
    ((LinearBox) vsBox.contentView).setOrientation(LinearLayout.HORIZONTAL);
    vsBox.contentView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    // A ScrollView takes a single direct child, so the LinearBox is that child and all other
    // content goes inside it.
    vsBox.scrollView.addView(vsBox.contentView);
    vsBox.addView(vsBox.scrollView);

    vsBox.scrollView.setOnScrollListener(vsBox);
  }

}
