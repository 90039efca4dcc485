// New brows. Inside the brow meshes the old brow is covered with the brow-removed photo
// (inputImageTexture3) as far as the face region mask (inputImageTexture2) and mixCOEFBlur allow;
// then the chosen brow shape (inputImageTexture) is painted in colorRGBTexture, multiplied onto
// the fair skin (inputImageTexture4), with strength mixCOEF. Premultiplied output.
precision mediump float;

varying highp vec2 textureCoordinate;
varying highp vec2 textureCoordinate2;

uniform sampler2D inputImageTexture;
uniform sampler2D inputImageTexture2;
uniform sampler2D inputImageTexture3;
uniform sampler2D inputImageTexture4;
uniform float mixCOEF;
uniform float mixCOEFBlur;
uniform vec4 colorRGBTexture;
uniform float isOrigin;

// Generated masks are opaque black with the region painted in: the brightest channel is the
// weight.
float maskValue(vec4 m)
{
    return max(max(m.r, m.g), m.b);
}

void main()
{
    vec4 brow = texture2D(inputImageTexture, textureCoordinate);
    if (isOrigin > 0.5) {
        gl_FragColor = brow;
        return;
    }
    float region = maskValue(texture2D(inputImageTexture2, textureCoordinate2));
    vec3 removed = texture2D(inputImageTexture3, textureCoordinate2).rgb;
    vec3 fair = texture2D(inputImageTexture4, textureCoordinate2).rgb;

    float cover = clamp(region * mixCOEFBlur, 0.0, 1.0);
    float browAlpha = clamp(brow.a * mixCOEF * colorRGBTexture.a, 0.0, 1.0);
    vec3 browRgb = fair * colorRGBTexture.rgb;
    float alpha = max(cover, browAlpha);
    vec3 rgb = mix(removed, browRgb, alpha > 0.0 ? browAlpha / alpha : 0.0);
    gl_FragColor = vec4(rgb * alpha, alpha);
}
