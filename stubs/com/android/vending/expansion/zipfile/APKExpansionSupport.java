/*
 * Stand-in for the expansion zip reader library that ships with Google Play's expansion file
 * support, which can't be had here. It hands on to java.util.zip.
 */
package com.android.vending.expansion.zipfile;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

/**
 * Opens the app's expansion files from external storage's Android/obb/<package>/.
 */
public class APKExpansionSupport {

	/**
	 * The main file, and the patch file when patchVersion is not 0; patch entries hide main ones
	 * of the same name. Throws when a file can't be opened.
	 */
	public static ZipResourceFile getAPKExpansionZipFile(Context context, int mainVersion, int patchVersion) throws IOException {
		String packageName = context.getPackageName();
		File folder = new File(Environment.getExternalStorageDirectory(), "Android/obb/" + packageName);
		ZipResourceFile archive = new ZipResourceFile();
		archive.add(new File(folder, "main." + mainVersion + "." + packageName + ".obb"));
		if (patchVersion != 0)
			archive.add(new File(folder, "patch." + patchVersion + "." + packageName + ".obb"));
		return archive;
	}
}
