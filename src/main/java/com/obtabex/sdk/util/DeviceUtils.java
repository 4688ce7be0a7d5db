/*
 * Static helpers that read device, app, locale and network details. Every method except
 * isNetworkAvailable reads the static appContext, which must be assigned before they are called;
 * isNetworkAvailable takes its own context. Failures mostly end in null, a default value or a log
 * line rather than an exception reaching the caller.
 */
package com.obtabex.sdk.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Locale;

public final class DeviceUtils {

    /**
     * Public and unset by default; any helper that reads it throws NullPointerException until a
     * context is assigned.
     */
    public static Context appContext;

    /**
     * Returns the first non-loopback address over all interfaces in enumeration order, IPv4 or
     * IPv6, or null if there is none or enumeration throws SocketException.
     */
    public static String getLocalIpAddress() {

        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {

                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (SocketException ex) {
            Logger.warn(ex.toString());
        }

        return null;
    }

    public static String getUserAgent() {
        // The JVM's http.agent system property; null if it is not set.
        return System.getProperty("http.agent");
    }

    public static DisplayMetrics getDisplayMetrics() {
        return appContext.getResources().getDisplayMetrics();
    }

    public static String getPackageName() {
        return appContext.getPackageName();
    }

    /**
     * Loads the application's label through the package manager; returns null if its own package
     * cannot be found.
     */
    public static String getAppName() {

        try {
            PackageManager packageManager = appContext.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(appContext.getPackageName(), 0);
            return packageInfo.applicationInfo.loadLabel(appContext.getPackageManager()).toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Language "pt" with country "BR" gives "pt-br"; "fr" with no country gives "fr"; an empty
     * language falls back to "en".
     */
    public static String getLocaleString() {
        Locale locale = Locale.getDefault();
        String localeString = "en";
        String language = locale.getLanguage();
        if (language != null && language.length() > 0) {
            localeString = language.toLowerCase(locale);
            String country = locale.getCountry();
            if (country != null && country.length() > 0) {
                String countrylc = country.toLowerCase(locale);
                localeString += "-" + countrylc;
            }
        }

        return localeString;
    }

    /**
     * Prefix 4 means the telephony device id could be read; 3 means it was null or the call threw,
     * for example without the permission. The result looks like
     * "4_<model>_<release>_<codename>_<display>".
     */
    public static String getDeviceInfo() {
        String deviceId;
        int deviceIdType;
        try {

            TelephonyManager telephonyManager = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);
            deviceId = telephonyManager.getDeviceId();
        } catch (Exception e) {
            e.printStackTrace();
            deviceId = null;
        }

        if (deviceId == null) {
            deviceIdType = 3;
        } else {
            deviceIdType = 4;
        }

        return MessageFormat.format("{0}_{1}_{2}_{3}_{4}", deviceIdType, Build.MODEL, Build.VERSION.RELEASE, Build.VERSION.CODENAME, Build.DISPLAY);
    }

    /**
     * Upper-case 32-character hex MD5 of the ANDROID_ID setting.
     */
    public static String getAndroidId() {
        String androidId = Settings.Secure.getString(appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        return md5(androidId).toUpperCase();
    }

    public static boolean isNetworkAvailable(Context context) {

        // Without ACCESS_NETWORK_STATE the state cannot be read, so it assumes a connection and
        // returns true.
        if (context.checkCallingOrSelfPermission(android.Manifest.permission.ACCESS_NETWORK_STATE) != PackageManager.PERMISSION_GRANTED) {
            return true;
        }

        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // No active network means offline.
        if (networkInfo == null) {
            return false;
        }

        int netType = networkInfo.getType();
        // Only Wi-Fi and mobile networks count; any other active type returns false.
        if (netType == ConnectivityManager.TYPE_WIFI || netType == ConnectivityManager.TYPE_MOBILE) {
            return networkInfo.isConnected();
        }

        return false;
    }

    /**
     * A null input is replaced by a fixed 255-byte buffer so that a digest is still produced;
     * other strings are hashed with the platform default charset.
     */
    private final static String md5(final String s) {

        byte[] data = null;
        if (s == null) {
            data = new byte[255];
        }
        final String MD5 = "MD5";
        try {
            // Create MD5 Hash
            MessageDigest digest = java.security.MessageDigest.getInstance(MD5);
            digest.update(s == null ? data : s.getBytes());
            byte messageDigest[] = digest.digest();

            // Create Hex String
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < messageDigest.length; i++) {
                // Masking with 0xFF turns a negative byte into 0–255, so byte -1 gives "ff"; the
                // padding loop turns 0x0a into "0a", keeping two digits per byte.
                String h = Integer.toHexString(0xFF & messageDigest[i]);
                while (h.length() < 2)
                    h = "0" + h;
                hexString.append(h);
            }
            return hexString.toString();

        } catch (NoSuchAlgorithmException e) {
        }
        // Empty string when the MD5 algorithm is not available.
        return "";
    }

}
