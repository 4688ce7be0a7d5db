/*
 * A Handler, bound to the thread that built the banner, that reads the "result" string an HttpTask
 * posted and passes it on, possibly null, to the banner's handleAdResponse.
 */
package com.obtabex.sdk.core;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

final class BannerResponseHandler extends Handler {

    private BannerAdView banner;

    BannerResponseHandler(BannerAdView banner) {
        this.banner = banner;
    }

    public final void handleMessage(Message msg) {
        Bundle b = msg.getData();

        String result = b.getString("result");
        
        this.banner.handleAdResponse(result);
    }
}
