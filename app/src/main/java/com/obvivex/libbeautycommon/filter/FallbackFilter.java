package com.obvivex.libbeautycommon.filter;

import com.obvivex.libbeautycommon.d.GlFilter;

/** A pass that stands in the colour filter slot when no colour filter is chosen; it draws the image unchanged. */
public class FallbackFilter extends GlFilter {
}
