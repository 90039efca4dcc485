package com.obvivex.libbeautycommon.p090j;

import com.obvivex.libbeautycommon.util.AppVersionUtil;

/** The app version reader under the name its callers use. */
public class SystemUtil extends AppVersionUtil {
}
