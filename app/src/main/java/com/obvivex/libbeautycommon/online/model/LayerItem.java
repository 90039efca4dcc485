package com.obvivex.libbeautycommon.online.model;

import android.content.Context;
import android.util.Log;

import com.obvivex.libbeautycommon.online.http.FileDownloadTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * One material of the online store (a wig, a theme, an eyewear ...): its name and key, the
 * thumbnail url, the zip url of its content, the lowest app version that can use it, whether it
 * is for VIP users only, and, once downloaded, the folder its content is unpacked in.
 * The JSON of the material list fills it by these bean names (fastjson).
 */
public class LayerItem {
    private static final String TAG = "LayerItem";

    private String name;
    private String key;
    private String iconUrl;
    private String url;
    private String minVersion = "0";
    private boolean vip;
    private String gender;
    private String imagePath;
    private String folderPath;

    private transient FileDownloadTask downloadTask;
    private transient File zipFile;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** The unique name of the material; the key its probation and purchase records use. */
    public String getKey() {
        return key != null ? key : name;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getUniqueName() {
        return getKey();
    }

    public String getProbationKey() {
        return getKey();
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getThumbUrl() {
        return iconUrl;
    }

    /** The url of the zip holding the material's content. */
    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /** The lowest app version name (a number such as "2.1") that can use the material. */
    public String getMinVersion() {
        return minVersion;
    }

    public void setMinVersion(String minVersion) {
        this.minVersion = minVersion;
    }

    public String getVersion() {
        return minVersion;
    }

    public String getRequiredVersion() {
        return minVersion;
    }

    public boolean isVip() {
        return vip;
    }

    public void setVip(boolean vip) {
        this.vip = vip;
    }

    /** "1" for girls' and "0" for boys' hair styles. */
    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    /** The preview image of the material, a path or url. */
    public String getImagePath() {
        return imagePath != null ? imagePath : iconUrl;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    /** The folder the content is unpacked in; set by the list loader. */
    public String getFolderPath() {
        return folderPath;
    }

    public void setFolderPath(String folderPath) {
        this.folderPath = folderPath;
    }

    public String getContentPath() {
        return folderPath;
    }

    public String getContentDir() {
        return folderPath;
    }

    /** Whether the content folder exists and holds files. */
    public boolean isDownloaded() {
        if (folderPath == null) {
            return false;
        }
        String[] files = new File(folderPath).list();
        return files != null && files.length > 0;
    }

    /** Fetches the content zip beside the content folder; the listener hears progress and result. */
    public void download(Context context, FileDownloadTask.DownloadListener listener) {
        if (url == null || folderPath == null) {
            if (listener != null) {
                listener.onDownloadFailed();
            }
            return;
        }
        File folder = new File(folderPath);
        File parent = folder.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        zipFile = new File(parent, folder.getName() + ".zip");
        downloadTask = new FileDownloadTask();
        downloadTask.setListener(listener);
        downloadTask.execute(url, zipFile.getAbsolutePath());
    }

    /** Unpacks the downloaded zip into the content folder; true when it worked. */
    public boolean install() {
        if (zipFile == null || !zipFile.exists() || folderPath == null) {
            return false;
        }
        File folder = new File(folderPath);
        folder.mkdirs();
        try {
            String root = folder.getCanonicalPath() + File.separator;
            ZipInputStream in = new ZipInputStream(new FileInputStream(zipFile));
            try {
                byte[] buffer = new byte[8192];
                ZipEntry entry;
                while ((entry = in.getNextEntry()) != null) {
                    File out = new File(folder, entry.getName());
                    if (!out.getCanonicalPath().startsWith(root)) {
                        continue;
                    }
                    if (entry.isDirectory()) {
                        out.mkdirs();
                        continue;
                    }
                    out.getParentFile().mkdirs();
                    OutputStream os = new FileOutputStream(out);
                    try {
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            os.write(buffer, 0, n);
                        }
                    } finally {
                        os.close();
                    }
                }
            } finally {
                in.close();
            }
            zipFile.delete();
            return true;
        } catch (Exception e) {
            Log.e(TAG, "unzip " + zipFile, e);
            return false;
        }
    }

    public void installDownloaded() {
        install();
    }

    public void handleDownloaded() {
        install();
    }

    public void prepareContent() {
        install();
    }

    public void markDownloaded() {
        install();
    }

    public void installMaterial() {
        install();
    }

    public void extract() {
        install();
    }

    /** Drops the finished download task and any zip left over. */
    public void releaseDownloadTask() {
        if (downloadTask != null) {
            downloadTask.setListener(null);
            downloadTask = null;
        }
        if (zipFile != null && zipFile.exists()) {
            zipFile.delete();
        }
        zipFile = null;
    }

    public void finishDownload() {
        releaseDownloadTask();
    }

    public void cleanUp() {
        releaseDownloadTask();
    }

    public void release() {
        releaseDownloadTask();
    }

    public void refreshState() {
        releaseDownloadTask();
    }
}
