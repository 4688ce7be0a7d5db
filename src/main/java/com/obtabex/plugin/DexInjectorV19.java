/*
 * Adds extra class path files to a class loader by having its DexPathList build elements for them
 * with its own private factory method, then appending those elements to the dexElements array. The
 * factory's name and parameter types differ by Android version, so invokeMakeDexElements tries
 * each known form in turn. IOExceptions that the factory collects instead of throwing are logged
 * afterwards under the tag MD.
 */
package com.obtabex.plugin;

import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

final class DexInjectorV19 {

	private static String logTag = "MD";

	private DexInjectorV19() {
	}

	// appends the given files to the dexElements of the class loader's pathList
	static void inject(ClassLoader classLoader,
			List<File> additionalClassPathEntries, File optimizedDirectory)
			throws IllegalAccessException, NoSuchFieldException,
			NoSuchMethodException, InvocationTargetException {
		Field pathListField = ReflectHelper.findField(classLoader, "pathList");
		Object dexPathList = pathListField.get(classLoader);
		ArrayList<IOException> suppressedExceptions = new ArrayList<IOException>();
		// The entries are copied into an ArrayList because the oldest factory form declares
		// ArrayList parameters, and the same copy also fits the two List forms.
		ReflectHelper.appendToArrayField(dexPathList, "dexElements", invokeMakeDexElements(
				dexPathList, new ArrayList<File>(additionalClassPathEntries),
				optimizedDirectory, suppressedExceptions, classLoader));
		// The factory adds failures to this list rather than throwing, so injection goes ahead
		// with whatever elements were made, and the failures are only logged.
		for (IOException e : suppressedExceptions) {
			Log.w(logTag, "Exception in makeDexElements", e);
		}
	}

	// Android 19 to 22 have makeDexElements(ArrayList, File, ArrayList), 24 and up
	// makeDexElements(List, File, List, ClassLoader), 23 makePathElements(List, File, List)
	private static Object[] invokeMakeDexElements(Object instance, ArrayList<File> files,
			File optimizedDirectory, ArrayList<IOException> suppressedExceptions,
			ClassLoader classLoader) throws IllegalAccessException,
			NoSuchMethodException, InvocationTargetException {
		// A NoSuchMethodException only means that this form is absent, so the next form is tried.
		// An InvocationTargetException from the call itself is not caught and reaches the caller.
		try {
			return (Object[]) ReflectHelper.findMethod(instance, "makeDexElements",
					ArrayList.class, File.class, ArrayList.class)
					.invoke(instance, files, optimizedDirectory, suppressedExceptions);
		} catch (NoSuchMethodException e) {
		}
		try {
			return (Object[]) ReflectHelper.findMethod(instance, "makeDexElements",
					List.class, File.class, List.class, ClassLoader.class)
					.invoke(instance, files, optimizedDirectory, suppressedExceptions, classLoader);
		} catch (NoSuchMethodException e) {
		}
		// This is the last form: if it is absent too, its NoSuchMethodException propagates out of
		// inject.
		return (Object[]) ReflectHelper.findMethod(instance, "makePathElements",
				List.class, File.class, List.class)
				.invoke(instance, files, optimizedDirectory, suppressedExceptions);
	}
}
