package com.obvivex.libbeautycommon.util;

/** The raw resource, asset and file text reader under the name its callers use. */
public class TextLoader extends RawResourceReader {
}
