// Live eye shadow. Base pass (isOrigin 1): the camera frame. Eye pass: each eye mesh samples the
// camera frame at the eye (inputImageTexture at textureCoordinate) and the eye-shadow image
// (inputImageTexture2 at textureCoordinate2) and multiplies them. Premultiplied output:
// alpha = shadow alpha * mixCOEF.
precision mediump float;

varying vec2 textureCoordinate;
varying vec2 textureCoordinate2;

uniform sampler2D inputImageTexture;
uniform sampler2D inputImageTexture2;
uniform vec2 singleStepOffset;
uniform float mixCOEF;
uniform float isOrigin;

void main()
{
    vec4 base = texture2D(inputImageTexture, textureCoordinate);
    if (isOrigin > 0.5) {
        gl_FragColor = base;
        return;
    }
    vec4 shadow = texture2D(inputImageTexture2, textureCoordinate2);
    float alpha = clamp(shadow.a * mixCOEF, 0.0, 1.0);
    gl_FragColor = vec4(base.rgb * shadow.rgb * alpha, alpha);
}
