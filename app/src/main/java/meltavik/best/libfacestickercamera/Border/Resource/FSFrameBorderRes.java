package meltavik.best.libfacestickercamera.Border.Resource;

import meltavik.best.libfacestickercamera.Border.FSBorderInfo;

import org.obvivex.lib.resource.WBRes;

/**
 * One collage layout of the camera: its cell arrangement and the height over width ratio of the
 * cell shot first.
 */
public class FSFrameBorderRes extends WBRes {
    private FSBorderInfo.BorderType borderType;
    private float ratio;

    public FSBorderInfo.BorderType getBorderType() {
        return borderType;
    }

    public void setBorderType(FSBorderInfo.BorderType borderType) {
        this.borderType = borderType;
    }

    public float getRatio() {
        return ratio;
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
    }
}
