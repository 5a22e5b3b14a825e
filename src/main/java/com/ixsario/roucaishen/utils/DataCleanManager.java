/*
 * Empties the app's internal cache directory, walking into subdirectories first so that they are
 * empty when deleted.
 */
package com.ixsario.roucaishen.utils;

import android.content.Context;

import java.io.File;

/**
 * Clears the app's cache.
 */
public class DataCleanManager {
	/** Deletes the contents of getCacheDir(). */
	public static void cleanInternalCache(Context context) {
		deleteContents(context.getCacheDir());
	}

	private static void deleteContents(File dir) {
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			// File.delete fails on a non-empty directory, so its contents are removed first.
			if (file.isDirectory()) {
				deleteContents(file);
			}
			file.delete();
		}
	}
}
