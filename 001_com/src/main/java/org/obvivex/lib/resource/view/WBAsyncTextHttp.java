/*
 * Performs one HTTP GET of the URL given at construction on an AsyncTask background thread and
 * reports the body text to an optional listener on the main thread. doInBackground turns any
 * exception into a null result, and onPostExecute maps null to onError(null), so failures never
 * carry an exception object.
 */
package org.obvivex.lib.resource.view;

import android.os.AsyncTask;
import android.util.Log;

import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * http请求异步回调类
 */
public class WBAsyncTextHttp extends AsyncTask<String, Void, String> {

	private AsyncTextHttpTaskListener taskListener;

	/**
	 * Both values are milliseconds: connect limits opening the connection, read is the socket
	 * timeout while waiting for data.
	 */
	int connectTimeout = 5000;
	int readTimeout = 5000;

	private String url;

	public WBAsyncTextHttp(String url) {
		super();
		this.url = url;
	}

	public void setTaskListener(AsyncTextHttpTaskListener taskListener) {
		this.taskListener = taskListener;
	}

	@Override
	public String doInBackground(String... params) {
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
			Log.d("response", result);
		} catch (Exception e) {
			return null;
		}
		return result;
	}

	@Override
	public void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	public void onPostExecute(String result) {
		super.onPostExecute(result);

		if (taskListener == null) {
			return;
		}

		if (result != null) {
			taskListener.onSuccess(result);
		} else {
			taskListener.onError(null);
		}
	}

}
