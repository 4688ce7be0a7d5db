/*
 * Handles the result of the asynchronous configuration request. A non-empty response is saved as
 * the new cached content with the current time, then passed on. A null or empty response falls
 * back to the content that was cached before the request.
 */
package com.obtabex.networks;

import android.content.SharedPreferences;

import com.obtabex.sdk.util.ResultCallback;

/***
 * A callback when the loading of ad configuration is
 * finished.
 */
final class ConfigLoadCallback implements ResultCallback {

  private final SharedPreferences preferences;
  private final ConfigLoadListener listener;
  private final String defaultContent;

  ConfigLoadCallback (SharedPreferences sharedPreferences,
      ConfigLoadListener callback, String cache) {
    preferences = sharedPreferences;
    listener = callback;
    // The cached content may be an empty string when nothing was stored, so the listener can
    // receive an empty string.
    defaultContent = cache;
  }

  @Override
  public final void onResult(String content) {
    if (null != content && !content.equals("")) {
      SharedPreferences.Editor spEditor = preferences.edit();
      spEditor.putString("content", content);
      // The saved time lets a later load treat this content as fresh for 86400000 ms, which is 24
      // hours.
      spEditor.putLong("upgradetime", System.currentTimeMillis());
      spEditor.commit();
      listener.onConfigLoaded(content);
    } else {
      listener.onConfigLoaded(defaultContent);
    }
  }
}
