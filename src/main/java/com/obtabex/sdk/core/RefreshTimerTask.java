/*
 * Each run calls start on the banner it was built with, on the Timer's own thread rather than the
 * main thread.
 */
package com.obtabex.sdk.core;

import java.util.TimerTask;

/**
 * Asks the banner for a new ad at each run.
 */
final class RefreshTimerTask extends TimerTask {

    private BannerAdView banner;

    RefreshTimerTask(BannerAdView banner) {
        this.banner = banner;
    }

    @Override
    public final void run() {
        banner.start();
    }
}
