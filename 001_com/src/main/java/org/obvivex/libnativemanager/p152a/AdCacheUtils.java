/*
 * Keeps ad info objects keyed by string in an in-memory LRU cache; get returns the entry or null,
 * and put replaces any entry under the key.
 */
package org.obvivex.libnativemanager.p152a;

import android.support.v4.util.LruCache;

public class AdCacheUtils {
    private LruCache<String, fbAdInfo> cache = new LruCache(1048576);

    public fbAdInfo get(String str) {
        return this.cache.get(str);
    }

    public void put(String str, fbAdInfo fbAdInfo) {
        if (((fbAdInfo) this.cache.get(str)) != null) {
            this.cache.remove(str);
        }
        this.cache.put(str, fbAdInfo);
    }
}
