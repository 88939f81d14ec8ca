/*
 * Backs the script global system object: it reports app and device details, reads and writes a
 * resourceVersion property file, copies text to the clipboard through Tiny, and checks for root.
 * Root detection combines running su with a static, cached search for an su file in fixed
 * directories, shared by all instances. resourceVersion reads an existing file in the external
 * Documents directory, which setResourceVersion writes, before falling back to the bundled asset
 * of the same name.
 */
package cn.valbetor.tiny.script;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import cn.valbetor.tiny.TinyContext;

import com.eclipsesource.v8.V8;
import com.eclipsesource.v8.V8Object;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.UUID;

public class System {

	/**
	 * log tag
	 */
	private static final String TAG = "System";

	/**
	 * Static cache for isRootSystem: unknown until the first scan, then set to enabled or disabled
	 * for good, since nothing resets it.
	 */
	private static final int kSystemRootStateUnknow = -1;
	private static final int kSystemRootStateEnable = 1;
	private static final int kSystemRootStateDisable = 0;
	private static int systemRootState = kSystemRootStateUnknow;

	private V8 v8;
	private TinyContext context;

	public System(TinyContext context, V8 v8) {
		this.v8 = v8;
		this.context = context;
	}

	/**
	 * Checks whether the device appears to be rooted
	 * 
	 * @return true if su can be run or an su binary is present
	 */
	public Object checkRoot() {
		// Both checks run on every call; getRootAuth starts a process each time, while
		// isRootSystem is cached after its first scan.
		boolean enableSu = getRootAuth();
		boolean isRoot = isRootSystem();
		return enableSu || isRoot;
	}

	/**
	 * copy to系统剪贴板
	 * @param text
	 */
	public void copyToPasteboard(String text){
		this.context.getTiny().copyToPasteboard(text);
	}
	/**
	 * Returns true only if su starts and exits with status 0; if exec throws, for instance because
	 * su is missing, the result stays false. waitFor blocks the calling thread, and synchronized
	 * runs calls on one instance one at a time.
	 */
	public synchronized boolean getRootAuth() {

		Process process = null;
		DataOutputStream os = null;
		boolean ret = false;

		try {
			process = Runtime.getRuntime().exec("su");
			os = new DataOutputStream(process.getOutputStream());
			// Writing exit lets a started su shell end at once, so waitFor returns its status.
			os.writeBytes("exit\n");
			os.flush();

			int exitValue = process.waitFor();

			if (exitValue == 0) {
				ret = true;
			} else {
				ret = false;
			}
		} catch (Exception e) {
		} finally {
			try {
				if (os != null) {
					os.close();
				}

				if (process != null) {
					process.destroy();
				}
			} catch (Exception e) {
			}
		}
		return ret;
	}

	/**
	 * 检测当前系统是否有su组件
	 * 
	 * @return
	 */
	public static boolean isRootSystem() {

		if (systemRootState == kSystemRootStateEnable) {
			return true;
		} else if (systemRootState == kSystemRootStateDisable) {
			return false;
		}

		File f = null;
		// Paths are tried in order; the first existing su file caches enabled and returns true.
		final String kSuSearchPaths[] = { "/system/bin/", "/system/xbin/", "/system/sbin/", "/sbin/", "/vendor/bin/" };
		try {
			for (int i = 0; i < kSuSearchPaths.length; i++) {
				f = new File(kSuSearchPaths[i] + "su");
				if (f != null && f.exists()) {
					systemRootState = kSystemRootStateEnable;
					return true;
				}
			}
		} catch (Exception e) {
		}
		// Reached when no path matched or a check threw; either way disabled is cached.
		systemRootState = kSystemRootStateDisable;
		return false;
	}

	/**
	 * Get client information, including equipment name, model, operating system
	 * name, version information and a device identifier
	 * 
	 * @return Return the client information
	 */
	public Object info() {

		android.telephony.TelephonyManager tm = (android.telephony.TelephonyManager) this.context.getTiny().getContext().getSystemService("phone");

		String device_id = tm.getDeviceId();
		String androidId = android.provider.Settings.Secure.getString(this.context.getTiny().getContext().getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
		// The high half comes from androidId.hashCode() and the low half from the device id's
		// hashCode, or 0 if null; each int is sign-extended to long. deviceId and uuid get the
		// same string.
		UUID deviceUuid = new UUID(androidId.hashCode(), device_id == null ? 0 : device_id.hashCode());

		String uuid = deviceUuid.toString(); // 获取设备唯一标识

		V8Object info = new V8Object(this.v8);
		info.add("name", android.os.Build.USER);
		info.add("model", android.os.Build.MODEL);
		info.add("systemName", "Android");
		info.add("systemVersion", android.os.Build.VERSION.RELEASE);
		info.add("deviceId", uuid);
		info.add("uuid", uuid);

		return info;
	}

	/**
	 * Get resourceVersion是从磁盘里的resourceVersion.properties配置文件属性
	 * 
	 * @return Return resourceVersion
	 */
	public Object resourceVersion() {

		Properties prop = new Properties();
		File dir = this.context.context.getExternalFilesDir("Documents");
		File file = new File(dir, "resourceVersion.properties");

		// An existing external file wins even if it lacks the key, returning null; if reading it
		// throws, the asset is skipped and 1.0.0 returned.
		if (file.exists()) {
			try {
				FileInputStream fis = new FileInputStream(file);
				try {
					prop.load(fis);
				} finally {
					fis.close();
				}
				return prop.getProperty("resourceVersion");
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			try {
				// 获得文件资源对象
				InputStream is = this.context.context.getAssets().open("resourceVersion.properties");
				try {
					prop.load(is);
				} finally {
					is.close();
				}
				return prop.getProperty("resourceVersion");
			} catch (java.io.IOException e) {
			}
		}

		return "1.0.0";
	}

	/**
	 * 写入resourceVersion
	 * 
	 * @param param
	 */
	public Object setResourceVersion(Object param) {

		// A null param throws NullPointerException before any file work.
		String resourceVersionOFServer = param.toString();

		Properties prop = new Properties();
		File dir = this.context.context.getExternalFilesDir("Documents");

		File file = new File(dir, "resourceVersion.properties");

		// Stays true when the file already exists; false only if createNewFile finds it already
		// there, which returns failure.
		boolean isCreat = true;
		if (!file.exists()) {
			try {
				isCreat = file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
				return "failure";
			}
		}
		if (isCreat) {
			try {
				// Existing properties are loaded first so other keys survive; store rewrites the
				// whole file with a Comment header line.
				FileInputStream fis = new FileInputStream(file);
				try {
					prop.load(fis);
				} finally {
					fis.close();
				}

				prop.setProperty("resourceVersion", resourceVersionOFServer);
				FileOutputStream fos = new FileOutputStream(file);
				try {
					prop.store(fos, "Comment");
				} finally {
					fos.close(); // 一定要关闭 fos
				}
				return "success";
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return "failure";
	}

	/**
	 * Get the client type and version information, formatted as "android/"
	 * followed by the application's version name
	 * 
	 * @return Return the client information
	 */
	public Object version() {
		// Default when the package lookup fails; otherwise, say, versionName 2.3 gives
		// android/2.3.
		String version = "android/1.0.0";
		try {
			PackageManager pm = this.context.getTiny().getContext().getPackageManager();
			PackageInfo pi = pm.getPackageInfo(this.context.getTiny().getContext().getPackageName(), 0);
			version = "android/" + pi.versionName;// 版本号
		} catch (PackageManager.NameNotFoundException nme) {
			nme.printStackTrace();
		}
		return version;
	}

}
