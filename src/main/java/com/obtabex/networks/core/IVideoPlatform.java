/*
 * Load, readiness check and show calls for video platforms.
 */
package com.obtabex.networks.core;

public interface IVideoPlatform {
  public void loadVideo();

  public boolean isVideoReady();

  public void showVideo();
}
