package com.obvivex.libbeautycommon.util;

/** Shared switches of the library. */
public class Constant {
    /** When set, the download screen loads no native ad on a device the app does not support. */
    public static boolean isNeenFreedelay = false;
}
