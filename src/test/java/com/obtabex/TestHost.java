/*
 * Helpers shared by the Robolectric tests. They give the emulated device an Android id, build a
 * set-up activity, turn an app listener into a list of "name adType" strings, write configuration
 * JSON, and drive the main looper by polling. initFromServer ties these together: it puts a
 * configuration on the AdServer, points a new AdManager at it, and waits until the configuration
 * is loaded. Work the SDK posts to the main looper only runs inside idle or waitUntil.
 */
package com.obtabex;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;

import com.obtabex.networks.AdManager;
import com.obtabex.networks.core.IAdEventListener;
import com.obtabex.stubs.AdServer;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** What the tests' host app does: a device id, an activity, waiting on the main looper. */
public final class TestHost {
    public static final String APP_ID = "test-app";

    /** Gives the emulated device the Android id that every ad request sends. */
    public static void giveDeviceId() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "test-device");
    }

    /** An activity of an emulated device that has an Android id. */
    public static ActivityController<Activity> activity() {
        giveDeviceId();
        return Robolectric.buildActivity(Activity.class).setup();
    }

    /** An app's listener that writes each event as "name adType" into events. */
    public static IAdEventListener listener(final List<String> events) {
        return (IAdEventListener) Proxy.newProxyInstance(TestHost.class.getClassLoader(),
                new Class<?>[] {IAdEventListener.class}, (proxy, method, args) -> {
                    // onOtherEvent takes the event name first and the ad type second, so args[1]
                    // is recorded for it. Every other method has the ad type first, so a banner
                    // success gives "onLoadedSuccess 0".
                    events.add(method.getName() + " " + args[method.getName().equals("onOtherEvent") ? 1 : 0]);
                    return null;
                });
    }

    public static String platform(String className, int priority, String key1) {
        // The JSON is built by concatenation with no escaping, so className and key1 must not
        // contain quotes or backslashes. platform("ObtabexAdapter", 1, "a") gives
        // {"class":"ObtabexAdapter","priority":1,"key1":"a"}.
        return "{\"class\":\"" + className + "\",\"priority\":" + priority + ",\"key1\":\"" + key1 + "\"}";
    }

    public static String config(int rateModel, String... platforms) {
        return "{\"isTesting\":false,\"rateModel\":" + rateModel + ",\"platforms\":["
                + String.join(",", platforms) + "]}";
    }

    /** A manager initialised from the server, which holds the given configuration for APP_ID. */
    public static AdManager initFromServer(Activity activity, AdServer server, String config, List<String> events)
            throws Exception {
        server.configs.put(APP_ID, config);
        AdManager manager = new AdManager();
        manager.wsetWebRoot(server.url());
        manager.initFromObtabexService(activity, APP_ID, listener(events), true);
        // Init returns before the configuration arrives, so the looper has to be driven until
        // isConfigInited turns true.
        waitUntil(manager::isConfigInited);
        return manager;
    }

    /** Runs the main looper until done is true, for ten seconds at most. */
    public static void waitUntil(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.call()) {
            // The deadline is checked before each idle, so a condition that is already true never
            // fails. A timed-out wait can overrun by one idle of at least 20 ms.
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle(20);
        }
    }

    /** Runs the main looper for the given milliseconds. */
    public static void idle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        // A do-while, so even idle(0) sleeps once and runs the looper once.
        do {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        } while (System.currentTimeMillis() < end);
    }

    /** The first view of the given type under root, or null. */
    public static <T> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        // The search is depth-first with children in index order, and the first match is returned.
        // A root that is not a ViewGroup ends the loop at once.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
