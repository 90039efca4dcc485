package com.obvivex.libfair.filter;

/** The one-key beauty name of EdgeLineFilter (weak edge pixels next to strong ones are kept). */
public class GPUImageWeakPixelInclusionFilter extends EdgeLineFilter {
}
