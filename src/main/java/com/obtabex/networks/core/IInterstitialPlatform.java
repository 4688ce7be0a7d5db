/*
 * Interstitial contract: load, check readiness, then show once ready.
 */
package com.obtabex.networks.core;

/**
 * Interface for interstitial ads.
 * 
 */
public interface IInterstitialPlatform {
  public void loadInterstitial();
  public boolean isInterstitialReady();
  public void showInterstitial();
}
