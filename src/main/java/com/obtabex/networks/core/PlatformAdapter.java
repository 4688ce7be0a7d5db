/*
 * Holds the state every platform adapter shares: two keys, a params string, a testing flag, the
 * event listener and the activity. initPlatform stores the keys, params and activity, while the
 * listener is set separately and read by event forwarders.
 */
package com.obtabex.networks.core;

import android.app.Activity;

public abstract class PlatformAdapter {
  public String key1;
  public String key2;

  /**
   * ObtabexAdapter reads this during initPlatform to turn on SDK logging, so set it before that
   * call.
   */
  public boolean isTesting = false;
  
  protected String paramsMap;
  public IAdEventListener listener;
  protected Activity contextActivity;

  public String getPlatformName() {
    // Returns the fully qualified class name, for example
    // com.obtabex.networks.adapters.ObtabexAdapter.
    return this.getClass().getName();
  }

  public IAdEventListener getListener() {
    return listener;
  }

  public void setListener(IAdEventListener listener) {
    this.listener = listener;
  }


  public void initPlatform(Activity activity, String keyOne, String keyTwo, String paramsMap) {
    this.key1 = keyOne;
    this.key2 = keyTwo;
    this.paramsMap = paramsMap;
    this.contextActivity = activity;
  }

  /**
   * Set context Activity.
   * @param activity
   */
  public void setContext(Activity activity) {
    this.contextActivity = activity;
  }
}
