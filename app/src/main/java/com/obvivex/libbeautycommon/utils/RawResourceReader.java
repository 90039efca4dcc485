package com.obvivex.libbeautycommon.utils;

/** The library's raw resource reader under the name its callers use. */
public class RawResourceReader extends com.obvivex.libbeautycommon.util.RawResourceReader {
}
