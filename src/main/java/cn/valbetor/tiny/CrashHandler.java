package cn.valbetor.tiny;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Writes uncaught exceptions (and those passed to dumpExceptionToSDCard) to a file under PATH,
 * then hands them on to the previous default handler.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
	/** Folder of the crash files, ending with "/". init() points it into the app's external files. */
	public static String PATH = Environment.getExternalStorageDirectory().getPath() + "/tiny/crash/";
	private static final String FILE_NAME = "crash";
	private static final String FILE_NAME_SUFFIX = ".trace";
	private static CrashHandler instance = new CrashHandler();

	public boolean initialized;
	private Thread.UncaughtExceptionHandler defaultHandler;
	private Context context;

	private CrashHandler() {
	}

	public static CrashHandler getInstance() {
		return instance;
	}

	public void init(Context context) {
		this.context = context.getApplicationContext();
		File dir = context.getExternalFilesDir("crash");
		if (dir != null)
			PATH = dir.getPath() + "/";
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
		initialized = true;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		try {
			dumpExceptionToSDCard(ex);
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (defaultHandler != null)
			defaultHandler.uncaughtException(thread, ex);
	}

	/**
	 * Writes the time, the device and the stack trace of ex to PATH/crash&lt;time&gt;.trace.
	 * Does nothing when external storage is not mounted.
	 */
	public void dumpExceptionToSDCard(Throwable ex) throws IOException {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
			return;
		File dir = new File(PATH);
		if (!dir.exists())
			dir.mkdirs();
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
		File file = new File(dir, FILE_NAME + time.replace(' ', '_').replace(':', '-') + FILE_NAME_SUFFIX);
		PrintWriter pw = new PrintWriter(new FileWriter(file));
		try {
			pw.println(time);
			if (context != null)
				pw.println("App: " + context.getPackageName());
			pw.println("OS Version: " + Build.VERSION.RELEASE + "_" + Build.VERSION.SDK_INT);
			pw.println("Vendor: " + Build.MANUFACTURER);
			pw.println("Model: " + Build.MODEL);
			pw.println();
			ex.printStackTrace(pw);
		} finally {
			pw.close();
		}
	}
}
