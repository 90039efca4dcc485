// Skin smoothing. The photo is moved toward the smoothed photo (inputImageTexture2), keeping the
// share params of its fine detail, and toward the fair photo (inputImageTexture3); edges (large
// differences to the four neighbours singleStepOffset away) are kept. mixturePercent2 is the
// strength.
precision mediump float;

varying highp vec2 textureCoordinate;

uniform sampler2D inputImageTexture;
uniform sampler2D inputImageTexture2;
uniform sampler2D inputImageTexture3;
uniform vec2 singleStepOffset;
uniform float params;
uniform float mixturePercent2;

void main()
{
    vec2 p = textureCoordinate;
    vec4 src = texture2D(inputImageTexture, p);
    vec3 smoothPhoto = texture2D(inputImageTexture2, p).rgb;
    vec3 fair = texture2D(inputImageTexture3, p).rgb;
    vec3 around = 0.25 * (texture2D(inputImageTexture, p + vec2(singleStepOffset.x, 0.0)).rgb
                        + texture2D(inputImageTexture, p - vec2(singleStepOffset.x, 0.0)).rgb
                        + texture2D(inputImageTexture, p + vec2(0.0, singleStepOffset.y)).rgb
                        + texture2D(inputImageTexture, p - vec2(0.0, singleStepOffset.y)).rgb);
    float edge = smoothstep(0.04, 0.15, length(src.rgb - around));
    vec3 detailKept = smoothPhoto + (src.rgb - smoothPhoto) * params;
    vec3 result = mix(detailKept, fair, 0.3);
    gl_FragColor = vec4(mix(src.rgb, result, clamp(mixturePercent2 * (1.0 - edge), 0.0, 1.0)), src.a);
}
