// De-gloss. Inside the skin mask (inputImageTexture2) shiny spots, brighter than the average skin
// colour (avgSkinColor), are pulled back to it, by mixCOEF.
precision mediump float;

varying highp vec2 textureCoordinate;
varying highp vec2 textureCoordinate2;

uniform sampler2D inputImageTexture;
uniform sampler2D inputImageTexture2;
uniform float mixCOEF;
uniform vec4 avgSkinColor;

// Generated masks are opaque black with the region painted in: the brightest channel is the
// weight.
float maskValue(vec4 m)
{
    return max(max(m.r, m.g), m.b);
}

void main()
{
    vec4 src = texture2D(inputImageTexture, textureCoordinate);
    float skin = maskValue(texture2D(inputImageTexture2, textureCoordinate2));
    vec3 w = vec3(0.299, 0.587, 0.114);
    float shine = clamp((dot(src.rgb, w) - dot(avgSkinColor.rgb, w)) * 3.0, 0.0, 1.0);
    vec3 matte = mix(src.rgb, avgSkinColor.rgb, 0.8);
    gl_FragColor = vec4(mix(src.rgb, matte, clamp(skin * shine * mixCOEF, 0.0, 1.0)), src.a);
}
