/*
 * Collects the class names of the app's own activities and services from its package info into a
 * static list, then maps a requested class name onto one of them. initContext fills the list and
 * findClass reads it, so lookups before initialization find nothing. findClass returns an exact
 * match first, then a declared component whose superclass has the requested name, and otherwise
 * the input itself.
 */
package com.obtabex.networks.core;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ServiceInfo;

import java.util.ArrayList;
import java.util.Iterator;

public class ActUtil {
	private static ArrayList<String> componentNames = new ArrayList<String>();

	public static void initContext(Context context) {
		if(context==null){
			return;
		}
		try {
			PackageManager pm = context.getPackageManager();
			String packageName =  context.getPackageName();
			int flags = PackageManager.GET_ACTIVITIES | PackageManager.GET_SERVICES;
			// If the lookup throws NameNotFoundException, the list is left as it was.
			PackageInfo packageInfo = pm.getPackageInfo(packageName, flags);
			ActivityInfo[] activities = packageInfo.activities;
			if (activities != null) {
				for (ActivityInfo activity : activities) {
					componentNames.add(activity.name);
				}
			}
			ServiceInfo[] services = packageInfo.services;
			if (services != null) {
				for (ServiceInfo service : services) {
					componentNames.add(service.name);
				}
			}
		} catch (NameNotFoundException e) {
		}
	}

	public static String findClass(String className) {
		if(className==null){
			return null;
		}
		for (Iterator<String> iterator = componentNames.iterator(); iterator.hasNext();) {
			String name = iterator.next();
			if (name.equals(className)) {
				return name;
			}
		}
		// No exact match: look for a declared component that directly extends the given class
		for (Iterator<String> iterator = componentNames.iterator(); iterator.hasNext();) {
			String name = iterator.next();
			try {
				// Example: asking for "a.Base" when "a.Main extends a.Base" is declared returns
				// "a.Main"; names whose classes fail to load are skipped.
				Class clazz = Class.forName(name);
				Class superClass = clazz.getSuperclass();
				String superClassName = superClass.getName();
				if (superClassName.equals(className)) {
					return name;
				}
			} catch (ClassNotFoundException e) {
			}
		}
		// Unmatched names come back unchanged.
		return className;
	}
}
