// 3D face. Drawn twice over the face mesh: with isDrawHighLight = 1 the highlight image
// (inputImageTexture3) is laid on with mHighLightRatio, with isDrawHighLight = 0 the contour
// shadow image (inputImageTexture2) with mShadowRatio. Both stay inside the face region mask
// (inputImageTexture). Premultiplied output (blended ONE, ONE_MINUS_SRC_ALPHA).
precision mediump float;

varying highp vec2 textureCoordinate;
varying highp vec2 texture2Coordinate;

uniform sampler2D inputImageTexture;
uniform sampler2D inputImageTexture2;
uniform sampler2D inputImageTexture3;
uniform float mShadowRatio;
uniform float mHighLightRatio;
uniform float isDrawHighLight;

// Generated masks are opaque black with the region painted in: the brightest channel is the
// weight.
float maskValue(vec4 m)
{
    return max(max(m.r, m.g), m.b);
}

void main()
{
    float region = maskValue(texture2D(inputImageTexture, textureCoordinate));
    vec4 layer;
    float ratio;
    if (isDrawHighLight > 0.5) {
        layer = texture2D(inputImageTexture3, texture2Coordinate);
        ratio = mHighLightRatio;
    } else {
        layer = texture2D(inputImageTexture2, texture2Coordinate);
        ratio = mShadowRatio;
    }
    vec3 rgb = layer.a > 0.0 ? layer.rgb / layer.a : vec3(0.0);
    float alpha = clamp(layer.a * ratio * region, 0.0, 1.0);
    gl_FragColor = vec4(rgb * alpha, alpha);
}
