// Puts the blurred brow-removed photo (inputImageTexture) back into the fair photo
// (inputImageTexture3) inside the feathered brow mask (inputImageTexture2). The mask is smoothed a
// little across the brow (the pos49-to-pos43 direction).
precision mediump float;

varying highp vec2 textureCoordinate;

uniform sampler2D inputImageTexture;
uniform sampler2D inputImageTexture2;
uniform sampler2D inputImageTexture3;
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
    vec4 blurred = texture2D(inputImageTexture, textureCoordinate);
    vec4 fair = texture2D(inputImageTexture3, textureCoordinate);
    vec2 offset = (pos43 - pos49) * 0.1;
    float mask = maskValue(texture2D(inputImageTexture2, textureCoordinate)) * 0.5
               + maskValue(texture2D(inputImageTexture2, textureCoordinate + offset)) * 0.25
               + maskValue(texture2D(inputImageTexture2, textureCoordinate - offset)) * 0.25;
    gl_FragColor = vec4(mix(fair.rgb, blurred.rgb, mask), fair.a);
}
