/*
 * Three bare constants that tell GIF, picture and video media apart.
 */
package meltavik.best.libfacestickercamera.type;

public enum GalleryType {
    GIF, PICTURE, VIDEO
}
