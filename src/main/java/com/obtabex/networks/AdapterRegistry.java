/*
 * Keeps one list of platform configs per ad type, tracks which entry is current, and builds
 * adapters on demand. configure probes each configured adapter class by reflection and files it
 * under every ad interface it implements, then sorts each list by priority. getAdapter creates and
 * caches the adapter for the current index. onAdEvent, fed by AdEventForwarder, moves the index on
 * a close or failed load and repeats the load or banner show on the newly selected platform until
 * the fail budget runs out. The placement stored by startBanner lets a failed banner be shown
 * again at the same spot by another platform.
 */
package com.obtabex.networks;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.widget.RelativeLayout;

import com.obtabex.networks.core.BannerPlatformAdapter;
import com.obtabex.networks.core.IAdEventListener;
import com.obtabex.networks.core.IAppWallPlatform;
import com.obtabex.networks.core.IBannerPlatform;
import com.obtabex.networks.core.IInterstitialPlatform;
import com.obtabex.networks.core.IVideoPlatform;
import com.obtabex.networks.core.PlatformAdapter;
import com.obtabex.plugin.PluginLoader;
import com.obtabex.sdk.core.AdRequest;
import com.obtabex.sdk.core.AdTypes;
import com.obtabex.sdk.core.SdkConfig;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;

class AdapterRegistry {
    /**
     * Prefix joined to PlatformConfig.className to form the fully qualified adapter class name.
     */
    private static String adapterPackage = "com.obtabex.networks.adapters.";
    /**
     * Also copied into each new adapter's isTesting field.
     */
    public boolean logEnabled = false;
    private IAdEventListener listener;
    private RelativeLayout container;
    private Activity activity;
    private int rateModel = 0;

    /**
     * Each list is sorted by descending priority; one PlatformConfig can sit in several lists, so
     * its cached adapter is shared across ad types.
     */
    private ArrayList<PlatformConfig> bannerPlatforms = new ArrayList<PlatformConfig>();
    private ArrayList<PlatformConfig> appWallPlatforms = new ArrayList<PlatformConfig>();
    private ArrayList<PlatformConfig> interstitialPlatforms = new ArrayList<PlatformConfig>();
    private ArrayList<PlatformConfig> videoPlatforms = new ArrayList<PlatformConfig>();

    /**
     * Totals of priority per list, used as the range for pickWeightedIndex.
     */
    private int bannerWeightSum = 0;
    private int videoWeightSum = 0;
    private int appWallWeightSum = 0;
    private int interstitialWeightSum = 0;

    /**
     * Current position in each list; starting at 0 means the highest-priority platform is used
     * first.
     */
    private int videoIndex = 0;
    private int appWallIndex = 0;
    private int interstitialIndex = 0;
    private int bannerIndex = 0;

    /**
     * Banner event handling is active only while started and not yet loaded.
     */
    private boolean bannerLoaded = false;
    private boolean bannerStarted = false;
    private boolean relation = false;
    private int gravity = 0, x = 0, y = 0;

    /**
     * Indexed directly by the AdTypes constants, so those four constants must lie in 0..3.
     */
    private int[] failCounts = new int[4];
    private int maxFailCount = 4;

    final void resetBannerState() {
        bannerStarted = false;
        bannerLoaded = false;
        // The size check avoids a modulo by zero in selectNext when no banner platform is
        // configured.
        if (bannerPlatforms.size() > 0) {
            selectNext(AdTypes.BANNER);
        }
    }

    final void startBanner(boolean relation, int gravity, int x, int y) {
        bannerStarted = true;
        this.relation = relation;
        this.gravity = gravity;
        this.x = x;
        this.y = y;
        failCounts[AdTypes.BANNER] = maxFailCount;//when switch from other adtype to banner,need reset failCounts
    }

    final void resetFailCount(int adType) {
        failCounts[adType] = maxFailCount;
    }

