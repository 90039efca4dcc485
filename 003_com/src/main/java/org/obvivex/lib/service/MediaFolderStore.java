/*
 * Groups ImageMediaItem objects by bucket name and records each folder's path and the bucket that
 * holds camera items. getSortedFolders orders the groups using folderScore: paths containing both
 * DCIM and Camera come first, then other DCIM paths, then the rest by newest date taken.
 * loadThumbnail passes a folder's first item to the ThumbnailLoader singleton, initialising the
 * loader if needed, and forwards the bitmap to the caller's callback.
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

public class MediaFolderStore {
	/**
	 * Each folder's list keeps items in the order addItem received them; index 0 is the first item
	 * added.
	 */
	private HashMap<String, List<ImageMediaItem>> itemsByFolder = new HashMap<String, List<ImageMediaItem>>();
	private HashMap<String, String> pathByFolder = new HashMap<String, String>();
	private HashMap<String, Date> dateByFolder = new HashMap<String, Date>();
	Context context;
	String cameraFolder;

	public MediaFolderStore(Context context) {
		this.context = context;
	}

	public void addItem(ImageMediaItem item) {
		String folder = item.getBucketName();
		if (itemsByFolder.get(folder) == null) {
			List<ImageMediaItem> items = new LinkedList<ImageMediaItem>();
			itemsByFolder.put(folder, items);
			items.add(item);
		} else {
			itemsByFolder.get(folder).add(item);
		}
		// Overwritten on every add, so the folder path of the last item added wins.
		pathByFolder.put(folder, item.getFolderPath());
		if (item.isCamera()) {
			// If several buckets contain camera items, the last one added is kept.
			cameraFolder = item.getBucketName();
		}
	}

	public interface BitmapCallback {
		void onBitmapReady(Bitmap bitmap, ImageMediaItem item);
	}

	/**
	 * Does nothing for an unknown or empty folder. The callback fires only on success, because
	 * onFailed below is empty.
	 */
	public void loadThumbnail(Context context, String folder, final BitmapCallback callback) {
		List<ImageMediaItem> items = itemsByFolder.get(folder);
		if (items != null && items.size() > 0) {
			ThumbnailLoader loader = ThumbnailLoader.getInstance();
			if (loader == null) {
				ThumbnailLoader.release();
				ThumbnailLoader.init();
				loader = ThumbnailLoader.getInstance();
			}
			if (loader == null) {
				return;
			}
			loader.loadThumbnail(this.context, items.get(0), new ThumbnailLoader.LoadCallback() {
				@Override
				public void onLoaded(ImageMediaItem item, Bitmap thumb) {
					callback.onBitmapReady(thumb, item);
				}

				@Override
				public void onFailed(ImageMediaItem item) {

				}
			},false);
		}
	}

	/**
	 * Takes the first item's file path and cuts it at the last slash, so
	 * "/sdcard/DCIM/Camera/a.jpg" gives "/sdcard/DCIM/Camera". A path without a slash, a null path
	 * or an empty folder gives null.
	 */
	public String getFolderPath(String folder) {
		String path;
		List<ImageMediaItem> items = itemsByFolder.get(folder);
		if (items != null && items.size() > 0) {
			ImageMediaItem last = items.get(0);
			path = last.getFilePath();
			if (path == null) {
				return null;
			}
			int pos = path.lastIndexOf("/");
			if (pos >= 0 && pos < path.length()) {
				path = path.substring(0, pos);
				return path;
			}
		}
		return null;
	}

	/**
	 * Returns the largest dateTaken in the folder, or 0 when the folder is unknown or every value
	 * is at most 0.
	 */
	public long getLatestTimestamp(String folder) {
		long timestamp = 0;
		List<ImageMediaItem> items = itemsByFolder.get(folder);
		if (items != null) {
			for (ImageMediaItem i : items) {
				if (i.getDateTaken() > timestamp) {
					timestamp = i.getDateTaken();
				}
			}
		}
		return timestamp;
	}

	public List<List<ImageMediaItem>> getSortedFolders() {
		List<Map.Entry<String, List<ImageMediaItem>>> infolist = new ArrayList(itemsByFolder.entrySet());

		Collections.sort(infolist, new Comparator() {
			public int compare(Object o1, Object o2) {
				Map.Entry<String, List<ImageMediaItem>> obj1 = (Map.Entry<String, List<ImageMediaItem>>) o1;
				Map.Entry<String, List<ImageMediaItem>> obj2 = (Map.Entry<String, List<ImageMediaItem>>) o2;
				return compareEntries(obj1, obj2);
			}

			public int compareEntries(Map.Entry<String, List<ImageMediaItem>> obj1, Map.Entry<String, List<ImageMediaItem>> obj2) {
				String folder1 = obj1.getKey();
				String folder2 = obj2.getKey();
				long score1 = folderScore(folder1);
				long score2 = folderScore(folder2);
				// Comparing score2 to score1 sorts in descending order, so the highest score comes
				// first.
				return Long.valueOf(score2).compareTo(score1);
			}
		});

		List<List<ImageMediaItem>> objectfolders = new ArrayList<List<ImageMediaItem>>();
		for (Map.Entry<String, List<ImageMediaItem>> folder : infolist) {
			objectfolders.add(folder.getValue());
		}

		return objectfolders;
	}

	/**
	 * A folder with no derivable path falls back to its newest timestamp.
	 */
	private long folderScore(String folder) {
		String path = getFolderPath(folder);
		if (path == null) {
			return getLatestTimestamp(folder);
		} else {
			long dcim = 0;
			if (path.contains("DCIM")) {
				// Just below the camera score of Long.MAX_VALUE and above any realistic timestamp,
				// so plain DCIM folders rank between camera folders and everything else.
				dcim = Long.MAX_VALUE - 100;
			}

			long camera = 0;
			if (path.contains("DCIM") && path.contains("Camera")) {
				camera = Long.MAX_VALUE;
			}

			if (camera != 0) return camera;
			if (dcim != 0) return dcim;
			return getLatestTimestamp(folder);
		}
	}

}
