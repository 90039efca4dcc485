package org.obvivex.lib.util;

/** The name under which some parts call org.obvivex.lib.util.PreferencesUtil. */
public class PrefsUtil extends org.obvivex.lib.util.PreferencesUtil {
    private PrefsUtil() {
    }
}
