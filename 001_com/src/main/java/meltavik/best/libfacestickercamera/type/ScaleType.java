/*
 * Three bare scaling mode constants; the enum holds no scaling logic itself.
 */
package meltavik.best.libfacestickercamera.type;

/**
 * 缩放类型
 */
public enum ScaleType {
    CENTER_INSIDE, CENTER_CROP,FIT_XY
}
