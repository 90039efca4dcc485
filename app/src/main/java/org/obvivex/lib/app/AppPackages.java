package org.obvivex.lib.app;

/** Names derived from the app's package, for its folders and files on shared storage. */
public class AppPackages {
    public AppPackages() {
    }

    /**
     * The package without its first two parts, each part capitalised and joined:
     * "com.example.photo.editor" gives "PhotoEditor"; a short package gives all its parts.
     */
    public static String getAppName(String packageName) {
        if (packageName == null) {
            return "";
        }
        String[] parts = packageName.split("\\.");
        StringBuilder name = new StringBuilder();
        for (int i = parts.length > 2 ? 2 : 0; i < parts.length; i++) {
            if (parts[i].length() > 0) {
                name.append(Character.toUpperCase(parts[i].charAt(0))).append(parts[i].substring(1));
            }
        }
        return name.toString();
    }
}
