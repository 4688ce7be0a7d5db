package com.obtabex.networks;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import com.obtabex.sdk.core.AdRequest;
import com.obtabex.sdk.core.SdkConfig;
import com.obtabex.sdk.util.HttpUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Loads the ad configuration from cache or server and
 * reports ad events to the server.
 */
public final class AdConfigLoader {
  /**
   * Set by loadConfig; while null, reportRecord sends nothing.
   */
  private static String appId;
  private static String CONFIG_PATH = "obtabex/api/config.php";
  private static String REPORT_PATH = "obtabex/api/report.php";

  /**
   * Load ad configuration from cache or server.
   * @param activity Activity used to access the cache.
   * @param appId application id sent to the server.
   * @param listener loading listener
   * @param useCache when enabled, a cached configuration that is
   *              less than a day old is used without visiting
   *              the network. If the request returns nothing,
   *              the cached data is used.
   */
  public static void loadConfig(final Activity activity, String appId,
      ConfigLoadListener listener, boolean useCache) {
    // Stored before the null check, so a null id also turns reporting off.
    AdConfigLoader.appId = appId;
    if (appId == null) {
      return;
    }
    SharedPreferences sharedPreferences =
        activity.getApplicationContext().getSharedPreferences("jXVBs2azWVZRAf", Context.MODE_PRIVATE);
    // Cached content is "" when nothing has been stored yet.
    String cachedConfig = sharedPreferences.getString("content", "");
    long upgradetime = sharedPreferences.getLong("upgradetime", 0);
    long t = System.currentTimeMillis();
    // Fetch when the cache is off, empty, or at least 86400000 ms (24 hours) old.
    if (!useCache || cachedConfig.equals("") || t - upgradetime >= 86400000) {
      try {
        // URLEncoder always supports UTF-8, so the catch branch does not run in practice.
        String url =
            AdRequest.getBaseUrl() + CONFIG_PATH + "?act=load&appid=" + appId + "&v="
                + URLEncoder.encode(SdkConfig.sdkVersion, "UTF-8");
        // The current cache goes to the callback as the fallback for an empty response.
        HttpUtils.requestAsync(url, new ConfigLoadCallback(sharedPreferences, listener,
            cachedConfig));
      } catch (UnsupportedEncodingException e) {
        e.printStackTrace();
      }
    } else {
      listener.onConfigLoaded(cachedConfig);
    }
  }

  /**
   * Sends nothing until loadConfig has set a non-null appId.
   */
  public static void reportRecord(String adapter, int adtype, String e) {
    if (appId == null) {
      return;
    }
    // replaceAll takes a regex, so the dots match any character. For example,
    // "com.obtabex.networks.adapters.ObtabexAdapter" becomes "ObtabexAdapter".
    adapter = adapter.replaceAll("com.obtabex.networks.adapters.", "");
    String param =
        "act=record&adapter=" + adapter + "&adtype=" + adtype + "&e=" + e + "&t="
            + System.currentTimeMillis() + "&appid=" + appId;
    String url = AdRequest.getBaseUrl() + REPORT_PATH + "?param=" + HttpUtils.encodeParam(param);
    HttpUtils.requestAsync(url, (Handler) null);
  }

}
