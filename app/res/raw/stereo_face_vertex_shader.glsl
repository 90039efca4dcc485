// 3D face (contour) mesh: position is already in clip space; inputTextureCoordinate reads the face
// region mask in photo coordinates, inputTexture2Coordinate the shadow and highlight images.
attribute vec4 position;
attribute vec4 inputTextureCoordinate;
attribute vec4 inputTexture2Coordinate;

varying vec2 textureCoordinate;
varying vec2 texture2Coordinate;

void main()
{
    gl_Position = vec4(position.xy, 0.0, 1.0);
    textureCoordinate = inputTextureCoordinate.xy;
    texture2Coordinate = inputTexture2Coordinate.xy;
}
