// Wig colour, drawn on the wig image. With isDrawSrcImage = 1 the wig keeps its own colour.
// Otherwise the wig takes wigColor at its own brightness; with isGradient = 1 the colour runs from
// wigColor to wigColor2 between the heights gradientLocation.x and gradientLocation.y (fractions of
// the wig height). mixCoef is the strength. The wig's alpha is kept.
precision mediump float;

varying highp vec2 textureCoordinate;

uniform sampler2D inputImageTexture;
uniform float isDrawSrcImage;
uniform float mixCoef;
uniform vec4 wigColor;
uniform vec4 wigColor2;
uniform vec2 gradientLocation;
uniform float isGradient;

void main()
{
    vec4 src = texture2D(inputImageTexture, textureCoordinate);
    if (isDrawSrcImage > 0.5) {
        gl_FragColor = src;
        return;
    }
    vec4 color = wigColor;
    if (isGradient > 0.5) {
        float t = smoothstep(gradientLocation.x, gradientLocation.y, textureCoordinate.y);
        color = mix(wigColor, wigColor2, t);
    }
    // src is premultiplied, so its brightness and the tinted colour both scale with its alpha.
    float luma = dot(src.rgb, vec3(0.299, 0.587, 0.114));
    vec3 dyed = clamp(color.rgb * luma * 1.6, 0.0, src.a);
    gl_FragColor = vec4(mix(src.rgb, dyed, clamp(mixCoef, 0.0, 1.0)), src.a);
}
