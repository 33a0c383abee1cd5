/*
 * Returns the external storage root when it is mounted, and otherwise the internal files directory
 * of the Imageloader application context.
 */
package com.quasato.camera;

import android.os.Environment;

import com.example.context.Imageloader;

public final class FileUtil {
	public static String getRootPath() {
		String rootPath;
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);
		if (sdCardExist) {
			rootPath = Environment.getExternalStorageDirectory()
					.getAbsolutePath();
		} else {
			rootPath = Imageloader.getInstance().getApplicationContext().getFilesDir().getAbsolutePath();
		}
		return rootPath;
	}
}
