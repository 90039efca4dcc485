/*
 * Loads the material list for one feature and hands each result to an OnlineResourceListener. It
 * reads a cache file on device storage first, then asks the server. fetchOnline sets the cache
 * file name, reads the cache, checks connectivity and starts a StringFetcher request. A non-empty
 * reply is reposted through a Handler and parsed into the shared resources list. Both the cache
 * path and the network path call onOnlineResLoaded, so one fetch can deliver the list twice, first
 * from the cache and then from the server. Each delivery replaces resources with a new list and
 * clears the old one.
 */
package com.obvivex.libbeautycommon.online;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.widget.Toast;

import com.obvivex.libbeautycommon.online.http.StringFetcher;
import com.obvivex.libbeautycommon.online.model.MaterialItem;
import com.obvivex.libbeautycommon.online.material.MaterialLoader;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;

public class OnlineResourceLoader {
    private Context context;
    private OnlineResourceListener listener;
    private List<MaterialItem> resources;
    /**
     * Name of the cache file under the .onlinestore directory; it is also passed to MaterialLoader
     * when parsing.
     */
    private String functionName;

    public OnlineResourceLoader(Context context, OnlineResourceListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public interface OnlineResourceListener {
        void onOnlineResLoaded(List<MaterialItem> resources);

        void onOnlineResLoadFailed();
    }

    /**
     * Setting the name reloads the cache at once, so if the file exists the listener is called
     * from inside this setter.
     */
    public void setFunctionName(String functionName) {
        this.functionName = functionName;
        loadFromCache();
    }

    public void loadResources(String appName, String moduleName, String savePath) {
        fetchOnline(appName, moduleName, savePath);
    }

    public void fetchOnline(String appName, String moduleName, String savePath) {
        // savePath, not moduleName, becomes the cache file name; moduleName is used only in the
        // request URL.
        functionName = savePath;
        loadFromCache();

        // When offline, the listener still gets onOnlineResLoadFailed, after any list already
        // delivered from the cache.
        if (!OnlineUtils.isNetworkAvailable(context)) {
            if (listener != null) listener.onOnlineResLoadFailed();
            return;
        }
        String url = OnlineUtils.buildMaterialUrl(appName, moduleName, context);
        StringFetcher.fetchString(url, new StringFetcher.FetchCallback() {
            @Override
            public void onFetchSuccess(final String response) {
                // new Handler() binds to the looper of the thread running this callback, so
                // parsing runs as a later message on that same thread.
                Handler handler = new Handler();
                handler.post(new Runnable() {
                    public void run() {
                        if (response != null && response.length() > 0) {
                            parseResponse(response);
                        }
                    }
                });

            }

            @Override
            public void onFetchError(Exception e) {
                if (listener != null) listener.onOnlineResLoadFailed();
            }
        });
    }

    private void loadFromCache() {
        // The cache sits in <external storage>/<package>.onlinestore when an SD card is present,
        // otherwise under the app files dir. For example, package p and functionName filter give
        // .../p.onlinestore/filter, and a null functionName gives a file literally named null.
        boolean havSdcard = MaterialLoader.hasSdCard();
        String packName = context.getApplicationContext().getPackageName();
        String strJsonFullDir = null;
        if (havSdcard) {
            String tempDir = Environment.getExternalStorageDirectory().getPath() + "/" + packName + ".onlinestore";
            strJsonFullDir = tempDir;
        } else {
            String tempDir = context.getFilesDir().getAbsolutePath() + "/" + packName + ".onlinestore";

            strJsonFullDir = tempDir;
        }
        strJsonFullDir += "/" + functionName;
        File file = new File(strJsonFullDir);
        if (null != file && file.exists()) {
            try {
                FileReader fr = new FileReader(strJsonFullDir);
                BufferedReader textReader = new BufferedReader(fr);
                // Only the first line is read, so the cached text must be on one line; an empty
                // file yields null, which parseCache ignores.
                String line = textReader.readLine();
                textReader.close();
                parseCache(line);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void parseCache(String response) {
        if (response != null && response.length() > 0) {
            List<MaterialItem> materials = new ArrayList<MaterialItem>();
            // This call passes true, where parseResponse passes false.
            materials = MaterialLoader.parseMaterials(context, response, functionName, true);
            // Clearing the old list also empties any list handed to the listener earlier, because
            // that same reference was delivered.
            if (resources != null) {
                resources.clear();
                resources = null;
            }
            resources = new ArrayList<MaterialItem>();
            // A null or empty parse result still ends with an empty list being delivered.
            if (materials != null && materials.size() > 0) {
                for (int i = 0; i < materials.size(); i++) {
                    resources.add(materials.get(i));
                }
            }
            if (resources != null && listener != null) listener.onOnlineResLoaded(resources);
        }
    }

    private void parseResponse(String response) {
        List<MaterialItem> materials = new ArrayList<MaterialItem>();
        if (response != null && response.length() > 0) {
            materials = MaterialLoader.parseMaterials(context, response, functionName, false);
        }
        if (resources != null) {
            resources.clear();
            resources = null;
        }
        // A fresh list is built and delivered even when parsing found no materials.
        resources = new ArrayList<MaterialItem>();
        if (materials != null && materials.size() > 0) {
            for (int i = 0; i < materials.size(); i++) {
                resources.add(materials.get(i));
            }
        }
        if (resources != null) {
            if (listener != null) listener.onOnlineResLoaded(resources);
            return;
        } else {
            Toast.makeText(context, "data wrong,please try again later", Toast.LENGTH_LONG).show();
            if (listener != null) listener.onOnlineResLoadFailed();
        }
    }

}
