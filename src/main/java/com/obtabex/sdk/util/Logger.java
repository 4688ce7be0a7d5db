/*
 * A static wrapper around android.util.Log that drops every message unless enabled has been set to
 * true; it starts false. Only debug(String) and warn(String) are public. They add the default tag
 * and a null throwable and pass the message to the private three-argument forms, which check the
 * flag and then log. The warning overloads write at the same level as warn.
 */
package com.obtabex.sdk.util;

import android.util.Log;

public final class Logger {

    private static boolean enabled = false;

    /**
     * Tag used by every overload that is not given one.
     */
    private static String TAG = "com.obtabex.sdk";

    public static boolean setEnabled(boolean enabled) {
        // Returns the value just assigned, so a caller can turn logging on and test it in one
        // expression.
        return Logger.enabled = enabled;
    }

    private static boolean isEnabled() {
        return enabled;
    }

    public static void debug(String message) {
        debug(TAG, message, null);
    }

    private static void debug(String tag, String message) {
        debug(tag, message, null);
    }

    /**
     * All public debug calls end here; when disabled the message is dropped before Log.d is
     * reached.
     */
    private static void debug(String tag, String message, Throwable exception) {
        if (enabled) {
            Log.d(tag, message, exception);
        }
    }

    private static void debug(String message, Throwable exception) {
        if (enabled) {
            Log.d(TAG, message, exception);
        }
    }

    public static void warn(String message) {
        warn(TAG, message, null);
    }

    private static void warn(String tag, String message) {
        warn(tag, message, null);
    }

    /**
     * All public warn calls end here and log at warning level only when enabled.
     */
    private static void warn(String tag, String message, Throwable exception) {
        if (enabled) {
            Log.w(tag, message, exception);
        }
    }

    private static void warn(String message, Throwable exception) {
        if (enabled) {
            Log.w(TAG, message, exception);
        }
    }

    private static void info(String message) {
        info(TAG, message, null);
    }

    private static void info(String tag, String message) {
        info(tag, message, null);
    }

    private static void info(String tag, String message, Throwable exception) {
        if (enabled) {
            Log.i(tag, message, exception);
        }
    }

    private static void info(String message, Throwable exception) {
        if (enabled) {
            Log.i(TAG, message, exception);
        }
    }

    private static void verbose(String message) {
        verbose(TAG, message, null);
    }

    private static void verbose(String tag, String message) {
        verbose(tag, message, null);
    }

    private static void verbose(String tag, String message, Throwable exception) {
        if (enabled) {
            Log.v(tag, message, exception);
        }
    }

    private static void verbose(String message, Throwable exception) {
        if (enabled) {
            Log.v(TAG, message, exception);
        }
    }

    private static void warning(String message) {
        warning(TAG, message, null);
    }

    private static void warning(String tag, String message) {
        warning(tag, message, null);
    }

    /**
     * Same behaviour as the matching warn overload, also through Log.w.
     */
    private static void warning(String tag, String message, Throwable exception) {
        if (enabled) {
            Log.w(tag, message, exception);
        }
    }

    private static void warning(String message, Throwable exception) {
        if (enabled) {
            Log.w(TAG, message, exception);
        }
    }

}
