/*
 * A thin HTTP layer. requestAsync starts one new thread per request to run an HttpTask. The
 * ResultCallback overload wraps the callback in a CallbackHandler, so the result comes back on the
 * caller's looper. httpGet makes one GET with a fresh DefaultHttpClient and five-second timeouts,
 * and returns the body only for status 200.
 */
package com.obtabex.sdk.util;

import android.os.Handler;
import android.util.Base64;

import java.io.UnsupportedEncodingException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;

public final class HttpUtils {

    public static String encodeParam(String data) {
        try {
            String encodeVal = Base64.encodeToString(data.getBytes("UTF-8"), Base64.NO_WRAP);
            // Each digit is 0–9. For example, "abc" encodes to "YWJj" and may come out as
            // "3YWJj7", so a reader must strip the first and last characters before decoding.
            int prefix = (int) Math.floor((Math.random() * 10));
            int suffix = (int) Math.floor((Math.random() * 10));
            return prefix + encodeVal + suffix;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return null;
    }

    public static void requestAsync(String url, Handler handler) {
        HttpTask httpTask = new HttpTask(url, handler);
        // No thread pool is used; every call starts a new thread.
        new Thread(httpTask).start();
    }

    public static void requestAsync(String url, ResultCallback callback) {
        // The handler binds to the calling thread's looper, so this overload must be called from a
        // thread that has a Looper.
        Handler handler = new CallbackHandler(callback);
        requestAsync(url, handler);
    }

    public static String httpGet(String url) {
        // 底层的工具
        DefaultHttpClient client = new DefaultHttpClient();
        // 设置超时
        HttpConnectionParams.setSoTimeout(client.getParams(), 5000);
        HttpConnectionParams.setConnectionTimeout(client.getParams(), 5000);
        HttpProtocolParams.setUserAgent(client.getParams(), DeviceUtils.getUserAgent());

        HttpGet get = new HttpGet(url);
        get.setHeader("User-Agent", DeviceUtils.getUserAgent());
        try {
            HttpResponse response = client.execute(get);
            int code = response.getStatusLine().getStatusCode();
            // A non-200 status falls through to return null, like an exception, so callers cannot
            // tell the two apart.
            if (code == HttpStatus.SC_OK) {

                return EntityUtils.toString(response.getEntity());
            }
        } catch (Exception e) {
            Logger.debug(e.getMessage());
        } finally {
            // Runs after the body has been read into a string, so shutting the client down does
            // not cut off the return value.
            client.getConnectionManager().shutdown();
        }

        return null;
    }
}
