package com.obvivex.libbeautycommon.p090j;

import com.obvivex.libbeautycommon.util.ColorUtils;

/** The library's material colour parser under the name its callers use. */
public class ColorParser extends ColorUtils {
}
