package com.obvivex.libbeautycommon.d;

/**
 * The camera chain's colour filter slot (GlFilter): one pass with the given shaders, the camera
 * image unchanged with the plain ones.
 */
public class SimpleFilter extends GlFilter {

    public SimpleFilter() {
        super();
    }

    public SimpleFilter(String vertexShader, String fragmentShader) {
        super(vertexShader, fragmentShader);
    }
}
