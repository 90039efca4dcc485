// Brow removal. Inside the brow mask (inputImageTexture2) each pixel is replaced by the skin on
// both sides of the brow: the photo sampled half the pos49-to-pos43 span (the direction across the
// brow) above and below it.
precision mediump float;

varying highp vec2 textureCoordinate;

uniform sampler2D inputImageTexture;
uniform sampler2D inputImageTexture2;
uniform vec2 pos43;
uniform vec2 pos49;

// Generated masks are opaque black with the region painted in: the brightest channel is the
// weight.
float maskValue(vec4 m)
{
    return max(max(m.r, m.g), m.b);
}

void main()
{
    vec4 src = texture2D(inputImageTexture, textureCoordinate);
    float brow = maskValue(texture2D(inputImageTexture2, textureCoordinate));
    vec2 across = (pos43 - pos49) * 0.5;
    vec3 skin = 0.5 * (texture2D(inputImageTexture, textureCoordinate + across).rgb
                     + texture2D(inputImageTexture, textureCoordinate - across).rgb);
    gl_FragColor = vec4(mix(src.rgb, skin, brow), src.a);
}
