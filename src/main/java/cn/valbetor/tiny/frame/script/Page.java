/*
 * Page controls for scripts. present opens a TinyActivity for a URL resolved against the frame's
 * base URL. dismiss tears down the navigator, goes back with the requested animation, and pops the
 * frame stack. The drawer calls act on the DrawerLayout that is the parent of the Tiny view.
 */
package cn.valbetor.tiny.frame.script;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;

import cn.valbetor.tiny.Tiny;
import cn.valbetor.tiny.frame.TinyActivity;
import cn.valbetor.tiny.frame.TinyFrameContext;
import cn.valbetor.tiny.log.TinyLog;

import com.eclipsesource.v8.V8Object;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;

/**
 *  modal roll out the TinyFrame view
 * @Package cn.valbetor.tiny.frame.script
 */
public class Page {

  private static final String TAG = "TinyFramePage";
  TinyFrameContext tinyFrameContext;

  public Page(Object context) {
    this.tinyFrameContext = (TinyFrameContext) context;

  }

  public void init(V8Object receiver, String... args) {}

  public void present(V8Object options) {
    try {
      // The url is resolved relative to the base, so "../b.html" against a base ending in
      // /app/x/a.html gives /app/b.html.
      String url = options.get("url").toString();
      URI resolved = tinyFrameContext.getBaseURL().toURI().resolve(url);
      TinyLog.i(TAG, "present:" + resolved.toURL().toString());
      Intent intent = new Intent(tinyFrameContext.context, TinyActivity.class);
      String animation = options.get("animate").toString();
      intent.putExtra("url", resolved.toURL().toString());
      intent.putExtra("animation", animation);

      // Starts the activity with REQUEST_CODE_PRESENT; the zero resource ids then disable the
      // system transition for this start.
      tinyFrameContext.getTiny().startActivityForResult(intent, REQUEST_CODE_PRESENT);
      ((Activity) tinyFrameContext.context).overridePendingTransition(0, 0);
    } catch (MalformedURLException e) {
      e.printStackTrace();
    } catch (URISyntaxException e) {
      e.printStackTrace();
    }

  }

  public void dismiss(V8Object options) {
    TinyLog.i(TAG, "dismiss");
    // options has to carry animate; its string form is passed to back().
    String animation = options.get("animate").toString();

    tinyFrameContext.getNavigator().destory();

    tinyFrameContext.getTiny().back(animation);

    // destroy current thread frame
    if (Tiny.frameThreadLocal.size() > 1) {
      Tiny.frameThreadLocal.pop();
    }
  }

  public void openDrawer(String side) {
    TinyLog.i(TAG, "openDrawer:" + side);
    // The cast expects the Tiny view to sit directly inside a DrawerLayout; any other parent
    // throws ClassCastException.
    DrawerLayout drawLayout = (DrawerLayout) tinyFrameContext.getTiny().getView().getParent();

    // Sides other than "left" and "right" are ignored.
    if ("left".equals(side)) {
      drawLayout.openDrawer(Gravity.LEFT);
    }

    if ("right".equals(side)) {
      drawLayout.openDrawer(Gravity.RIGHT);
    }
  }

  public void closeDrawer() {
    TinyLog.i(TAG, "closeDrawer");
    DrawerLayout drawLayout = (DrawerLayout) tinyFrameContext.getTiny().getView().getParent();
    drawLayout.closeDrawers();
  }

  /**
   * present passes 4001 to startActivityForResult; 4002 is not used in this class.
   */
  public static final int REQUEST_CODE_PRESENT = 4001;
  public static final int REQUEST_CODE_DISMISS = 4002;
}
