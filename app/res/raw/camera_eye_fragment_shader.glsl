// Live eye brightening. Base pass (isOrigin 1): the camera frame. Eye pass: each eye mesh samples
// the camera frame (inputImageTexture at textureCoordinate) and the eye mask (inputImageTexture2
// at textureCoordinate2); the catch-light image (inputImageTexture3) is centred on the nearer
// eye's centre, sized to a quarter of that eye's width (corner to corner), and screened onto the
// eye. Premultiplied output: alpha = light alpha * mask * eyeLightRatio.
precision mediump float;

varying vec2 textureCoordinate;
varying vec2 textureCoordinate2;
varying vec2 textureCoordinate3;

uniform sampler2D inputImageTexture;
uniform sampler2D inputImageTexture2;
uniform sampler2D inputImageTexture3;
uniform vec2 eyeCenter_l;
uniform vec2 eyeCorner_l1;
uniform vec2 eyeCorner_l2;
uniform vec2 eyeCenter_r;
uniform vec2 eyeCorner_r1;
uniform vec2 eyeCorner_r2;
uniform float eyeLightRatio;
uniform float isOrigin;

void main()
{
    vec4 base = texture2D(inputImageTexture, textureCoordinate);
    if (isOrigin > 0.5) {
        gl_FragColor = base;
        return;
    }
    bool left = distance(textureCoordinate, eyeCenter_l) <= distance(textureCoordinate, eyeCenter_r);
    vec2 center = left ? eyeCenter_l : eyeCenter_r;
    float width = left ? distance(eyeCorner_l1, eyeCorner_l2) : distance(eyeCorner_r1, eyeCorner_r2);
    float radius = max(width * 0.25, 0.0001);
    vec2 lightCoord = (textureCoordinate - center) / (2.0 * radius) + 0.5;
    float inside = step(0.0, lightCoord.x) * step(lightCoord.x, 1.0) * step(0.0, lightCoord.y) * step(lightCoord.y, 1.0);
    vec4 light = texture2D(inputImageTexture3, lightCoord);
    vec4 maskColor = texture2D(inputImageTexture2, textureCoordinate2);
    float alpha = clamp(light.a * inside * maskColor.r * maskColor.a * eyeLightRatio, 0.0, 1.0);
    vec3 screened = 1.0 - (1.0 - base.rgb) * (1.0 - light.rgb);
    gl_FragColor = vec4(screened * alpha, alpha);
}
