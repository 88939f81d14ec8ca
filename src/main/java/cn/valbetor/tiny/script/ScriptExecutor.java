/*
 * Builds the JavaScript environment of one V8 runtime for a TML document, then runs script text
 * and callbacks in it. The constructor calls init, which binds Java host objects into V8. Some
 * become global singletons (console, document, system, window). Others become constructor
 * functions whose prototype carries Java-backed methods, including classes registered with Tiny
 * for embedding. Window setup also creates FramePage, Navigator and Tabbar instances and hangs
 * them off window.page; execute and call run code only while the runtime is unreleased, and
 * destory stops window timers and notifications before passing the runtime to
 * Tiny.V8Pool.giveBack.
 */
package cn.valbetor.tiny.script;

import android.widget.Toast;

import cn.valbetor.QRCodeReaderPlus.QRCodeReaderPlus;
import cn.valbetor.tiny.Tiny;
import cn.valbetor.tiny.TinyContext;
import cn.valbetor.tiny.log.TinyLog;
import cn.valbetor.tiny.tml.dom.impl.TmlDocument;
import cn.valbetor.tiny.tml.dom.impl.TmlElement;

import com.eclipsesource.v8.JavaCallback;
import com.eclipsesource.v8.V8;
import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Function;
import com.eclipsesource.v8.V8Object;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashSet;

public class ScriptExecutor {

	/**
	 * The TML document behind the global document object, which Location and Request also receive.
	 */
	private TmlDocument document;
	/**
	 * Runtime that holds every binding made here; destory does not release it but passes it to
	 * Tiny.V8Pool.giveBack.
	 */
	private V8 v8;

	/**
	 * Kept as a field, unlike the other host objects, so destory can clear its intervals and
	 * notifications; it stays null if init throws before initWindow runs.
	 */
	private Window window;
	private final TinyContext tinyContext;

	public static final String TAG = "ScriptExecutor";

	public ScriptExecutor(TmlDocument document, TinyContext context, V8 v8) {
		super();
		this.document = document;
		this.tinyContext = context;
		this.v8 = v8;
		// All bindings exist once the constructor returns, so scripts can use them on this runtime
		// straight away.
		this.init();
	}

