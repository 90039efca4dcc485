package com.obvivex.libbeautycommon.online.material;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.obvivex.libbeautycommon.online.model.LayerItem;
import com.obvivex.libbeautycommon.online.model.MaterialItem;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * Turns the store's answer, a JSON array of groups ({"name": ..., "layers": [{"name", "key",
 * "iconUrl", "url", "minVersion", "vip", "gender", "imagePath"}, ...]}), into groups of materials,
 * gives each material its content folder, and keeps a fresh answer as the local cache.
 */
public class MaterialLoader {
    private static final String TAG = "MaterialLoader";

    public static boolean hasSdCard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** The folder the store's cache and materials live in. */
    public static String getStoreDir(Context context) {
        String root = hasSdCard() ? Environment.getExternalStorageDirectory().getPath()
                : context.getFilesDir().getAbsolutePath();
        return root + "/" + context.getPackageName() + ".onlinestore";
    }

    public static List<MaterialItem> parseMaterials(Context context, String json, String cacheName, boolean fromCache) {
        return parse(context, json, cacheName, fromCache, MaterialItem.class);
    }

    /** Parses the groups as the given group class. */
    public static <T extends MaterialItem> List<T> parse(Context context, String json, String cacheName,
                                                         boolean fromCache, Class<T> groupClass) {
        List<T> groups;
        try {
            groups = JSON.parseArray(json, groupClass);
        } catch (Exception e) {
            Log.e(TAG, "bad material list", e);
            return new ArrayList<T>();
        }
        if (groups == null) {
            return new ArrayList<T>();
        }
        String storeDir = getStoreDir(context);
        for (MaterialItem group : groups) {
            if (group.getLayers() == null) {
                group.setLayers(new ArrayList<LayerItem>());
            }
            for (LayerItem layer : group.getLayers()) {
                if (layer.getFolderPath() == null) {
                    layer.setFolderPath(storeDir + "/" + group.getName() + "/" + layer.getKey());
                }
            }
        }
        if (!fromCache && cacheName != null) {
            try {
                File dir = new File(storeDir);
                dir.mkdirs();
                FileWriter writer = new FileWriter(new File(dir, cacheName));
                try {
                    writer.write(json.replace('\n', ' '));
                } finally {
                    writer.close();
                }
            } catch (Exception e) {
                Log.e(TAG, "cache " + cacheName, e);
            }
        }
        return groups;
    }
}
