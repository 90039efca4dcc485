/*
 * Downloads one URL to a local file on a shared thread pool and reports through a Callback on the
 * Handler's thread. execute stores the URL and path, then queues this Runnable. run calls
 * download, which copies the body in 4096-byte chunks and posts percentages. A caught exception
 * sets failed and posts onFailure, so run skips onComplete. Otherwise onComplete gets the boolean
 * result.
 */
package com.obvivex.libbeautycommon.online.http2;

import android.os.Handler;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 文件下载
 * 
 */
public class AsyncDownloadFile implements Runnable {
	private static final int CPU_COUNT = Runtime.getRuntime()
			.availableProcessors();
	/**
	 * Core size is CPU_COUNT - 1 clamped to 2..4, so 8 cores give 4 and 2 cores give 2. The
	 * maximum, 2 * CPU_COUNT + 1, is 17 on 8 cores.
	 */
	private static final int CORE_POOL_SIZE = Math.max(2,
			Math.min(CPU_COUNT - 1, 4));
	private static final int MAX_POOL_SIZE = CPU_COUNT * 2 + 1;
	private static final ThreadFactory THREAD_FACTORY = new ThreadFactory() {
		private final AtomicInteger counter = new AtomicInteger(1);

		public Thread newThread(Runnable r) {
			return new Thread(r, "AsyncDownloadFile #"
					+ counter.getAndIncrement());
		}
	};

	/**
	 * Threads beyond the core size start only when these 128 slots are full. Past the maximum as
	 * well, the default policy throws RejectedExecutionException.
	 */
	private static final BlockingQueue<Runnable> POOL_QUEUE = new LinkedBlockingQueue<Runnable>(
			128);

	private static final Executor EXECUTOR;

	static {
		ThreadPoolExecutor executor = new ThreadPoolExecutor(CORE_POOL_SIZE,
				MAX_POOL_SIZE, 30, TimeUnit.SECONDS, POOL_QUEUE,
				THREAD_FACTORY);
		// Idle threads, core ones included, end after the 30-second keep-alive.
		executor.allowCoreThreadTimeOut(true);
		EXECUTOR = executor;
	}

	private String[] urlAndPath;
	private Callback listener;
	/**
	 * Tied to the Looper of the thread that constructs the instance, where every callback runs.
	 */
	private Handler mainHandler = new Handler();

	private int bytesRead = 0;
	private boolean failed = false;
	public long downloaded = 0;
	public int contentLength = 0;

	public boolean download() {
		HttpURLConnection connection = null;
		try {
			URL url = new URL(urlAndPath[0]);
			connection = (HttpURLConnection) url.openConnection();
			connection.setConnectTimeout(5000);
			connection.setRequestMethod("GET");
			connection.setDoInput(true);

			if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
				contentLength = connection.getContentLength();

				InputStream is;
				is = connection.getInputStream();
				FileOutputStream fos = new FileOutputStream(urlAndPath[1]);
				byte[] buffer = new byte[4096];
				while ((bytesRead = is.read(buffer)) != -1) {
					downloaded += bytesRead;
					// The percentage is computed when the posted Runnable runs, from the shared
					// counter: 1024 of 2048 bytes gives 50. A length of -1 or 0 publishes nothing.
					mainHandler.post(new Runnable() {

						@Override
						public void run() {
							if (contentLength > 0)
								publishProgress((int) ((downloaded * 100) / contentLength));
						}

					});
					fos.write(buffer, 0, bytesRead);
				}
				is.close();
				fos.close();
				// The result is true only for an unknown length (-1) read to the end, or for
				// exactly contentLength bytes. A reported length of 0 gives false.
				if (urlAndPath[1] != null && contentLength != 0
						&& (contentLength < 0 || contentLength == downloaded)) {
					return true;
				} else {
					return false;
				}
			} else {
				throw new RuntimeException(connection.getResponseCode() + "");
			}

		} catch (Exception e) {
			e.printStackTrace();
			// Marks the failure so run does not also post onComplete.
			failed = true;
			if (listener != null) {
				mainHandler.post(new Runnable() {

					@Override
					public void run() {
						if (listener != null)
							listener.onFailure();
					}

				});
			}
		}

		return false;
	}

	public void notifyComplete(boolean result) {
		if (listener != null)
			listener.onComplete(result);
	}

	public void publishProgress(Integer... progress) {
		if (listener != null)
			listener.onProgress(progress);
	}

	public void execute(String... urlAndPath) {
		this.urlAndPath = urlAndPath;
		EXECUTOR.execute(this);
	}

	public void setListener(Callback listener) {
		this.listener = listener;
	}

	public interface Callback {
		void onComplete(Object object);

		void onFailure();

		void onProgress(Integer... progress);
	}

	@Override
	public void run() {
		final boolean success = download();
		if (failed)
			return;
		mainHandler.post(new Runnable() {

			@Override
			public void run() {
				notifyComplete(success);
			}

		});
	}

}
