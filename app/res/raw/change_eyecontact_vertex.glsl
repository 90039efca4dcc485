// Eye contact mesh: position is already in clip space; inputTextureCoordinate reads the eye
// region mask and inputTextureCoordinate2 the lens image.
attribute vec4 position;
attribute vec4 inputTextureCoordinate;
attribute vec4 inputTextureCoordinate2;

varying vec2 textureCoordinate;
varying vec2 textureCoordinate2;

void main()
{
    gl_Position = vec4(position.xy, 0.0, 1.0);
    textureCoordinate = inputTextureCoordinate.xy;
    textureCoordinate2 = inputTextureCoordinate2.xy;
}
