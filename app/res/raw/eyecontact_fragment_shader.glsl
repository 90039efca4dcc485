// Coloured contact lenses over the eye meshes. The lens image (inputImageTexture2) is clipped to
// the open eye by the eye region mask (inputImageTexture, read in photo coordinates, softened over
// singleStepOffset). Its rim is blended toward the average skin colour (colorSkinAvgRGB) where it
// meets the lid, and colorRGBTexture tints the lens. mixCOEF is the strength. Premultiplied output.
precision mediump float;

varying highp vec2 textureCoordinate;
varying highp vec2 textureCoordinate2;

uniform sampler2D inputImageTexture;
uniform sampler2D inputImageTexture2;
uniform float mixCOEF;
uniform vec4 colorRGBTexture;
uniform vec4 colorSkinAvgRGB;
uniform float isOrigin;
uniform vec2 singleStepOffset;

// Generated masks are opaque black with the region painted in: the brightest channel is the
// weight.
float maskValue(vec4 m)
{
    return max(max(m.r, m.g), m.b);
}

void main()
{
    vec4 region = texture2D(inputImageTexture, textureCoordinate);
    if (isOrigin > 0.5) {
        gl_FragColor = region;
        return;
    }
    float eye = maskValue(region) * 0.6;
    eye += maskValue(texture2D(inputImageTexture, textureCoordinate + vec2(singleStepOffset.x, 0.0))) * 0.1;
    eye += maskValue(texture2D(inputImageTexture, textureCoordinate - vec2(singleStepOffset.x, 0.0))) * 0.1;
    eye += maskValue(texture2D(inputImageTexture, textureCoordinate + vec2(0.0, singleStepOffset.y))) * 0.1;
    eye += maskValue(texture2D(inputImageTexture, textureCoordinate - vec2(0.0, singleStepOffset.y))) * 0.1;

    vec4 lens = texture2D(inputImageTexture2, textureCoordinate2);
    vec3 lensRgb = lens.a > 0.0 ? lens.rgb / lens.a : vec3(0.0);
    lensRgb = mix(lensRgb, lensRgb * colorRGBTexture.rgb, 0.5 * colorRGBTexture.a);
    // Near the lid (mask edge) the lens fades toward the skin tone so no hard ring shows.
    lensRgb = mix(colorSkinAvgRGB.rgb, lensRgb, smoothstep(0.0, 0.6, eye));
    float alpha = clamp(lens.a * eye * mixCOEF, 0.0, 1.0);
    gl_FragColor = vec4(lensRgb * alpha, alpha);
}
