// Bright eyes. The face mask (inputImageTexture2) marks the left eye in red and the right eye in
// green (the areas under the eyes carry blue); inside the eyes contrast and brightness are raised
// by strength.
precision mediump float;

varying highp vec2 textureCoordinate;
varying highp vec2 textureCoordinate2;

uniform sampler2D inputImageTexture;
uniform sampler2D inputImageTexture2;
uniform float strength;

void main()
{
    vec4 src = texture2D(inputImageTexture, textureCoordinate);
    vec4 mask = texture2D(inputImageTexture2, textureCoordinate2);
    float eye = max(mask.r, mask.g) * (1.0 - mask.b);
    vec3 bright = clamp((src.rgb - 0.5) * 1.25 + 0.56, 0.0, 1.0);
    gl_FragColor = vec4(mix(src.rgb, bright, clamp(eye * strength, 0.0, 1.0)), src.a);
}
