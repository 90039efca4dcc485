package com.obvivex.libbeautycommon.data;

/** Whether the last GPU render has finished. */
public class RenderStatus {
    public static volatile boolean isFinishGPURender = true;
}
