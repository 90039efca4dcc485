package org.obvivex.lib.service;

/**
 * Callback notified when a media database scan completes.
 */
public interface OnMediaDbScanListener {

    /**
     * 媒体数据库扫描完成
     */
    void onScanComplete(MediaBucket bucket);
}
