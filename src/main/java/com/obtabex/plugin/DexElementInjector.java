package com.obtabex.plugin;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

final class DexElementInjector {

	private DexElementInjector() {
	}

	// appends the given files to the dexElements of the class loader's pathList
	static void injectDexElements(ClassLoader classLoader,
			List<File> additionalClassPathEntries, File optimizedDirectory)
			throws IllegalAccessException, NoSuchFieldException,
			NoSuchMethodException, InvocationTargetException {
		Field pathListField = ReflectHelper.findField(classLoader, "pathList");
		Object dexPathList = pathListField.get(classLoader);
		ArrayList<File> files = new ArrayList<File>(
				additionalClassPathEntries);
		ReflectHelper.appendToArrayField(dexPathList, "dexElements", invokeMakeDexElements(
				dexPathList, files, optimizedDirectory));
	}

	private static Object[] invokeMakeDexElements(Object instance,
			ArrayList<File> files, File optimizedDirectory)
			throws IllegalAccessException, NoSuchMethodException,
			InvocationTargetException {
		Method makeDexElementsMethod = ReflectHelper.findMethod(instance, "makeDexElements",
				new Class[] { ArrayList.class, File.class });
		return (Object[]) makeDexElementsMethod.invoke(instance,
				files, optimizedDirectory);
	}
}
