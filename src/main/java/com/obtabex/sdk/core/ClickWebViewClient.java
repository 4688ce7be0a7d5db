/*
 * Sends any link the ad WebView tries to open to an external ACTION_VIEW handler, tagged with the
 * device parameters. It then reports the interstitial dismissed and closes the activity with
 * RESULT_OK.
 */
package com.obtabex.sdk.core;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class ClickWebViewClient extends WebViewClient {

    private ObtabexActivity activity;

    ClickWebViewClient(ObtabexActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // The joiner is "&", so the device fields extend a query string already in the URL.
        url = url + "&" + AdRequest.buildCommonParams();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        activity.startActivity(intent);
        InterstitialAd.getInstance().onAdDismissed(true);
        activity.setResult(ObtabexActivity.RESULT_OK);
        activity.finish();
        // Returning true stops the WebView from loading the URL itself.
        return true;
    }
}
