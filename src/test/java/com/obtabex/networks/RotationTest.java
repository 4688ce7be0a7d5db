/*
 * Configures AdManager from JSON with StandInAdapter platforms, whose loads and shows complete
 * within the call with no looper wait. The tests check ad types 3 and 2, which loadVideo and
 * loadAppWall report. They also check rotation by priority under rateModel 0, picking by weight
 * under rateModel 1, failover on no fill, and a registry with no platforms.
 */
package com.obtabex.networks;

import static com.obtabex.TestHost.config;
import static com.obtabex.TestHost.listener;
import static com.obtabex.TestHost.platform;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.obtabex.TestHost;
import com.obtabex.networks.adapters.StandInAdapter;
import com.obtabex.stubs.AdServer;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Video and app wall through StandInAdapter, and how AdapterRegistry rotates and fails over. */
@RunWith(RobolectricTestRunner.class)
public class RotationTest {
    private final List<String> events = new CopyOnWriteArrayList<String>();
    private final Activity activity = TestHost.activity().get();
    private final AdServer server;

    public RotationTest() throws Exception {
        server = new AdServer(0);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private AdManager init(String json) {
        AdManager manager = new AdManager();
        manager.wsetWebRoot(server.url());
        manager.initFromJSON(activity, json, listener(events));
        return manager;
    }

    @Test
    public void loadsAndShowsVideoAndAppWall() {
        AdManager manager = init(config(0, platform("StandInAdapter", 1, "a")));
        // Not ready before a load, and ready as soon as loadVideo returns.
        assertFalse(manager.isVideoReady());
        manager.loadVideo();
        assertTrue(manager.isVideoReady());
        manager.showVideo();
        manager.loadAppWall();
        assertTrue(manager.isAppWallReady());
        manager.showAppWall();
        // Each show reports its open and its close right away, so all six events are already in
        // the list.
        assertEquals(Arrays.asList("onLoadedSuccess 3", "onAdOpened 3", "onAdClosed 3",
                "onLoadedSuccess 2", "onAdOpened 2", "onAdClosed 2"), events);
        // getCurrentPlatform gives the adapter now current for the given ad type.
        assertTrue(manager.getCurrentPlatform(3) instanceof StandInAdapter);
        assertTrue(manager.getCurrentPlatform(2) instanceof StandInAdapter);
    }

    @Test
    public void closeTakesTheNextByPriority() {
        AdManager manager = init(config(0, platform("StandInAdapter", 1, "low"),
                platform("StandInAdapter", 2, "high")));
        // Priority 2 beats 1, so high is current first. Each show moves to the next platform and
        // wraps around after the last.
        assertEquals("high", manager.getCurrentPlatform(3).key1);
        manager.showVideo();
        assertEquals("low", manager.getCurrentPlatform(3).key1);
        manager.showVideo();
        assertEquals("high", manager.getCurrentPlatform(3).key1);
    }

    @Test
    public void weightsPickPlatformsAndWeightZeroNever() {
        // Under rateModel 1 the priority acts as a weight. Weight 0 must never come up in 60
        // picks, while weights 3 and 1 must both appear.
        AdManager manager = init(config(1, platform("StandInAdapter", 0, "none"),
                platform("StandInAdapter", 3, "most"), platform("StandInAdapter", 1, "some")));
        Set<String> picked = new HashSet<String>();
        for (int i = 0; i < 60; i++) {
            manager.showAppWall();
            // Each showAppWall moves on to a new pick, which is read right after.
            picked.add(manager.getCurrentPlatform(2).key1);
        }
        assertEquals(new HashSet<String>(Arrays.asList("most", "some")), picked);
    }

    @Test
    public void noFillLoadsTheNextPlatform() {
        // A key1 of nofill is expected to fail its load, so the other platform is loaded in its
        // place.
        AdManager manager = init(config(0, platform("StandInAdapter", 1, "b"),
                platform("StandInAdapter", 2, "nofill")));
        manager.loadVideo();
        // the registry loads the next platform before the app hears of the failure
        assertEquals(Arrays.asList("onLoadedSuccess 3", "onLoadedFail 3"), events);
        assertEquals("b", manager.getCurrentPlatform(3).key1);
        // The failover platform's ad is loaded, so a video is ready despite the failure.
        assertTrue(manager.isVideoReady());
    }

    @Test
    public void aRegistryWithoutPlatformsTakesTheBannerCalls() {
        AdapterRegistry registry = new AdapterRegistry();
        // A null platform list must be accepted. The banner and reset calls that follow must not
        // throw, and no adapter is found for banners.
        registry.configure(activity, listener(events), false, 0, null);
        registry.startBanner(true, 8, 0, 0);
        registry.resetFailCount(1);
        registry.resetBannerState();
        assertNull(registry.getAdapter(0));
    }
}
