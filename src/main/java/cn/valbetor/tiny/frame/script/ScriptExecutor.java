/*
 * Prepares one V8 runtime for frame scripts, then runs code in it. The constructor installs
 * globals in a fixed order: console, document and window as plain objects carrying Java methods,
 * then FramePage, Navigator and Tabbar as Java-backed functions whose prototypes receive the Java
 * methods. An exception in any step is printed and skips the steps after it. call and execute run
 * a script function or source text and print any error instead of throwing it.
 */
package cn.valbetor.tiny.frame.script;

import cn.valbetor.tiny.frame.TinyFrameContext;
import cn.valbetor.tiny.frame.dom.impl.FrameDocument;
import cn.valbetor.tiny.frame.dom.impl.FrameElement;
import cn.valbetor.tiny.log.TinyLog;
import cn.valbetor.tiny.script.Console;

import com.eclipsesource.v8.V8;
import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Function;
import com.eclipsesource.v8.V8Object;

/**
 * Tiny JS default executor
 * @Package cn.valbetor.tiny.frame.script
 */
public class ScriptExecutor {

  /**
   * The DOM that the document global reads from.
   */
  private FrameDocument document;
  private Window window;
  private final TinyFrameContext tinyContext;
  public static final String TAG = "ScriptExecutor";
  /**
   * Runtime into which every global is installed and in which every script runs.
   */
  private V8 v8;

  public ScriptExecutor(FrameDocument document, TinyFrameContext context, V8 v8) {
    this.document = document;
    this.tinyContext = context;
    this.v8 = v8;

    // Setup runs inside the constructor, so the globals exist as soon as the executor does; errors
    // are not rethrown.
    init();

  }

