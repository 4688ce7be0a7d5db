package com.obtabex.plugin;

import android.os.Build;

import java.io.File;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;

final class ReflectHelper {

	private static String logTag = "MD";

	private ReflectHelper() {
	}

	public static void installDex(ClassLoader classLoader, File optimizedDirectory, List<File> additionalClassPathEntries)
			throws IllegalAccessException, NoSuchFieldException,
			NoSuchMethodException, InvocationTargetException {
		if (additionalClassPathEntries.isEmpty()) {
			return;
		}

		if (Build.VERSION.SDK_INT >= 19) {
			DexInjectorV19.inject(classLoader, additionalClassPathEntries, optimizedDirectory);
		} else if (Build.VERSION.SDK_INT >= 14) {
			DexElementInjector.injectDexElements(classLoader,
					additionalClassPathEntries, optimizedDirectory);
		} else {
			DexInjectorLegacy.inject(classLoader, additionalClassPathEntries);
		}
	}

	static Field findField(Object instance, String name)
			throws NoSuchFieldException {
		Class clazz = instance.getClass();
		while (clazz != null) {
			try {
				Field field = clazz.getDeclaredField(name);
				if (!field.isAccessible()) {
					field.setAccessible(true);
				}
				return field;
			} catch (NoSuchFieldException e) {
				clazz = clazz.getSuperclass();
			}
		}
		throw new NoSuchFieldException("Field " + name + " not found in "
				+ instance.getClass());
	}

	static Method findMethod(Object instance, String name,
			Class<?>... parameterTypes) throws NoSuchMethodException {
		Class clazz = instance.getClass();
		while (clazz != null) {
			try {
				Method method = clazz.getDeclaredMethod(name, parameterTypes);
				if (!method.isAccessible()) {
					method.setAccessible(true);
				}
				return method;
			} catch (NoSuchMethodException e) {
				clazz = clazz.getSuperclass();
			}
		}
		throw new NoSuchMethodException("Method " + name + " with parameters "
				+ Arrays.asList(parameterTypes) + " not found in "
				+ instance.getClass());
	}

	static synchronized void appendToArrayField(Object instance,
			String fieldName, Object[] appendingValues)
			throws IllegalAccessException, NoSuchFieldException {
		Field targetField = findField(instance, fieldName);
		Object[] oldValues = (Object[]) targetField.get(instance);
		Object[] newValues = (Object[]) Array.newInstance(oldValues.getClass()
				.getComponentType(), oldValues.length + appendingValues.length);
		System.arraycopy(oldValues, 0, newValues, 0, oldValues.length);
		System.arraycopy(appendingValues, 0, newValues, oldValues.length,
				appendingValues.length);
		targetField.set(instance, newValues);
	}
}
