/*
 * Keeps AdmobAdInfo objects in an LRU cache keyed by string.
 */
package com.belnonex.photo.camera.pro.p148ad;

import android.support.v4.util.LruCache;

public class AdmobCacheUtils{

	private LruCache<String,AdmobAdInfo> lruCache ;
	public AdmobCacheUtils(){
		// LruCache's default sizeOf counts each entry as 1, so this limit is 1048576 entries, not
		// bytes.
		lruCache = new LruCache<String, AdmobAdInfo>(1024* 1024);  
	}

    public AdmobAdInfo getAdmobAdInfo(String key){
		return lruCache.get(key) ;
	}

    public void setAdmobAdInfo(String key,AdmobAdInfo admobAdInfo){
		AdmobAdInfo cacheAdmobInfo = lruCache.get(key) ;
		if(cacheAdmobInfo != null){
			lruCache.remove(key);
		}

		lruCache.put(key, admobAdInfo);
	}
	
}
