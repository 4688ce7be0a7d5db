/*
 * Acts as a single shared entry point that app code calls for app wall, banner, interstitial and
 * video ads. Setup runs either through initFromObtabexService, which fetches config and later
 * reaches initFromJSON through ServiceConfigCallback, or directly through initFromJSON or
 * initWithConfig. Only the first setup builds the AdapterRegistry; later calls just attach a new
 * container to the given activity. Each ad call asks the registry for the currently selected
 * adapter of that type, casts it to the matching platform interface and delegates to it. Banner
 * calls also record the requested placement in bannerState, so a banner requested before config
 * arrives can be shown once it does.
 */
package com.obtabex.networks;

import android.app.Activity;
import android.util.Log;

import com.obtabex.networks.core.IAdEventListener;
import com.obtabex.networks.core.IAppWallPlatform;
import com.obtabex.networks.core.IBannerPlatform;
import com.obtabex.networks.core.IInterstitialPlatform;
import com.obtabex.networks.core.IVideoPlatform;
import com.obtabex.networks.core.PlatformAdapter;
import com.obtabex.sdk.core.AdRequest;
import com.obtabex.sdk.core.AdTypes;
import com.obtabex.sdk.core.SdkConfig;
import com.obtabex.sdk.util.Logger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdManager implements IAppWallPlatform, IBannerPlatform, IInterstitialPlatform, IVideoPlatform {
    private static String logTag = "com.obtabex.networks";
    /**
     * Round-robin selection in AdapterRegistry.selectNext; any other rateModel value is treated
     * like rateModelWeight, which means weighted random selection.
     */
    static final int rateModelCircle = 0;
    static final int rateModelWeight = 1;
    /**
     * Stays null until the first successful initWithConfig; isConfigInited and every ad call check
     * it.
     */
    AdapterRegistry registry;
    /**
     * May be null; AdEventForwarder checks it before each call.
     */
    IAdEventListener eventListener;
    BannerState bannerState = new BannerState();
    /**
     * Set from enableLog in initFromObtabexService; in initFromJSON it can only turn isTesting on,
     * never off.
     */
    private boolean testing = false;
    private static AdManager instance;

    public boolean isConfigInited() {
        return registry != null;
    }

    /**
     * Lazily creates the single instance on first use, without any locking.
     */
    public static final AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }


    /**
     * This function is for SDK and used inside SDK and outside is quiet
     */
    public void wsetWebRoot(String webRoot) {
        AdRequest.setBaseUrl(webRoot);
    }

    /**
     * enable or disable log function
     *
     * @param enableLog true:enable log function false:disable log function
     */
    public static void setEnableLog(Boolean enableLog) {
        Logger.setEnabled(enableLog);
    }

    /**
     * This function is for SDK and used inside SDK and outside is quiet
     */
    public void wsetSDKVersionName(String sdkversion) {
        SdkConfig.sdkVersion = sdkversion;
    }

    /**
     * key1, key2 and param are optional and become null when absent; "class" and "priority" are
     * required, and a missing one throws JSONException.
     */
    private static PlatformConfig parseAdConfig(JSONObject plat) throws JSONException {
        String key1 = plat.has("key1") ? plat.getString("key1") : null;
        String key2 = plat.has("key2") ? plat.getString("key2") : null;
        String param = plat.has("param") ? plat.getString("param") : null;
        return new PlatformConfig(plat.getString("class"),
                plat.getInt("priority"), key1, key2, param);
    }

    /***
     * config platform from obtabex  service
     * @param activity
     * @param publisherKey Obtabex Publisherkey use while Obtabex register account
     */
    public void initFromObtabexService(Activity activity, String publisherKey, IAdEventListener eventListener, boolean enableLog) {
        // A second activity reusing the manager only gets a fresh banner container; the config is
        // not fetched again.
        if (isConfigInited()) {
            //two activity share one Manager
            registry.initContainer(activity);

            return;
        }
        testing = enableLog;
        // The callback keeps the activity and listener so it can call initFromJSON once the config
        // text arrives.
        AdConfigLoader.loadConfig(activity, publisherKey, new ServiceConfigCallback(this, activity, eventListener), !enableLog);
    }

    public void initFromJSON(Activity activity, String json, IAdEventListener listener) {
        try {
            if (isConfigInited()) {
                //two activity share one Manager
                registry.initContainer(activity);

                return;
            }
            // Rejected here and rethrown below as the same exception, not wrapped.
            if (json == null || json.equals("")) {
                throw new Exception("json config error format with data " + json);
            }
            JSONObject data = new JSONObject(json);
            boolean isTesting = data.getBoolean("isTesting");
            if (testing) {//the flag given to initFromObtabexService overrides the config
                isTesting = testing;
            }
            int rateModel = data.getInt("rateModel");
            JSONArray configJsonArray = data.getJSONArray("platforms");
            ArrayList<PlatformConfig> config = new ArrayList<PlatformConfig>();
            // Entries are added from last to first; the registry later runs a stable sort by
            // priority, so among equal priorities a later JSON entry ends up first (A and B both 5
            // become [B, A]).
            for (int i = configJsonArray.length() - 1; i >= 0; i--) {//reverse order
                JSONObject plat = configJsonArray.getJSONObject(i);
                config.add(parseAdConfig(plat));
            }

            initWithConfig(activity, isTesting, rateModel, config, listener);
        } catch (Throwable e) {
            // Throws the original checked exception unchanged; the RuntimeException return type
            // exists only so the statement compiles as a throw.
            throw AdManager.<RuntimeException>rethrowUnchecked(e);
        }
    }

    public void initWithConfig(Activity activity, boolean testing, int rateModel, ArrayList<PlatformConfig> noWeightConfig, IAdEventListener listener) {
        if (isConfigInited()) {
            //two activity share one Manager
            registry.initContainer(activity);

            return;
        }
//this is for one activity
        if (registry == null) {//init one instance
            registry = new AdapterRegistry();
            // The forwarder is the listener given to every adapter, so adapter events reach the
            // registry before the app listener.
            IAdEventListener rlistener = new AdEventForwarder(this);//init and define listener chain

            // Builds the per-type platform lists and loads plugin jars, but creates no adapter
            // instances; those are made later by getAdapter.
            registry.configure(activity, rlistener, testing, rateModel, noWeightConfig);

            // Setting this after configure is harmless, since no adapter exists yet to send
            // events.
            this.eventListener = listener;//warp another listener from wapper SDK

            // The manager still counts as initialized here, so every later ad call quietly does
            // nothing, because getAdapter returns null.
            if (noWeightConfig == null || noWeightConfig.size() <= 0) {
                Log.w("com.obtabex.networks.AdManager", "you have not config any ad platform,so you will never see any ad");
            }
        }
    }


    /**
     * IAppWallPlatform interface implemation
     */
    @Override
    public void loadAppWall() {
        // Before setup, load and show calls do nothing and the ready checks return false.
        if (!isConfigInited()) {
            return;
        }
        PlatformAdapter app = registry.getAdapter(AdTypes.APPWALL);
        if (app == null) {
            return;
        }
        logAdapterCall(app.getPlatformName(), "loadAppWall");

        // Restores the retry budget, so a failed load can fall over to up to maxFailCount other
        // platforms before stopping.
        registry.resetFailCount(AdTypes.APPWALL);
        ((IAppWallPlatform) app).loadAppWall();
    }

    @Override
    public boolean isAppWallReady() {
        if (!isConfigInited()) {
            return false;
        }
        PlatformAdapter app = registry.getAdapter(AdTypes.APPWALL);
        if (app == null) {
            return false;
        }
        logAdapterCall(app.getPlatformName(), "isAppWallReady");
        return ((IAppWallPlatform) app).isAppWallReady();
    }

    @Override
    public void showAppWall() {

        if (!isConfigInited()) {
            return;
        }
        PlatformAdapter app = registry.getAdapter(AdTypes.APPWALL);
        if (app == null) {
            return;
        }
        logAdapterCall(app.getPlatformName(), "showAppWall");

        ((IAppWallPlatform) app).showAppWall();
    }

    /**
     * IVideoPlatform interface implemation
     */
    @Override
    public void loadVideo() {
        if (!isConfigInited()) {
            return;
        }
        PlatformAdapter app = registry.getAdapter(AdTypes.VIDEO);
        if (app == null) {
            return;
        }
        logAdapterCall(app.getPlatformName(), "loadVideo");
        // Same retry-budget reset as for app walls, scoped to the video type.
        registry.resetFailCount(AdTypes.VIDEO);
        ((IVideoPlatform) app).loadVideo();
    }

    @Override
    public boolean isVideoReady() {
        if (!isConfigInited()) {
            return false;
        }
        PlatformAdapter app = registry.getAdapter(AdTypes.VIDEO);
        if (app == null) {
            return false;
        }
        logAdapterCall(app.getPlatformName(), "isVideoReady");
        return ((IVideoPlatform) app).isVideoReady();
    }

    @Override
    public void showVideo() {
        if (!isConfigInited()) {
            return;
        }
        PlatformAdapter app = registry.getAdapter(AdTypes.VIDEO);
        if (app == null) {
            return;
        }
        logAdapterCall(app.getPlatformName(), "showVideo");

        ((IVideoPlatform) app).showVideo();
    }

    /**
     * IInterstitialPlatform interface implement
     */
    @Override
    public void loadInterstitial() {
        if (!isConfigInited()) {
            return;
        }
        PlatformAdapter app = registry.getAdapter(AdTypes.INTERSTITIAL);
        if (app == null) {
            return;
        }
        logAdapterCall(app.getPlatformName(), "loadInterstitial");

        // Each explicit load call starts a fresh failover budget for interstitials.
        registry.resetFailCount(AdTypes.INTERSTITIAL);

        ((IInterstitialPlatform) app).loadInterstitial();
    }

    @Override
    public boolean isInterstitialReady() {
        if (!isConfigInited()) {
            return false;
        }
        PlatformAdapter app = registry.getAdapter(AdTypes.INTERSTITIAL);
        if (app == null) {
            return false;
        }
        logAdapterCall(app.getPlatformName(), "isInterstitialReady");
        return ((IInterstitialPlatform) app).isInterstitialReady();
    }

    @Override
    public void showInterstitial() {
        if (!isConfigInited()) {
            return;
        }
        PlatformAdapter app = registry.getAdapter(AdTypes.INTERSTITIAL);
        if (app == null) {
            return;
        }
        logAdapterCall(app.getPlatformName(), "showInterstitial");

        ((IInterstitialPlatform) app).showInterstitial();
    }

    /**
     * IBannerPlatform interface implement
     */
    @Override
    public void showBannerABS(int gravity, int x, int y) {
        // Recorded before the setup check, so a banner requested while config is still loading is
        // replayed by ServiceConfigCallback.
        bannerState.setState(false, gravity, x, y);
        if (!isConfigInited()) {

            return;
        }
        PlatformAdapter app = registry.getAdapter(AdTypes.BANNER);
        if (app == null) {
            return;
        }
        logAdapterCall(app.getPlatformName(), "showBannerABS");

        ((IBannerPlatform) app).showBannerABS(gravity, x, y);

        // Stores the placement in the registry for failover and enables banner event handling;
        // banner events are ignored until this flag is set.
        registry.startBanner(false, gravity, x, y);
    }


    @Override
    public void showRelationBanner(int gravity, int x, int y) {
        bannerState.setState(true, gravity, x, y);
        if (!isConfigInited()) {

            return;
        }
        PlatformAdapter app = registry.getAdapter(AdTypes.BANNER);
        if (app == null) {
            return;
        }
        logAdapterCall(app.getPlatformName(), "showRelationBanner");

        ((IBannerPlatform) app).showRelationBanner(gravity, x, y);
        registry.startBanner(true, gravity, x, y);
    }

    @Override
    public void removeBanner() {
        // Clearing visibility first stops a config load that finishes later from replaying a
        // banner that was already removed.
        bannerState.visible = false;
        if (!isConfigInited()) {
            return;
        }
        PlatformAdapter app = registry.getAdapter(AdTypes.BANNER);
        if (app == null) {
            return;
        }
        logAdapterCall(app.getPlatformName(), "removeBanner");

        ((IBannerPlatform) app).removeBanner();
        // Clears the started and loaded flags and moves to the next banner platform, so the next
        // show uses a different one.
        registry.resetBannerState();
    }

    /**
     * Get current working adapter for special ad type
     *
     * @param type ad type
     * @return current working adapter
     */
    public PlatformAdapter getCurrentPlatform(int type) {
        // Calling this may create and initialize the adapter, because getAdapter builds it on
        // first use.
        if (!isConfigInited()) {
            return null;
        }
        return registry.getAdapter(type);
    }

    final void logAdapterCall(String adapterName, String methodName) {
        // Logs when no registry exists yet, or when the registry's logging is enabled.
        if (registry == null || registry.logEnabled) {
            Log.d(logTag, adapterName + "  " + methodName);
        }
    }

    /**
     * Rethrows any throwable without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
