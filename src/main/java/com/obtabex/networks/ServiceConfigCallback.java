/*
 * Handles the config text fetched for AdManager.initFromObtabexService. It sets up the manager
 * from that text, then replays any banner the app requested before config was ready. An empty
 * result is logged and leaves the manager uninitialized. Any exception from parsing or showing is
 * caught and printed, not passed on.
 */
package com.obtabex.networks;

import android.app.Activity;
import android.util.Log;

import com.obtabex.networks.core.IAdEventListener;

final class ServiceConfigCallback implements ConfigLoadListener {
    private final Activity activity;
    private final IAdEventListener listener;
    private AdManager manager;

    ServiceConfigCallback(AdManager manager, Activity activity, IAdEventListener listener) {
        this.manager = manager;
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public final void onConfigLoaded(String result) {
        try {
            manager.logAdapterCall("initFromObtabexService", "loadConfigComplete");
            if (result == null || "".equals(result)) {
                Log.e("com.obtabex.networks", "load config from keymobservice fail with data result " + result);
                return;
            }
            // If the manager was already set up by another path, this only attaches a new
            // container to the activity.
            manager.initFromJSON(activity, result, listener);
            if (!manager.bannerState.visible) {
                return;
            }
            // The stored relation flag picks the matching show method; that call records the same
            // placement in bannerState again.
            if (manager.bannerState.relation) {
                manager.showRelationBanner(manager.bannerState.gravity, manager.bannerState.x, manager.bannerState.y);
            } else {
                manager.showBannerABS(manager.bannerState.gravity, manager.bannerState.x, manager.bannerState.y);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
