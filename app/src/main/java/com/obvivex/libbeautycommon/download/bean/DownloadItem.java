package com.obvivex.libbeautycommon.download.bean;

import android.content.Context;

import com.obvivex.libbeautycommon.download.downloader.Downloader;
import com.obvivex.libbeautycommon.online.model.LayerItem;

/** A store material under the name the camera store list uses. */
public class DownloadItem extends LayerItem {

    public void download(Context context, Downloader.Callback callback) {
        download(context, Downloader.wrap(callback));
    }
}