    /**
     * Events from adapters that are no longer current are dropped, so a late callback from a
     * previous platform cannot move the index again.
     */
    final void onAdEvent(String event, int adType, PlatformAdapter adapter) {

        PlatformAdapter current = getAdapter(adType);
        if (current != adapter) {
            // not current
            return;
        }
        if (adType == AdTypes.BANNER) {
            if (!bannerStarted) {
                return;
            }
            if (bannerLoaded) {
                //already success,switch next in onAdclosed
                return;
            }
            if ("onLoadedSuccess".equals(event)) {
                bannerLoaded = true;
            }
            // The failed banner is removed before the next platform shows its own in the same
            // container.
            if ("onLoadedFail".equals(event)) {
                ((IBannerPlatform) current).removeBanner();
            }

        }
        if (event.equals("onAdClosed")) {
            selectNext(adType);
        }
        if (event.equals("onLoadedFail")) {
            // Once the budget hits zero the failure is accepted; with maxFailCount 4, one load
            // call falls over at most four times.
            if (failCounts[adType] <= 0) {
                return;
            }
            failCounts[adType]--;

            // In weighted mode selectNext may pick the same platform again, so a retry is not
            // guaranteed to use a different one.
            selectNext(adType);
            PlatformAdapter nextAdapter = getAdapter(adType);

            if (adType == AdTypes.APPWALL) {
                ((IAppWallPlatform) nextAdapter).loadAppWall();
            } else if (adType == AdTypes.BANNER) {
                if (relation) {
                    ((IBannerPlatform) nextAdapter).showRelationBanner(gravity, x, y);
                } else {
                    ((IBannerPlatform) nextAdapter).showBannerABS(gravity, x, y);
                }
            } else if (adType == AdTypes.INTERSTITIAL) {
                ((IInterstitialPlatform) nextAdapter).loadInterstitial();
            } else if (adType == AdTypes.VIDEO) {
                ((IVideoPlatform) nextAdapter).loadVideo();
            }
        }

    }

    /**
     * Each call adds a new full-screen RelativeLayout over the activity's content; banner adapters
     * receive the newest one in createAdapter.
     */
    public final void initContainer(Activity activity) {
        this.activity = activity;

        container = new RelativeLayout(this.activity);

        this.activity.addContentView(container, new RelativeLayout.LayoutParams(
                android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT));

    }


    /**
     * Requests one plugin jar named className + ".jar" per configured platform, except
     * ObtabexAdapter. The download URL carries the Play services version and the URL-encoded SDK
     * version. The encoding exception cannot occur, because UTF-8 support is required on every
     * Java platform.
     */
    private void loadAdapterJars(ArrayList<PlatformConfig> noWeightConfig) {
        ArrayList<PluginLoader> pluginLoaders = new ArrayList<PluginLoader>();

        for (PlatformConfig pc : noWeightConfig) {
            if ("ObtabexAdapter".equals(pc.className)) {
                continue;
            }
            pluginLoaders.add(new PluginLoader(pc.className + ".jar"));
        }
        //load external jars
        if (pluginLoaders.size() > 0) {
            int gpsver = getPlayServicesVersion();
            try {
                PluginLoader.installAndLoad(activity, pluginLoaders, "com_obtabex_sdks",
                        AdRequest.getBaseUrl() + "obtabex/sdks/load.php?gps=" + gpsver + "&os=and&v=" + URLEncoder.encode(SdkConfig.sdkVersion, "UTF-8") + "&file=");
            } catch (UnsupportedEncodingException e) {
            }
        }
    }

    /**
     * Returns 0 when the app has no meta-data or the package lookup fails; Bundle.getInt also
     * returns 0 when the key is absent.
     */
    private int getPlayServicesVersion() {
        try {
            ApplicationInfo ai = this.activity.getPackageManager()
                    .getApplicationInfo(this.activity.getPackageName(),
                            PackageManager.GET_META_DATA);
            Bundle bundle = ai.metaData;
            if (bundle == null) {
                return 0;
            }
            return bundle.getInt("com.google.android.gms.version");
        } catch (PackageManager.NameNotFoundException e) {

        }
        return 0;
    }

