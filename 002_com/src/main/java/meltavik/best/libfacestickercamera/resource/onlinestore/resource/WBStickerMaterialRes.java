/*
 * Carries a sticker material's asset or download paths, frame timings, scales and face point
 * arrays on top of BaseMaterialRes. LocalMaterialSource fills it from arguments or from a
 * params.txt parsed by fastjson, whose JSON keys follow these setter names, such as
 * sticker_time_frame, and MaterialParser sets the sticker and bg folders for online content.
 */
package meltavik.best.libfacestickercamera.resource.onlinestore.resource;

import java.io.Serializable;

public class WBStickerMaterialRes extends BaseMaterialRes implements Serializable {
    /**
     * The point arrays are stored and returned by reference, so a caller's change to one is seen
     * by every holder of it.
     */
    private float[] pointsTooth;
    private float[] pointsFace;
    private float[] pointsEar;
    /**
     * Folder paths, built by both loaders as the content path plus "/bg" and "/stickers".
     */
    private String bg_file;
    private int bg_time_frame;
    private String sticker_file;
    private int sticker_time_frame;
    private int stickerType;
    /**
     * Only set through its setter; neither LocalMaterialSource nor MaterialParser fills it, so it
     * stays 0 unless a caller sets it.
     */
    private int stickerAllCount;
    private int tongue_time_frame;
    private float stickerScale;
    private float eyeScale;
    private int faceType;


    public float getStickerScale() {
        return stickerScale;
    }

    public void setStickerScale(float stickerScale) {
        this.stickerScale = stickerScale;
    }

    public float getEyeScale() {
        return eyeScale;
    }

    public void setEyeScale(float eyeScale) {
        this.eyeScale = eyeScale;
    }

    public int getFaceType() {
        return faceType;
    }

    public void setFaceType(int faceType) {
        this.faceType = faceType;
    }

    public String getBg_file() {
        return bg_file;
    }

    public void setBg_file(String bg_file) {
        this.bg_file = bg_file;
    }

    public int getBg_time_frame() {
        return bg_time_frame;
    }

    public void setBg_time_frame(int bg_time_frame) {
        this.bg_time_frame = bg_time_frame;
    }

    public int getTongue_time_frame() {
        return tongue_time_frame;
    }

    public void setTongue_time_frame(int tongue_time_frame) {
        this.tongue_time_frame = tongue_time_frame;
    }


    public String getSticker_file() {
        return sticker_file;
    }

    public void setSticker_file(String sticker_file) {
        this.sticker_file = sticker_file;
    }

    public int getSticker_time_frame() {
        return sticker_time_frame;
    }

    public void setSticker_time_frame(int sticker_time_frame) {
        this.sticker_time_frame = sticker_time_frame;
    }

    public void setStickerType(int stickerType) {
        this.stickerType = stickerType;
    }

    public int getStickerType() {
        return stickerType;
    }

    public int getStickerAllCount() {
        return stickerAllCount;
    }

    public void setStickerAllCount(int stickerAllCount) {
        this.stickerAllCount = stickerAllCount;
    }

    public float[] getPointsFace() {
        return pointsFace;
    }

    public void setPointsFace(float[] pointsFace) {
        this.pointsFace = pointsFace;
    }

    public float[] getPointsTooth() {
        return pointsTooth;
    }

    public void setPointsTooth(float[] pointsTooth) {
        this.pointsTooth = pointsTooth;
    }

    public float[] getPointsEar() {
        return pointsEar;
    }

    public void setPointsEar(float[] pointsEar) {
        this.pointsEar = pointsEar;
    }

    /**
     * Lists only the unique name, count, timings and paths; scales, face type, sticker type and
     * points are left out.
     */
    @Override
    public String toString() {
        return "uniqueName:" + getUniqueName() + " stickerAllCount:" + stickerAllCount + " bg_time_frame:" + bg_time_frame + "  sticker_time_frame:" + sticker_time_frame + "  tongue_time_frame:" + tongue_time_frame + " bg_file:" + bg_file + " sticker_file:" + sticker_file;
    }

}
