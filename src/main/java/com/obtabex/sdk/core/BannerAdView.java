/*
 * A layout that holds one WebView and shows HTML ads fetched from the server in it. start() sends
 * the request on a worker thread, and BannerResponseHandler passes the reply back to
 * handleAdResponse. handleAdResponse parses the reply, loads the HTML into the WebView with a
 * slide-up animation and calls the listener. A Timer runs a RefreshTimerTask at a fixed period
 * only while the view is started, visible, attached and focused. updateRefreshTimer checks that
 * state again on every lifecycle change. The listener, webView and adResponse fields are
 * package-visible so the handler and the WebView client can reach them.
 */
package com.obtabex.sdk.core;

import android.content.Context;
import android.os.Handler;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.obtabex.sdk.util.DeviceUtils;
import com.obtabex.sdk.util.HttpUtils;
import com.obtabex.sdk.util.Logger;

import java.util.Timer;

public final class BannerAdView extends RelativeLayout {

    // 上下文
    private Context context;

    // 是否启动
    private boolean started = false;

    // 广告内容视图
    WebView webView;

    // 广告信息
    private AdRequest request = new AdRequest();

    // 广告返回信息
    AdResponse adResponse;

    // 监听器
    AdViewListener listener;

    // 处理程序
    private Handler handler;

    // 标志
    private boolean attached;

    /**
     * Set only by onWindowFocusChanged and starts false, so no refresh timer runs until the window
     * first reports focus.
     */
    private boolean windowFocused;

    // 刷新定时器
    private Timer refreshTimer;

    // 默认广告
    private String defaultHtml = "<a href='http://www.adnetwork.example'><div align='center'>Adnetwork.example  a profectional ad manage tool<br/>free and  easy to manage ad in mobile app</div></a>";

    private AdViewListener getListener() {
        return listener;
    }

    /**
     * 设定监听器
     */
    public final void setListener(AdViewListener listener) {
        this.listener = listener;
    }

    /**
     * Private, so callers must pass an AdSize through the public constructor.
     */
    private BannerAdView(Context context) {
        this(context, AdSize.BANNER);
    }

    public BannerAdView(Context context, AdSize adSize) {
        super(context);
        this.context = context;

        // Size and type are fixed on the request before start() can serialise it with toString().
        this.request.setAdSize(adSize);
        this.request.setAdType(AdTypes.BANNER);
        this.webView = createWebView();
        RelativeLayout.LayoutParams adViewLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);

        addView(webView, adViewLayout);
        // The handler is bound to the looper of the thread that builds the view, so replies from
        // the worker thread are handled there.
        this.handler = new BannerResponseHandler(this);
    }

    public final void setAdSize(AdSize adSize) {
        this.request.setAdSize(adSize);
    }

    /**
     * 启动
     */
    public final void start() {

        // Set even when the network is down, so lifecycle changes can still start the refresh
        // timer; only the first request is skipped.
        this.started = true;

        boolean isNetworkAvailable = DeviceUtils.isNetworkAvailable(this.context);

        if (isNetworkAvailable) {
            // The reply, or null on failure, returns through the handler to handleAdResponse.
            HttpUtils.requestAsync(request.toString(), handler);
        }
    }

    private boolean hasAdResponse() {
        if (adResponse != null) {
            return true;
        }

        return false;
    }

    @Override
    protected final void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        updateRefreshTimer();
    }

    @Override
    protected final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;
        updateRefreshTimer();
    }

    @Override
    protected final void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        updateRefreshTimer();
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        this.windowFocused = hasFocus;
        updateRefreshTimer();
    }

    // 更新定时器
    final void updateRefreshTimer() {

        // Before start() no timer is ever created or cancelled.
        if (!this.started) {
            return;
        }

        boolean requestRefresh = getVisibility() == VISIBLE && getWindowVisibility() == VISIBLE && attached && started && windowFocused;
        boolean isRefreshing = refreshTimer != null;
        // The timer's existence tracks the wanted state, so a running timer in a still-visible
        // view is left alone.
        if (requestRefresh == isRefreshing) {// no change
            return;
        }
        
        if (isRefreshing) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
        
        if (requestRefresh) {
            // A response with refreshSeconds 30 gives a 30000 ms delay and period; no response, or
            // a value of 0 or less, falls back to 10, which gives 10000 ms.
            long seconds = (adResponse != null && adResponse.refreshSeconds > 0 ? adResponse.refreshSeconds : 10) * 1000L;
            refreshTimer = new Timer();
            // The first run comes one full period after scheduling, not at once.
            refreshTimer.schedule(new RefreshTimerTask(this), seconds, seconds);
        }
    }

    // 创建视图
    private WebView createWebView() {

        // The WebView subclass gets a reference back to this banner.
        WebView webView = new BannerWebView(this, getContext());
        WebSettings webSettings = webView.getSettings();
        webSettings.setDefaultTextEncodingName("UTF-8");

        webSettings.setJavaScriptEnabled(true);

        // Link clicks inside the ad go to BannerWebViewClient instead of loading in the view.
        webView.setWebViewClient(new BannerWebViewClient(this));
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);

        // A placeholder page is shown until the first ad arrives; it is wrapped by
        // AdResponse.wrapHtml and loaded against the request base URL.
        webView.loadDataWithBaseURL(AdRequest.getBaseUrl(), AdResponse.wrapHtml(defaultHtml), "text/html", "UTF-8", null);
        return webView;
    }

    void handleAdResponse(String data) {
        Logger.debug("load ad complete ");
        // Null is what HttpUtils.httpGet returns on a connection error or a non-200 status.
        if (data == null) {
            notifyLoadFailed("can_not_connect_to_server");
            return;
        }

        try {
            // 解析结果
            AdResponse response = new AdResponse(data);

            // 判断错误
            if (response.result.equals(AdResponse.resultError)) {
                notifyLoadFailed("error_request_"+response.content);
                return;
            }

            // 判断没有广告
            if (response.result.equals(AdResponse.resultNoAd)) {
                notifyLoadFailed("no_ad_for_show"+response.content);
                return;
            }

            // Records whether this is the first ad. The timer check below only acts on a change of
            // state, so a timer that is already running keeps the period it started with.
            boolean hasAdResponse = this.adResponse != null;
            this.adResponse = response;
            
            if (this.listener !=null) {
                this.listener.onAdLoading(this);
            }
            
            showAd();

            if (listener != null) {
                listener.onAdLoaded(this);
            }

            if (!hasAdResponse) {
                updateRefreshTimer();
            }
        } catch (Exception e) {
            // Any exception from parsing or from the result checks is reported as a format error;
            // the previous ad stays in place.
            notifyLoadFailed("error data_format");
        }
    }

    private void showAd() {
        // Reads this.adResponse, so the new response must be stored before this call, as
        // handleAdResponse does.
        webView.loadDataWithBaseURL(AdRequest.getBaseUrl(), adResponse.getHtml(), "text/html", "UTF-8", null);

        // 动画效果
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 1.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
        // The animation above slides the WebView up from one parent height below into place, over
        // one second.
        animation.setDuration(1000);
        webView.setAnimation(animation);
        webView.startAnimation(animation);
    }

    /**
     * Package-visible so other classes in this package can report failures; it logs and then
     * forwards the code to the listener, if one is set.
     */
    final void notifyLoadFailed(String error) {
        Logger.debug("load ad failed:"+ error);
        if (listener != null) {
            listener.onAdFailed(error);
        }
    }

}
