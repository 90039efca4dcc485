// Live eyebrows. Base pass (isOrigin 1): the camera frame. Brow pass: each brow mesh samples the
// brow image (inputImageTexture at textureCoordinate) and the camera frame under it
// (inputImageTexture2 at textureCoordinate2); the skin is multiplied by the brow, tinted with
// colorRGBTexture when that colour is not black. The output is premultiplied:
// alpha = brow alpha * mixCOEF.
precision mediump float;

varying vec2 textureCoordinate;
varying vec2 textureCoordinate2;

uniform sampler2D inputImageTexture;
uniform sampler2D inputImageTexture2;
uniform vec4 colorRGBTexture;
uniform float mixCOEF;
uniform float isOrigin;

const vec3 W = vec3(0.299, 0.587, 0.114);

void main()
{
    if (isOrigin > 0.5) {
        gl_FragColor = texture2D(inputImageTexture, textureCoordinate);
        return;
    }
    vec4 brow = texture2D(inputImageTexture, textureCoordinate);
    vec3 skin = texture2D(inputImageTexture2, textureCoordinate2).rgb;
    vec3 browColor = brow.rgb;
    if (dot(colorRGBTexture.rgb, vec3(1.0)) > 0.0) {
        browColor = colorRGBTexture.rgb * (0.5 + dot(brow.rgb, W));
    }
    float alpha = clamp(brow.a * mixCOEF, 0.0, 1.0);
    gl_FragColor = vec4(clamp(skin * browColor, 0.0, 1.0) * alpha, alpha);
}
