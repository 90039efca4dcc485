// Narrower eyebrows. Base pass (isOrigin 1): the camera frame. Warp pass: over the quad around a
// brow, pixels are sampled farther from the brow's axis (the line through centerPos along
// vecLeft, both in texture space), which draws the brow thinner. textureCoordinate2 runs 0..1
// across the quad; the warp fades to nothing at the quad's edges. Premultiplied output.
precision mediump float;

varying vec2 textureCoordinate;
varying vec2 textureCoordinate2;

uniform sampler2D inputImageTexture;
uniform vec2 centerPos;
uniform vec2 vecLeft;
uniform float isOrigin;

const float NARROW = 0.35;

void main()
{
    if (isOrigin > 0.5) {
        gl_FragColor = texture2D(inputImageTexture, textureCoordinate);
        return;
    }
    vec2 axis = length(vecLeft) > 0.0 ? normalize(vecLeft) : vec2(1.0, 0.0);
    vec2 normal = vec2(-axis.y, axis.x);
    float across = dot(textureCoordinate - centerPos, normal);
    vec2 q = textureCoordinate2 * 2.0 - 1.0;
    float weight = clamp((1.0 - q.x * q.x) * (1.0 - q.y * q.y), 0.0, 1.0);
    vec2 source = textureCoordinate + normal * across * NARROW * weight;
    vec4 color = texture2D(inputImageTexture, source);
    float alpha = clamp(weight * 4.0, 0.0, 1.0);
    gl_FragColor = vec4(color.rgb * alpha, alpha);
}
