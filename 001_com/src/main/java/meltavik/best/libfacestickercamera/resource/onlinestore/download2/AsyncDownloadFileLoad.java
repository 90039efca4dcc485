/*
 * Downloads one URL to a local file on a new thread and reports progress, the result or an error
 * to a listener through a Handler. startDownload stores the arguments and starts a thread; run
 * calls download, which streams the body in 4096-byte chunks and posts a percentage after each
 * chunk. run then posts notifyFinished with the success flag unless failed was set. Every listener
 * call therefore runs on the thread that built this object.
 */
package meltavik.best.libfacestickercamera.resource.onlinestore.download2;

import android.os.Handler;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class AsyncDownloadFileLoad implements Runnable {
	/**
	 * The Handler binds to the Looper of the thread that constructs this object, so that thread
	 * needs a Looper.
	 */
	private Handler handler = new Handler();
	private int bytes_read = 0;
	private boolean failed = false;
	private String[] urls;
	public long downloaded_bytes = 0;
	public int total_bytes = 0;

	public boolean download() {
		try {
			java.net.URL url = new java.net.URL(urls[0]);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(5000);
			conn.setRequestMethod("GET");
			conn.setDoInput(true);
			// Any code other than 200 is thrown as a RuntimeException carrying the code, so it
			// takes the error path below.
			if (conn.getResponseCode() == 200) {
				// getContentLength gives -1 when the server sends no length.
				total_bytes = conn.getContentLength();
				InputStream inputStream = conn.getInputStream();
				FileOutputStream fileout = new FileOutputStream(urls[1]);

				byte[] buffer = new byte[4096];
				Log.i("luca", "AsyncDownloadFileLoad   doInBackground   URL params[0]:" + urls[0] + "  file params[1]:" + urls[1]);
				while ((bytes_read = inputStream.read(buffer)) != -1) {
					downloaded_bytes += bytes_read;
					handler.post(new Runnable() {
						public void run() {
							// The guard skips progress when the length is unknown, which also
							// avoids division by zero; 2048 of 8192 bytes gives 2048 * 100 / 8192
							// = 25.
							if (total_bytes > 0)
								notifyProgress((int) (downloaded_bytes * 100 / total_bytes));
						}
					});
					fileout.write(buffer, 0, bytes_read);
				}
				inputStream.close();
				fileout.close();
			}else{
				throw new RuntimeException(conn.getResponseCode()+"");
			}
			// Success when the bytes read match Content-Length, or the whole body arrived with an
			// unknown length (-1). A length of 0 never counts as success.
			if (urls[1] == null || total_bytes == 0 || (total_bytes > 0 && total_bytes != downloaded_bytes)) {
				return false;
			}else{
				return true;
			}

		} catch (Exception e) {
			e.printStackTrace();
			// onError is posted through the handler, and notifyFinished is not posted after it.
			failed = true;
			handler.post(new Runnable() {
				public void run() {
					if (listener!=null) {
						listener.onError();
					}
				}
			});
			return false;
		}

	}

	public void notifyFinished(boolean result) {
		if (listener!=null) {
			listener.onResult(result);
		}
	}

	public void notifyProgress(Integer... values) {
		if (listener!=null) {
			listener.onProgress(values);
		}
	}

	/**
	 * params[0] is the URL and params[1] is the destination file path.
	 */
	public void startDownload(String... params) {
		this.urls = params;
		new Thread(this).start();
	}

	public interface DownloadListener {
		void onProgress(Integer... progress) ;
		void onResult(Object object) ;
		void onError();
	}

	private DownloadListener listener;
	public void setListener(DownloadListener listener) {
		this.listener =listener;

	}

	@Override
	public void run() {
		final boolean finished = download();
		if (failed)
			return;
		handler.post(new Runnable() {
			@Override
			public void run() {
				notifyFinished(finished);
			}
		});
	}
}