    public final void configure(Activity activity, IAdEventListener listener, boolean enableLog, int rateModel, ArrayList<PlatformConfig> noWeightConfig) {
        initContainer(activity);
        this.rateModel = rateModel;

        this.logEnabled = enableLog;

        this.listener = listener;
        // A null config leaves every list empty, so getAdapter returns null for all types.
        if (noWeightConfig == null) {
            return;
        }
        // The budget grows with the platform count but is never below 4: 6 platforms give 6, 2
        // platforms give 4.
        maxFailCount = Math.max(noWeightConfig.size(), 4);
        failCounts = new int[]{maxFailCount, maxFailCount, maxFailCount, maxFailCount};

        //load external jars
        loadAdapterJars(noWeightConfig);


        // Platforms whose class is missing or reports its SDK unavailable are skipped and never
        // appear in any list.
        for (PlatformConfig pc : noWeightConfig) {

            int[] types = getSupportedTypes(pc.className);
            if (types == null) {
                continue;
            }
            for (int i = 0; i < types.length; i++) {
                int type = types[i];
                if (type == AdTypes.APPWALL) {
                    this.appWallPlatforms.add(pc);
                    this.appWallWeightSum += pc.priority;
                }
                if (type == AdTypes.BANNER) {
                    this.bannerPlatforms.add(pc);
                    this.bannerWeightSum += pc.priority;
                }
                if (type == AdTypes.INTERSTITIAL) {
                    this.interstitialPlatforms.add(pc);
                    this.interstitialWeightSum += pc.priority;
                }
                if (type == AdTypes.VIDEO) {
                    this.videoPlatforms.add(pc);
                    this.videoWeightSum += pc.priority;
                }
            }
        }
        //sort them according priority
        Collections.sort(this.bannerPlatforms, new PriorityComparator());
        Collections.sort(this.interstitialPlatforms, new PriorityComparator());
        Collections.sort(this.videoPlatforms, new PriorityComparator());
        Collections.sort(this.appWallPlatforms, new PriorityComparator());
    }

    /**
     * Obtain an adapter
     */
    public final PlatformAdapter getAdapter(int adType) {

        // For an adType outside the four known constants, cpc stays null.
        PlatformConfig cpc = null;
        if (adType == AdTypes.APPWALL) {
            if (this.appWallPlatforms.size() <= 0) {
                return null;
            }

            cpc = this.appWallPlatforms.get(appWallIndex);


        } else if (adType == AdTypes.BANNER) {

            if (this.bannerPlatforms.size() <= 0) {
                return null;
            }

            cpc = this.bannerPlatforms.get(bannerIndex);


        } else if (adType == AdTypes.INTERSTITIAL) {

            if (this.interstitialPlatforms.size() <= 0) {
                return null;
            }

            cpc = this.interstitialPlatforms.get(interstitialIndex);


        } else if (adType == AdTypes.VIDEO) {
            if (this.videoPlatforms.size() <= 0) {
                return null;
            }

            cpc = this.videoPlatforms.get(videoIndex);


        }

        if (this.logEnabled) {
            Log.d(AdapterRegistry.class.getName(), "obtain  Adapter " + cpc.className + " for type " + adType);
        }

        return createAdapter(cpc);
    }

    /**
     * Builds each adapter once per PlatformConfig and caches it there. Setup order is isTesting,
     * then initPlatform with the keys, then setListener, so the adapter already holds the
     * forwarder when loads start.
     */
    private PlatformAdapter createAdapter(PlatformConfig cpc) {
        if (cpc.adapter == null) {
            PlatformAdapter adapter = null;
            try {
                Class<?> adapterClass = Class.forName(adapterPackage + cpc.className);
                adapter = ((PlatformAdapter) adapterClass.newInstance());

                adapter.isTesting = this.logEnabled;
                adapter.initPlatform(activity, cpc.key1, cpc.key2, cpc.param);
                adapter.setListener(this.listener);

            } catch (Exception e) {
                //shoud not in there
                e.printStackTrace();
            }
            cpc.adapter = adapter;
        }
        //every time obtain adapter,change it context
        cpc.adapter.setContext(activity);
        if (cpc.adapter instanceof BannerPlatformAdapter) {
            ((BannerPlatformAdapter) cpc.adapter).setContainerLayout(container);
        }
        return cpc.adapter;
    }

