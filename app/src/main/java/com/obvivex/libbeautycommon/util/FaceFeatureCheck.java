package com.obvivex.libbeautycommon.util;

import com.obvivex.libbeautycommon.p090j.RegionLocation;

/** Whether slim face is left out for the user's country: the library's RegionLocation. */
public class FaceFeatureCheck extends RegionLocation {

    public static boolean isSlimFaceDisabled() {
        return checkRegionB();
    }

    public static boolean isSlimFaceUnsupported() {
        return checkRegionA();
    }
}
