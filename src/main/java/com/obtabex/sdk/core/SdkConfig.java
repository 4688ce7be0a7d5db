/*
 * Holds the app id and SDK version that every request sends. init stores the app id and passes the
 * context to DeviceUtils and InterstitialAd. Until init runs, requests send appid 1.
 */
package com.obtabex.sdk.core;

import android.content.Context;

import com.obtabex.sdk.util.DeviceUtils;

public final class SdkConfig {

    public static String sdkVersion = "android 20150801";
    private static String appId = "1";

    public static String getAppId() {
        return appId;
    }

    public static void init(Context context, String appid) {
        appId = appid;
        DeviceUtils.appContext = context;
        InterstitialAd.getInstance().setContext(context);
    }
}
