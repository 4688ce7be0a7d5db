/*
 * Callbacks for an interstitial's life; on dismissal exactly one of onAdClicked or onAdClosed
 * fires.
 */
package com.obtabex.sdk.core;

/**
 * Interstitial listener
 */
public interface InterstitialListener {

    void onAdClosed();

    void onAdLoaded();

    void onAdShown();

    void onAdClicked();

    void onAdFailed(String error);
}
