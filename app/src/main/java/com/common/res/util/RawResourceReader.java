package com.common.res.util;

/** The library's raw resource reader under the name the face detectors use. */
public class RawResourceReader extends com.obvivex.libbeautycommon.util.RawResourceReader {
}
