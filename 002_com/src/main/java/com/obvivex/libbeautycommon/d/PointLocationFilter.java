/*
 * A two-input GPU filter that pairs a fixed vertex shader, which multiplies each position by
 * transformMatrix, with a caller-supplied fragment shader. It feeds that shader two step floats
 * and a fixed number of vec2 location uniforms. Each setter stores its value in a field before
 * passing it to the uniform. onInit looks up the handles and then replays the stored values, so
 * values set before init still reach the program.
 */
package com.obvivex.libbeautycommon.d;

import android.graphics.PointF;
import android.opengl.GLES20;

import org.obvivex.lib.filter.gpu.father.GPUImageTwoInputFilter;

public class PointLocationFilter extends GPUImageTwoInputFilter {

    private int singleStepHLocation;
    private int singleStepVLocation;
    private int[] locationHandles;
    private float stepH;
    private float stepV;
    private PointF[] locationPoints;

    public PointLocationFilter(String fragShader,
                               int locationCount) {
        super("" +
                "attribute vec4 position;\n"+
                "attribute vec4 inputTextureCoordinate;\n"+
                " \n"+
                "uniform mat4 transformMatrix;\n"+
                "\n"+
                "varying vec2 textureCoordinate;\n"+
                " \n"+
                "void main()\n"+
                "{\n"+
                "    gl_Position = transformMatrix * vec4(position.xyz, 1.0);\n"+
                "    textureCoordinate = inputTextureCoordinate.xy;\n"+
                "}" +
                "", fragShader);
        // The count fixes the uniforms location0 to location(count-1); indices outside that range
        // cannot be used later.
        locationHandles = new int[locationCount];
        locationPoints = new PointF[locationCount];
    }

    @Override
    public void onInit() {
        super.onInit();

        singleStepHLocation = GLES20.glGetUniformLocation(getProgram(), "singleStepH");
        singleStepVLocation = GLES20.glGetUniformLocation(getProgram(), "singleStepV");
        for (int i = 0; i < locationHandles.length; i++) {
            // For example, index 2 looks up "location2". A name the shader lacks gives -1.
            locationHandles[i] = GLES20.glGetUniformLocation(getProgram(), "location" + i);
        }

        setStepH(stepH);
        setStepV(stepV);
        // Every index must have been given a point through setLocation before init, because each
        // entry is dereferenced here.
        for (int i = 0; i < locationHandles.length; i++) {
            setLocation(i, new float[]{locationPoints[i].x, locationPoints[i].y});
        }
    }

    public void setStepH(float stepH) {
        this.stepH = stepH;
        setFloat(singleStepHLocation, stepH);

    }

    public void setStepV(float stepV) {
        this.stepV = stepV;
        setFloat(singleStepVLocation, stepV);
    }

    public void setLocation(int index, float[] location) {
        // The first call for an index creates the point, and later calls update it in place. Only
        // location[0] and location[1] are read.
        if (locationPoints[index] == null) {
            locationPoints[index] = new PointF(location[0], location[1]);
        } else {
            locationPoints[index].set(location[0], location[1]);
        }
        setFloatVec2(locationHandles[index], location);
    }


}
