/*
 * Checks the three ways of configuring AdManager. From the ad server: an unknown app id leaves it
 * unconfigured, a loaded configuration is cached and reused with no request, and a failed reload
 * falls back to the cache. From a JSON string and from a list of PlatformConfig: both order
 * platforms by priority but break ties differently.
 */
package com.obtabex.networks;

import static com.obtabex.TestHost.config;
import static com.obtabex.TestHost.find;
import static com.obtabex.TestHost.initFromServer;
import static com.obtabex.TestHost.listener;
import static com.obtabex.TestHost.platform;
import static com.obtabex.TestHost.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;

import com.obtabex.TestHost;
import com.obtabex.sdk.core.BannerAdView;
import com.obtabex.stubs.AdServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class InitTest {
    private final List<String> events = new CopyOnWriteArrayList<String>();
    private final Activity activity = TestHost.activity().get();

    @Test
    public void fromServerUsesTheDaysCacheAndFallsBackToIt() throws Exception {
        AdServer server = new AdServer(0);
        AdManager unknown = new AdManager();
        unknown.wsetWebRoot(server.url());
        unknown.initFromObtabexService(activity, "nobody", listener(events), true);
        // Asked for before any configuration exists, and no banner is expected once the load has
        // failed.
        unknown.showRelationBanner(0, 8, 0);
        // An unknown id never sets isConfigInited, so the wait is on the SDK's log line saying the
        // load finished.
        waitUntil(() -> ShadowLog.getLogsForTag("com.obtabex.networks").stream()
                .anyMatch(log -> log.msg.contains("loadConfigComplete")));
        assertFalse(unknown.isConfigInited());
        assertNull(find(activity.getWindow().getDecorView(), BannerAdView.class));

        String config = config(0, platform("ObtabexAdapter", 1, "a"));
        initFromServer(activity, server, config, events);
        AdManager cached = new AdManager();
        // With false, the cached configuration is taken at once: the manager is ready without
        // waiting, and the server still saw only one load.
        cached.initFromObtabexService(activity, TestHost.APP_ID, listener(events), false);
        assertTrue(cached.isConfigInited());
        assertEquals(1, server.count("config.php?act=load&appid=" + TestHost.APP_ID));

        // With the configuration gone from the server, a reload with true still ends configured
        // from the cache after a second request. No ad is asked for at any step.
        server.configs.remove(TestHost.APP_ID);
        AdManager fallback = new AdManager();
        fallback.initFromObtabexService(activity, TestHost.APP_ID, listener(events), true);
        waitUntil(fallback::isConfigInited);
        assertEquals(2, server.count("config.php?act=load&appid=" + TestHost.APP_ID));
        assertEquals(0, server.count("sdk/api/ads.php"));
        server.stop();
    }

    /** The key1 of the banner platforms in the order that removing the banner rotates them. */
    private static String bannerOrder(AdManager manager) {
        String order = "";
        for (int i = 0; i < 3; i++) {
            // Each removeBanner moves banner platform 0 on to the next, so three calls over three
            // platforms read each key1 once.
            order += manager.getCurrentPlatform(0).key1;
            manager.removeBanner();
        }
        return order;
    }

    @Test
    public void fromJsonAndListOrdersPlatformsByPriority() {
        AdManager json = new AdManager();
        json.initFromJSON(activity, config(0, platform("ObtabexAdapter", 1, "a"),
                platform("ObtabexAdapter", 5, "b"), platform("ObtabexAdapter", 1, "c")), listener(events));
        // From JSON, b with priority 5 comes first, then the tied entries with c before a, the
        // reverse of their order in the string.
        assertEquals("bca", bannerOrder(json));

        AdManager list = new AdManager();
        list.initWithConfig(activity, false, 0, new ArrayList<PlatformConfig>(Arrays.asList(
                new PlatformConfig("ObtabexAdapter", 1, "a", null, null),
                new PlatformConfig("ObtabexAdapter", 5, "b", null, null),
                new PlatformConfig("ObtabexAdapter", 1, "c", null, null))), listener(events));
        // The list keeps tied entries in their given order, a before c, so the two paths differ
        // only on equal priorities.
        assertEquals("bac", bannerOrder(list));

        try {
            // An empty configuration must throw, and the message must start with the config error
            // text.
            new AdManager().initFromJSON(activity, "", listener(events));
            fail("an empty configuration was taken");
        } catch (Exception expected) {
            assertTrue(expected.getMessage().startsWith("json config error format"));
        }
    }
}
