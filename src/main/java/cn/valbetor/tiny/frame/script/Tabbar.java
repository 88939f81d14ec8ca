/*
 * Handles tab selection from scripts. selectIndex finds the first tabBar element in the context's
 * current document and takes its child at the given index. It then posts two handler tasks: the
 * child's postSelect first, then the bar's setSelectedIndex.
 */
package cn.valbetor.tiny.frame.script;

import cn.valbetor.tiny.frame.TinyFrameContext;
import cn.valbetor.tiny.frame.dom.impl.ImageElement;
import cn.valbetor.tiny.frame.dom.impl.NavigatorItem;
import cn.valbetor.tiny.log.TinyLog;

import com.eclipsesource.v8.V8Object;

public class Tabbar {

  private static final String TAG = "FrameTabbar";
  private int selectedIndex;
  private TinyFrameContext context;
 
  public Tabbar(Object context) {
    this.context = (TinyFrameContext) context;
  }

  public void init(V8Object receiver, String... args) {}

  public void selectIndex(final int index) {
    // Stored before any lookup, so the value changes even when the lookup below throws.
    this.selectedIndex = index;
    TinyLog.i(TAG, "selectedIndex:" + selectedIndex);
    // The casts expect the first tabBar to be a NavigatorItem and its children ImageElements. No
    // tabBar, or an index out of range, throws here on the calling thread before anything is
    // posted.
    final NavigatorItem item = (NavigatorItem) context.getCurDocument().getElementsByTagName("tabBar").get(0);
    final ImageElement component = (ImageElement) item.getChildren().get(index);
    context.getHandler().post(new Runnable() {

      @Override
      public void run() {
        try {
          component.postSelect(index);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }

    });

    // Posted second, so the handler runs it after postSelect; errors in either task are printed
    // only.
    context.getHandler().post(new Runnable() {

      @Override
      public void run() {
        try {
          item.setSelectedIndex(index);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }

    });
  }

  /**
   * Returns the last index given to selectIndex, starting at 0.
   */
  public int getSelectedIndex() {
    return selectedIndex;
  }
}
