/*
 * Applies a GPUImageFilter to a bitmap on a background thread through AsyncGpuFliterUtil, then
 * hands the result to an OnPostFilteredListener on the main thread. The static execute builds the
 * task, sets its inputs and starts it.
 */
package com.obvivex.libbeautycommon.render;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import org.obvivex.lib.filter.OnPostFilteredListener;
import org.obvivex.lib.filter.gpu.AsyncGpuFliterUtil;
import org.obvivex.lib.filter.gpu.father.GPUImageFilter;

public class FilterTask extends AsyncTask<String, Integer, Bitmap> {

	private Bitmap bitmap;
	private GPUImageFilter filter;
	private OnPostFilteredListener listener;

	public static void execute(Bitmap source, GPUImageFilter filter, OnPostFilteredListener listener) {
		FilterTask task = new FilterTask();
		task.setParams(source, filter, listener);
		// The thread-pool executor lets several filter tasks run at once instead of one after
		// another.
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	public void setParams(Bitmap source, GPUImageFilter filter, OnPostFilteredListener listener) {
		this.bitmap = source;
		this.filter = filter;
		this.listener = listener;
	}

	@Override
	protected Bitmap doInBackground(String... params) {
		return doFilter(params);
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		deliverResult(result);
	}

	protected Bitmap doFilter(String... params) {
		Bitmap res = AsyncGpuFliterUtil.filter(bitmap, filter);
		return res;
	}

	protected void deliverResult(Bitmap bmp) {
		if (listener != null) {
			// The source reference is dropped only when a listener exists, just before the result
			// is delivered.
			bitmap = null;
			listener.postFiltered(bmp);
		}
	}
}
