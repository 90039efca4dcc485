package org.obvivex.lib.util;

/** The name under which some parts call org.obvivex.lib.util.ScreenInfoUtil. */
public class DisplayUtil extends org.obvivex.lib.util.ScreenInfoUtil {
    private DisplayUtil() {
    }
}
