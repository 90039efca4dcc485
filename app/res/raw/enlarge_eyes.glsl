// Bigger eyes. location0 and location3 are the eye centres, location1/location2 and
// location4/location5 the corners of each eye (enlarge_eyes_params). Within an eye's width of its
// centre the image is magnified about the centre, most at the centre, by ratio.
precision mediump float;

varying highp vec2 textureCoordinate;

uniform sampler2D inputImageTexture;
uniform float ratio;
uniform vec2 location0;
uniform vec2 location1;
uniform vec2 location2;
uniform vec2 location3;
uniform vec2 location4;
uniform vec2 location5;

vec2 magnify(vec2 p, vec2 center, float radius)
{
    float d = distance(p, center);
    if (d >= radius) {
        return p;
    }
    float t = d / radius;
    return center + (p - center) * (1.0 - ratio * 0.5 * (1.0 - t * t));
}

void main()
{
    vec2 p = textureCoordinate;
    p = magnify(p, location0, max(distance(location1, location2), 0.0001));
    p = magnify(p, location3, max(distance(location4, location5), 0.0001));
    gl_FragColor = texture2D(inputImageTexture, p);
}
