package com.obvivex.libbeautycommon.util;

/** The library's GL program helper under the name its callers use. */
public class GlHelper extends TextureUtil {
}
