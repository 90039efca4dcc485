// Face slimming. location0..location6 are face contour points (slimface_params), location7 the
// point between the eyes. Around each contour point the image is pulled toward the face centre
// (halfway from location7 to the chin, location3) by ratio. A drag from adjustSrc to adjustDst
// pushes the image within adjustRatio of adjustDst as well (adjustRatio 0: no drag). All points
// are texture coordinates.
precision mediump float;

varying highp vec2 textureCoordinate;

uniform sampler2D inputImageTexture;
uniform float ratio;
uniform float adjustRatio;
uniform vec2 adjustSrc;
uniform vec2 adjustDst;
uniform vec2 location0;
uniform vec2 location1;
uniform vec2 location2;
uniform vec2 location3;
uniform vec2 location4;
uniform vec2 location5;
uniform vec2 location6;
uniform vec2 location7;

vec2 pullToward(vec2 p, vec2 point, vec2 center, float radius)
{
    float w = 1.0 - smoothstep(0.0, radius, distance(p, point));
    return (center - point) * w;
}

void main()
{
    vec2 p = textureCoordinate;
    vec2 center = mix(location7, location3, 0.5);
    float radius = max(distance(location0, location6) * 0.3, 0.0001);
    vec2 shift = pullToward(p, location0, center, radius)
               + pullToward(p, location1, center, radius)
               + pullToward(p, location2, center, radius)
               + pullToward(p, location3, center, radius)
               + pullToward(p, location4, center, radius)
               + pullToward(p, location5, center, radius)
               + pullToward(p, location6, center, radius);
    shift *= ratio * 0.25;
    if (adjustRatio > 0.0) {
        shift += (adjustDst - adjustSrc) * (1.0 - smoothstep(0.0, adjustRatio, distance(p, adjustDst)));
    }
    gl_FragColor = texture2D(inputImageTexture, p - shift);
}
