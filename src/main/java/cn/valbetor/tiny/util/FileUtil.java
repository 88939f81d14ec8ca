package cn.valbetor.tiny.util;

import java.io.File;

/**
 * File helpers.
 */
public class FileUtil {
	/**
	 * Deletes file; a folder is emptied first when recursive is set (otherwise only an empty
	 * folder goes).
	 */
	public static void delete(File file, boolean recursive) {
		if (file.isDirectory() && recursive) {
			File[] children = file.listFiles();
			if (children != null) {
				for (File child : children)
					delete(child, true);
			}
		}
		file.delete();
	}
}
