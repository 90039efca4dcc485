// Eye bag removal. Around each pouch centre (leftCenter, rightCenter), out to a little past the
// skin sample point (leftSkinPos, rightSkinPos), the photo is replaced by the blurred photo
// (inputImageTexture2, softened over singleStepOffset) drawn toward that side's average skin
// colour. The eye itself (mask inputImageTexture4) is kept. Distances are in pixels of the
// pic_width x pic_height photo; mixCOEF is the strength.
precision mediump float;

varying highp vec2 textureCoordinate;

uniform sampler2D inputImageTexture;
uniform sampler2D inputImageTexture2;
uniform sampler2D inputImageTexture4;
uniform float mixCOEF;
uniform float pic_width;
uniform float pic_height;
uniform vec2 leftCenter;
uniform vec2 rightCenter;
uniform vec2 leftSkinPos;
uniform vec2 rightSkinPos;
uniform vec4 avgRBGColor_left;
uniform vec4 avgRBGColor_right;
uniform vec2 singleStepOffset;

// Generated masks are opaque black with the region painted in: the brightest channel is the
// weight.
float maskValue(vec4 m)
{
    return max(max(m.r, m.g), m.b);
}

float pouchWeight(vec2 p, vec2 center, vec2 skinPos, vec2 size)
{
    float r = max(distance(center * size, skinPos * size) * 1.2, 1.0);
    return 1.0 - smoothstep(0.4 * r, r, distance(p * size, center * size));
}

void main()
{
    vec4 src = texture2D(inputImageTexture, textureCoordinate);
    vec2 size = vec2(pic_width, pic_height);
    float wl = pouchWeight(textureCoordinate, leftCenter, leftSkinPos, size);
    float wr = pouchWeight(textureCoordinate, rightCenter, rightSkinPos, size);
    vec3 blurred = texture2D(inputImageTexture2, textureCoordinate).rgb * 0.6;
    blurred += texture2D(inputImageTexture2, textureCoordinate + vec2(singleStepOffset.x, 0.0)).rgb * 0.1;
    blurred += texture2D(inputImageTexture2, textureCoordinate - vec2(singleStepOffset.x, 0.0)).rgb * 0.1;
    blurred += texture2D(inputImageTexture2, textureCoordinate + vec2(0.0, singleStepOffset.y)).rgb * 0.1;
    blurred += texture2D(inputImageTexture2, textureCoordinate - vec2(0.0, singleStepOffset.y)).rgb * 0.1;
    vec3 skin = wl >= wr ? avgRBGColor_left.rgb : avgRBGColor_right.rgb;
    vec3 smoothed = mix(blurred, skin, 0.3);
    float eye = maskValue(texture2D(inputImageTexture4, textureCoordinate));
    float weight = clamp(max(wl, wr) * (1.0 - eye) * mixCOEF, 0.0, 1.0);
    gl_FragColor = vec4(mix(src.rgb, smoothed, weight), src.a);
}
