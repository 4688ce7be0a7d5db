/*
 * Builds the URL for one ad fetch. buildUrl joins the device and app fields from buildCommonParams
 * with the app id, ad type, size and a random number. It passes the whole query through
 * HttpUtils.encodeParam as one param value and appends it to the shared static base URL and API
 * path. toString is how callers get that URL. Base URL changes affect every later request.
 */
package com.obtabex.sdk.core;

import android.util.DisplayMetrics;

import com.obtabex.sdk.util.DeviceUtils;
import com.obtabex.sdk.util.HttpUtils;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Random;

public final class AdRequest {
    private static String baseUrl = "https://ads.adserver.example/";
    private static String apiPath = "sdk/api/ads.php";
    private AdSize adSize = AdSize.BANNER;
    private int adType;

    public static String getBaseUrl() {
        return baseUrl;
    }

    /**
     * A value without a trailing slash gets one, so baseUrl + apiPath never merges two path
     * segments. A null value is ignored and the previous base URL stays.
     */
    public static void setBaseUrl(String baseUrl) {
		if (baseUrl != null) {
			if (baseUrl.endsWith("/")) {
				AdRequest.baseUrl = baseUrl;
			} else {
				AdRequest.baseUrl = baseUrl + "/";
			}
		}
    }

    private AdSize getAdSize() {
        return adSize;
    }

    public void setAdSize(AdSize size) {
        this.adSize = size;
    }

    private int getAdType() {
        return adType;
    }

    public void setAdType(int type) {
        this.adType = type;
    }
    
	/**
	 * Each value is URL-encoded on its own first, then the whole string goes through encodeParam.
	 * rd is 0 to 49999, so repeated requests get different URLs. The method returns null if the
	 * URL cannot be formed.
	 */
	private URL buildUrl() {
		String param = buildCommonParams() + "&appid="
				+ encode(SdkConfig.getAppId()) + "&adtype=" + adType + "&w="
				+ adSize.width + "&h=" + adSize.height + "&rd="
				+ new Random().nextInt(50000);
		String url = baseUrl + apiPath + "?param="
				+ HttpUtils.encodeParam(param);
		URL urlo = null;
		try {
			urlo = new URL(url);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		return urlo;
	}

	/**
	 * This is public and static because ClickWebViewClient appends the same device fields to click
	 * URLs. Screen size is in pixels and dpi is the display density factor.
	 */
	public static String buildCommonParams() {

		DisplayMetrics dm = DeviceUtils.getDisplayMetrics();// 获得手机屏幕分辨率
		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;
		float density = dm.density;
		String params = "rt=1&ip=" + encode(DeviceUtils.getLocalIpAddress())
				+ "&u=" + encode(DeviceUtils.getUserAgent()) + "&lang="
				+ encode(DeviceUtils.getLocaleString()) + "&os="
				+ encode(DeviceUtils.getDeviceInfo()) + "&uuid="
				+ encode(DeviceUtils.getAndroidId()) + "&dw=" + screenWidth
				+ "&dh=" + screenHeight + "&dpi=" + density;
		params += "&v=" + encode(SdkConfig.sdkVersion) + "&dname="
				+ encode(DeviceUtils.getAppName()) + "&pn="
				+ encode(DeviceUtils.getPackageName());
		return params;
	}

    @Override
    public String toString() {
        return buildUrl().toString();
    }
    
	/**
	 * Null input or an encoding failure yields the text "null", so every key in the query always
	 * has a value.
	 */
	private static String encode(String value) {
		if(value == null) {
			return "null";
		}
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return "null";
	}

}
