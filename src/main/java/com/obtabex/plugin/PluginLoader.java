package com.obtabex.plugin;

import android.content.Context;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.util.ArrayList;

public class PluginLoader {

	public final boolean isLoaded() {
		return loaded;
	}

	public final void setLoaded(boolean loaded) {
		this.loaded = loaded;
	}

	private final static String TAG = "ML";
	private static String ADAPTER_PACKAGE_PREFIX = "com.obtabex.networks.adapters.";
	String fileName;
	boolean loaded;
	
	public final String getFileName() {
		return fileName;
	}

	
	public final String getAdapterName() {
		return fileName.substring(0, fileName.indexOf("."));
	}

	/*
	 * copies the bundled dex files from assets, loads the dex files that
	 * already exist locally and starts downloading the plugins in the
	 * background
	 */
	public static void installAndLoad(Context context, ArrayList<PluginLoader> plugins,
			String assetsPath, String downloadUrlPrefix) {

		/*
		 * 1 copy assets first 2 load existing files 3 start a thread to
		 * download the plugins
		 */
		copyAssets(context, assetsPath);

		// load all the exist dex files
		loadDex(context, plugins);
		Thread	workThread = new Thread(new LoadTask(context, plugins, downloadUrlPrefix));
		workThread.start();
	}

	
	
	/*
	 * download the dex files in the background, passing the version of
	 * already loaded adapters
	 */
	static void downloadPlugins(Context context, ArrayList<PluginLoader> plugins, String downloadUrlPrefix) {
		for (PluginLoader pluginLoader : plugins) {
			int version = 0;
			if (pluginLoader.isLoaded()) {
				version = readAdapterVersion(pluginLoader.getAdapterName());
			}

			String targetUrl = downloadUrlPrefix + pluginLoader.getFileName() +  "&av=" + version;

			saveToFile(context, targetUrl, new File(getDexDir(context),
					pluginLoader.getFileName()), false);
		}
	}

	private static int readAdapterVersion(String adapterName) {
		try {
			Class<?> clazz = Class.forName(ADAPTER_PACKAGE_PREFIX + adapterName);
			Field versionField = clazz.getField("adapterVersion");
			return (Integer) versionField.get(null);
		} catch (Exception e) {
			Log.d(TAG, e.getMessage() +" is not found");
			return 0;
		}
	}

	/*
	 * collect the plugin files existing in the dex_plugin dir, mark them
	 * loaded and inject them into the class loader
	 */
	private static void loadDex(Context context, ArrayList<PluginLoader> plugins) {
		ArrayList<File> jars = new ArrayList<File>();
		for (PluginLoader pluginLoader : plugins) {
			File jarFile = new File(PluginLoader.getDexDir(context),
					pluginLoader.fileName);
			if (jarFile.exists()) {
				jars.add(jarFile);
				pluginLoader.loaded = true;
			}
		}
		if (jars.size() > 0) {
			try {
				ReflectHelper.installDex(context.getClassLoader(),
						getDexDir(context), jars);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	private static void copyAssets(Context context, String assetsPath) {
		try {
			String[] assetsFiles = context.getAssets().list(assetsPath);
			if (assetsFiles != null) {
				for (String file : assetsFiles) {
					File newDex = new File(PluginLoader.getDexDir(context),
							file);

					if (!newDex.exists()) {
						// copy the dex from assets
						PluginLoader.saveToFile(context, assetsPath
								+ File.separator + file, newDex, true);
					}

				}
			}
		} catch (IOException e) {
			Log.d(TAG, assetsPath + " not exit ,open fail");
		}

	}

	private static Boolean saveToFile(Context ctx, String path, File file,
			Boolean fromAssets) {
		InputStream in = null;
		FileOutputStream fo = null;
		try {
			if (fromAssets)
				in = ctx.getAssets().open(path);
			else {
				URL url = new URL(path);
				in = url.openStream();
			}

			// write beside the target, so that a broken transfer leaves it as it was
			File part = new File(file.getPath() + ".part");
			fo = new FileOutputStream(part);
			FileChannel fc = fo.getChannel();
			FileLock flc = fc.lock();
			copyStream(in, fo);
			flc.release();
			fo.close();

			// the target file may already exist, delete it
			if (file.exists()) {
				file.delete();
			}
			return part.renameTo(file);
		} catch (IOException e) {
			return false;
		} finally {
			if (fo != null) {
				try {
					fo.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private static void copyStream(InputStream in, OutputStream out)
			throws IOException {
		int DEFAULT_BUFFER_SIZE = 1024 * 8;
		byte[] buffer = new byte[DEFAULT_BUFFER_SIZE];
		if (!(in instanceof BufferedInputStream)) {
			in = new BufferedInputStream(in, DEFAULT_BUFFER_SIZE);
		}
		if (!(out instanceof BufferedOutputStream)) {
			out = new BufferedOutputStream(out, DEFAULT_BUFFER_SIZE);
		}

		int len = 0;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
			out.flush();
		}
		out.flush();
	}

	private static File getDexDir(Context context) {
		File dir = context.getDir("dex_plugin", Context.MODE_PRIVATE);
		if (!dir.exists())
			dir.mkdir();
		return dir;
	}
	
	public PluginLoader() {

	}

	public PluginLoader(String file) {
		this.fileName = file;
	}

}
