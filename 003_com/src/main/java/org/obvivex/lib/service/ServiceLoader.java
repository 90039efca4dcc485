/*
 * Builds a MediaFolderStore on a new background thread for each startLoading call. It then hands
 * the store to the listener on the handler's thread, so concurrent calls each build their own
 * store.
 */
package org.obvivex.lib.service;

import android.content.Context;
import android.os.Handler;

public class ServiceLoader {

	/**
	 * Tied to the looper of the thread that constructs the loader, which must have one; results
	 * are delivered there.
	 */
	private final Handler handler = new Handler();
	MediaStoreFactory provider = null;
	StoreListener listener;
	Context context;

	public ServiceLoader(Context context, MediaStoreFactory provider) {
		this.context = context;
		this.provider = provider;
	}

	public void setListener(StoreListener listener) {
		this.listener = listener;
	}

	static class LoadThread extends Thread {
		ServiceLoader owner;

		public LoadThread(ServiceLoader owner) {
			this.owner = owner;
		}

		@Override
		public void run() {
			owner.notifyListener();
		}
	}

	private void notifyListener() {
		final MediaFolderStore store = provider.createStore(context);
		handler.post(new Runnable() {
			@Override
			public void run() {
				// The listener is read at delivery time, so one set after startLoading but before
				// delivery still receives the store.
				if (listener != null) {
					listener.onStoreLoaded(store);
				}
			}
		});
	}

	public void startLoading() {
		new LoadThread(this).start();
	}

}
