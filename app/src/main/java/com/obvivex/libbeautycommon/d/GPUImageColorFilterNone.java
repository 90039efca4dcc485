package com.obvivex.libbeautycommon.d;

/** The "no filter" choice of the camera's colour filters: draws the camera image unchanged. */
public class GPUImageColorFilterNone extends GPUImageParentColorFilterNew {
}
