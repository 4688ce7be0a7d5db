/*
 * Connects the Obtabex SDK to the generic adapter layer. initPlatform must run first: it stores
 * the keys and activity, fills the size tables, starts the SDK with key1, may replace the server
 * base URL with key2, and attaches the interstitial forwarder. A banner view is built lazily by
 * initBanner and then reused when the size changes. Interstitial calls go straight to the SDK's
 * shared InterstitialAd.
 */
package com.obtabex.networks.adapters;

import android.app.Activity;
import android.graphics.Point;

import com.obtabex.networks.core.BannerPlatformAdapter;
import com.obtabex.networks.core.BannerSizeType;
import com.obtabex.networks.core.IInterstitialPlatform;
import com.obtabex.sdk.core.AdRequest;
import com.obtabex.sdk.core.AdSize;
import com.obtabex.sdk.core.BannerAdView;
import com.obtabex.sdk.core.InterstitialAd;
import com.obtabex.sdk.core.SdkConfig;

/**
 * Platform adapter for Obtabex ad network.
 * 
 */
public class ObtabexAdapter extends BannerPlatformAdapter implements IInterstitialPlatform {
  public final static int adapterVersion = 20150801;

  /**
   * Check the availability of Obtabex ad SDK in an application.
   *
   * @return true if Obtabex ad SDK is present
   */
  public static boolean isSDKAvailable() {
    try {
      // Returns true only if the banner class can be loaded, so a missing SDK gives false instead
      // of an exception.
      Class.forName("com.obtabex.sdk.core.BannerAdView");
      return true;
    } catch (ClassNotFoundException e) {
      return false;
    }
  }

  @Override
  public void initPlatform(Activity activity, String key1, String key2, String params) {
    // The super call stores the activity and keys and then calls initBannerSize, so the size
    // tables are filled before any banner is built.
    super.initPlatform(activity, key1, key2, params);
    SdkConfig.init(activity, key1);
    com.obtabex.sdk.util.Logger.setEnabled(isTesting);
    // key2 becomes the base URL only when it starts with "http". A null value or any other value
    // keeps the default.
    if(key2 != null && key2.startsWith("http")) {
      AdRequest.setBaseUrl(key2);
    }
    InterstitialAd.getInstance().setListener(new InterstitialEventForwarder(this));
  }

  @Override
  protected void initBannerSize() {
    bannerSizeType.put(BannerSizeType.BANNER, AdSize.BANNER);
    bannerSizeType.put(BannerSizeType.FULL_BANNER, AdSize.FULL_BANNER);
    bannerSizeType.put(BannerSizeType.LARGE_BANNER, AdSize.LARGE_BANNER);
    bannerSizeType.put(BannerSizeType.LEADERBOARD, AdSize.LEADERBOARD);
    bannerSizeType.put(BannerSizeType.MEDIUM_RECTANGLE, AdSize.MEDIUM_RECTANGLE);
    bannerSizeType.put(BannerSizeType.WIDE_SKYSCRAPER, AdSize.WIDE_SKYSCRAPER);
    bannerSizeType.put(BannerSizeType.SMART_BANNER, AdSize.SMART_BANNER);

    // Sizes are in dp, and getRelationParams multiplies them by screen density. For example,
    // 320x50 at density 2 becomes 640x100 pixels.
    bannerSizesPoint.put(BannerSizeType.BANNER, new Point(320, 50));
    bannerSizesPoint.put(BannerSizeType.FULL_BANNER, new Point(468, 60));
    bannerSizesPoint.put(BannerSizeType.LARGE_BANNER, new Point(320, 100));
    bannerSizesPoint.put(BannerSizeType.LEADERBOARD, new Point(728, 90));
    bannerSizesPoint.put(BannerSizeType.MEDIUM_RECTANGLE, new Point(300, 250));
    bannerSizesPoint.put(BannerSizeType.WIDE_SKYSCRAPER, new Point(120, 600));
    bannerSizesPoint.put(BannerSizeType.SMART_BANNER, new Point(-1, -2));
  }

  @Override
  protected boolean initBanner(int sizeType) {
    // If a view already exists with the same size, there is nothing to rebuild.
    if (bannerView != null && sizeType == lastBannerSizeType) {
      return true;
    }

    AdSize adSize = (AdSize) this.bannerSizeType.get(sizeType);
    // An existing view is resized instead of replaced, so the forwarder attached when it was
    // created stays in place.
    if (bannerView != null) {
      ((BannerAdView) bannerView).setAdSize(adSize);
    } else {
      BannerAdView banner = new BannerAdView(contextActivity, adSize);
      banner.setListener(new BannerEventForwarder(this));
      bannerView = banner;
    }
    // The recorded size feeds the early return above and the layout size in getRelationParams.
    lastBannerSizeType = sizeType;
    return true;
  }

  @Override
  protected void requestBannerAD(int sizeType) {
    ( (BannerAdView) bannerView).start();
  }

  @Override
  public void loadInterstitial() {
    InterstitialAd.getInstance().loadAd();
  }

  @Override
  public boolean isInterstitialReady() {
    // The interstitial counts as ready when the shared instance holds an ad response.
    return InterstitialAd.getInstance().hasAdResponse();
  }

  @Override
  public void showInterstitial() {
    InterstitialAd.getInstance().show();
  }
}