	private void init() {
		// Any exception aborts every later step and is only printed: a failure in initDocument,
		// for example, leaves Encrypt, Location, the later globals and all embed classes unbound.
		try {
			this.initActionSheet();
			this.initConsole();
			this.initDataBase();
			this.initDocument();
			this.initEncrypt();
			this.initLocation();
			this.initMutiPicker();
			this.initPage();
			this.initRequest();
			this.initSystem();
			this.initWindow();

			// Registers three classes with Tiny before the embed set is read back.
			Tiny.defineScriptEmbedClass(CalendarEvent.class);
			Tiny.defineScriptEmbedClass(LocalNotificationPlus.class);
			Tiny.defineScriptEmbedClass(QRCodeReaderPlus.class);

			// A HashSet, so the order in which classes are bound is not fixed; if two classes
			// return the same getClassName, the later one overwrites the earlier global.
			HashSet<Class> clss = Tiny.getScriptEmbedClasses();
			for (Class cls : clss) {
				Constructor[] constructors = cls.getDeclaredConstructors();
				Constructor ctor = null;
				// prefer the no-argument constructor, otherwise the last one declared
				for (int i = 0; i < constructors.length; i++) {
					ctor = constructors[i];
					if (ctor.getGenericParameterTypes().length == 0) {
						break;
					}
				}
				ctor.setAccessible(true);
				// newInstance is called with no arguments, so if no zero-parameter constructor
				// exists this throws and ends the whole init through the outer catch.
				Object page = ctor.newInstance();
				// getDeclaredMethod does not search superclasses, so each embed class must declare
				// getClassName itself; its result is the global JS name the class is bound under.
				Method clsNameFun = page.getClass().getDeclaredMethod("getClassName");
				String clsName = clsNameFun.invoke(page).toString();
				Method[] methods = page.getClass().getDeclaredMethods();
				TinyLog.i(TAG, page.getClass().getSimpleName() + "-" + clsName);

				// getField finds only public fields, inherited ones included, so each embed class
				// needs public v8 and tiny fields; they are set before any script can reach the
				// instance.
				Field v8Filed = page.getClass().getField("v8");
				v8Filed.setAccessible(true);
				v8Filed.set(page, this.v8);

				Field tinyFiled = page.getClass().getField("tiny");
				tinyFiled.setAccessible(true);
				tinyFiled.set(page, this.tinyContext.getTiny());

				// The true flag passes the JS receiver as the first argument, so a script can run
				// new clsName(...) and init gets the new object plus the string arguments.
				this.v8.registerJavaMethod(page, "init", clsName, new Class[] { V8Object.class, String[].class }, true);
				V8Object pageScript = this.v8.getObject(clsName);
				// Evaluating clsName.prototype works only because the previous line made clsName a
				// JS function.
				V8Object proScript = this.v8.executeObjectScript(clsName + ".prototype");

				TinyLog.i(TAG, cls.getSimpleName());
				for (int i = 0; i < methods.length; i++) {
					Method method = methods[i];
					Class[] parameterTypes = method.getParameterTypes();
					// Only methods whose name starts with neither get nor access, and whose first
					// parameter type prints as containing com.eclipsesource.v8.V8Object, are
					// exposed; that first parameter receives the JS this because the receiver flag
					// is set.
					if (method.getName().startsWith("get") || method.getName().startsWith("access") || !parameterTypes[0].toString().contains("com.eclipsesource.v8.V8Object")) {
						continue;
					}

					try {
						TinyLog.d(TAG, "registerJavaMethod:" + method.getName());
						// A failure here only skips this one method; the rest of the class is
						// still bound.
						proScript.registerJavaMethod(page, method.getName(), method.getName(), parameterTypes, true);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// Sets the function object's own prototype to clsName.prototype, so the methods
				// resolve both on instances and directly on the constructor.
				pageScript.setPrototype(proScript);
				// Releasing frees only these Java handles; the JS objects stay reachable through
				// the global name.
				pageScript.release();
				proScript.release();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same constructor pattern as the embed loop, except init is registered without the receiver
	 * while show still gets it.
	 */
	private void initActionSheet() {
		ActionSheet actionSheet = new ActionSheet(this.tinyContext, this.v8);
		this.v8.registerJavaMethod(actionSheet, "init", "ActionSheet", new Class[] { V8Object.class, String[].class });
		V8Object actionSheetScript = this.v8.getObject("ActionSheet");
		V8Object proScript = this.v8.executeObjectScript("ActionSheet.prototype");

		proScript.registerJavaMethod(actionSheet, "show", "show", new Class[] { V8Object.class }, true);
		actionSheetScript.setPrototype(proScript);
		actionSheetScript.release();
		proScript.release();
	}

	/**
	 * console is a plain global object rather than a constructor; print accepts any JS value as
	 * Object.
	 */
	private void initConsole() {
		Console console = new Console();
		V8Object consoleScript = new V8Object(this.v8);
		this.v8.add("console", consoleScript);
		consoleScript.registerJavaMethod(console, "print", "print", new Class[] { Object.class });
		consoleScript.release();
	}

	/**
	 * Each SQL method receives the JS receiver first, then the SQL text, an optional second string
	 * for parameters in the WithParams forms, and a callback function.
	 */
	private void initDataBase() {
		DataBase database = new DataBase(this.tinyContext, this.v8);
		this.v8.registerJavaMethod(database, "init", "DataBase", new Class[] { V8Object.class, String[].class }, true);
		V8Object databaseScript = this.v8.getObject("DataBase");
		V8Object proScript = this.v8.executeObjectScript("DataBase.prototype");

		proScript.registerJavaMethod(database, "executeSql", "executeSql", new Class[] { V8Object.class, String.class, V8Function.class }, true);
		proScript.registerJavaMethod(database, "executeSqlWithParams", "executeSqlWithParams", new Class[] { V8Object.class, String.class, String.class, V8Function.class }, true);
		proScript.registerJavaMethod(database, "selectSql", "selectSql", new Class[] { V8Object.class, String.class, V8Function.class }, true);
		proScript.registerJavaMethod(database, "selectSqlWithParams", "selectSqlWithParams", new Class[] { V8Object.class, String.class, String.class, V8Function.class }, true);

		databaseScript.setPrototype(proScript);
		databaseScript.release();
		proScript.release();
	}

	private void initDocument() {
		// document is a single global object bound to this executor's TmlDocument.
		Document doc = new Document(this.document, this.v8);
		V8Object docScript = new V8Object(this.v8);
		this.v8.add("document", docScript);
		docScript.registerJavaMethod(doc, "addEventListener", "addEventListener", new Class[] { String.class, V8Function.class });
		docScript.registerJavaMethod(doc, "getDocumentElement", "getDocumentElement", new Class[] {});
		// The id parameter is typed Object, so a number or other value passed from script is still
		// accepted.
		docScript.registerJavaMethod(doc, "getElementById", "getElementById", new Class[] { Object.class });
		docScript.registerJavaMethod(doc, "getElementsByTagName", "getElementsByTagName", new Class[] { String.class });
		docScript.release();
	}

	private void initEncrypt() {
		Encrypt encrypt = new Encrypt();
		// Neither init nor the prototype methods get the receiver, so each Java method sees only
		// its listed string arguments.
		this.v8.registerJavaMethod(encrypt, "init", "Encrypt", new Class[] { V8Object.class, String[].class });
		V8Object encryptScript = this.v8.getObject("Encrypt");
		V8Object proScript = this.v8.executeObjectScript("Encrypt.prototype");

		proScript.registerJavaMethod(encrypt, "md5", "md5", new Class[] { String.class });
		proScript.registerJavaMethod(encrypt, "base64Encode", "base64Encode", new Class[] { String.class });
		proScript.registerJavaMethod(encrypt, "base64Decode", "base64Decode", new Class[] { String.class });
		proScript.registerJavaMethod(encrypt, "rsaEncode", "rsaEncode", new Class[] { String.class, String.class });
		proScript.registerJavaMethod(encrypt, "rsaDecode", "rsaDecode", new Class[] { String.class, String.class });
		proScript.registerJavaMethod(encrypt, "rsaSign", "rsaSign", new Class[] { String.class, String.class });
		proScript.registerJavaMethod(encrypt, "rsaVerify", "rsaVerify", new Class[] { String.class, String.class, String.class });
		proScript.registerJavaMethod(encrypt, "threeDesEncode", "threeDesEncode", new Class[] { String.class, String.class });
		proScript.registerJavaMethod(encrypt, "threeDesDecode", "threeDesDecode", new Class[] { String.class, String.class });
		proScript.registerJavaMethod(encrypt, "urlEncode", "urlEncode", new Class[] { String.class });
		proScript.registerJavaMethod(encrypt, "urlDecode", "urlDecode", new Class[] { String.class });

		encryptScript.setPrototype(proScript);
		encryptScript.release();
		proScript.release();
	}

	private void initLocation() {
		// Location receives both the context and this executor's document; start gets the
		// receiver, stop takes no arguments.
		Location location = new Location(this.tinyContext, this.document, this.v8);
		this.v8.registerJavaMethod(location, "init", "Location", new Class[] { V8Object.class, String[].class });
		V8Object locationScript = this.v8.getObject("Location");
		V8Object proScript = this.v8.executeObjectScript("Location.prototype");

		proScript.registerJavaMethod(location, "start", "start", new Class[] { V8Object.class }, true);
		proScript.registerJavaMethod(location, "stop", "stop", new Class[] {});

		locationScript.setPrototype(proScript);
		locationScript.release();
		proScript.release();
	}

	private void initMutiPicker() {
		MutiPicker mutiPicker = new MutiPicker(this.tinyContext, this.v8);
		this.v8.registerJavaMethod(mutiPicker, "init", "MutiPicker", new Class[] { V8Object.class, String[].class });
		V8Object mutiPickerScript = this.v8.getObject("MutiPicker");
		V8Object proScript = this.v8.executeObjectScript("MutiPicker.prototype");

		proScript.registerJavaMethod(mutiPicker, "show", "show", new Class[] { V8Object.class }, true);
		mutiPickerScript.setPrototype(proScript);
		mutiPickerScript.release();
		proScript.release();
	}

	private void initPage() {
		// This Page is built with no arguments and is bound as the global Page, separate from the
		// FramePage bound in initWindow.
		Page page = new Page();
		this.v8.registerJavaMethod(page, "init", "Page", new Class[] { V8Object.class, String[].class }, true);
		V8Object pageScript = this.v8.getObject("Page");
		V8Object proScript = this.v8.executeObjectScript("Page.prototype");

		proScript.registerJavaMethod(page, "setStyle", "setStyle", new Class[] { String.class, String.class });
		pageScript.setPrototype(proScript);
		pageScript.release();
		proScript.release();
	}

	private void initRequest() {
		// Request receives the document as well as the context; send gets the receiver, addHeader
		// takes two strings.
		Request request = new Request(this.tinyContext, this.document);
		this.v8.registerJavaMethod(request, "init", "Request", new Class[] { V8Object.class, String[].class });
		V8Object requestScript = this.v8.getObject("Request");
		V8Object proScript = this.v8.executeObjectScript("Request.prototype");

		proScript.registerJavaMethod(request, "send", "send", new Class[] { V8Object.class }, true);
		proScript.registerJavaMethod(request, "addHeader", "addHeader", new Class[] { String.class, String.class });
		requestScript.setPrototype(proScript);
		requestScript.release();
		proScript.release();
	}

	private void initSystem() {
		// Inside this package System names the sibling class, not java.lang.System, because a
		// same-package type takes precedence over the implicit java.lang import.
		System system = new System(this.tinyContext, this.v8);
		V8Object systemScript = new V8Object(this.v8);
		this.v8.add("system", systemScript);
		systemScript.registerJavaMethod(system, "version", "version", new Class[] {});
		systemScript.registerJavaMethod(system, "resourceVersion", "resourceVersion", new Class[] {});
		systemScript.registerJavaMethod(system, "copyToPasteboard", "copyToPasteboard", new Class[] { String.class });
		systemScript.registerJavaMethod(system, "info", "info", new Class[] {});
		systemScript.registerJavaMethod(system, "setResourceVersion", "setResourceVersion", new Class[] { Object.class });
		systemScript.registerJavaMethod(system, "checkRoot", "checkRoot", new Class[] {});
		systemScript.release();
	}

	private void initWindow() {
		// Binds the global window object to this.window, then builds frame objects from Tiny's
		// window embed classes and attaches them under window.page.
		this.window = new Window(this.tinyContext, this.v8);
		V8Object windowScript = new V8Object(this.v8);
		this.v8.add("window", windowScript);
		windowScript.registerJavaMethod(this.window, "assign", "assign", new Class[] { String.class });
		// open(uri) navigates (or opens the browser); open(uri, w, h, anim...) opens a pop-up window.
		// One JS name serves both forms, so the argument count picks the Window method.
		windowScript.registerJavaMethod(new JavaCallback() {
			@Override
			public Object invoke(V8Object receiver, V8Array args) {
				// With two arguments the second is ignored and the one-argument open is used.
				if (args.length() < 3) {
					window.open(args.getString(0));
				} else {
					// Arguments from index 3 on become strings: open(u, 300, 400, 'a', 'b') passes
					// 300 and 400 as raw values and params ['a', 'b']; with exactly three
					// arguments params is empty.
					String[] params = new String[args.length() - 3];
					for (int i = 0; i < params.length; i++)
						params[i] = args.get(i + 3).toString();
					window.open(args.getString(0), args.get(1), args.get(2), params);
				}
				return null;
			}
		}, "open");
		windowScript.registerJavaMethod(this.window, "close", "close", new Class[] {});

		windowScript.registerJavaMethod(this.window, "startVibrate", "startVibrate", new Class[] { String.class });
		windowScript.registerJavaMethod(this.window, "stopVibrate", "stopVibrate", new Class[] {});
		windowScript.registerJavaMethod(this.window, "playAudio", "playAudio", new Class[] { V8Object.class, V8Function.class });
		windowScript.registerJavaMethod(this.window, "stopAudio", "stopAudio", new Class[] {});

		windowScript.registerJavaMethod(this.window, "addNotification", "addNotification", new Class[] { String.class, V8Function.class });
		windowScript.registerJavaMethod(this.window, "postNotification", "postNotification", new Class[] { String.class, Object.class });
		windowScript.registerJavaMethod(this.window, "deleteNotification", "deleteNotification", new Class[] {});

		windowScript.registerJavaMethod(this.window, "info", "info", new Class[] { Object.class });
		windowScript.registerJavaMethod(this.window, "alert", "alert", new Class[] { Object.class, V8Function[].class });
		windowScript.registerJavaMethod(this.window, "confirm", "confirm", new Class[] { Object.class, V8Function.class });

		windowScript.registerJavaMethod(this.window, "saveValue", "saveValue", new Class[] { String.class, Object.class, Object.class });
		windowScript.registerJavaMethod(this.window, "loadValue", "loadValue", new Class[] { String.class, Object.class });
		windowScript.registerJavaMethod(this.window, "removeValue", "removeValue", new Class[] { String.class, Object.class });

		windowScript.registerJavaMethod(this.window, "closeKeyBoard", "closeKeyBoard", new Class[] {});
		windowScript.registerJavaMethod(this.window, "openKeyBoard", "openKeyBoard", new Class[] {});

		windowScript.registerJavaMethod(this.window, "tel", "tel", new Class[] { Object.class });
		windowScript.registerJavaMethod(this.window, "back", "back", new Class[] { String[].class });
		windowScript.registerJavaMethod(this.window, "lock", "lock", new Class[] {});
		windowScript.registerJavaMethod(this.window, "unlock", "unlock", new Class[] {});
		windowScript.registerJavaMethod(this.window, "camera", "camera", new Class[] { V8Object.class, V8Function.class, V8Function.class });
		windowScript.registerJavaMethod(this.window, "photo", "photo", new Class[] { V8Object.class, V8Function.class, V8Function.class });

		windowScript.registerJavaMethod(this.window, "setInterval", "setInterval", new Class[] { V8Function.class, long.class });
		windowScript.registerJavaMethod(this.window, "clearIntervals", "clearIntervals", new Class[] {});
		windowScript.registerJavaMethod(this.window, "clearInterval", "clearInterval", new Class[] { int.class });
		windowScript.registerJavaMethod(this.window, "setTimeout", "setTimeout", new Class[] { V8Function.class, long.class });

		windowScript.registerJavaMethod(this.window, "mapNavigation", "mapNavigation", new Class[] { String.class, String.class, String.class });
		windowScript.registerJavaMethod(this.window, "param", "param", new Class[] {});
		windowScript.registerJavaMethod(this.window, "setRsaPublickKey", "setRsaPublickKey", new Class[] { String.class });

		windowScript.registerJavaMethod(this.window, "copyToPasteboard", "copyToPasteboard", new Class[] { String.class });
		windowScript.registerJavaMethod(this.window, "contact", "contact", new Class[] { V8Function.class, V8Function.class });

		// Errors in frame setup are only logged as a warning, and windowScript is still released
		// after the try.
		try {
			HashSet<Class> clss = Tiny.getWindowEmbedClasses();
			for (Class cls : clss) {
				Constructor[] constructors = cls.getDeclaredConstructors();
				Constructor ctor = null;
				// Unlike the script embed loop, this prefers a one-parameter constructor, which
				// receives Tiny.frameThreadLocal.peek(); if none has exactly one parameter, the
				// last declared is used and may reject that argument.
				for (int i = 0; i < constructors.length; i++) {
					ctor = constructors[i];
					if (ctor.getGenericParameterTypes().length == 1) {
						break;
					}
				}
				ctor.setAccessible(true);
				Object object = ctor.newInstance(Tiny.frameThreadLocal.peek());
				TinyLog.i(TAG, cls.getName());
				// Classes are matched by their fully qualified names, so only these three get JS
				// bindings; any other window embed class is instantiated but left unbound.
				if (cls.getName().equals("cn.valbetor.tiny.frame.script.Page")) {
					this.v8.registerJavaMethod(object, "init", "FramePage", new Class[] { V8Object.class, String[].class });
					V8Object pageScript = this.v8.getObject("FramePage");
					V8Object proScript = this.v8.executeObjectScript("FramePage.prototype");

					proScript.registerJavaMethod(object, "present", "present", new Class[] { V8Object.class });
					proScript.registerJavaMethod(object, "dismiss", "dismiss", new Class[] { V8Object.class });
					proScript.registerJavaMethod(object, "openDrawer", "openDrawer", new Class[] { String.class });
					proScript.registerJavaMethod(object, "closeDrawer", "closeDrawer", new Class[] {});

					pageScript.setPrototype(proScript);

					pageScript.release();
					proScript.release();
				}
				if (cls.getName().equals("cn.valbetor.tiny.frame.script.Tabbar")) {
					this.v8.registerJavaMethod(object, "init", "Tabbar", new Class[] { V8Object.class, String[].class });
					V8Object tabBarScript = this.v8.getObject("Tabbar");
					V8Object proScript = this.v8.executeObjectScript("Tabbar.prototype");

					proScript.registerJavaMethod(object, "selectIndex", "selectIndex", new Class[] { int.class });
					tabBarScript.setPrototype(proScript);

					tabBarScript.release();
					proScript.release();
				}
				if (cls.getName().equals("cn.valbetor.tiny.frame.script.Navigator")) {
					this.v8.registerJavaMethod(object, "init", "Navigator", new Class[] { V8Object.class, String[].class });
					V8Object navigatorScript = this.v8.getObject("Navigator");
					V8Object proScript = this.v8.executeObjectScript("Navigator.prototype");
					// navigatorIndex is copied onto the prototype as a value at bind time, so
					// scripts do not see later changes to the config.
					proScript.add("navigatorIndex", this.tinyContext.getTinyConfig().navigatorIndex);
					TinyLog.d(TAG, "add navigatorIndex:" + this.tinyContext.getTinyConfig().navigatorIndex);
					// Each navigation method gets the JS receiver plus one object argument.
					proScript.registerJavaMethod(object, "push", "push", new Class[] { V8Object.class, V8Object.class }, true);
					proScript.registerJavaMethod(object, "pop", "pop", new Class[] { V8Object.class, V8Object.class }, true);
					proScript.registerJavaMethod(object, "popToTop", "popToTop", new Class[] { V8Object.class, V8Object.class }, true);
					proScript.registerJavaMethod(object, "popToPage", "popToPage", new Class[] { V8Object.class, V8Object.class }, true);
					proScript.registerJavaMethod(object, "load", "load", new Class[] { V8Object.class, V8Object.class }, true);
					navigatorScript.setPrototype(proScript);
					navigatorScript.release();
					proScript.release();
				}
			}

			// Creating instances by running new in script throws if any of the three classes was
			// not bound above, which skips all the wiring below.
			V8Object pageScript = this.v8.executeObjectScript("new FramePage();");
			V8Object navigatorScript = this.v8.executeObjectScript("new Navigator();");
			V8Object tabBarScript = this.v8.executeObjectScript("new Tabbar();");
			V8Object frameScript = new V8Object(v8);

			// frame.navigator and window.page.navigator refer to the same instance.
			frameScript.add("navigator", navigatorScript);
			windowScript.add("page", pageScript);
			pageScript.add("navigator", navigatorScript);
			pageScript.add("tabBar", tabBarScript);
			pageScript.add("frame", frameScript);

			// Only the Java handles are freed; the instances stay reachable from the global window
			// through page.
			tabBarScript.release();
			navigatorScript.release();
			pageScript.release();
			frameScript.release();

		} catch (Exception e) {
			TinyLog.w(TAG, e.getMessage());
		}
		// Outside the try, so the window handle is released even when frame setup fails.
		windowScript.release();
	}

	public void execute(TmlElement element, String script) {
		try {
			// A null or released runtime makes this a silent no-op; a script error is printed and
			// sent to showError instead of reaching the caller.
			if (this.v8 != null && !this.v8.isReleased()) {
				TinyLog.d(TAG, Thread.currentThread().getName() + ":" + script);
				this.v8.executeScript(script);
			}
		} catch (Exception e) {
			e.printStackTrace();
			this.showError(e);
		}
	}

	public void call(V8Function function, V8Array parameters) {
		try {
			if (this.v8 != null && !this.v8.isReleased()) {
				TinyLog.d(TAG, Thread.currentThread().getName() + ":" + function);
				// The runtime's global object is passed as this; neither function nor parameters
				// is released here.
				function.call(this.v8, parameters);
			}
		} catch (Exception e) {
			e.printStackTrace();
			this.showError(e);
		}
	}

	private void showError(Exception e) {
		// The toast appears only when TinyLog.DEBUG is set, while the log entry is added every
		// time with 3 as its second argument.
		if (TinyLog.DEBUG) {
			String msg = e.toString();
			Toast.makeText(this.tinyContext.context, msg, Toast.LENGTH_LONG).show();
		}
		TinyLog.addLog(e, 3);
	}

	public void destory() {
		// window is null if init failed before initWindow; its timers and notifications are
		// stopped while the runtime is still held, before it is given back.
		if (this.window != null) {
			this.window.clearIntervals();
			this.window.deleteNotification();
		}
		Tiny.V8Pool.giveBack(this.v8);
	}
}
