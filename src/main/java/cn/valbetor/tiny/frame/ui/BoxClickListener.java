package cn.valbetor.tiny.frame.ui;

import android.view.View;

import cn.valbetor.tiny.frame.dom.impl.FrameElement;

/**
 * A tap on a box fires its element's "click" handlers (onclick or addEventListener("click")).
 */
class BoxClickListener implements View.OnClickListener {
  final FrameElement element;

  BoxClickListener(FrameElement element) {
    this.element = element;
  }

  @Override
  public void onClick(View v) {
    element.fireEvent("click");
  }
}
