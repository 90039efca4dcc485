/*
 * Starts a text GET for url, using the thread-and-Handler task on API 10 and below and the
 * AsyncTask task on newer versions.
 */
package org.obvivex.lib.resource.view;

import android.os.Build;

public class WBAsyncTextHttpExecute {
	public static void execute(String url, AsyncTextHttpTaskListener listener) {
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
			WBAsyncTextHttp23 task = new WBAsyncTextHttp23(url);
			task.setTaskListener(listener);
			task.start();
		} else {
			WBAsyncTextHttp task = new WBAsyncTextHttp(url);
			task.setTaskListener(listener);
			task.execute();
		}
	}
}
