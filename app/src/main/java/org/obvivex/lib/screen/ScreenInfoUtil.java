package org.obvivex.lib.screen;

/** The name under which some parts call org.obvivex.lib.util.ScreenInfoUtil. */
public class ScreenInfoUtil extends org.obvivex.lib.util.ScreenInfoUtil {
    private ScreenInfoUtil() {
    }
}
