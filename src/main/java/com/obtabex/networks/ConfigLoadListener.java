package com.obtabex.networks;

/**
 * Receives the ad configuration content once it is available.
 */
interface ConfigLoadListener {
  /**
   * Content may be fresh, cached or the fallback, and may be "".
   */
  void onConfigLoaded(String content);
}
