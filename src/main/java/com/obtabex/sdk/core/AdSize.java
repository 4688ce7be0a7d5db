/*
 * Fixed width and height pairs in dp. The private constructor limits the set to these seven
 * constants, and callers read the public final fields directly.
 */
package com.obtabex.sdk.core;

/**
 * Ad sizes in dp, sent with each ad request as w and h.
 */
public final class AdSize {
    /**
     * Each pair is given as width, then height. LARGE_BANNER, for example, goes out on its request
     * as w=320&h=100, as BannerTest checks.
     */
    public static final AdSize BANNER = new AdSize(320, 50);
    public static final AdSize FULL_BANNER = new AdSize(468, 60);
    public static final AdSize LARGE_BANNER = new AdSize(320, 100);
    public static final AdSize LEADERBOARD = new AdSize(728, 90);
    public static final AdSize MEDIUM_RECTANGLE = new AdSize(300, 250);
    public static final AdSize WIDE_SKYSCRAPER = new AdSize(120, 600);
    // as ObtabexAdapter.initBannerSize sizes it: -1 and -2 are the layout values MATCH_PARENT and WRAP_CONTENT
    public static final AdSize SMART_BANNER = new AdSize(-1, -2);

    public final int width;
    public final int height;

    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
