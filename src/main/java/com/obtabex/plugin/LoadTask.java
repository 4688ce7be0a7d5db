package com.obtabex.plugin;

import android.content.Context;

import java.util.ArrayList;

final class LoadTask implements Runnable {

	private final Context context;
	private final ArrayList<PluginLoader> plugins;
	private final String downloadUrl;
	
	LoadTask(Context context, ArrayList<PluginLoader> plugins, String downloadUrl) {
		this.context = context;
		this.plugins = plugins;
		this.downloadUrl = downloadUrl;
	}

	@Override
	public final void run() {
		PluginLoader.downloadPlugins(context, plugins, downloadUrl);
	}
}
