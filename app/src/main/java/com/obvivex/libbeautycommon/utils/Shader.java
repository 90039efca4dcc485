package com.obvivex.libbeautycommon.utils;

/** The library's shader source reader under the name its callers use. */
public class Shader extends com.obvivex.libbeautycommon.util.RawResourceReader {
}
