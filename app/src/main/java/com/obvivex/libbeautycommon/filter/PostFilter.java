package com.obvivex.libbeautycommon.filter;

import com.obvivex.libbeautycommon.d.GlFilter;

/** A pass that runs after the colour filter in the camera chain; it draws the image unchanged. */
public class PostFilter extends GlFilter {
}
