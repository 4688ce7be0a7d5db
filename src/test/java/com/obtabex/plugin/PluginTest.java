package com.obtabex.plugin;

import static com.obtabex.TestHost.config;
import static com.obtabex.TestHost.platform;
import static com.obtabex.TestHost.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;

import com.obtabex.TestHost;
import com.obtabex.networks.AdManager;
import com.obtabex.networks.adapters.StandInAdapter;
import com.obtabex.stubs.AdServer;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PluginTest {

    @Test
    public void fetchesThePluginThenAsksWithItsVersion() throws Exception {
        Activity activity = TestHost.activity().get();
        AdServer server = new AdServer(0);
        byte[] jar = {'P', 'K', 3, 4, 1, 2};
        server.plugins.put("StandInAdapter.jar", jar);
        String config = config(0, platform("ObtabexAdapter", 2, "a"), platform("StandInAdapter", 1, "b"));
        File saved = new File(activity.getDir("dex_plugin", Context.MODE_PRIVATE), "StandInAdapter.jar");

        TestHost.initFromServer(activity, server, config, new ArrayList<String>());
        waitUntil(() -> saved.length() == jar.length);
        assertArrayEquals(jar, Files.readAllBytes(saved.toPath()));
        assertEquals(1, server.count("obtabex/sdks/load.php?gps=0&os=and&v=android+20150801&file=StandInAdapter.jar&av=0"));
        assertEquals(1, server.count("load.php"));

        // the next start's download breaks off: the jar that was there stays whole
        server.plugins.put("StandInAdapter.jar", new byte[] {'P', 'K', 3, 4, 5, 6, 7, 8});
        server.pluginDropAfter = 3;
        new AdManager().initFromJSON(activity, config, TestHost.listener(new ArrayList<String>()));
        waitUntil(() -> server.count("file=StandInAdapter.jar&av=" + StandInAdapter.adapterVersion) == 1);
        TestHost.idle(500);
        assertArrayEquals(jar, Files.readAllBytes(saved.toPath()));
        server.stop();
    }
}
