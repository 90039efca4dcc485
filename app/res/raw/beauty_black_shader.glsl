// Tanning: darkens the photo a little and warms it (less blue, then less green). strength 0
// leaves the photo as it is.
precision mediump float;

varying highp vec2 textureCoordinate;

uniform sampler2D inputImageTexture;
uniform float strength;

void main()
{
    vec4 src = texture2D(inputImageTexture, textureCoordinate);
    vec3 darker = pow(src.rgb, vec3(1.0 + strength));
    vec3 tanned = darker * vec3(1.0, 1.0 - 0.3 * strength, 1.0 - 0.6 * strength);
    gl_FragColor = vec4(clamp(tanned, 0.0, 1.0), src.a);
}
