// Whitening: a gamma lift of the whole photo. strength is the exponent: 1.0 leaves the photo as
// it is, lower values brighten it (0.7 is the strongest the app uses).
precision mediump float;

varying highp vec2 textureCoordinate;

uniform sampler2D inputImageTexture;
uniform float strength;

void main()
{
    vec4 src = texture2D(inputImageTexture, textureCoordinate);
    gl_FragColor = vec4(pow(src.rgb, vec3(strength)), src.a);
}
