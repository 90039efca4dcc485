// Acne removal. Where the acne marks (inputImageTexture2, softened over one pixel, singleStepH x
// singleStepV) fall inside the face region (inputImageTexture3), the photo is replaced by the
// average of eight samples on a ring of radius singleStepOffset around the spot.
precision mediump float;

varying highp vec2 textureCoordinate;

uniform sampler2D inputImageTexture;
uniform sampler2D inputImageTexture2;
uniform sampler2D inputImageTexture3;
uniform float singleStepH;
uniform float singleStepV;
uniform vec2 singleStepOffset;

// Generated masks are opaque black with the region painted in: the brightest channel is the
// weight.
float maskValue(vec4 m)
{
    return max(max(m.r, m.g), m.b);
}

void main()
{
    vec2 p = textureCoordinate;
    vec4 src = texture2D(inputImageTexture, p);
    float acne = maskValue(texture2D(inputImageTexture2, p)) * 0.6;
    acne += maskValue(texture2D(inputImageTexture2, p + vec2(singleStepH, 0.0))) * 0.1;
    acne += maskValue(texture2D(inputImageTexture2, p - vec2(singleStepH, 0.0))) * 0.1;
    acne += maskValue(texture2D(inputImageTexture2, p + vec2(0.0, singleStepV))) * 0.1;
    acne += maskValue(texture2D(inputImageTexture2, p - vec2(0.0, singleStepV))) * 0.1;
    float face = maskValue(texture2D(inputImageTexture3, p));

    vec2 r = singleStepOffset;
    vec3 ring = texture2D(inputImageTexture, p + vec2(r.x, 0.0)).rgb
              + texture2D(inputImageTexture, p - vec2(r.x, 0.0)).rgb
              + texture2D(inputImageTexture, p + vec2(0.0, r.y)).rgb
              + texture2D(inputImageTexture, p - vec2(0.0, r.y)).rgb
              + texture2D(inputImageTexture, p + r * 0.7071).rgb
              + texture2D(inputImageTexture, p - r * 0.7071).rgb
              + texture2D(inputImageTexture, p + vec2(r.x, -r.y) * 0.7071).rgb
              + texture2D(inputImageTexture, p + vec2(-r.x, r.y) * 0.7071).rgb;
    ring /= 8.0;
    gl_FragColor = vec4(mix(src.rgb, ring, clamp(acne * face, 0.0, 1.0)), src.a);
}
