package com.obvivex.libbeautycommon.util;

import com.obvivex.libbeautycommon.p090j.RegionLocation;

/** Whether the user's country gets stronger smoothing: the library's RegionLocation. */
public class SmoothConfig extends RegionLocation {

    public static boolean isStrongSmoothEnabled() {
        return checkRegionA();
    }

    public static boolean isBoostedSmoothEnabled() {
        return checkRegionB();
    }
}
