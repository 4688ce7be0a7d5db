/*
 * Callback contract through which adapters report ad lifecycle events. Each event carries an ad
 * space constant, an optional view object and the reporting adapter. Each string constant spells
 * the name of one callback method.
 */
package com.obtabex.networks.core;

public interface IAdEventListener {

  public final static String ON_LOADED_SUCCESS = "onLoadedSuccess";
  public final static String ON_LOADED_FAIL = "onLoadedFail";
  public final static String ON_AD_OPENED = "onAdOpened";
  public final static String ON_AD_CLOSED = "onAdClosed";
  public final static String ON_AD_CLICKED = "onAdClicked";
  public final static String ON_OTHER_EVENT = "onOtherEvent";

  public void onLoadedSuccess(int adSpace, Object adView, PlatformAdapter adapter);

  /**
   * The Obtabex forwarders pass the failure reason string here as adView.
   */
  public void onLoadedFail(int adSpace, Object adView, PlatformAdapter adapter);

  public void onAdOpened(int adSpace, Object adView, PlatformAdapter adapter);

  public void onAdClosed(int adSpace, Object adView, PlatformAdapter adapter);

  public void onAdClicked(int adSpace, Object adView, PlatformAdapter adapter);

  public void onOtherEvent(String eventType, int adSpace, Object adView,
      PlatformAdapter adapter);
}
