// Camera face shaping from 14 face points (location0..13, in texture coordinates):
// 0 left cheek, 1 chin, 2 right cheek, 3 nose tip, 4 and 5 eye centres, 6 and 7 mouth corners,
// 8 and 9 lower jaw, 10 and 11 upper jaw, 12 and 13 nostril sides.
// eye_ratio enlarges the eyes, face_ratio pulls the cheeks and jaw towards the nose, shortface_ratio
// moves the chin up (negative: down), slimNose_ratio narrows the nose.
precision highp float;
varying highp vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
uniform vec2 location0;
uniform vec2 location1;
uniform vec2 location2;
uniform vec2 location3;
uniform vec2 location4;
uniform vec2 location5;
uniform vec2 location6;
uniform vec2 location7;
uniform vec2 location8;
uniform vec2 location9;
uniform vec2 location10;
uniform vec2 location11;
uniform vec2 location12;
uniform vec2 location13;
uniform float face_ratio;
uniform float eye_ratio;
uniform float shortface_ratio;
uniform float slimNose_ratio;

// Texture coordinates are scaled to a 0.72 : 1.28 aspect so distances are about even.
const vec2 aspect = vec2(0.72, 1.28);

// Where to sample so the content at origin appears moved towards target, fading out at radius.
vec2 stretch(vec2 coord, vec2 origin, vec2 target, float radius)
{
    vec2 direction = target - origin;
    float len = length(direction);
    if (len > 0.0) {
        direction *= min(len, radius) / len;
    }
    float influence = clamp(1.0 - distance(coord, origin) / radius, 0.0, 1.0);
    return coord - direction * influence;
}

vec2 enlarge(vec2 coord, vec2 center, float radius, float strength)
{
    float d = distance(coord, center);
    if (d >= radius) {
        return coord;
    }
    float weight = d / radius;
    weight = 1.0 - strength * (1.0 - weight * weight);
    return center + (coord - center) * weight;
}

void main()
{
    vec4 color = texture2D(inputImageTexture, textureCoordinate);
    if (location3.x <= 0.03 || location3.y <= 0.03) {
        gl_FragColor = color;
        return;
    }
    vec2 coord = textureCoordinate * aspect;
    vec2 faceLeft = location0 * aspect;
    vec2 chin = location1 * aspect;
    vec2 faceRight = location2 * aspect;
    vec2 nose = location3 * aspect;
    vec2 eyeA = location4 * aspect;
    vec2 eyeB = location5 * aspect;
    vec2 mouthLeft = location6 * aspect;
    vec2 mouthRight = location7 * aspect;
    vec2 jawLeft = location8 * aspect;
    vec2 jawRight = location9 * aspect;
    vec2 jawLeftUp = location10 * aspect;
    vec2 jawRightUp = location11 * aspect;
    vec2 noseLeft = location12 * aspect;
    vec2 noseRight = location13 * aspect;

    float eyeRadius = distance(mouthLeft, mouthRight) * 0.3;
    coord = enlarge(coord, eyeA, eyeRadius, 0.2 * eye_ratio);
    coord = enlarge(coord, eyeB, eyeRadius, 0.2 * eye_ratio);

    float noseRadius = distance(noseLeft, noseRight) * 0.5;
    vec2 noseBottom = (noseLeft + noseRight) * 0.5;
    coord = enlarge(coord, noseBottom, noseRadius, -slimNose_ratio);

    float faceWidth = distance(eyeA, eyeB);
    coord = stretch(coord, faceLeft, nose + (faceLeft - nose) * (1.0 - 0.05 * face_ratio), faceWidth);
    coord = stretch(coord, faceRight, nose + (faceRight - nose) * (1.0 - 0.05 * face_ratio), faceWidth);
    coord = stretch(coord, chin, nose + (chin - nose) * (1.0 - 0.08 * (face_ratio + shortface_ratio)), faceWidth * 1.5);

    vec2 chinCenter = nose + (chin - nose) * 0.7;
    coord = stretch(coord, jawLeft, chinCenter + (jawLeft - chinCenter) * (1.0 - 0.05 * face_ratio), faceWidth * 1.2);
    coord = stretch(coord, jawRight, chinCenter + (jawRight - chinCenter) * (1.0 - 0.05 * face_ratio), faceWidth * 1.2);
    coord = stretch(coord, jawLeftUp, chinCenter + (jawLeftUp - chinCenter) * (1.0 - 0.12 * face_ratio), faceWidth * 1.2);
    coord = stretch(coord, jawRightUp, chinCenter + (jawRightUp - chinCenter) * (1.0 - 0.12 * face_ratio), faceWidth * 1.2);

    gl_FragColor = texture2D(inputImageTexture, coord / aspect);
}
