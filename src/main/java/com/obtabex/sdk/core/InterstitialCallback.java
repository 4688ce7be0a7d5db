package com.obtabex.sdk.core;

import com.obtabex.sdk.util.ResultCallback;

final class InterstitialCallback implements ResultCallback{
    private InterstitialAd manager;
    
    InterstitialCallback(InterstitialAd manager) {
        this.manager = manager;
    }
    
    @Override
    public final void onResult(String result) {
        this.manager.handleAdResponse(result);        
    }
}
