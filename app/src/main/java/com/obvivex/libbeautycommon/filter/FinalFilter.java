package com.obvivex.libbeautycommon.filter;

import com.obvivex.libbeautycommon.d.GlFilter;

/** A pass that runs last in the camera chain; it draws the image unchanged. */
public class FinalFilter extends GlFilter {
}
