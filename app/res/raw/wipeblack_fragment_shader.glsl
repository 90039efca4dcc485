// Dark circle removal. The area under each eye is the pentagon pos78, pos73_82, pos7_52, pos52,
// pos73 (left) or pos79, pos76_83, pos25_61, pos61, pos76 (right), feathered by testing four
// points singleStepOffset x 4 away. There, pixels darker than the skin sampled at
// leftSkinAvgColor / rightSkinAvgColor (points on the cheek) are lifted toward it, by mixCOEF.
precision mediump float;

varying highp vec2 textureCoordinate;

uniform sampler2D inputImageTexture;
uniform vec2 pos78;
uniform vec2 pos73_82;
uniform vec2 pos7_52;
uniform vec2 pos52;
uniform vec2 pos73;
uniform vec2 pos79;
uniform vec2 pos76_83;
uniform vec2 pos25_61;
uniform vec2 pos61;
uniform vec2 pos76;
uniform vec2 leftSkinAvgColor;
uniform vec2 rightSkinAvgColor;
uniform float mixCOEF;
uniform vec2 singleStepOffset;

// 1.0 when the edge a-b crosses the horizontal ray from p to the right.
float crosses(vec2 p, vec2 a, vec2 b)
{
    if ((a.y > p.y) == (b.y > p.y)) {
        return 0.0;
    }
    float x = a.x + (p.y - a.y) / (b.y - a.y) * (b.x - a.x);
    return p.x < x ? 1.0 : 0.0;
}

float inside(vec2 p, vec2 a, vec2 b, vec2 c, vec2 d, vec2 e)
{
    float n = crosses(p, a, b) + crosses(p, b, c) + crosses(p, c, d) + crosses(p, d, e) + crosses(p, e, a);
    return mod(n, 2.0);
}

float region(vec2 p, vec2 a, vec2 b, vec2 c, vec2 d, vec2 e)
{
    vec2 s = singleStepOffset * 4.0;
    return 0.2 * (inside(p, a, b, c, d, e)
                + inside(p + vec2(s.x, 0.0), a, b, c, d, e)
                + inside(p - vec2(s.x, 0.0), a, b, c, d, e)
                + inside(p + vec2(0.0, s.y), a, b, c, d, e)
                + inside(p - vec2(0.0, s.y), a, b, c, d, e));
}

void main()
{
    vec2 p = textureCoordinate;
    vec4 src = texture2D(inputImageTexture, p);
    float left = region(p, pos78, pos73_82, pos7_52, pos52, pos73);
    float right = region(p, pos79, pos76_83, pos25_61, pos61, pos76);
    vec3 skin = left >= right ? texture2D(inputImageTexture, leftSkinAvgColor).rgb
                              : texture2D(inputImageTexture, rightSkinAvgColor).rgb;
    vec3 lifted = src.rgb + max(skin - src.rgb, 0.0) * 0.8;
    gl_FragColor = vec4(mix(src.rgb, lifted, clamp(max(left, right) * mixCOEF, 0.0, 1.0)), src.a);
}
