package com.obvivex.libbeautycommon.utils;

/** The library's GL program helper under the name its callers use. */
public class GlUtil extends com.obvivex.libbeautycommon.util.TextureUtil {
}