  private void init() {
    try {
      // An exception in one step skips all later ones; for example, a failing initWindow leaves
      // FramePage, Navigator and Tabbar undefined.
      initConsole();
      initDocument();
      initWindow();
      initPage();
      initNavigator();
      initTabbar();



    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void initPage() {
    Page page = new Page(tinyContext);
    // The function has to exist before FramePage.prototype is read by script on the next lines.
    v8.registerJavaMethod(page, "init", "FramePage", new Class[]{V8Object.class, String[].class});

    V8Object frameObject = v8.getObject("FramePage");
    V8Object pageObject = v8.executeObjectScript("FramePage.prototype");
    pageObject.registerJavaMethod(page, "present", "present",
        new Class[]{V8Object.class});
    pageObject.registerJavaMethod(page, "dismiss", "dismiss",
        new Class[]{V8Object.class});
    pageObject.registerJavaMethod(page, "openDrawer", "openDrawer",
        new Class[]{String.class});
    pageObject.registerJavaMethod(page, "closeDrawer", "closeDrawer",
        new Class[]{});

    // Setting the function's own prototype makes present and the other methods callable directly
    // as FramePage.present(...), as well as through instances.
    frameObject.setPrototype(pageObject);

    // Only the Java handles are released; the objects stay reachable through the FramePage global.
    frameObject.release();
    pageObject.release();
  }

  private void initNavigator() {
    Navigator nav = new Navigator(tinyContext);
    v8.registerJavaMethod(nav, "init", "Navigator", new Class[]{V8Object.class, String[].class});

    V8Object navigatorObject = v8.getObject("Navigator");
    V8Object navObject = v8.executeObjectScript("Navigator.prototype");
    // The methods take the calling JS object first, which carries navigatorIndex.
    navObject.add("navigatorIndex", tinyContext.getTinyConfig().navigatorIndex);
    // The trailing true makes the receiver the first Java argument; without it the two-parameter
    // signatures would not match the call.
    navObject.registerJavaMethod(nav, "push", "push", new Class[]{V8Object.class, V8Object.class}, true);
    navObject.registerJavaMethod(nav, "pop", "pop", new Class[]{V8Object.class, V8Object.class}, true);
    navObject.registerJavaMethod(nav, "popToTop", "popToTop",
        new Class[]{V8Object.class, V8Object.class}, true);
    navObject.registerJavaMethod(nav, "popToPage", "popToPage",
        new Class[]{V8Object.class, V8Object.class}, true);
    navObject.registerJavaMethod(nav, "load", "load",
        new Class[]{V8Object.class, V8Object.class}, true);
    // Same arrangement as FramePage: the methods become reachable on Navigator itself.
    navigatorObject.setPrototype(navObject);
    navigatorObject.release();
    navObject.release();
  }

  private void initTabbar() {
    Tabbar tabbar = new Tabbar(tinyContext);
    v8.registerJavaMethod(tabbar, "init", "Tabbar", new Class[]{V8Object.class, String[].class});

    V8Object tabbarObject = v8.getObject("Tabbar");
    V8Object tabObject = v8.executeObjectScript("Tabbar.prototype");
    // Takes an int, so the script number is converted on the way in; Tabbar uses it as a child
    // index.
    tabObject.registerJavaMethod(tabbar, "selectIndex", "selectIndex", new Class[]{int.class});

    tabbarObject.setPrototype(tabObject);
    tabbarObject.release();
    tabObject.release();
  }

  private void initWindow() {

    window = new Window(tinyContext, v8);

    // window is a plain object rather than a function; all of its methods run on the single Window
    // created above.
    V8Object windowObject = new V8Object(v8);
    // The global keeps its own reference, so releasing windowObject below leaves window in place.
    v8.add("window", windowObject);

    windowObject.registerJavaMethod(window, "addNotification",
        "addNotification", new Class[]{String.class, V8Function.class});

    windowObject.registerJavaMethod(window, "postNotification",
        "postNotification", new Class[]{String.class, Object.class});

    // The delay arrives as a long, while clearInterval takes an int id.
    windowObject.registerJavaMethod(window, "setInterval", "setInterval",
        new Class[]{V8Function.class, long.class});
    windowObject.registerJavaMethod(window, "setTimeout", "setTimeout",
        new Class[]{V8Function.class, long.class});
    windowObject.registerJavaMethod(window, "clearInterval", "clearInterval",
        new Class[]{int.class});
    windowObject.registerJavaMethod(window, "clearIntervals", "clearIntervals",
        new Class[]{});
    windowObject.registerJavaMethod(window, "info", "info", new Class[]{String.class});

    windowObject.release();

  }

  private void initDocument() {
    Document doc = new Document(document, v8);
    V8Object docObject = new V8Object(v8);
    // Same pattern as window: a plain global object with Java methods, whose handle is released
    // once the methods are bound.
    v8.add("document", docObject);

    docObject.registerJavaMethod(doc, "addEventListener", "addEventListener",
        new Class[]{String.class, V8Function.class});

    docObject.registerJavaMethod(doc, "getDocumentElement",
        "getDocumentElement", new Class[]{});

    docObject.registerJavaMethod(doc, "getElementById", "getElementById",
        new Class[]{String.class});

    docObject.registerJavaMethod(doc, "getElementsByTagName",
        "getElementsByTagName", new Class[]{String.class});

    docObject.release();
  }

  private void initConsole() {
    Console cs = new Console();
    V8Object csObject = new V8Object(v8);
    // console gets only print, which accepts any script value.
    v8.add("console", csObject);

    csObject.registerJavaMethod(cs, "print", "print", new Class[]{Object.class});

    csObject.release();
  }

  public void call(V8Function func, V8Array arg1) {
    try {
      TinyLog.i(TAG, Thread.currentThread().getName() + ":" + func);
      // Runs func with the global object as this and arg1 as its arguments; the result is
      // discarded.
      func.call(v8, arg1);
    } catch (Exception e) {
      e.printStackTrace();
    }

  }

  public void execute(FrameElement frameElement, String content) {
    try {
      TinyLog.i(TAG, Thread.currentThread().getName() + ":" + content);
      // The source runs as global script, so its top-level var and function declarations stay
      // visible to every later script and callback in this runtime.
      v8.executeScript(content);
    } catch (Exception e) {
      e.printStackTrace();
    }

  }
}
