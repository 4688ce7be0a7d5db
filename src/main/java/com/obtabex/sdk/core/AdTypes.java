/*
 * Integer codes for ad formats; each ad class puts one code in its request.
 */
package com.obtabex.sdk.core;

public class AdTypes {
    public static final int BANNER = 0;
    public static final int INTERSTITIAL = 1;
    public static final int APPWALL = 2;
    public static final int VIDEO = 3;
}
