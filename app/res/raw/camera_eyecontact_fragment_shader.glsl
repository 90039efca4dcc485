// Live coloured contact lenses. Base pass (isOrigin 1): the camera frame. Eye pass: each eye mesh
// samples the camera frame (inputImageTexture at textureCoordinate) and the eye mask
// (inputImageTexture2 at textureCoordinate2); the lens image (inputImageTexture3) is laid over
// the iris, a circle at eyeCenter whose radius is sizeRatio times a fifth of the eye width
// (eyeCorner1 to eyeCorner2). The lens colour is multiplied into the eye, only where the mask
// shows the eyeball. Premultiplied output: alpha = lens alpha * mask * mixCOEF.
precision mediump float;

varying vec2 textureCoordinate;
varying vec2 textureCoordinate2;

uniform sampler2D inputImageTexture;
uniform sampler2D inputImageTexture2;
uniform sampler2D inputImageTexture3;
uniform vec2 eyeCenter;
uniform vec2 eyeCorner1;
uniform vec2 eyeCorner2;
uniform float sizeRatio;
uniform float mixCOEF;
uniform float isOrigin;

void main()
{
    vec4 base = texture2D(inputImageTexture, textureCoordinate);
    if (isOrigin > 0.5) {
        gl_FragColor = base;
        return;
    }
    float radius = max(distance(eyeCorner1, eyeCorner2) * 0.2 * sizeRatio, 0.0001);
    vec2 lensCoord = (textureCoordinate - eyeCenter) / (2.0 * radius) + 0.5;
    vec4 lens = texture2D(inputImageTexture3, lensCoord);
    float inside = step(0.0, lensCoord.x) * step(lensCoord.x, 1.0) * step(0.0, lensCoord.y) * step(lensCoord.y, 1.0);
    vec4 maskColor = texture2D(inputImageTexture2, textureCoordinate2);
    float mask = maskColor.r * maskColor.a;
    float alpha = clamp(lens.a * inside * mask * mixCOEF, 0.0, 1.0);
    vec3 colored = base.rgb * lens.rgb * 1.2;
    gl_FragColor = vec4(clamp(colored, 0.0, 1.0) * alpha, alpha);
}
