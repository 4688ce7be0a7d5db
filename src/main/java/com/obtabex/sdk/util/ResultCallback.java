/*
 * Receives the body of an asynchronous GET, or null when it failed.
 */
package com.obtabex.sdk.util;

public interface ResultCallback {
    void onResult(String result);
}
