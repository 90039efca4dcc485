package com.obvivex.libfair.filter;

/** The one-key beauty name of LightEyeFilter, with the light level as its strength. */
public class GPUImageLightEyeFilter extends LightEyeFilter {
    public GPUImageLightEyeFilter(String fragmentShader) {
        super(fragmentShader);
    }

    public void setLightLevel(float level) {
        setStrength(level);
    }
}
