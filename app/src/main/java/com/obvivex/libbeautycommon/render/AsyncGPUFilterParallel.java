package com.obvivex.libbeautycommon.render;

import android.graphics.Bitmap;

import org.obvivex.lib.filter.OnPostFilteredListener;
import org.obvivex.lib.filter.gpu.father.GPUImageFilter;

/** Filters a bitmap in the background: the library's FilterTask under the names its callers use. */
public class AsyncGPUFilterParallel extends FilterTask {

    public static void applyAsync(Bitmap source, GPUImageFilter filter, OnPostFilteredListener listener) {
        execute(source, filter, listener);
    }

    public static void applyFilter(Bitmap source, GPUImageFilter filter, OnPostFilteredListener listener) {
        execute(source, filter, listener);
    }
}
