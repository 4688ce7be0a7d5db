/*
 * Runnable that makes a blocking HttpUtils.httpGet call on its own thread and posts the body, or
 * null on failure, as the "result" string in a Bundle to the given Handler. With a null handler
 * the result is discarded.
 */
package com.obtabex.sdk.util;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * 使用多线程获取请求结果
 */
final class HttpTask implements Runnable {
	private final String url;
	private final Handler handler;

	HttpTask(String url, Handler handler) {
		this.url = url;
		this.handler = handler;
	}

	// 发送消息通知
	public final void run() {
		String result = HttpUtils.httpGet(url);
		if (handler != null) {
			Message msg = handler.obtainMessage();
			Bundle b = new Bundle();
			b.putString("result", result);
			msg.setData(b);
			handler.sendMessage(msg);
		}
	}
}
