// Teeth whitening. Inside the teeth mask (inputImageTexture2, softened over singleStepOffset) the
// yellow is taken out and the teeth are brightened, by mixCOEF.
precision mediump float;

varying highp vec2 textureCoordinate;
varying highp vec2 textureCoordinate2;

uniform sampler2D inputImageTexture;
uniform sampler2D inputImageTexture2;
uniform float mixCOEF;
uniform vec2 singleStepOffset;

// Generated masks are opaque black with the region painted in: the brightest channel is the
// weight.
float maskValue(vec4 m)
{
    return max(max(m.r, m.g), m.b);
}

void main()
{
    vec4 src = texture2D(inputImageTexture, textureCoordinate);
    float teeth = texture2D(inputImageTexture2, textureCoordinate2).a * 0.6;
    teeth += maskValue(texture2D(inputImageTexture2, textureCoordinate2 + vec2(singleStepOffset.x, 0.0))) * 0.1;
    teeth += maskValue(texture2D(inputImageTexture2, textureCoordinate2 - vec2(singleStepOffset.x, 0.0))) * 0.1;
    teeth += maskValue(texture2D(inputImageTexture2, textureCoordinate2 + vec2(0.0, singleStepOffset.y))) * 0.1;
    teeth += maskValue(texture2D(inputImageTexture2, textureCoordinate2 - vec2(0.0, singleStepOffset.y))) * 0.1;
    float luma = dot(src.rgb, vec3(0.299, 0.587, 0.114));
    vec3 white = clamp(mix(src.rgb, vec3(luma), 0.7) * 1.15, 0.0, 1.0);
    gl_FragColor = vec4(mix(src.rgb, white, clamp(teeth * mixCOEF, 0.0, 1.0)), src.a);
}
