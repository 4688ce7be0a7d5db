/*
 * Sends every link the banner's WebView tries to open to an external ACTION_VIEW intent. It first
 * appends the common request parameters to the URL and calls the listener's onAdClicked. It then
 * starts the activity and returns true, so the WebView itself never navigates.
 */
package com.obtabex.sdk.core;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class BannerWebViewClient extends WebViewClient {

    private BannerAdView banner;

    BannerWebViewClient(BannerAdView banner) {
        this.banner = banner;
    }

    public final boolean shouldOverrideUrlLoading(WebView view, String url) {

        // 添加公共参数
        url += "&" + AdRequest.buildCommonParams();
        
        if (banner.listener != null) {
            banner.listener.onAdClicked(banner);
        }

        // 跳转
        Uri uri = Uri.parse(url);
        Intent i = new Intent(android.content.Intent.ACTION_VIEW, uri);
        i.addCategory(Intent.CATEGORY_BROWSABLE);
        i.setComponent(null);

        // A context that is not an Activity has no task to join, so it needs
        // FLAG_ACTIVITY_NEW_TASK to start an activity.
        if (!(banner.getContext() instanceof Activity)) {
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        banner.getContext().startActivity(i);
        return true;
    }
}
