package cn.valbetor.tiny.frame.ui;

import android.content.Context;

import cn.valbetor.tiny.frame.dom.impl.FrameDocument;
import cn.valbetor.tiny.frame.dom.impl.FrameElement;

public class PadFrame extends BoxView {
  
  public PadFrame(Context context, FrameElement node) {
    super(context, node);
    // Loading is posted, so it runs after the constructor has returned and the styles that give
    // the width are applied.
    ((FrameDocument) node.getDocument()).postWhenShown(new PadFrameLoader(this, node, context), 0);
  }
}
