package meltavik.best.libfacestickercamera.device;

import java.io.File;

/**
 * Removes recorded files.
 */
public final class FileDeleter {

    private FileDeleter() {
    }

    /** Deletes the file at path; true when it is gone. A null or missing path counts as gone. */
    public static boolean deleteFile(String path) {
        if (path == null) {
            return true;
        }
        File file = new File(path);
        return !file.exists() || file.delete();
    }
}