    /**
     * Move forward one step
     */
    private void selectNext(int type) {
        // Circle mode wraps around: with 3 platforms, index 2 moves to 0. Weighted mode draws a
        // new index independent of the current one.
        if (type == AdTypes.APPWALL) {
            if (rateModel == AdManager.rateModelCircle) {
                this.appWallIndex = (this.appWallIndex + 1) % appWallPlatforms.size();
            } else {
                this.appWallIndex = pickWeightedIndex(this.appWallPlatforms, this.appWallWeightSum);
            }
        } else if (type == AdTypes.BANNER) {
            if (rateModel == AdManager.rateModelCircle) {
                this.bannerIndex = (this.bannerIndex + 1) % bannerPlatforms.size();
            } else {
                this.bannerIndex = pickWeightedIndex(this.bannerPlatforms, this.bannerWeightSum);
            }
        } else if (type == AdTypes.INTERSTITIAL) {
            if (rateModel == AdManager.rateModelCircle) {
                this.interstitialIndex = (this.interstitialIndex + 1) % interstitialPlatforms.size();
            } else {
                this.interstitialIndex = pickWeightedIndex(this.interstitialPlatforms, this.interstitialWeightSum);
            }
        } else if (type == AdTypes.VIDEO) {
            if (rateModel == AdManager.rateModelCircle) {
                this.videoIndex = (this.videoIndex + 1) % videoPlatforms.size();
            } else {
                this.videoIndex = pickWeightedIndex(this.videoPlatforms, this.videoWeightSum);
            }
        }
    }

    /**
     * Picks index i with probability priority/weightsum, scanning from the lowest priority upward.
     * For priorities [5,3,2] and sum 10, sel in [0,2) gives index 2, [2,5) gives 1 and [5,10)
     * gives 0. The result is 0 if nothing matches, for example when the sum is 0.
     */
    private static int pickWeightedIndex(ArrayList<PlatformConfig> platforms, int weightsum) {
        float sel = (float) (weightsum * Math.random());
        int sum = 0;
        for (int i = platforms.size() - 1; i >= 0; i--) {
            sum += platforms.get(i).priority;
            if (sel < sum) {
                return i;
            }
        }
        //fallback when no weight matched
        return 0;
    }

    /**
     * Loads the class without running its static initializer, then calls its static
     * isSDKAvailable; the class object passed as receiver is ignored for a static method. Ad types
     * are collected only when that call returns true; any failure yields null, and the platform is
     * skipped.
     */
    private int[] getSupportedTypes(String className) {
        final String USED_METHOD = "isSDKAvailable";

        // check if adapter is supported
        ArrayList<Integer> types = null;
        try {
            Class<?> adapterClass = Class.forName(adapterPackage + className, false,
                    AdapterRegistry.class.getClassLoader());
            // Only collect the ad types when the adapter reports its SDK as available.
            try {
                Method method = adapterClass.getMethod(USED_METHOD);
                boolean isSupport = (Boolean) method.invoke(adapterClass);
                if (isSupport) {
                    types = collectTypes(adapterClass);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (ClassNotFoundException e) {
            Log.d(AdapterRegistry.class.getName(), e.getMessage() + " is not found");
        }

        if (types == null) {
            Log.d(AdapterRegistry.class.getName(), className + " is not supported and is ignored");
            return null;
        }
        int[] typeIntArray = new int[types.size()];
        for (int i = 0; i < typeIntArray.length; i++) {
            typeIntArray[i] = types.get(i);
        }
        return typeIntArray;
    }

    /**
     * asSubclass throws ClassCastException when the class does not implement an interface, so each
     * try adds one type only if it is implemented. Types are added in the order banner,
     * interstitial, video, app wall.
     */
    private static ArrayList<Integer> collectTypes(Class<?> adapterClass) {
        ArrayList<Integer> types = new ArrayList<Integer>();
        try {
            adapterClass.asSubclass(IBannerPlatform.class);
            types.add(AdTypes.BANNER);
        } catch (ClassCastException cast) {
            // not support banner type
        }
        try {
            adapterClass.asSubclass(IInterstitialPlatform.class);
            types.add(AdTypes.INTERSTITIAL);
        } catch (ClassCastException cast) {
            // not support interstitial type
        }
        try {
            adapterClass.asSubclass(IVideoPlatform.class);
            types.add(AdTypes.VIDEO);
        } catch (ClassCastException cast) {
            // not support video type
        }
        try {
            adapterClass.asSubclass(IAppWallPlatform.class);
            types.add(AdTypes.APPWALL);
        } catch (ClassCastException cast) {
            // not support app wall type
        }
        return types;
    }

}
