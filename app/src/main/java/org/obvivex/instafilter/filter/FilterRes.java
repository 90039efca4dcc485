package org.obvivex.instafilter.filter;

import android.content.res.Resources;
import android.graphics.Bitmap;

import org.obvivex.lib.resource.WBRes;

/**
 * One colour filter of a filter bar. Its icon is its own picture when it has one, else the sample
 * picture the bar hands it (setSrcBitmap).
 */
public class FilterRes extends WBRes {
    private Bitmap srcBitmap;

    public void setSrcBitmap(Bitmap srcBitmap) {
        this.srcBitmap = srcBitmap;
    }

    public Bitmap getSrcBitmap() {
        return srcBitmap;
    }

    public Resources getResources() {
        return context.getResources();
    }

    @Override
    public Bitmap getIconBitmap() {
        Bitmap icon = super.getIconBitmap();
        return icon != null ? icon : srcBitmap;
    }
}
