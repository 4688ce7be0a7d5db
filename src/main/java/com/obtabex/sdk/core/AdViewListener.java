/*
 * Callbacks a banner fires while it loads, shows, is clicked or fails to get an ad.
 */
package com.obtabex.sdk.core;

public interface AdViewListener {

    void onAdLoading(BannerAdView banner);

    void onAdLoaded(BannerAdView banner);

    void onAdClicked(BannerAdView banner);

    void onAdFailed(String error);
}
