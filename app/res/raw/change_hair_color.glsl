// Hair colour. Inside the hair region mask (inputImageTexture2, softened over singleStepH and
// singleStepV) the hair takes hairColor at its own brightness, lifted by brightnessRatio. ratio is
// the strength.
precision mediump float;

varying highp vec2 textureCoordinate;

uniform sampler2D inputImageTexture;
uniform sampler2D inputImageTexture2;
uniform vec4 hairColor;
uniform float singleStepH;
uniform float singleStepV;
uniform float ratio;
uniform float brightnessRatio;

// Generated masks are opaque black with the region painted in: the brightest channel is the
// weight.
float maskValue(vec4 m)
{
    return max(max(m.r, m.g), m.b);
}

void main()
{
    vec4 src = texture2D(inputImageTexture, textureCoordinate);
    float hair = texture2D(inputImageTexture2, textureCoordinate).a * 0.6;
    hair += maskValue(texture2D(inputImageTexture2, textureCoordinate + vec2(singleStepH, 0.0))) * 0.1;
    hair += maskValue(texture2D(inputImageTexture2, textureCoordinate - vec2(singleStepH, 0.0))) * 0.1;
    hair += maskValue(texture2D(inputImageTexture2, textureCoordinate + vec2(0.0, singleStepV))) * 0.1;
    hair += maskValue(texture2D(inputImageTexture2, textureCoordinate - vec2(0.0, singleStepV))) * 0.1;
    float luma = dot(src.rgb, vec3(0.299, 0.587, 0.114));
    vec3 dyed = clamp(hairColor.rgb * luma * (1.5 + brightnessRatio), 0.0, 1.0);
    gl_FragColor = vec4(mix(src.rgb, dyed, clamp(hair * ratio, 0.0, 1.0)), src.a);
}
