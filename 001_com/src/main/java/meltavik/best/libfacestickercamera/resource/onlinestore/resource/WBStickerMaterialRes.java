/*
 * Holds one sticker material: background and sticker file names, frame timing for the background,
 * sticker and tongue layers, scale values, type codes and three float point arrays. It is plain
 * get/set state on top of WBMaterialRes, whose unique name is read back in toString; nothing here
 * validates values or links fields to each other.
 */
package meltavik.best.libfacestickercamera.resource.onlinestore.resource;

import java.io.Serializable;

/**
 * 贴纸资源
 */
@SuppressWarnings("serial")
public class WBStickerMaterialRes extends WBMaterialRes implements Serializable {

	private String bg_file;
	private String sticker_file;
	private int bg_time_frame;
	private int sticker_time_frame;
	private int tongue_time_frame;
	private int stickerType;
	
	/**
	 * Stored as given; nothing here checks it against the time-frame fields.
	 */
	private int stickerAllCount;//序列帧总帧数
	private float stickerScale;
	
	private float eyeScale;
	private int faceType;
	
	/**
	 * Each point array is kept by reference: setters store the caller's array and getters return
	 * that same array, so writes on either side show up in this object.
	 */
	private float[] pointsFace;
	private float[] pointsTooth;
	private float[] pointsEar;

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

	public void setStickerType(int type) {
		this.stickerType = type;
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

	@Override
	public String toString() {
		// Leaves out the scales, type codes and point arrays; a null file name prints as "null"
		// through string concatenation.
		return "uniqueName:"+getUniqueName()+" stickerAllCount:"+stickerAllCount+" bg_time_frame:"+bg_time_frame+"  sticker_time_frame:"+sticker_time_frame+"  tongue_time_frame:"+tongue_time_frame+" bg_file:"+bg_file+" sticker_file:"+sticker_file;
	}
}
