// Live lipstick. Base pass (isOrigin 1): the camera frame as it is. Lip pass: the lip mesh, where
// the lip mask (inputImageTexture2 at textureCoordinate2) tints the lips sampled from the camera
// frame (inputImageTexture at textureCoordinate) with lipstickColor, keeping their shading. The
// output is premultiplied: alpha = mask * ratio * lipstickColor.a.
precision mediump float;

varying vec2 textureCoordinate;
varying vec2 textureCoordinate2;

uniform sampler2D inputImageTexture;
uniform sampler2D inputImageTexture2;
uniform float ratio;
uniform vec4 lipstickColor;
uniform float isOrigin;

const vec3 W = vec3(0.299, 0.587, 0.114);

void main()
{
    vec4 base = texture2D(inputImageTexture, textureCoordinate);
    if (isOrigin > 0.5) {
        gl_FragColor = base;
        return;
    }
    vec4 maskColor = texture2D(inputImageTexture2, textureCoordinate2);
    float mask = maskColor.r * maskColor.a;
    float luma = dot(base.rgb, W);
    // colour the lips while keeping their highlights and creases
    vec3 tinted = mix(base.rgb * lipstickColor.rgb, lipstickColor.rgb * (0.4 + luma), 0.5);
    float alpha = clamp(mask * ratio * lipstickColor.a, 0.0, 1.0);
    gl_FragColor = vec4(clamp(tinted, 0.0, 1.0) * alpha, alpha);
}
