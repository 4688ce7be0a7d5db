/*
 * Drives banners end to end through AdManager against an AdServer. The tests cover where
 * showBannerABS and showRelationBanner place the BannerAdView and at what pixel size, what its
 * WebView loads, how a click opens the browser and is reported, how a refresh follows when the
 * activity comes to the front, and how an empty server fails over between platforms. Each test
 * gets a fresh activity and server from the constructor, finds the banner by walking the decor
 * view, and stops the server afterwards.
 */
package com.obtabex.networks;

import static com.obtabex.TestHost.config;
import static com.obtabex.TestHost.find;
import static com.obtabex.TestHost.initFromServer;
import static com.obtabex.TestHost.platform;
import static com.obtabex.TestHost.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.obtabex.TestHost;
import com.obtabex.networks.core.BannerSizeType;
import com.obtabex.sdk.core.BannerAdView;
import com.obtabex.stubs.AdServer;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class BannerTest {
    private final List<String> events = new CopyOnWriteArrayList<String>();
    /**
     * Built per test instance, so every test starts with a set-up activity whose device already
     * has an Android id.
     */
    private final ActivityController<Activity> controller = TestHost.activity();
    private final Activity activity = controller.get();
    private final AdServer server;

    public BannerTest() throws Exception {
        server = new AdServer(0);
        // Ads are keyed by ad type, and 0 is the banner's. The click test later follows this link.
        server.ads.put(0, "<a href='http://ad.example/go?ad=7'>banner ad</a>");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private BannerAdView banner() {
        return find(activity.getWindow().getDecorView(), BannerAdView.class);
    }

    private RelativeLayout.LayoutParams bannerParams() {
        return (RelativeLayout.LayoutParams) banner().getLayoutParams();
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void placesTheBannerAndRemovesIt() throws Exception {
        AdManager manager = initFromServer(activity, server, config(0, platform("ObtabexAdapter", 1, "a")), events);
        // In absolute placement the two numbers become the left and top margins in pixels, as
        // given and unscaled by density.
        manager.showBannerABS(BannerSizeType.BANNER, 10, 20);
        assertEquals(640, bannerParams().width);
        assertEquals(100, bannerParams().height);
        assertEquals(10, bannerParams().leftMargin);
        assertEquals(20, bannerParams().topMargin);

        // In relative placement, 8 puts the banner at the bottom centre and 30 becomes its bottom
        // margin. The earlier top margin is cleared to 0.
        manager.showRelationBanner(BannerSizeType.LARGE_BANNER, 8, 30);
        assertEquals(640, bannerParams().width);
        assertEquals(200, bannerParams().height);
        int[] rules = bannerParams().getRules();
        assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.CENTER_HORIZONTAL]);
        assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.ALIGN_PARENT_BOTTOM]);
        assertEquals(30, bannerParams().bottomMargin);
        assertEquals(0, bannerParams().topMargin);

        BannerAdView banner = banner();
        manager.removeBanner();
        // Removing the banner detaches it from its parent.
        assertNull(banner.getParent());
        // One success per shown banner makes two, but only the second request carried
        // LARGE_BANNER's 320x100 size.
        waitUntil(() -> server.count("report.php", "e=onLoadedSuccess") == 2);
        assertEquals(1, server.count("sdk/api/ads.php", "&w=320&h=100&"));
    }

    /** Shows a bottom banner whose ad asks for the next one after refresh seconds. */
    private AdManager showAd(int refresh) throws Exception {
        server.refresh = refresh;
        AdManager manager = initFromServer(activity, server, config(0, platform("ObtabexAdapter", 1, "a")), events);
        manager.showRelationBanner(BannerSizeType.BANNER, 8, 0);
        waitUntil(() -> events.contains("onAdOpened 0"));
        return manager;
    }

    /** What a device's window manager does when the activity comes to the front. */
    private void bringToFront() throws Exception {
        // getViewRootImpl and dispatchAppVisibility are not public API, so they are reached by
        // reflection. The refresh test waits for a second load only after the window is marked
        // visible and focused here.
        Object viewRoot = activity.getWindow().getDecorView().getClass().getMethod("getViewRootImpl")
                .invoke(activity.getWindow().getDecorView());
        viewRoot.getClass().getMethod("dispatchAppVisibility", boolean.class).invoke(viewRoot, true);
        controller.windowFocusChanged(true);
    }

    @Test
    public void showsTheAdReportsItsClickAndRefreshes() throws Exception {
        AdManager manager = showAd(1);
        assertEquals(Arrays.asList("onLoadedSuccess 0", "onAdOpened 0"), events);
        WebView webView = find(banner(), WebView.class);
        // The served HTML is wrapped in a full page, so the ad's markup ends just before the
        // closing body and html tags.
        assertTrue(shadowOf(webView).getLastLoadDataWithBaseURL().data.contains("banner ad</a></body></html>"));
        waitUntil(() -> server.count("report.php", "adtype=0&e=onLoadedSuccess") == 1);

        // true means the banner's WebView client took the link itself instead of loading it in the
        // banner.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "http://ad.example/go?ad=7"));
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertTrue(browser.hasCategory(Intent.CATEGORY_BROWSABLE));
        // The opened link is the ad's own link with rt=1 and an ip parameter appended.
        assertTrue(browser.getDataString().startsWith("http://ad.example/go?ad=7&rt=1&ip="));
        assertTrue(events.contains("onAdClicked 0"));
        waitUntil(() -> server.count("report.php", "adtype=0&e=onAdClicked") == 1);

        bringToFront();
        waitUntil(() -> server.count("report.php", "adtype=0&e=onLoadedSuccess") == 2);
        manager.removeBanner();
        // Two ad requests in all: the first showing and one refresh.
        assertEquals(2, server.count("sdk/api/ads.php"));
    }

    @Test
    public void aRefreshOfZeroSecondsStillShowsTheBanner() throws Exception {
        AdManager manager = showAd(0);
        bringToFront();
        // With a refresh of 0 seconds, coming to the front adds no failure or other event, and the
        // banner stays as first shown.
        assertEquals(Arrays.asList("onLoadedSuccess 0", "onAdOpened 0"), events);
        manager.removeBanner();
    }

    @Test
    public void noAdFailsOverToTheNextPlatformAtMostFourTimes() throws Exception {
        // With no ads stored, every ad request comes back without an ad.
        server.ads.clear();
        // A failure reaches the app once the next platform's banner is placed: note that banner's margin.
        List<String> margins = new CopyOnWriteArrayList<String>();
        List<String> failures = new CopyOnWriteArrayList<String>() {
            @Override
            public boolean add(String event) {
                // This is taken before the event is stored, so each entry shows the banner state
                // at the moment the app hears of that failure.
                margins.add(banner() == null ? "none" : "margin " + bannerParams().bottomMargin);
                return events.add(event);
            }
        };
        // The same adapter twice, told apart by key1. a has the higher priority, so it is asked
        // first.
        AdManager manager = initFromServer(activity, server,
                config(0, platform("ObtabexAdapter", 2, "a"), platform("ObtabexAdapter", 1, "b")), failures);
        manager.showRelationBanner(BannerSizeType.BANNER, 8, 30);
        // Five failures are the first request plus four retries. The extra idle then lets any
        // sixth failure arrive, which the next assertion rules out.
        waitUntil(() -> events.size() == 5);
        TestHost.idle(500);
        assertEquals(Collections.nCopies(5, "onLoadedFail 0"), events);
        // Each of the first four failures finds the next platform's banner already placed with its
        // margin of 30. After the fifth, no banner is left.
        assertEquals(Arrays.asList("margin 30", "margin 30", "margin 30", "margin 30", "none"), margins);
        assertEquals(5, server.count("sdk/api/ads.php"));
        // the retry went to the next platform, whose key1 is the app id of its requests
        List<String> asked = server.requests.stream().filter(r -> r.startsWith("sdk/api/ads.php"))
                .collect(Collectors.toList());
        assertTrue(asked.get(0).contains("&appid=a&"));
        assertTrue(asked.get(1).contains("&appid=b&"));
    }
}
