/*
 * A plain WebView: the constructor takes the owning banner but keeps no reference to it.
 */
package com.obtabex.sdk.core;

import android.content.Context;
import android.webkit.WebView;

/**
 * The WebView that shows a banner's ad.
 */
final class BannerWebView extends WebView {

    BannerWebView(BannerAdView banner, Context context) {
        super(context);
    }
}
