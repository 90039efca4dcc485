package com.obvivex.libbeautycommon.online.res;

import android.content.Context;

import com.obvivex.libbeautycommon.online.material.MaterialLoader;

import java.util.List;

/** The store list parser under the names the old list loader uses. */
public class OnlineResUtil {

    public static boolean hasExternalStorage() {
        return MaterialLoader.hasSdCard();
    }

    public static List<OnlineRes> parseResList(Context context, String json, String cacheName, boolean fromCache) {
        return MaterialLoader.parse(context, json, cacheName, fromCache, OnlineRes.class);
    }
}
