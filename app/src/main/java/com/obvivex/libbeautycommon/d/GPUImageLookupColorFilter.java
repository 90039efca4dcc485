/*
 * Colour grading by lookup table: the subclasses fix the grid size, the parent supplies the table
 * image and the mix intensity, and this class sends gridSize once the program is ready. With it,
 * the shader finds the two tiles around each pixel's blue level and blends them.
 */
package com.obvivex.libbeautycommon.d;

import android.opengl.GLES30;

/**
 * A colour lookup table filter. The table is a square image of gridSize x gridSize tiles; tile n
 * holds blue level n, its x axis red and its y axis green, so it has gridSize^2 levels a channel.
 */
class GPUImageLookupColorFilter extends GPUImageParentColorFilterNew {
    /**
     * Worked case, gridSize 8 (64 levels), blue 0.5: blue becomes 31.5, tile 31 sits at row 3,
     * column 7, tile 32 at row 4, column 0, and the two samples mix by 0.5; texel is 1/512, so red
     * and green stay on texel centres inside a tile.
     */
    private static final String LOOKUP_FRAGMENT_SHADER = "varying highp vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform sampler2D inputImageTexture2;\n"
            + "uniform lowp float mixturePercent;\n"
            + "uniform highp float gridSize;\n"
            + "void main()\n"
            + "{\n"
            + "    highp vec4 color = texture2D(inputImageTexture, textureCoordinate);\n"
            + "    highp float levels = gridSize * gridSize;\n"
            + "    highp float blue = color.b * (levels - 1.0);\n"
            + "    highp float tile = 1.0 / gridSize;\n"
            + "    highp float texel = 1.0 / (levels * gridSize);\n"
            + "    highp vec2 inner = vec2(0.5 * texel) + (tile - texel) * color.rg;\n"
            + "    highp vec2 quad1;\n"
            + "    quad1.y = floor(floor(blue) / gridSize);\n"
            + "    quad1.x = floor(blue) - quad1.y * gridSize;\n"
            + "    highp vec2 quad2;\n"
            + "    quad2.y = floor(ceil(blue) / gridSize);\n"
            + "    quad2.x = ceil(blue) - quad2.y * gridSize;\n"
            + "    lowp vec4 new1 = texture2D(inputImageTexture2, quad1 * tile + inner);\n"
            + "    lowp vec4 new2 = texture2D(inputImageTexture2, quad2 * tile + inner);\n"
            + "    lowp vec4 looked = mix(new1, new2, fract(blue));\n"
            + "    gl_FragColor = mix(color, vec4(looked.rgb, color.a), mixturePercent);\n"
            + "}";

    private final float gridSize;
    private int gridSizeLocation = -1;

    GPUImageLookupColorFilter(int gridSize) {
        super(LOOKUP_FRAGMENT_SHADER);
        this.gridSize = gridSize;
    }

    @Override
    public void onInit() {
        super.onInit();
        gridSizeLocation = GLES30.glGetUniformLocation(program, "gridSize");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        setFloat(gridSizeLocation, gridSize);
    }
}
