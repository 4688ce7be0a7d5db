/*
 * Runs the interstitial against an AdServer, both through AdManager and directly through
 * InterstitialAd. The tests cover loading, showing, the ObtabexActivity that show starts, closing
 * it, following a click from it, and the failures when the server has no ad. loadAndShow is the
 * common path: it expects a load success and an open for ad type 1. It then builds the started
 * screen from its intent, because Robolectric only records started activities and does not run
 * them.
 */
package com.obtabex.networks;

import static com.obtabex.TestHost.config;
import static com.obtabex.TestHost.find;
import static com.obtabex.TestHost.initFromServer;
import static com.obtabex.TestHost.platform;
import static com.obtabex.TestHost.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.Button;

import com.obtabex.TestHost;
import com.obtabex.sdk.core.AdRequest;
import com.obtabex.sdk.core.InterstitialAd;
import com.obtabex.sdk.core.ObtabexActivity;
import com.obtabex.sdk.core.SdkConfig;
import com.obtabex.stubs.AdServer;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InterstitialTest {
    private final List<String> events = new CopyOnWriteArrayList<String>();
    private final Activity activity = TestHost.activity().get();

    /** Loads and shows the interstitial, and gives the screen that it started. */
    private ObtabexActivity loadAndShow(AdManager manager) throws Exception {
        // Cleared first so that only this round's events are checked. After a close or a click,
        // the third event is therefore at index 2.
        events.clear();
        manager.loadInterstitial();
        waitUntil(() -> events.contains("onLoadedSuccess 1"));
        assertTrue(manager.isInterstitialReady());
        manager.showInterstitial();
        // Showing reports onAdOpened at once, before the screen itself is created.
        assertEquals(Arrays.asList("onLoadedSuccess 1", "onAdOpened 1"), events);
        Intent screen = shadowOf(activity).getNextStartedActivity();
        assertEquals(ObtabexActivity.class.getName(), screen.getComponent().getClassName());
        // Building the screen from the recorded intent passes on the response extra that its
        // onCreate needs.
        return Robolectric.buildActivity(ObtabexActivity.class, screen).setup().get();
    }

    @Test
    public void loadsShowsClosesAndClicksTheServersAd() throws Exception {
        AdServer server = new AdServer(0);
        server.ads.put(1, "<a href='http://ad.example/go?ad=9'>interstitial ad</a>");
        AdManager manager = initFromServer(activity, server, config(0, platform("ObtabexAdapter", 1, "a")), events);

        ObtabexActivity screen = loadAndShow(manager);
        WebView webView = find(screen.getWindow().getDecorView(), WebView.class);
        assertTrue(shadowOf(webView).getLastLoadDataWithBaseURL().data.contains("interstitial ad</a></body></html>"));
        Button close = find(screen.getWindow().getDecorView(), Button.class);
        assertEquals("Close", close.getText().toString());
        close.performClick();
        assertEquals("onAdClosed 1", events.get(2));
        assertTrue(screen.isFinishing());
        // Closing uses up the loaded ad, so nothing is ready until the next load.
        assertFalse(manager.isInterstitialReady());

        screen = loadAndShow(manager);
        webView = find(screen.getWindow().getDecorView(), WebView.class);
        // A click from the screen reports onAdClicked instead of onAdClosed and also ends the
        // screen, with RESULT_OK.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "http://ad.example/go?ad=9"));
        Intent browser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertTrue(browser.getDataString().startsWith("http://ad.example/go?ad=9&rt=1&ip="));
        assertEquals("onAdClicked 1", events.get(2));
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        waitUntil(() -> server.count("report.php", "adtype=1&e=onAdClicked") == 1);

        server.ads.clear();
        events.clear();
        manager.loadInterstitial();
        // With one platform and no ad on the server, a single load ends in five failures, and
        // nothing becomes ready.
        waitUntil(() -> events.size() == 5);
        assertTrue(events.stream().allMatch("onLoadedFail 1"::equals));
        assertFalse(manager.isInterstitialReady());
        server.stop();
    }

    @Test
    public void showsFromTheApplicationContext() throws Exception {
        AdServer server = new AdServer(0);
        server.ads.put(1, "interstitial ad");
        // Bypasses AdManager: the base URL and SdkConfig are set by hand, and the context is the
        // application, not an activity.
        AdRequest.setBaseUrl(server.url());
        SdkConfig.init(RuntimeEnvironment.getApplication(), "a");
        InterstitialAd ad = InterstitialAd.getInstance();
        ad.setListener(null);
        ad.loadAd();
        // There is no listener to report the load, so hasAdResponse is polled directly.
        waitUntil(ad::hasAdResponse);
        ad.show();
        // Started from the application context, the screen's intent is recorded on the
        // application.
        Intent screen = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ObtabexActivity.class.getName(), screen.getComponent().getClassName());
        server.stop();
    }
}
