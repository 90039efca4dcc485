package org.obvivex.lib.service;

import android.content.Context;

import java.util.List;

/** Scans the MediaStore images into a MediaBucket grouped by folder. */
public class MediaDbScan {
    /** All images. */
    public MediaBucket scan(Context context) {
        return toBucket(context, MediaStoreFactory.queryImages(context, null));
    }

    /** The images under dir; null when there are none (or dir is null). */
    public MediaBucket scanDirectory(Context context, String dir) {
        if (dir == null) {
            return null;
        }
        List<ImageMediaItem> items = MediaStoreFactory.queryImages(context, dir);
        return items.isEmpty() ? null : toBucket(context, items);
    }

    private static MediaBucket toBucket(Context context, List<ImageMediaItem> items) {
        MediaBucket bucket = new MediaBucket(context);
        for (ImageMediaItem item : items) {
            bucket.addItem(item);
        }
        return bucket;
    }
}
