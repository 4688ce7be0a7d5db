/*
 * Adds extra dex or zip files to a class loader that keeps its class path in its own fields. Each
 * entry is appended to the colon-separated path string and to four parallel arrays, which are
 * grown through ReflectHelper.
 */
package com.obtabex.plugin;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.List;
import java.util.zip.ZipFile;

import dalvik.system.DexFile;

final class DexInjectorLegacy {

	private DexInjectorLegacy() {
	}

	// below Android 14 the PathClassLoader itself holds the path, files, zips and dex files
	static void inject(ClassLoader classLoader, List<File> additionalClassPathEntries)
			throws IllegalAccessException, NoSuchFieldException,
			InvocationTargetException {
		int size = additionalClassPathEntries.size();
		Field pathField = ReflectHelper.findField(classLoader, "path");
		StringBuilder path = new StringBuilder((String) pathField.get(classLoader));
		String[] extraPaths = new String[size];
		File[] extraFiles = new File[size];
		ZipFile[] extraZips = new ZipFile[size];
		DexFile[] extraDexs = new DexFile[size];
		// Every file is opened and its dex loaded before any field is written, so an IOException
		// on any entry leaves the loader's fields as they were.
		try {
			for (int i = 0; i < size; i++) {
				File file = additionalClassPathEntries.get(i);
				String entryPath = file.getAbsolutePath();
				path.append(':').append(entryPath);
				extraPaths[i] = entryPath;
				extraFiles[i] = file;
				extraZips[i] = new ZipFile(file);
				// The optimized output goes next to the entry, at its path plus ".dex": for
				// /x/a.jar that is /x/a.jar.dex.
				extraDexs[i] = DexFile.loadDex(entryPath, entryPath + ".dex", 0);
			}
		} catch (IOException e) {
			// reported like a failure of the reflective calls
			throw new InvocationTargetException(e);
		}
		// The path string and the four arrays take the entries in the same order, so index i of
		// mPaths, mFiles, mZips and mDexs always describes the same file.
		pathField.set(classLoader, path.toString());
		ReflectHelper.appendToArrayField(classLoader, "mPaths", extraPaths);
		ReflectHelper.appendToArrayField(classLoader, "mFiles", extraFiles);
		ReflectHelper.appendToArrayField(classLoader, "mZips", extraZips);
		ReflectHelper.appendToArrayField(classLoader, "mDexs", extraDexs);
	}
}
