package com.obvivex.libbeautycommon.p090j;

import com.obvivex.libbeautycommon.util.TextureUtil;

/** The library's texture and program helper under the name its callers use. */
public class OpenGlUtils extends TextureUtil {
}
