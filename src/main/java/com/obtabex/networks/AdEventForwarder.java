/*
 * Relays every ad callback from the platform adapters to the manager's registry first, then to the
 * app listener stored on AdManager, if one is set. The registry sees each event before the app
 * does, so it can rotate to another platform or retry. Load success, load failure and click are
 * also passed to AdConfigLoader.reportRecord with the adapter's platform name. Both the registry
 * and the listener are read from the manager on each call, so this class keeps no copy of either.
 */
package com.obtabex.networks;

import com.obtabex.networks.core.IAdEventListener;
import com.obtabex.networks.core.PlatformAdapter;

final class AdEventForwarder implements IAdEventListener {
    /**
     * Shared with AdManager, whose registry and eventListener fields are read directly on every
     * event.
     */
    private AdManager manager;
    AdEventForwarder(AdManager manager) {
        this.manager=manager;
    }

    @Override
    public final void onLoadedSuccess(int type, Object extra, PlatformAdapter adapter) {

        // Runs before the app listener so that any switch of the current platform or retried load
        // has already happened when the app is told.
        manager.registry.onAdEvent("onLoadedSuccess", type, adapter);
        AdConfigLoader.reportRecord(adapter.getPlatformName(), type, "onLoadedSuccess");


        if (manager.eventListener != null) {
            manager.eventListener.onLoadedSuccess(type, extra, adapter);

        }
    }

    @Override
    public final void onLoadedFail(int type, Object extra, PlatformAdapter adapter) {

        manager.registry.onAdEvent("onLoadedFail", type, adapter);
        AdConfigLoader.reportRecord(adapter.getPlatformName(), type, "onLoadedFail");


        if (manager.eventListener != null) {
            manager.eventListener.onLoadedFail(type, extra, adapter);

        }
    }

    @Override
    public final void onAdOpened(int type, Object extra, PlatformAdapter adapter) {

        // Open and close events go to the registry and the listener but are not reported to
        // AdConfigLoader.
        manager.registry.onAdEvent("onAdOpened", type, adapter);

        if (manager.eventListener != null) {
            manager.eventListener.onAdOpened(type, extra, adapter);

        }
    }

    @Override
    public final void onAdClosed(int type, Object extra, PlatformAdapter adapter) {

        manager.registry.onAdEvent("onAdClosed", type, adapter);

        if (manager.eventListener != null) {
            manager.eventListener.onAdClosed(type, extra, adapter);

        }
    }

    @Override
    public final void onAdClicked(int type, Object extra, PlatformAdapter adapter) {

        manager.registry.onAdEvent("onAdClicked", type, adapter);
        AdConfigLoader.reportRecord(adapter.getPlatformName(), type, "onAdClicked");


        if (manager.eventListener != null) {
            manager.eventListener.onAdClicked(type, extra, adapter);

        }
    }

    /**
     * Events outside the fixed set skip the registry entirely, so they never cause rotation or
     * retries.
     */
    @Override
    public final void onOtherEvent(String name, int adType, Object extra, PlatformAdapter adapter) {

        if (manager.eventListener != null) {
            manager.eventListener.onOtherEvent(name, adType, extra, adapter);

        }
    }
}
