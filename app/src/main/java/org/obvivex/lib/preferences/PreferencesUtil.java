package org.obvivex.lib.preferences;

/** The name under which some parts call org.obvivex.lib.util.PreferencesUtil. */
public class PreferencesUtil extends org.obvivex.lib.util.PreferencesUtil {
    private PreferencesUtil() {
    }
}
