/*
 * Gives the same GET-and-callback behaviour as the AsyncTask version but uses a raw Thread.
 * start() runs the request in a new thread, then posts the outcome through handler, so onSuccess
 * or onError runs on the thread that constructed the object. Exceptions are swallowed and leave
 * result null, which becomes onError(null).
 */
package org.obvivex.lib.resource.view;

import android.os.Handler;

import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * http请求异步回调类
 */
public class WBAsyncTextHttp23 {

	public AsyncTextHttpTaskListener taskListener;

	int connectTimeout = 5000;
	int readTimeout = 5000;

	public String url;

	public WBAsyncTextHttp23(String url) {
		super();
		this.url = url;
	}

	public void setTaskListener(AsyncTextHttpTaskListener taskListener) {
		this.taskListener = taskListener;
	}

	/**
	 * new Handler() binds to the constructing thread's Looper, so the object must be created on a
	 * thread that has one, usually the main thread.
	 */
	public final Handler handler = new Handler();

	public void start() {
		Thread thread = new Thread(new Runnable() {
			public void run() {
				String result = null;
				try {
					DefaultHttpClient httpClient = new DefaultHttpClient();

					HttpGet httpGet = new HttpGet(url);

					HttpParams parameters = httpClient.getParams();

					HttpConnectionParams.setConnectionTimeout(parameters,
							connectTimeout);
					HttpConnectionParams.setSoTimeout(parameters, readTimeout);

					ResponseHandler<String> responseHandler = new BasicResponseHandler();

					result = httpClient.execute(httpGet, responseHandler);
				} catch (Exception e) {

				}

				// A final copy is needed because the anonymous Runnable can capture only final
				// locals.
				final String resultCopy = result;
				handler.post(new Runnable() {
					public void run() {
						if (taskListener == null) {
							return;
						}
						if (resultCopy != null) {
							taskListener.onSuccess(resultCopy);
						} else {
							taskListener.onError(null);
						}
					}
				});
			}
		});
		thread.start();
	}
}
