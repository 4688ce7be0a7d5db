package com.obtabex.networks.core;

/**
 * Some constants defined for width and height of Banner.
 * the unit is dp.
 * 
 */
public class BannerSizeType {
  /** 320*50 */
  public final static int BANNER = 0;
  /** 468*60 */
  public final static int FULL_BANNER = 1;
  /** 320*100 */
  public final static int LARGE_BANNER = 2;
  /** 728*90 */
  public final static int LEADERBOARD = 3;
  /** 300*250 */
  public final static int MEDIUM_RECTANGLE = 4;
  /** 120*600 */
  public final static int WIDE_SKYSCRAPER = 5;
  /** intelligent Banner size */
  public final static int SMART_BANNER = 6;
}
