package org.obvivex.lib.service;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the images of the external MediaStore, newest first, into a MediaFolderStore grouped by
 * folder: all of them, or those under one directory.
 */
public class MediaStoreFactory {
    private static final String[] PROJECTION = {
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.BUCKET_ID,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
            MediaStore.Images.Media.DATE_TAKEN,
            MediaStore.Images.Media.ORIENTATION};

    /** All images; an empty store when the MediaStore can't be read. */
    public MediaFolderStore createStore(Context context) {
        return toStore(context, queryImages(context, null));
    }

    /** The images under dir; null when there are none (or dir is null). */
    public MediaFolderStore loadStore(Context context, String dir) {
        if (dir == null) {
            return null;
        }
        List<ImageMediaItem> items = queryImages(context, dir);
        return items.isEmpty() ? null : toStore(context, items);
    }

    private static MediaFolderStore toStore(Context context, List<ImageMediaItem> items) {
        MediaFolderStore store = new MediaFolderStore(context);
        for (ImageMediaItem item : items) {
            store.addItem(item);
        }
        return store;
    }

    /** Images whose file lies under dir (all images for a null dir), newest first. */
    static List<ImageMediaItem> queryImages(Context context, String dir) {
        List<ImageMediaItem> items = new ArrayList<ImageMediaItem>();
        String selection = null;
        String[] args = null;
        if (dir != null) {
            String prefix = dir.endsWith("/") ? dir : dir + "/";
            selection = MediaStore.Images.Media.DATA + " LIKE ?";
            args = new String[]{prefix + "%"};
        }
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, PROJECTION,
                    selection, args, MediaStore.Images.Media.DATE_TAKEN + " DESC");
            while (cursor != null && cursor.moveToNext()) {
                ImageMediaItem item = new ImageMediaItem();
                item.setId(cursor.getString(0));
                item.setPath(cursor.getString(1));
                item.setBucketId(cursor.getString(2));
                item.setBucketName(cursor.getString(3));
                item.setDateTaken(cursor.getLong(4));
                item.setOrientation(cursor.getInt(5));
                String path = item.getPath();
                item.setCamera(path != null && path.contains("DCIM/Camera"));
                items.add(item);
            }
        } catch (RuntimeException e) {
            // No permission or no media provider: no images.
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return items;
    }
}
