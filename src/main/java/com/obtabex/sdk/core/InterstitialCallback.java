/*
 * Adapter that lets the util-layer ResultCallback reach InterstitialAd's package-private
 * handleAdResponse, passing on the raw reply, which is null on failure.
 */
package com.obtabex.sdk.core;

import com.obtabex.sdk.util.ResultCallback;

final class InterstitialCallback implements ResultCallback{
    private InterstitialAd interstitial;
    
    InterstitialCallback(InterstitialAd interstitial) {
        this.interstitial = interstitial;
    }
    
    @Override
    public final void onResult(String result) {
        this.interstitial.handleAdResponse(result);        
    }
}
