// Nose shadow. The nose-side mask (inputImageTexture2) darkens the photo there, by ratio.
precision mediump float;

varying highp vec2 textureCoordinate;
varying highp vec2 textureCoordinate2;

uniform sampler2D inputImageTexture;
uniform sampler2D inputImageTexture2;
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
    float shade = maskValue(texture2D(inputImageTexture2, textureCoordinate2));
    vec3 darker = src.rgb * vec3(0.78, 0.72, 0.70);
    gl_FragColor = vec4(mix(src.rgb, darker, clamp(shade * ratio, 0.0, 1.0)), src.a);
}
