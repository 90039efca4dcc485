/*
 * Groups scanned ImageMediaItems by bucket id and ranks the groups for display. addItem fills the
 * per-bucket maps and records the bucket of the latest cover item. getSortedBuckets orders the
 * groups by getSortKey: folders with Camera under DCIM come first, other DCIM folders next, and
 * the rest by their newest date taken. loadThumbnail fetches the first item's thumbnail through
 * the shared AsyncThumbnailLoader, creating the loader if needed.
 */
package org.obvivex.lib.service;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MediaBucket {
    private HashMap<String, List<ImageMediaItem>> itemsByBucket = new HashMap<String, List<ImageMediaItem>>();
    private HashMap<String, String> pathByBucket = new HashMap<String, String>();
    private HashMap<String, Date> dateByBucket = new HashMap<String, Date>();
    Context context;
    /**
     * Bucket id of the most recently added item whose isCover is true; null if no such item has
     * been added.
     */
    String coverBucket;

    public MediaBucket(Context context) {
        this.context = context;
    }

    /**
     * Items keep insertion order within a bucket. Each later item overwrites the bucket path, so
     * the stored path comes from the last item added.
     */
    public void addItem(ImageMediaItem item) {
        String bucketId = item.getBucketId();
        if (itemsByBucket.get(bucketId) == null) {
            LinkedList<ImageMediaItem> list = new LinkedList<>();
            itemsByBucket.put(bucketId, list);
            list.add(item);
        } else itemsByBucket.get(bucketId).add(item);
        pathByBucket.put(bucketId, item.getBucketPath());
        if(item.isCover()){
            coverBucket = item.getBucketId();
        }
    }

    public interface BucketThumbnailListener {
        void onThumbnail(Bitmap bitmap, ImageMediaItem imageMediaItem);
    }

    /**
     * Uses only the first item of the bucket. The error callback does nothing, so listener is
     * called only on success, on the loader's handler thread.
     */
    public void loadThumbnail(final Context context, String bucketId, final BucketThumbnailListener listener) {
        List<ImageMediaItem> list = itemsByBucket.get(bucketId);
        if (list != null && list.size() > 0) {
            final ImageMediaItem imageMediaItem = list.get(0);
            AsyncThumbnailLoader thumbnailLoader = AsyncThumbnailLoader.getInstance();
            // release does nothing when the instance is already null, so this branch amounts to
            // calling init.
            if (thumbnailLoader == null) {
                AsyncThumbnailLoader.release();
                AsyncThumbnailLoader.init();
                thumbnailLoader = AsyncThumbnailLoader.getInstance();
            }
            if (thumbnailLoader != null) {
                thumbnailLoader.load(this.context, imageMediaItem, new AsyncThumbnailLoader.ThumbnailLoadListener() {
                    @Override
                    public void onLoaded(ImageMediaItem imageMediaItem, Bitmap bitmap) {
                        listener.onThumbnail(bitmap, imageMediaItem);
                    }

                    @Override
                    public void onError(ImageMediaItem imageMediaItem) {

                    }
                }, false);
            }
        }
    }

    /**
     * Directory of the first item's file path, cut at the last slash: /sdcard/DCIM/Camera/a.jpg
     * gives /sdcard/DCIM/Camera. A path with no slash gives null.
     */
    public String getBucketDirectory(String bucketId) {
        List<ImageMediaItem> list = itemsByBucket.get(bucketId);
        if (list != null && list.size() > 0) {
            final String dir = list.get(0).getFilePath();
            if (dir == null) return null;
            int index = dir.lastIndexOf("/");
            if (index >= 0 && index < dir.length()) {
                return dir.substring(0, index);
            }
        }
        return null;
    }

    /**
     * Largest dateTaken among the bucket's items; 0 for an unknown or empty bucket.
     */
    public long getLatestDateTaken(String bucketId) {
        long date = 0;
        List<ImageMediaItem> list = itemsByBucket.get(bucketId);
        if (list != null)
            for (ImageMediaItem media : list) {
                if (media.getDateTaken() > date) {
                    date = media.getDateTaken();
                }
            }
        return date;
    }

    public List<List<ImageMediaItem>> getSortedBuckets() {
        Set<Map.Entry<String, List<ImageMediaItem>>> entries = itemsByBucket.entrySet();
        List<Map.Entry<String, List<ImageMediaItem>>> entryList = new ArrayList<Map.Entry<String, List<ImageMediaItem>>>(entries);
        Collections.sort(entryList, new Comparator<Map.Entry<String, List<ImageMediaItem>>>() {
            @Override
            public int compare(Map.Entry<String, List<ImageMediaItem>> lhs, Map.Entry<String, List<ImageMediaItem>> rhs) {
                // Comparing rhs against lhs gives descending order, so the highest key comes
                // first.
                return Long.valueOf(getSortKey(rhs.getKey())).compareTo(getSortKey(lhs.getKey()));
            }
        });
        List<List<ImageMediaItem>> sortedList = new ArrayList<List<ImageMediaItem>>();
        for (Map.Entry<String, List<ImageMediaItem>> e : entryList) {
            sortedList.add(e.getValue());
        }
        return sortedList;
    }

    public long getSortKey(String bucketId) {
        long score = 0;
        String directory = getBucketDirectory(bucketId);
        if (directory == null) {
            return getLatestDateTaken(bucketId);
        }
        if (directory.contains("DCIM")) {
            // Fixed scores placed above realistic timestamps: a Camera folder under DCIM gets
            // Long.MAX_VALUE and other DCIM folders get MAX_VALUE - 100. The contains checks are
            // case-sensitive.
            score = Long.MAX_VALUE - 100;
        }
        if (directory.contains("DCIM") && directory.contains("Camera")) {
            score = Long.MAX_VALUE;
        }
        // A non-DCIM directory falls back to its newest date taken. Buckets with equal keys keep
        // the order in which the HashMap listed them, because the sort is stable.
        if (score == 0) {
            score = getLatestDateTaken(bucketId);
        }
        return score;
    }
}
