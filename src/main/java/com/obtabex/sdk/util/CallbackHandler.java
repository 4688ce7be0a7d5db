/*
 * Handler that takes the "result" string from a message HttpTask posted and hands it to a
 * ResultCallback. It runs on the thread whose looper it was created on. A null callback drops the
 * result.
 */
package com.obtabex.sdk.util;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * 取得结果信息后 在主线程中更新界面
 */
final class CallbackHandler extends Handler {
	private final ResultCallback callback;

	CallbackHandler(ResultCallback callback) {
		this.callback = callback;
	}

	// 从bundle当中取出信息更新主界面
	public final void handleMessage(Message msg) {
		Bundle b = msg.getData();

		String result = b.getString("result");
		if (callback != null) {
			callback.onResult(result);
		}
	}
}
