// Wig warp. A drag from adjustSrc to adjustDst pulls the wig image around adjustDst: pixels within
// a radius (adjustRadiusRatio times a quarter of the image) are read from where the drag came
// from, fading out toward the rim. Near the face anchor points location0..location4 the pull fades
// out, so the wig does not slide over the face edge. All points are texture coordinates.
precision mediump float;

varying highp vec2 textureCoordinate;

uniform sampler2D inputImageTexture;
uniform vec2 adjustSrc;
uniform vec2 adjustDst;
uniform float adjustRadiusRatio;
uniform vec2 location0;
uniform vec2 location1;
uniform vec2 location2;
uniform vec2 location3;
uniform vec2 location4;

void main()
{
    vec2 p = textureCoordinate;
    float radius = max(adjustRadiusRatio * 0.25, 0.0001);
    float d = distance(p, adjustDst);
    float pull = 1.0 - smoothstep(0.0, radius, d);
    float nearest = min(min(distance(p, location0), distance(p, location1)),
                        min(min(distance(p, location2), distance(p, location3)), distance(p, location4)));
    pull *= smoothstep(0.0, radius * 0.5, nearest);
    gl_FragColor = texture2D(inputImageTexture, p - (adjustDst - adjustSrc) * pull);
}
