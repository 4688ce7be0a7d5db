/*
 * Load, readiness check and show calls for app wall platforms.
 */
package com.obtabex.networks.core;

public interface IAppWallPlatform {
  public void loadAppWall();
  public boolean isAppWallReady();
  public void showAppWall();
}
