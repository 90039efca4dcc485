package meltavik.best.libfacestickercamera.render.util;

/**
 * How a camera size is picked against the wanted one: the smallest, the largest, the largest not
 * above it, or the smallest not below it.
 */
public enum CalculateType {
    Min, Max, Lower, Larger
}
