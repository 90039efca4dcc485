/*
 * Keeps one video segment's file path and duration in public fields, and implements Serializable.
 * delete() removes the file first, then zeroes the duration and nulls the path, so later reads see
 * an emptied segment.
 */
package meltavik.best.libfacestickercamera.video.core;

import meltavik.best.libfacestickercamera.utils.FileUtils;

import java.io.Serializable;

/**子视频片段*/
public class SubVideo implements Serializable {
    /**
     * 视频片段文件地址
     */
    public String mediaPath;
    /**
     * 视频片段时长
     */
    public int duration;

    public void delete() {
        FileUtils.deleteFile(mediaPath);
        duration = 0;
        mediaPath = null;
    }

    public int getDuration() {
        return duration;
    }

    public String getMediaPath() {
        return mediaPath;
    }
}
