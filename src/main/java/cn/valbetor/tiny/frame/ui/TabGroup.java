package cn.valbetor.tiny.frame.ui;

import android.content.Context;
import android.widget.RadioButton;

import cn.valbetor.tiny.frame.dom.impl.FrameDocument;
import cn.valbetor.tiny.frame.dom.impl.FrameElement;

public class TabGroup extends BoxView {
  MyRG group;
  FrameElement domNode;


  public TabGroup(Context context, FrameElement node) {
    super(context, node);
    this.domNode = node;
    // Tab rendering runs 100 ms after the document is shown. All of the group's tasks run through
    // the handler, on its thread.
    ((FrameDocument) node.getDocument()).postWhenShown(new TabRenderTask(this, context), 100);
  }

  public void refreshTabs() {
    handler.post(new TabShowTask(this));
  }

  public void selectButtonDelayed(RadioButton rb) {
    handler.postDelayed(new TabButtonAddTask(this, rb), 100);
  }

  public void commitTabs() {
    handler.post(new HideRunnable(this));
  }
}
