package com.obvivex.libbeautycommon.online;

/**
 * Where the online material store is: a setting, "http://host:port" without a trailing slash.
 * It is read from the system property "material.store.host" and may be set at start; by default
 * it is this machine.
 */
public class MaterialStoreHost {
    public static final String DEFAULT_HOST = "http://127.0.0.1:8765";

    private static String host;

    public static synchronized String get() {
        if (host == null) {
            host = System.getProperty("material.store.host", DEFAULT_HOST);
        }
        return host;
    }

    public static synchronized void set(String value) {
        host = value;
    }
}
