/*
 * Seven sticker constants with NONE first; they carry no data or methods.
 */
package meltavik.best.libfacestickercamera.type;

/**
 * 贴纸种类，FRAME为画框
 */
public enum StickerType {
    NONE, HEAD, FACE, EAR,NOSE,BEARD,FRAME
}
