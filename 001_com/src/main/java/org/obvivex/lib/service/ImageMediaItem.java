/*
 * Represents one image row of the external MediaStore images table and produces bitmaps for it:
 * either the full image streamed from its content URI, or a square thumbnail. Thumbnail loading
 * first tries the system thumbnail file. Its path is looked up and cached on the item, and the
 * file is decoded only when it is roughly as large as requested, then rotated and center-cropped.
 * Otherwise the original image is decoded downsampled and cropped. Parcel reading and writing are
 * handled entirely by MediaItemRes.
 */
package org.obvivex.lib.service;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;

import java.io.InputStream;

import org.obvivex.lib.bitmap.BitmapUtil;
import org.obvivex.lib.media.MediaItemRes;

public class ImageMediaItem extends MediaItemRes implements Parcelable {

    @Override
    public int describeContents() {
        return 0;
    }

    public ImageMediaItem() {
    }

    /**
     * MediaItemRes defines the field order for both reading and writing.
     */
    protected ImageMediaItem(Parcel in) {
        super(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    /**
     * Required by Parcelable so that Intents and Bundles can rebuild ImageMediaItem instances.
     */
    public static final Creator<ImageMediaItem> CREATOR = new Creator<ImageMediaItem>() {
        @Override
        public ImageMediaItem createFromParcel(Parcel in) {
            return new ImageMediaItem(in);
        }

        @Override
        public ImageMediaItem[] newArray(int size) {
            return new ImageMediaItem[size];
        }
    };

    @Override
    public Uri getContentUri() {
        Uri photoBase = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        Uri photoUri = Uri.withAppendedPath(photoBase, id);
        return photoUri;
    }

    @Override
    public Bitmap getOriginalBitmap(Context context) {
        try {
            InputStream is = context.getContentResolver().openInputStream(getContentUri());
            Bitmap bitmap = BitmapFactory.decodeStream(is);
            is.close();
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public Bitmap getThumbnailBitmap(Context context, int size) {
        // ARGB_4444 uses half the memory per pixel of ARGB_8888, at the cost of color depth.
        return loadThumbnailBitmap(context, size, Bitmap.Config.ARGB_4444);
    }

    @Override
    public Bitmap loadThumbnailBitmap(Context context, int size,
                               Bitmap.Config inPreferredConfig) {
        Bitmap b = null;
        String path = this.getThumbnailPath();
        // A null cached path triggers a MediaStore query. If the query also gives null, null is
        // what gets cached, so the query repeats on the next call.
        if (path == null) {
            path = queryThumbnailData(context.getContentResolver(), getId());
            this.setThumbnailPath(path);
        }
        if (path != null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inDither = false;
            // A bounds-only decode fills outWidth and outHeight without allocating pixels, so the
            // returned bitmap here is null.
            options.inJustDecodeBounds = true;
            Bitmap bitmap = BitmapFactory.decodeFile(path, options);
            int orgMax = options.outHeight;
            int orgMin = options.outWidth;
            int _size = size;
            int sub = (int) (0.1F * _size);
            // Accepts the file only when neither side is 10% or more smaller than size. For size
            // 216, sub is 21, so sides of at least 196 pass, while a 96x96 file falls through to
            // the fallback.
            if (_size - orgMin < sub && _size - orgMax < sub) {
                options.inJustDecodeBounds = false;
                int v = orgMax > orgMin ? orgMax : orgMin;
                // Scales by the long-to-short side ratio: a 512x384 file with size 216 gives a
                // scale of 1.333 and a _size of 288.
                float scale = (float) v / (float) (orgMax < orgMin ? orgMax : orgMin);
                _size = (int) (_size * scale);
                options.inPreferredConfig = inPreferredConfig;
                options.outHeight = _size;
                options.outWidth = _size;
                b = BitmapFactory.decodeFile(path, options);
            } else {
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
        }

        // Fallback used when there is no usable thumbnail file or its decode failed. If
        // createThumbnail returns null, extractThumbnail also returns null, and the equality check
        // returns it before recycle is reached.
        if (b == null || b.isRecycled()) {
            Bitmap source = createThumbnail(context, getContentUri(), size);
            Bitmap thumb = ThumbnailUtils.extractThumbnail(source, size,
                    size);
            // extractThumbnail can return its input unchanged, so the source is recycled only when
            // a new bitmap was created.
            if (source == thumb) {
                return thumb;
            }
            source.recycle();
            return thumb;
        } else {
            int orientation = getOrientation();
            // Both -1 and 0 mean that no rotation is applied.
            if (orientation != -1 && orientation != 0) {
                Matrix matrix = new Matrix();
                matrix.setRotate(orientation, b.getWidth(),
                        b.getHeight());
                Bitmap bm = Bitmap.createBitmap(b, 0, 0,
                        b.getWidth(), b.getHeight(), matrix, true);
                if (b != null && !b.isRecycled()) {
                    b.recycle();
                }
                b = bm;
            }

            // Non-square bitmaps, including rotated ones, are center-cropped to size x size. A
            // square b is returned at whatever size it was decoded.
            if (b.getWidth() != b.getHeight()) {
                Bitmap result = ThumbnailUtils.extractThumbnail(b, size, size);

                if (b == result) {
                    return result;
                }
                b.recycle();
                return result;
            }
            return b;
        }
    }

    /**
     * Returns the DATA column of the first thumbnail row for imageId, or null when the cursor is
     * null or has no rows.
     */
    private String queryThumbnailData(ContentResolver crThumb, String imageId) {
        String path = null;
        String[] THUMB_PROJECTION = {MediaStore.Images.Thumbnails.DATA,
                MediaStore.Images.Thumbnails.KIND,
                MediaStore.Images.Thumbnails._ID};
        Cursor cursor;
        cursor = crThumb
                .query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
                        THUMB_PROJECTION, MediaStore.Images.Thumbnails.IMAGE_ID
                                + "=?",
                        new String[]{String.valueOf(imageId)},
                        null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.getCount();
            cursor.moveToFirst();
            path = cursor.getString(cursor
                    .getColumnIndexOrThrow(MediaStore.Images.Thumbnails.DATA));
        }

        if (cursor != null) {
            cursor.close();
        }
        return path;
    }

    @Override
    public String queryThumbnailPath(ContentResolver crThumb, String imageId) {
        String path = null;
        String[] THUMB_PROJECTION = {MediaStore.Images.Thumbnails.DATA,
                MediaStore.Images.Thumbnails.KIND,
                MediaStore.Images.Thumbnails._ID};
        Cursor cursor;
        cursor = crThumb
                .query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
                        THUMB_PROJECTION, MediaStore.Images.Thumbnails.IMAGE_ID
                                + "=?",
                        new String[]{String.valueOf(imageId)},
                        null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.getCount();
            cursor.moveToFirst();
            path = cursor.getString(cursor
                    .getColumnIndexOrThrow(MediaStore.Images.Thumbnails.DATA));
        }

        if (cursor != null) {
            cursor.close();
        }
        return path;
    }

    /**
     * Opens the stream at uri several times: once for decode bounds, once for a sampled decode
     * sized so the short side covers thumbSize, and then center-crops the result to thumbSize x
     * thumbSize.
     */
    public static Bitmap createThumbnail(Context context, Uri uri, int thumbSize) {
        String scheme = uri.getScheme();
        // the orientation is read here but not applied to the result
        if (scheme.equalsIgnoreCase("file")) {
            try {
                BitmapUtil.exifOrientationToDegrees(new ExifInterface(uri.getPath()).getAttributeInt(
                        ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL));
            } catch (Exception e) {
            }
        } else if (scheme.equalsIgnoreCase("content")) {
            BitmapUtil.readOrientation(context, uri);
        }
        try {
            InputStream is = context.getContentResolver().openInputStream(uri);
            BitmapFactory.Options options = BitmapUtil.decodeBounds(context.getContentResolver()
                    .openInputStream(uri));
            is.close();
            int height = options.outHeight;
            int width = options.outWidth;
            // Long side divided by short side: for a 4000x3000 image and thumbSize 216, scale is
            // 1.333 and size is 288. The same value is passed as both the requested width and the
            // requested height.
            float scale = height > width ? (float) height / width : (float) width / height;
            int size = (int) (scale * thumbSize);
            is = context.getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapUtil.decodeSampledBitmap(is, options, size, size);
            is.close();
            // OPTIONS_RECYCLE_INPUT frees the sampled bitmap unless that bitmap is itself the one
            // returned.
            bitmap = ThumbnailUtils.extractThumbnail(bitmap, thumbSize, thumbSize,
                    ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
