/*
 * Names three preset aspect ratios as bare constants, with no fields or methods.
 */
package meltavik.best.libfacestickercamera.type;

public enum AspectRatioType {
    RATIO_4_3,RATIO_1_1,Ratio_16_9  // 每种表示一种预设的宽高比
}
