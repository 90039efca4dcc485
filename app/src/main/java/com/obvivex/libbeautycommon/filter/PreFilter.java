package com.obvivex.libbeautycommon.filter;

import com.obvivex.libbeautycommon.d.GlFilter;

/** A pass that runs first in the camera chain, before the makeup filters; it draws the image unchanged. */
public class PreFilter extends GlFilter {
}
