/*
 * Holds one store sticker's metadata as plain fields set from the store list, and carries it
 * through download, unpacking and cleanup. downloadFileOnlineRes fetches contentUriPath into
 * contentDownFilePath through either of two downloaders. upZip then expands that zip into
 * contentFilePath, and isContentExist checks the unpacked folder for an expected file. delAllFile
 * empties a bad unpack, and deleteZip removes the used zip. The two paths must be set before these
 * calls. upZip throws IOException when the zip is missing or unreadable.
 */
package meltavik.best.libfacestickercamera.resource.onlinestore.resource;

import android.content.Context;

import meltavik.best.libfacestickercamera.resource.onlinestore.download.FileDownloader;
import meltavik.best.libfacestickercamera.resource.onlinestore.download2.AsyncDownloadFileLoad;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * One material of the online store (a camera sticker). The list from the store gives its names,
 * its icon and the address of its zip; the zip is downloaded to contentDownFilePath and unpacked
 * into contentFilePath, under the material's own folder rootFileName.
 */
public class WBMaterialRes extends BaseMaterialRes {

    private String uniqueName;
    private String funName;
    private String materialUTC;
    private String iconUriPath;
    private String contentUriPath;
    private String contentHot;
    private int contentOrder;
    private String contentMinVersion;
    private String rootFileName;
    private String contentFilePath;
    private String contentDownFilePath;
    private LocationType contentType;

    @Override
    public String getUniqueName() {
        return uniqueName;
    }

    public void setUniqueName(String uniqueName) {
        this.uniqueName = uniqueName;
    }

    public String getFunName() {
        return funName;
    }

    public void setFunName(String funName) {
        this.funName = funName;
    }

    public String getMaterialUTC() {
        return materialUTC;
    }

    public void setMaterialUTC(String materialUTC) {
        this.materialUTC = materialUTC;
    }

    public String getIconUriPath() {
        return iconUriPath;
    }

    public void setIconUriPath(String iconUriPath) {
        this.iconUriPath = iconUriPath;
    }

    public String getContentUriPath() {
        return contentUriPath;
    }

    public void setContentUriPath(String contentUriPath) {
        this.contentUriPath = contentUriPath;
    }

    public String getContentHot() {
        return contentHot;
    }

    public void setContentHot(String contentHot) {
        this.contentHot = contentHot;
    }

    public int getContentOrder() {
        return contentOrder;
    }

    public void setContentOrder(int contentOrder) {
        this.contentOrder = contentOrder;
    }

    public String getContentMinVersion() {
        return contentMinVersion;
    }

    public void setContentMinVersion(String contentMinVersion) {
        this.contentMinVersion = contentMinVersion;
    }

    public String getRootFileName() {
        return rootFileName;
    }

    public void setRootFileName(String rootFileName) {
        this.rootFileName = rootFileName;
    }

    public String getContentFilePath() {
        return contentFilePath;
    }

    public void setContentFilePath(String contentFilePath) {
        this.contentFilePath = contentFilePath;
    }

    public String getContentDownFilePath() {
        return contentDownFilePath;
    }

    public void setContentDownFilePath(String contentDownFilePath) {
        this.contentDownFilePath = contentDownFilePath;
    }

    public LocationType getContentType() {
        return contentType;
    }

    public void setContentType(LocationType contentType) {
        this.contentType = contentType;
    }

    /**
     * Whether the unpacked material holds a file of this name (in its folder or one level below).
     */
    public boolean isContentExist(String fileName) {
        // With no unpack folder set, the material counts as absent. Without this check, building a
        // File from null would throw.
        if (contentFilePath == null) {
            return false;
        }
        File dir = new File(contentFilePath);
        if (new File(dir, fileName).exists()) {
            return true;
        }
        // listFiles gives null when the folder is missing or is not a directory, so a material
        // that was never unpacked reports false.
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory() && new File(child, fileName).exists()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Downloads the material's zip; the listener is told the progress and, on the calling thread,
     * whether the whole file arrived.
     */
    public void downloadFileOnlineRes(Context context, AsyncDownloadFileLoad.DownloadListener listener) {
        AsyncDownloadFileLoad loader = new AsyncDownloadFileLoad();
        loader.setListener(listener);
        loader.startDownload(contentUriPath, contentDownFilePath);
    }

    /**
     * This is the same download through FileDownloader, whose execute takes the source address,
     * then the target file. The compiler picks the overload from the listener's type.
     */
    public void downloadFileOnlineRes(Context context, FileDownloader.DownloadListener listener) {
        FileDownloader loader = new FileDownloader();
        loader.setListener(listener);
        loader.execute(contentUriPath, contentDownFilePath);
    }

    /**
     * Unpacks the downloaded zip into contentFilePath. Entries that would land outside it are
     * skipped.
     */
    public void upZip() throws IOException {
        // mkdirs also creates any missing parents of contentFilePath. Its result is not checked,
        // so a failure shows up later as an IOException from FileOutputStream.
        File target = new File(contentFilePath);
        if (!target.exists()) {
            target.mkdirs();
        }
        // Canonical paths resolve ".." and links. The trailing separator stops a sibling from
        // passing the prefix test: with target /data/abc, an entry named ../abc2/x resolves to
        // /data/abc2/x, which does not start with /data/abc/.
        String targetPath = target.getCanonicalPath() + File.separator;
        ZipFile zip = new ZipFile(contentDownFilePath);
        try {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            // One buffer serves every entry, since each entry is copied in full before the next
            // begins.
            byte[] buffer = new byte[8192];
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File out = new File(target, entry.getName());
                if (!out.getCanonicalPath().startsWith(targetPath)) {
                    continue;
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                // Parents are made for each file because a zip may list a file without an entry
                // for its folder.
                out.getParentFile().mkdirs();
                InputStream in = zip.getInputStream(entry);
                FileOutputStream fos = new FileOutputStream(out);
                try {
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        fos.write(buffer, 0, n);
                    }
                } finally {
                    // Both streams are closed even when a read or write fails. The IOException
                    // then ends the whole unpack and leaves the earlier entries on disk.
                    fos.close();
                    in.close();
                }
            }
        } finally {
            // The zip is closed on every path, including the failing ones.
            zip.close();
        }
    }

    /**
     * Deletes everything inside the folder at path (the folder itself stays), e.g. a material whose
     * unpacked content turned out incomplete.
     */
    public void delAllFile(String path) {
        if (path == null) {
            return;
        }
        File[] children = new File(path).listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            // Directories are emptied first because File.delete does not remove a folder that
            // still has contents. The result of each delete is not checked.
            if (child.isDirectory()) {
                delAllFile(child.getPath());
            }
            child.delete();
        }
    }

    /**
     * Removes the downloaded zip once it has been unpacked (or could not be).
     */
    public void deleteZip() {
        // Nothing is deleted when both paths are the same string, so the unpacked content is not
        // removed as if it were the zip.
        if (contentDownFilePath != null && !contentDownFilePath.equals(contentFilePath)) {
            new File(contentDownFilePath).delete();
        }
    }
}
