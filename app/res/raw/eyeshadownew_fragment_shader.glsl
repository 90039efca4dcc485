// Eye shadow over the eye meshes. The coloured shadow mask (inputImageTexture2, softened over
// singleStepOffset) is multiplied onto the photo (inputImageTexture). Pixels far from the skin
// colour picked under the brow (browPickColor), such as lashes and the eye itself, take half the
// shadow. mixCOEF and colorRGBTexture.a scale the strength. Premultiplied output.
precision mediump float;

varying highp vec2 textureCoordinate;
varying highp vec2 textureCoordinate2;

uniform sampler2D inputImageTexture;
uniform sampler2D inputImageTexture2;
uniform float mixCOEF;
uniform vec4 colorRGBTexture;
uniform float isOrigin;
uniform vec2 singleStepOffset;
uniform vec3 browPickColor;

void main()
{
    vec4 src = texture2D(inputImageTexture, textureCoordinate);
    if (isOrigin > 0.5) {
        gl_FragColor = src;
        return;
    }
    vec4 mask = texture2D(inputImageTexture2, textureCoordinate2) * 0.5;
    mask += texture2D(inputImageTexture2, textureCoordinate2 + vec2(singleStepOffset.x, 0.0)) * 0.125;
    mask += texture2D(inputImageTexture2, textureCoordinate2 - vec2(singleStepOffset.x, 0.0)) * 0.125;
    mask += texture2D(inputImageTexture2, textureCoordinate2 + vec2(0.0, singleStepOffset.y)) * 0.125;
    mask += texture2D(inputImageTexture2, textureCoordinate2 - vec2(0.0, singleStepOffset.y)) * 0.125;

    vec3 shadowRgb = mask.a > 0.0 ? mask.rgb / mask.a : vec3(1.0);
    vec3 shaded = src.rgb * shadowRgb;
    float skinLike = 1.0 - smoothstep(0.15, 0.45, distance(src.rgb, browPickColor));
    float alpha = clamp(mask.a * mixCOEF * colorRGBTexture.a * mix(0.5, 1.0, skinLike), 0.0, 1.0);
    gl_FragColor = vec4(shaded * alpha, alpha);
}
