/*
 * Holds the fields of one media item and leaves to subclasses, through abstract methods, how the
 * content Uri is found and how the full image or a thumbnail is decoded. The concrete helpers
 * decodeFull, decodeThumbnail, getUri and getImageUri only forward to those abstract methods, so
 * what they return depends entirely on the subclass. The fields can be flattened into a Parcel and
 * rebuilt from one, and both directions must keep the same field order.
 */
package org.obvivex.lib.media;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Parcel;

/**
 * One media file from the MediaStore: its row id, file path, folder (bucket) and date taken. The
 * parts read the same values under several names (getPath / getFilePath, getFolderName /
 * getBucketName, getUri / getImageUri ...). Subclasses say how the file is decoded.
 */
public abstract class MediaItemRes {
    protected String id;
    protected String path;
    protected String bucketId;
    protected String bucketName;
    protected long dateTaken;
    protected int orientation;
    protected String thumbnailPath;
    protected boolean camera;

    public MediaItemRes() {
    }

    /**
     * Reads the fields back in exactly the order writeToParcel writes them. Adding, removing or
     * reordering a field in one method but not the other shifts every later value. The camera flag
     * travels as an int, and any non-zero value reads as true.
     */
    protected MediaItemRes(Parcel in) {
        id = in.readString();
        path = in.readString();
        bucketId = in.readString();
        bucketName = in.readString();
        dateTaken = in.readLong();
        orientation = in.readInt();
        thumbnailPath = in.readString();
        camera = in.readInt() != 0;
    }

    /**
     * The flags argument is not used, and every field is written unconditionally, nulls included.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(path);
        dest.writeString(bucketId);
        dest.writeString(bucketName);
        dest.writeLong(dateTaken);
        dest.writeInt(orientation);
        dest.writeString(thumbnailPath);
        dest.writeInt(camera ? 1 : 0);
    }

    public abstract Uri getContentUri();

    public abstract Bitmap getOriginalBitmap(Context context);

    public abstract Bitmap getThumbnailBitmap(Context context, int size);

    public abstract Bitmap loadThumbnailBitmap(Context context, int size, Bitmap.Config inPreferredConfig);

    public abstract String queryThumbnailPath(ContentResolver resolver, String id);

    /**
     * Returns whatever getOriginalBitmap returns, null included; decodeThumbnail forwards to
     * getThumbnailBitmap the same way.
     */
    public Bitmap decodeFull(Context context) {
        return getOriginalBitmap(context);
    }

    public Bitmap decodeThumbnail(Context context, int size) {
        return getThumbnailBitmap(context, size);
    }

    public Uri getUri() {
        return getContentUri();
    }

    public Uri getImageUri() {
        return getContentUri();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPath() {
        return path;
    }

    public String getFilePath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /** The folder holding the file: "/a/b/c.jpg" gives "/a/b"; null without a path. */
    public String getFolderPath() {
        if (path == null) {
            return null;
        }
        // A path with no slash gives null, and a path whose only slash is the first character,
        // such as "/c.jpg", gives the empty string.
        int slash = path.lastIndexOf('/');
        return slash >= 0 ? path.substring(0, slash) : null;
    }

    public String getBucketPath() {
        return getFolderPath();
    }

    public String getBucketId() {
        return bucketId;
    }

    public void setBucketId(String bucketId) {
        this.bucketId = bucketId;
    }

    public String getBucketName() {
        return bucketName;
    }

    public String getFolderName() {
        return bucketName;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    public long getDateTaken() {
        return dateTaken;
    }

    public void setDateTaken(long dateTaken) {
        this.dateTaken = dateTaken;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    /** True for a photo of the camera folder (DCIM/Camera). */
    public boolean isCamera() {
        return camera;
    }

    /**
     * isCover and isCameraItem read the same camera flag as isCamera, so setCamera changes all
     * three.
     */
    public boolean isCover() {
        return camera;
    }

    public boolean isCameraItem() {
        return camera;
    }

    public void setCamera(boolean camera) {
        this.camera = camera;
    }
}
