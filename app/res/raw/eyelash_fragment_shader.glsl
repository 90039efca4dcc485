// Eyelashes. Pass 2 draws the eye meshes with the lash mask on
// inputImageTexture; pass 1 (isOrigin = 1) copies the photo. The mask's alpha, scaled by
// mixCOEF, paints colorRGBTexture over the eye. The output is premultiplied (blended ONE,
// ONE_MINUS_SRC_ALPHA).
precision mediump float;

varying highp vec2 textureCoordinate;

uniform sampler2D inputImageTexture;
uniform float mixCOEF;
uniform vec4 colorRGBTexture;
uniform float isOrigin;

void main()
{
    vec4 tex = texture2D(inputImageTexture, textureCoordinate);
    if (isOrigin > 0.5) {
        gl_FragColor = tex;
    } else {
        float alpha = clamp(tex.a * mixCOEF * colorRGBTexture.a, 0.0, 1.0);
        gl_FragColor = vec4(colorRGBTexture.rgb * alpha, alpha);
    }
}
