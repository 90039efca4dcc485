// Foundation. Inside the face region mask (inputImageTexture2) the skin is evened out with a
// small blur (steps singleStepH, singleStepV) and tinted toward foundationColor (soft light).
// ratio is the strength.
precision mediump float;

varying highp vec2 textureCoordinate;

uniform sampler2D inputImageTexture;
uniform sampler2D inputImageTexture2;
uniform vec4 foundationColor;
uniform float ratio;
uniform float singleStepH;
uniform float singleStepV;

// Generated masks are opaque black with the region painted in: the brightest channel is the
// weight.
float maskValue(vec4 m)
{
    return max(max(m.r, m.g), m.b);
}

void main()
{
    vec4 src = texture2D(inputImageTexture, textureCoordinate);
    float face = maskValue(texture2D(inputImageTexture2, textureCoordinate));
    vec3 blur = src.rgb * 0.2;
    blur += texture2D(inputImageTexture, textureCoordinate + vec2(2.0 * singleStepH, 0.0)).rgb * 0.2;
    blur += texture2D(inputImageTexture, textureCoordinate - vec2(2.0 * singleStepH, 0.0)).rgb * 0.2;
    blur += texture2D(inputImageTexture, textureCoordinate + vec2(0.0, 2.0 * singleStepV)).rgb * 0.2;
    blur += texture2D(inputImageTexture, textureCoordinate - vec2(0.0, 2.0 * singleStepV)).rgb * 0.2;
    vec3 base = mix(src.rgb, blur, 0.5);
    vec3 c = foundationColor.rgb;
    vec3 soft = mix(2.0 * base * c + base * base * (1.0 - 2.0 * c),
                    sqrt(base) * (2.0 * c - 1.0) + 2.0 * base * (1.0 - c),
                    step(0.5, c));
    gl_FragColor = vec4(mix(src.rgb, soft, clamp(face * ratio, 0.0, 1.0)), src.a);
}
