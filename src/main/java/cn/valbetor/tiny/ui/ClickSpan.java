/*
 * Clickable span that forwards a tap on its text to the TextFlowElement's onclick handler;
 * TextItem attaches one when the element has an onclick attribute.
 */
package cn.valbetor.tiny.ui;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import cn.valbetor.tiny.tml.dom.impl.TextFlowElement;

class ClickSpan extends ClickableSpan {
  
  final TextItem owner;
  final TextFlowElement element;

  ClickSpan(TextItem owner, TextFlowElement element) {
    super();
    this.owner = owner;
    this.element = element;
  }

  @Override
  public void onClick(View widget) {
    // Passes null because ClickableSpan supplies only the View, not a MotionEvent.
    element.onclick(null);
  }

  @Override
  public void updateDrawState(TextPaint ds) {
    // Keeps ClickableSpan's default drawing, which applies the link color and underline.
    super.updateDrawState(ds);
  }

}
