/*
 * Fetches a URL as text with OkHttp on a new thread per request, then posts the result to a
 * TextCallback on the Handler's thread. A failed status, a missing or empty body, or an exception
 * becomes onFailure(null). Otherwise onSuccess gets the body.
 */
package com.obvivex.libbeautycommon.online.http2;

import android.os.Handler;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;

/**
 * 在线资源读取
 * 
 */
public class SgAsyncTextHttp {

	public String url;// 地址
	public TextCallback callback;// 事件
	/**
	 * Tied to the creating thread's Looper. callback is read only when the posted result runs, and
	 * a null callback drops the result.
	 */
	public final Handler mainHandler = new Handler();
	public SgAsyncTextHttp(String url) {
		this.url = url;
	}

	public static void fetch(String url, TextCallback callback) {
		SgAsyncTextHttp handler = new SgAsyncTextHttp(url);
		handler.setCallback(callback);
		handler.execute();
	}

	public void setCallback(TextCallback callback) {
		this.callback = callback;
	}

	public void execute() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				String resultString = null;
				try {
					// A new client with 10-second connect and read timeouts is built for every
					// request.
					OkHttpClient client = new OkHttpClient.Builder()
							.connectTimeout(10, TimeUnit.SECONDS)
							.readTimeout(10, TimeUnit.SECONDS).build();
					Request request = new Request.Builder().url(url).build();
					okhttp3.Response response = client.newCall(request)
							.execute();
					ResponseBody responseBody = response.body();
					if (responseBody != null && response.isSuccessful()) {
						resultString = responseBody.string();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				final String text = resultString;
				mainHandler.post(new Runnable() {

					@Override
					public void run() {
						if (callback == null) {
							return;
						}
						if (text == null || text.length() <= 0) {
							callback.onFailure(null);
						} else {
							callback.onSuccess(text);
						}
					}

				});
			}

		}).start();
	}

	public interface TextCallback {
		void onSuccess(String text);

		void onFailure(Exception e);
	}

}
