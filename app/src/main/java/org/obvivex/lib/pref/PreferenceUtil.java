package org.obvivex.lib.pref;

/** The name under which some parts call org.obvivex.lib.util.PreferencesUtil. */
public class PreferenceUtil extends org.obvivex.lib.util.PreferencesUtil {
    private PreferenceUtil() {
    }
}
