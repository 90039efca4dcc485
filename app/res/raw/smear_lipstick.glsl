// Lipstick. Inside the lip mask (inputImageTexture2) the lips take lipstickColor while keeping
// their own light and shade: each pixel of the untouched photo (inputImageTexture3) adds its
// difference from the average lip colour (avgLipColor). ratio is the strength.
precision mediump float;

varying highp vec2 textureCoordinate;

uniform sampler2D inputImageTexture;
uniform sampler2D inputImageTexture2;
uniform sampler2D inputImageTexture3;
uniform vec4 lipstickColor;
uniform vec4 avgLipColor;
uniform float ratio;

// Generated masks are opaque black with the region painted in: the brightest channel is the
// weight.
float maskValue(vec4 m)
{
    return max(max(m.r, m.g), m.b);
}

void main()
{
    vec4 src = texture2D(inputImageTexture, textureCoordinate);
    float lip = maskValue(texture2D(inputImageTexture2, textureCoordinate));
    vec3 raw = texture2D(inputImageTexture3, textureCoordinate).rgb;
    vec3 painted = clamp(lipstickColor.rgb + (raw - avgLipColor.rgb) * 0.8, 0.0, 1.0);
    gl_FragColor = vec4(mix(src.rgb, painted, clamp(lip * ratio * lipstickColor.a, 0.0, 1.0)), src.a);
}
