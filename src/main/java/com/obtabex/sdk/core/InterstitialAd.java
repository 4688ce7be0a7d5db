/*
 * Loads one interstitial ad and shows it in ObtabexActivity. loadAd sends the request on a worker
 * thread, and InterstitialCallback, through a CallbackHandler, delivers the reply to
 * handleAdResponse. handleAdResponse stores the parsed AdResponse and calls onAdLoaded. show()
 * needs both setContext and a stored response, and it passes the response to the activity as an
 * intent extra. onAdDismissed clears the response, so loadAd must succeed again before show() does
 * anything.
 */
package com.obtabex.sdk.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.obtabex.sdk.util.HttpUtils;
import com.obtabex.sdk.util.Logger;

/**
 * Interstitial element
 * 插屏控件
 */
public final class InterstitialAd {
    /**
     * Created lazily by getInstance; the public constructor still allows separate instances with
     * their own state.
     */
    private static InterstitialAd instance;

    private Context context;

    /**
     * Non-null only between a successful load and a dismissal; show() checks it for this.
     */
    AdResponse adResponse;

    InterstitialListener listener;

    private AdRequest request = new AdRequest();

    private InterstitialListener getListener() {
        return listener;
    }

    /**
     * 设定监听器
     */
    public final void setListener(InterstitialListener listener) {
        this.listener = listener;
    }

    /**
     * 指定上下文
     */
    public final void setContext(Context context) {
        // Must be set before show(), which uses it to build and start the intent.
        this.context = context;
    }

    public InterstitialAd() {
        this.request.setAdType(AdTypes.INTERSTITIAL);
    }

    /**
     * 加载广告
     */
    public final void loadAd() {
        // 发送请求
        HttpUtils.requestAsync(request.toString(), new InterstitialCallback(this));
    }

    private void notifyLoadFailed(String error) {
        Logger.debug("load ad failed:"+ error);
        if (listener != null) {
            listener.onAdFailed(error);
        }
    }

    /**
     * Exactly one of onAdClicked or onAdClosed fires. The response is cleared even when no
     * listener is set.
     */
    final void onAdDismissed(boolean clickedAd) {
        if (listener != null) {
            if (clickedAd) {
                listener.onAdClicked();
            } else {
                listener.onAdClosed();
            }
        }
        adResponse = null;
    }

    public static InterstitialAd getInstance() {
        if (instance == null) {
            instance = new InterstitialAd();
        }

        return instance;
    }

    // 处理广告返回信息
    void handleAdResponse(String data) {
        Logger.debug("load ad complete ");
        // Null means the GET failed or returned a non-200 status.
        if (data == null) {
            notifyLoadFailed("can_not_connect_to_server");
            return;
        }

        try {
            // 解析结果
            AdResponse response = new AdResponse(data);

            // 判断错误
            if (response.result.equals(AdResponse.resultError)) {
                notifyLoadFailed("error_request_"+ response.content);
                return;
            }

            // 判断没有广告
            if (response.result.equals(AdResponse.resultNoAd)) {
                notifyLoadFailed("no_ad_for_show" + response.content);
                return;
            }

            // Stored before the listener check, so show() works even when no listener is set.
            this.adResponse = response;
            if (listener == null) {
                return;
            }
            listener.onAdLoaded();
        } catch (Exception e) {
            // Any parse or check exception, such as a malformed reply, ends here; the stack trace
            // is printed as well as reported.
            notifyLoadFailed("error data_format");
            e.printStackTrace();
        }
    }

    public final void show() {
        // Returns silently when no ad is loaded; no failure callback fires.
        if (!hasAdResponse()) {
            return;
        }

        Intent intent = new Intent(this.context, ObtabexActivity.class);
        if (!(this.context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // The whole parsed response travels to the activity as an extra.
        intent.putExtra("response", adResponse);
        this.context.startActivity(intent);
        if (listener != null) {
            // Fires right after the activity start is requested, not when the activity appears.
            listener.onAdShown();
        }
    }

    public final boolean hasAdResponse() {
        if (this.adResponse != null) {
            return true;
        }
        return false;
    }
}
