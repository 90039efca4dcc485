/*
 * Eight constants whose declaration order fixes their ordinal values.
 */
package meltavik.best.libfacestickercamera.type;

public enum GLFilterIndex {
    NoneIndex, BeautyIndex, ColorIndex,FaceStretchIndex, StickerIndex,MakeUpIndex, WaterMaskIndex, ImageEditIndex
}
