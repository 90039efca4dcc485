/*
 * Serializable record of a media file path and its duration; delete removes the file through
 * FileDeleter, then resets duration to 0 and the path to null.
 */
package meltavik.best.libfacestickercamera.video.core;

import meltavik.best.libfacestickercamera.device.FileDeleter;

import java.io.Serializable;

public class SubVideo implements Serializable {
	public int duration;
	public String mediaPath;

	public void delete() {
		FileDeleter.deleteFile(mediaPath);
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
