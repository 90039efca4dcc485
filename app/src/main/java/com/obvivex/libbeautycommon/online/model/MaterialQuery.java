package com.obvivex.libbeautycommon.online.model;

/** What to ask the store for: the app folder, the function name and the local cache file. */
public class MaterialQuery {
    private String folder;
    private String name;
    private String cacheFile;

    public String getFolder() {
        return folder;
    }

    public void setFolder(String folder) {
        this.folder = folder;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCacheFile() {
        return cacheFile;
    }

    public void setCacheFile(String cacheFile) {
        this.cacheFile = cacheFile;
    }
}
