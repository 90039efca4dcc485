/*
 * Keeps AdmobAdInfo records in an LruCache keyed by a path string; setting a path that already
 * exists replaces its record.
 */
package com.belnonex.photo.camera.pro.ad;

import android.support.v4.util.LruCache;

public class AdmobCacheUtils
{
    private LruCache<String,AdmobAdInfo> lruCache;
    public AdmobCacheUtils(){
        // sizeOf is not overridden, so each entry counts as 1 and the limit means 1,048,576
        // entries, not bytes.
        lruCache = new LruCache<String, AdmobAdInfo>(1024 * 1024);
    }
    public AdmobAdInfo getAdmobAdInfo(String path){
        return lruCache.get(path);
    }
    public void setAdmobAdInfo(String path,AdmobAdInfo info){
        AdmobAdInfo tempInfo = lruCache.get(path);
        if(tempInfo!=null){
            lruCache.remove(path);
        }
        lruCache.put(path,info);
    }
}
