package org.obvivex.lib.service;

/** Told on the loader's thread when a MediaFolderStore has been built. */
public interface StoreListener {
    void onStoreLoaded(MediaFolderStore store);
}
