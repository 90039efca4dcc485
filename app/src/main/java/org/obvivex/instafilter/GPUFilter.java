package org.obvivex.instafilter;

import android.graphics.Bitmap;

import org.obvivex.lib.filter.gpu.AsyncGpuFliterUtil;
import org.obvivex.lib.filter.gpu.father.GPUImageFilter;

/** Runs a GPU filter over a bitmap (off-screen) and returns the filtered copy. */
public class GPUFilter {
    private GPUFilter() {
    }

    public static Bitmap filterBitmap(Bitmap src, GPUImageFilter filter) {
        return AsyncGpuFliterUtil.filter(src, filter);
    }
}
