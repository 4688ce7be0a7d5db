/*
 * STAND-IN adapter, not a real ad network's: the video and app-wall adapters are other ad
 * networks' plug-ins, which can't be had here. It lies where AdapterRegistry looks adapters up,
 * loads at once, with failure when its key1 is "nofill", and shows by reporting opened, then closed.
 */
package com.obtabex.networks.adapters;

import com.obtabex.networks.core.IAppWallPlatform;
import com.obtabex.networks.core.IVideoPlatform;
import com.obtabex.networks.core.PlatformAdapter;

public class StandInAdapter extends PlatformAdapter implements IVideoPlatform, IAppWallPlatform {
  public final static int adapterVersion = 20260101;

  private boolean videoReady;
  private boolean appWallReady;

  public static boolean isSDKAvailable() {
    return true;
  }

  /** Reports the load of an ad of the given type; true when it succeeded. */
  private boolean load(int adType) {
    boolean filled = !"nofill".equals(key1);
    if (listener != null && filled) {
      listener.onLoadedSuccess(adType, null, this);
    } else if (listener != null) {
      listener.onLoadedFail(adType, "nofill", this);
    }
    return filled;
  }

  private void show(int adType) {
    if (listener != null) {
      listener.onAdOpened(adType, null, this);
      listener.onAdClosed(adType, null, this);
    }
  }

  @Override
  public void loadVideo() {
    videoReady = load(3);
  }

  @Override
  public boolean isVideoReady() {
    return videoReady;
  }

  @Override
  public void showVideo() {
    show(3);
  }

  @Override
  public void loadAppWall() {
    appWallReady = load(2);
  }

  @Override
  public boolean isAppWallReady() {
    return appWallReady;
  }

  @Override
  public void showAppWall() {
    show(2);
  }
}
