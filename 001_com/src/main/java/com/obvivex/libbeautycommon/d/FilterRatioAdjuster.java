/*
 * Implemented by objects that accept a float ratio through adjustRatio.
 */
package com.obvivex.libbeautycommon.d;

public interface FilterRatioAdjuster {
    void adjustRatio(final float ratio);
}
