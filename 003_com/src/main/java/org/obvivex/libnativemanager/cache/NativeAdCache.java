/*
 * Keeps CachedNativeAd entries by string key in an LruCache. Since sizeOf isn't overridden, the
 * limit counts entries; put removes any old entry first.
 */
package org.obvivex.libnativemanager.cache;

import android.support.v4.util.LruCache;

public class NativeAdCache {
	private LruCache<String, CachedNativeAd> cache = new LruCache<>(1024 * 1024);//1M

	public CachedNativeAd get(String key) {
		return cache.get(key);
	}

	public void put(String key, CachedNativeAd value) {
		CachedNativeAd nativeAd = cache.get(key);
		if (nativeAd != null) {
			cache.remove(key);
		}
		cache.put(key, value);
	}
}
