package org.obvivex.lib.preference;

/** The name under which some parts call org.obvivex.lib.util.PreferencesUtil. */
public class PreferenceStore extends org.obvivex.lib.util.PreferencesUtil {
    private PreferenceStore() {
    }
}
