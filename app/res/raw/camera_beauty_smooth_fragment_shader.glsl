// Camera skin smoothing: a colour-weighted average of 16 samples on two rings around each
// pixel (texel step singleStepOffset), so edges of other colours stay sharp; the smoothed colour
// is mixed with the camera image by mixturePercent (the smoothing level, 0..1).
precision mediump float;
varying highp vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
uniform highp vec2 singleStepOffset;
uniform lowp float mixturePercent;

void main()
{
    vec4 center = texture2D(inputImageTexture, textureCoordinate);
    vec3 sum = center.rgb;
    float weightSum = 1.0;
    for (int ring = 1; ring <= 2; ring++) {
        float radius = float(ring) * 4.0;
        for (int i = 0; i < 8; i++) {
            float angle = float(i) * 0.785398;
            vec2 offset = vec2(cos(angle), sin(angle)) * radius * singleStepOffset;
            vec3 tap = texture2D(inputImageTexture, textureCoordinate + offset).rgb;
            float diff = distance(tap, center.rgb);
            float weight = exp(-diff * diff * 40.0);
            sum += tap * weight;
            weightSum += weight;
        }
    }
    vec3 smoothColor = sum / weightSum;
    gl_FragColor = vec4(mix(center.rgb, smoothColor, mixturePercent), center.a);
}
