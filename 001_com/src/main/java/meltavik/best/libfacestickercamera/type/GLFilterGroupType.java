/*
 * Plain two-constant enum that groups GL filters and carries no data.
 */
package meltavik.best.libfacestickercamera.type;

public enum  GLFilterGroupType {
    DEFAULT, // 默认的滤镜种类
    MAKEUP // 化妆的滤镜种类
}
