package org.obvivex.lib.resource;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.File;

import org.obvivex.lib.bitmap.BitmapUtil;

/**
 * One selectable resource of a list (filter, frame, material ...): its name, the text shown under
 * it and its icon, which lies in the app's resources, its assets or a downloaded file.
 */
public class WBRes {
    /** Where a file of the resource lies: a drawable id, an asset path, or a file on storage. */
    public enum LocationType {
        RES, ASSERT, ONLINE
    }

    protected Context context;
    private String name;
    private String showText;
    private boolean isShowText;
    private int textColor;
    private String iconFileName;
    private LocationType iconType = LocationType.RES;
    private int iconID;
    private boolean asyncIcon;
    private boolean circle;

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getShowText() {
        return showText;
    }

    public void setShowText(String showText) {
        this.showText = showText;
        this.isShowText = showText != null;
    }

    public boolean getIsShowText() {
        return isShowText;
    }

    public void setIsShowText(boolean isShowText) {
        this.isShowText = isShowText;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public String getIconFileName() {
        return iconFileName;
    }

    public void setIconFileName(String iconFileName) {
        this.iconFileName = iconFileName;
    }

    public LocationType getIconType() {
        return iconType;
    }

    public void setIconType(LocationType iconType) {
        this.iconType = iconType;
    }

    public int getIconID() {
        return iconID;
    }

    public void setIconID(int iconID) {
        this.iconID = iconID;
    }

    public boolean getAsyncIcon() {
        return asyncIcon;
    }

    public void setAsyncIcon(boolean asyncIcon) {
        this.asyncIcon = asyncIcon;
    }

    public boolean isCircle() {
        return circle;
    }

    public void setCircle(boolean circle) {
        this.circle = circle;
    }

    /** The icon from its place (resource id, asset or file); null when there is none. */
    public Bitmap getIconBitmap() {
        return loadBitmap(iconType, iconFileName, iconID);
    }

    /** Loads the icon on a worker thread and hands it to the listener on the main thread. */
    public void getAsyncIconBitmap(final WBAsyncPostIconListener listener) {
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap icon = getIconBitmap();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.postIcon(icon);
                        }
                    }
                });
            }
        }).start();
    }

    protected Bitmap loadBitmap(LocationType type, String fileName, int resId) {
        if (context == null) {
            return null;
        }
        if (type == LocationType.RES) {
            return resId != 0 ? BitmapUtil.decodeResource(context.getResources(), resId) : null;
        }
        if (fileName == null) {
            return null;
        }
        if (type == LocationType.ASSERT) {
            return BitmapUtil.loadAssetBitmap(context.getResources(), fileName);
        }
        return new File(fileName).exists() ? BitmapFactory.decodeFile(fileName) : null;
    }
}
