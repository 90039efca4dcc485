package com.obvivex.libbeautycommon.render;

/** Settings of the image renderer's output. */
public class BeautyGPUImage {

    /** How the image fits the surface: whole inside it, or filling it and cropped. */
    public enum ScaleType {
        CENTER_INSIDE, CENTER_CROP
    }
}
