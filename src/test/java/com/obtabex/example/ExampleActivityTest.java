/*
 * Runs ExampleActivity against an AdServer that holds one ObtabexAdapter platform and a banner ad.
 * It checks the events the app saw, that the configuration was fetched exactly once with the
 * expected query, and that the success was reported back to the server.
 */
package com.obtabex.example;

import static com.obtabex.TestHost.config;
import static com.obtabex.TestHost.giveDeviceId;
import static com.obtabex.TestHost.platform;
import static com.obtabex.TestHost.waitUntil;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.obtabex.stubs.AdServer;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExampleActivityTest {

    @Test
    public void showsTheServersBannerAndReportsIt() throws Exception {
        AdServer server = new AdServer(0);
        server.configs.put(ExampleActivity.APP_ID, config(0, platform("ObtabexAdapter", 1, "example-app")));
        server.ads.put(0, "<p>banner ad</p>");
        // This must come before the activity is built, because its onCreate already starts
        // requests that send the Android id.
        giveDeviceId();

        ExampleActivity app = Robolectric.buildActivity(ExampleActivity.class,
                new Intent().putExtra("server", server.url())).setup().get();

        waitUntil(() -> app.events.contains("onAdOpened 0"));
        assertEquals(Arrays.asList("onLoadedSuccess 0", "onAdOpened 0"), app.events);
        assertEquals(1, server.count("obtabex/api/config.php?act=load&appid=example-app&v=android+20150801"));
        // The report reaches the server after the app's event, so it is awaited rather than
        // asserted at once.
        waitUntil(() -> server.count("obtabex/api/report.php?act=record&adapter=ObtabexAdapter&adtype=0&e=onLoadedSuccess") == 1);
        server.stop();
    }
}
