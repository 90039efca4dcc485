package com.obvivex.libbeautycommon.net.material;

import android.content.Context;

import com.obvivex.libbeautycommon.net.download.DownloadTask;
import com.obvivex.libbeautycommon.online.model.LayerItem;

/** A store material under the name the camera sticker store uses. */
public class OnlineMaterial extends LayerItem {

    public void download(Context context, DownloadTask.DownloadListener listener) {
        download(context, DownloadTask.wrap(listener));
    }
}
