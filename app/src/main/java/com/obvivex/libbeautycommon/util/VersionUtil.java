package com.obvivex.libbeautycommon.util;

/** The app version reader under the name its callers use. */
public class VersionUtil extends AppVersionUtil {
}
