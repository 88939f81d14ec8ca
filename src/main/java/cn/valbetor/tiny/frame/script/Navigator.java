/*
 * Handles navigation calls from scripts. Each of the five methods twins the options object, reads
 * navigatorIndex from the receiver, and posts the matching call on the context's navigator to the
 * context handler. The receiver usually inherits navigatorIndex from Navigator.prototype, where
 * ScriptExecutor sets it. The script call returns before the navigation runs.
 */
package cn.valbetor.tiny.frame.script;

import cn.valbetor.tiny.frame.TinyFrameContext;
import cn.valbetor.tiny.log.TinyLog;

import com.eclipsesource.v8.V8Object;

/**
 * Tiny JS navigator controller
 * @Package cn.valbetor.tiny.frame.script
 */
public class Navigator {

  private static final String TAG = "NavigatorScriptableObject";

  /**
   * Cast from the constructor argument; an object that is not a TinyFrameContext fails there with
   * ClassCastException.
   */
  TinyFrameContext context;

  public Navigator(Object context) {
    this.context = (TinyFrameContext) context;
  }

  /**
   * Bound as the Navigator function; it does nothing, because the prototype carries the real
   * methods.
   */
  public void init(V8Object receiver, String... args) {}

  public void load(V8Object receiver, V8Object options) {
    // Twinned before posting because options is released when this call returns, and the runnable
    // runs later.
    final V8Object opts = options.twin();
    // The receiver finds navigatorIndex on its prototype unless it sets its own value.
    final int navIndex = (int) receiver.getInteger("navigatorIndex");
    TinyLog.i(TAG, "tiny navigator load..." + this.context + ",navigatorIndex:" + navIndex);
    // The handler runs the navigator work on its own thread, after control has returned to the
    // script.
    context.getHandler().post(new Runnable() {

      @Override
      public void run() {

        context.getNavigator().load(opts, navIndex);
      }
    });
  }

  public void pop(V8Object receiver, V8Object options) {
    // Same twin, index and post steps as load.
    final V8Object opts = options.twin();
    final int navIndex = (int) receiver.getInteger("navigatorIndex");
    TinyLog.i(TAG, "tiny navigator pop..." + this.context + ",navigatorIndex:" + navIndex);
    context.getHandler().post(new Runnable() {

      @Override
      public void run() {

        context.getNavigator().pop(opts, navIndex);
      }
    });
  }

  public void popToPage(V8Object receiver, V8Object options) {
    // Same pattern as load, ending in popToPage.
    final V8Object opts = options.twin();
    final int navIndex = (int) receiver.getInteger("navigatorIndex");
    TinyLog.i(TAG, "tiny navigator popToPage..." + this.context + ",navigatorIndex:" + navIndex);
    context.getHandler().post(new Runnable() {

      @Override
      public void run() {

        context.getNavigator().popToPage(opts, navIndex);
      }
    });
  }

  public void popToTop(V8Object receiver, V8Object options) {
    // Same pattern as load, ending in popToTop.
    final V8Object opts = options.twin();
    final int navIndex = (int) receiver.getInteger("navigatorIndex");
    TinyLog.i(TAG, "tiny navigator popToTop..." + this.context + ",navigatorIndex:" + navIndex);
    context.getHandler().post(new Runnable() {

      @Override
      public void run() {

        context.getNavigator().popToTop(opts, navIndex);
      }
    });
  }

  public void push(V8Object receiver, V8Object options) {
    // Same pattern as load, ending in push.
    final V8Object opts = options.twin();
    final int navIndex = (int) receiver.getInteger("navigatorIndex");
    TinyLog.i(TAG, "tiny navigator push..." + this.context + ",navigatorIndex:" + navIndex);
    context.getHandler().post(new Runnable() {
      @Override
      public void run() {
        context.getNavigator().push(opts, navIndex);
      }
    });
  }
}
