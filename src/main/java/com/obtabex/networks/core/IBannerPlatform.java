package com.obtabex.networks.core;

/**
 * Interface for platforms that display banner ads.
 * 
 */
public interface IBannerPlatform {

  /**
   * Display the banner at an absolute position.
   * 
   * @param bannerSizeType {@link com.obtabex.networks.core.BannerSizeType}
   * @param originX
   * @param originY
   */
  public void showBannerABS(int bannerSizeType, int originX, int originY);

  /**
   * Display the banner relative to a position on the screen.
   * 
   * @param bannerSizeType {@link com.obtabex.networks.core.BannerSizeType}
   * @param relationType position on the screen
   * @param margin distance from the screen edge
   */
  public void showRelationBanner(int bannerSizeType, int relationType, int margin);

  /**
   * Remove the Banner AD from the screen.
   */
  public void removeBanner();

}
