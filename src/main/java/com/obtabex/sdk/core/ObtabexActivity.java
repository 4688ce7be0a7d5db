/*
 * Builds the interstitial screen in code. It reads the serialized AdResponse from the starting
 * intent, loads its HTML into a full-screen WebView, and lays a Close button over the top right
 * corner. Closing tells the InterstitialAd instance that the ad was dismissed and then finishes
 * the screen.
 */
package com.obtabex.sdk.core;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;

/**
 * The interstitial screen: the ad's HTML over the whole screen, with a close button.
 */
public class ObtabexActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The starting intent must carry this extra: without it, response is null and getHtml
        // throws.
        AdResponse response = (AdResponse) getIntent().getSerializableExtra("response");
        RelativeLayout layout = new RelativeLayout(this);

        WebView webView = new WebView(this);
        webView.setWebViewClient(new ClickWebViewClient(this));
        // The base URL lets relative links in the ad's HTML resolve against the ad request's base
        // URL.
        webView.loadDataWithBaseURL(AdRequest.getBaseUrl(), response.getHtml(), "text/html", "UTF-8", null);
        layout.addView(webView, new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        Button close = new Button(this);
        close.setText("Close");
        close.setOnClickListener(new CloseClickListener(this));
        RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layout.addView(close, closeParams);

        setContentView(layout);
    }

    /**
     * InterstitialTest expects a click on Close to report onAdClosed for ad type 1 and to leave
     * the screen finishing.
     */
    public void onClickClose(View view) {
        InterstitialAd.getInstance().onAdDismissed(false);
        finish();
    }
}
