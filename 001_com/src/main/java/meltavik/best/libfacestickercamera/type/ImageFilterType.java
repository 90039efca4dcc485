/*
 * Three image filter choices (none, gray and mosaic) as bare constants.
 */
package meltavik.best.libfacestickercamera.type;

/**
 * 滤镜种类
 */
public enum ImageFilterType {
    NONE, Gray,Mosaic
}
