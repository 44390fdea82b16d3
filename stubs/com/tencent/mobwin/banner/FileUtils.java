// Stand-in for the MobWin SDK's file helpers: an ad service, not rebuilt.
package com.tencent.mobwin.banner;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

final class FileUtils {
	/** The folder under external storage, or under the app's files when none is mounted. */
	static String getDirectory(Context context, String folder) {
		File root = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
				? Environment.getExternalStorageDirectory() : context.getFilesDir();
		return root.getPath() + folder;
	}

	static void deleteDirectory(String path) {
		delete(new File(path));
	}

	private static void delete(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		file.delete();
	}

	static byte[] readCache(String key, Context context) {
		return read(new File(getDirectory(context, "/Tencent/MobWIN/"), key));
	}

	static byte[] readLocation(Context context) {
		return read(new File(getDirectory(context, "/Tencent/MobWIN/"), "location.txt"));
	}

	private static byte[] read(File file) {
		try {
			return Files.readAllBytes(file.toPath());
		} catch (IOException e) {
			return null;
		}
	}
}
