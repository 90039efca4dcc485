/*
 * Narrows the eyebrow area of a camera frame in two GL passes. onFaceChanged hands the first
 * detected face's landmarks to setBrowLocation, which builds a quad around the brow into texCoords
 * and vertices and keeps centerPoint and leftVector for the centerPos and vecLeft uniforms. onDraw
 * first copies the whole frame with isOrigin 1, then blends the quad over it with isOrigin 0. In
 * that pass each vertex samples the frame where it lies, and textureCoordinate2 gives the
 * fragment's place inside the quad.
 */
package meltavik.best.libfacestickercamera.p021d;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.GLES30;
import android.util.Log;

import com.obvivex.libbeautycommon.data.FacePoints;
import com.obvivex.libbeautycommon.data.GlobalData;
import com.obvivex.libbeautycommon.p079c.SgFace;
import com.obvivex.libbeautycommon.p090j.MathUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.concurrent.atomic.AtomicInteger;

public class CameraNarrowBrowFilter extends CameraGPUImageBeautyFilter implements SgFace.OnFaceChangeListener {
    /**
     * Midpoint of landmarks 37 and 38 in face-point coordinates; null until a face arrives, and
     * onDraw skips both brow uniforms while it or leftVector is null.
     */
    float[] centerPoint;
    float[] leftVector;
    float[] browVector;
    private Context context;
    private String fragmentShader10;
    private int textureLocation;
    private int isOriginLocation;
    private int vecLeftLocation = -1;//眉毛左向量
    private int centerPosLocation = -1;
    private int texCoordLocation, texCoord2Location;
    /**
     * Six (x, y) pairs forming two triangles of the brow quad, y flipped; setBrowLocation refills
     * them and toClipSpace derives vertices from them.
     */
    float[] texCoords = new float[12];
    /**
     * Unit-square coordinates in the same vertex order as texCoords, fed to
     * inputTextureCoordinate2.
     */
    float[] defaultTexCoords = new float[12];
    /**
     * Clip-space copy of texCoords; all zeros until a face is seen, so the second pass's six
     * vertices coincide and cover no pixels.
     */
    float[] vertices = new float[12];
    private float originValue = 1f;
    private AtomicInteger textureId = new AtomicInteger(-1);
    private volatile boolean textureReady = false;
    public CameraNarrowBrowFilter(String fragmentShader, Context context) {
        super("attribute vec4 position;\n" +
                "attribute vec2 inputTextureCoordinate;\n" +
                "attribute vec2 inputTextureCoordinate2;\n" +
                "varying vec2 textureCoordinate;\n" +
                "varying vec2 textureCoordinate2;\n" +
                "void main(){\n" +
                "textureCoordinate=inputTextureCoordinate;\n" +
                "textureCoordinate2=inputTextureCoordinate2;\n" +
                "gl_Position=position;\n" +
                "}", fragmentShader);
        fragmentShader10 = fragmentShader;
        this.context = context;
    }





    /**
     * Traced against setBrowLocation's order, the center1+left corner gets (0,0), center1+right
     * (1,0), center2+right (1,1) and center2+left (0,1).
     */
    public void setDefaultTexCoords() {
        float[] a = new float[]{0.0f, 0.0f};
        float[] b = new float[]{1.0f, 0.0f};
        float[] c = new float[]{1.0f, 1.0f};
        float[] d = new float[]{0.0f, 1.0f};
        defaultTexCoords[0] = a[0];
        defaultTexCoords[1] = a[1];
        defaultTexCoords[2] = b[0];
        defaultTexCoords[3] = b[1];
        defaultTexCoords[4] = c[0];
        defaultTexCoords[5] = c[1];

        defaultTexCoords[6] = a[0];
        defaultTexCoords[7] = a[1];
        defaultTexCoords[8] = c[0];
        defaultTexCoords[9] = c[1];
        defaultTexCoords[10] = d[0];
        defaultTexCoords[11] = d[1];
    }
    @Override
    public void onInit() {
        super.onInit();
        // Locations are read from the program after super.onInit(); a name the shader lacks yields
        // -1, which glUniform calls ignore.
        isOriginLocation = GLES20.glGetUniformLocation(getProgram(), "isOrigin");
        vecLeftLocation = GLES20.glGetUniformLocation(getProgram(), "vecLeft");
        centerPosLocation = GLES20.glGetUniformLocation(getProgram(), "centerPos");
        texCoordLocation = GLES20.glGetAttribLocation(getProgram(),"inputTextureCoordinate");
        texCoord2Location = GLES20.glGetAttribLocation(getProgram(),"inputTextureCoordinate2");
        textureLocation = GLES20.glGetUniformLocation(getProgram(),"inputImageTexture");
        setDefaultTexCoords();
        updateIsOrigin();
    }

    @Override
    public void onDraw(final int textureId, final FloatBuffer cubeBuffer,
                       final FloatBuffer textureBuffer) {

        GLES20.glUseProgram(program);

        runPendingTasks();

        int error2 = GLES20.glGetError();
        if (error2 != GLES20.GL_NO_ERROR) {
            Log.e("GLES", "1 glGetError: 0x" + Integer.toHexString(error2));
        }
        // Nothing is drawn until initialized is set.
        if ( initialized) {
            //画之前的底层
            GLES20.glDisable(GLES20.GL_DEPTH_TEST);
            GLES20.glUniform1f(isOriginLocation,1);
            if (textureId != -1) {
                GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
                GLES20.glUniform1i(inputImageTextureLocation, 0);
            }
            int error1 = GLES20.glGetError();
            if (error1 != GLES20.GL_NO_ERROR) {
                Log.e("GLES", "2 glGetError: 0x" + Integer.toHexString(error1));
            }

            // glVertexAttribPointer reads a client buffer from its current position, so each
            // buffer is rewound first.
            cubeBuffer.position(0);
            GLES20.glVertexAttribPointer(positionAttrLocation, 2, GLES20.GL_FLOAT, false, 0, cubeBuffer);
            GLES20.glEnableVertexAttribArray(positionAttrLocation);

            textureBuffer.position(0);
            GLES20.glVertexAttribPointer(texCoordLocation, 2, GLES20.GL_FLOAT, false, 0, textureBuffer);
            GLES20.glEnableVertexAttribArray(texCoordLocation);

            int error = GLES20.glGetError();
            if (error != GLES20.GL_NO_ERROR) {
                Log.e("GLES", "3 glGetError: 0x" + Integer.toHexString(error));
            }
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

            GLES20.glDisableVertexAttribArray(positionAttrLocation);
            GLES20.glDisableVertexAttribArray(texCoordLocation);

            // Second pass: source colour is added unscaled and the destination kept in proportion
            // to 1 - source alpha, so where the shader writes alpha 0 the first pass shows
            // through.
            GLES20.glEnable(GLES20.GL_BLEND);
            GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
            GLES20.glUniform1f(isOriginLocation,0);
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
            GLES20.glUniform1i(inputImageTextureLocation, 0);

            // Before any face, the brow uniforms keep whatever values they last had.
            if (centerPoint != null && leftVector != null) {
                setCenterPos(centerPoint);
                setVecLeft(leftVector);
            }
            // Client-side attribute arrays must be direct and native-ordered; four bytes per
            // float, rebuilt every frame from the current arrays.
            FloatBuffer bb = ByteBuffer.allocateDirect(vertices.length * 4).order(ByteOrder.nativeOrder())
                    .asFloatBuffer();
            bb.put(vertices).position(0);
            GLES20.glVertexAttribPointer(
                    positionAttrLocation, 2, GLES20.GL_FLOAT, false, 0, bb);

            GLES20.glEnableVertexAttribArray(positionAttrLocation);

            FloatBuffer bb2 = ByteBuffer.allocateDirect(texCoords.length * 4).order(ByteOrder.nativeOrder())
                    .asFloatBuffer();
            bb2.put(texCoords).position(0);
            GLES20.glVertexAttribPointer(texCoordLocation, 2, GLES20.GL_FLOAT, false, 0, bb2);
            GLES20.glEnableVertexAttribArray(texCoordLocation);

            FloatBuffer bb3 = ByteBuffer.allocateDirect(defaultTexCoords.length * 4).order(ByteOrder.nativeOrder())
                    .asFloatBuffer();
            bb3.put(defaultTexCoords).position(0);
            GLES20.glVertexAttribPointer(texCoord2Location, 2, GLES20.GL_FLOAT, false, 0, bb3);

            GLES20.glEnableVertexAttribArray(texCoord2Location);

            // Six vertices, two triangles, matching the twelve floats in each array.
            GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, 6);

            GLES20.glDisableVertexAttribArray(positionAttrLocation);
            GLES20.glDisableVertexAttribArray(texCoordLocation);
            GLES20.glDisableVertexAttribArray(texCoord2Location);
            GLES20.glDisable(GLES20.GL_BLEND);
            // Restores the depth-test and texture state changed above for later filters.
            GLES20.glEnable(GLES20.GL_DEPTH_TEST);

            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        }
    }


    @Override
    public void setFrameSize(int width, int height) {
        super.setFrameSize(width,height);
    }

    private void updateIsOrigin() {
        setFloat(isOriginLocation,originValue );
    }

    /**
     * Called from onDraw after glUseProgram, since glUniform acts on the program in use.
     */
    public void setCenterPos(float[] centerPos) {
        // Sent with y flipped, e.g. 0.3 becomes 0.7.
        float[] flippedCenter = new float[]{centerPos[0] , 1-centerPos[1]};
        //将坐标数组放到buffer里
        FloatBuffer vertices = ByteBuffer.allocateDirect(flippedCenter.length * 4).order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        vertices.put(flippedCenter).position(0);
        GLES30.glUniform2fv(centerPosLocation, 1, vertices);
    }

    /**
     * Like setCenterPos, only valid with this filter's program current.
     */
    public void setVecLeft(float[] vecLeft) {
        // Sent with y negated to match the flipped centre.
        float[] flippedLeft = new float[]{vecLeft[0],-vecLeft[1]};
        FloatBuffer vertices = ByteBuffer.allocateDirect(flippedLeft.length * 4).order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        vertices.put(flippedLeft).position(0);
        GLES30.glUniform2fv(vecLeftLocation, 1, vertices);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Resetting to -1 keeps a second onDestroy from deleting the same texture name.
        if (textureId.get() != -1) {
            int[] textures = new int[1];
            textures[0] = textureId.get();
            GLES20.glDeleteTextures(1, textures, 0);
            textureId.set(-1);
        }
    }

    @Override
    public void onFaceChanged(SgFace sgFace) {
        // With no faces only enabled changes; the last brow quad stays in the arrays.
        if (!sgFace.hasFaces()) {
            enabled = true;
        } else {
            setBrowLocation(sgFace.getFaces()[0].facePoints);
        }
    }

    public void setBrowLocation(FacePoints facepoints) {
        Log.e("browpos", "setLocationWithBrowArea");
        // Quad centre is the midpoint of landmarks 37 and 38; the left and right vectors below
        // point from it to those two landmarks.
        float[] centerPosition = MathUtil.getMidpoint(facepoints.getPoint(37), facepoints.getPoint(38));
        centerPoint = centerPosition;
        if (centerPoint == null) {
            Log.e("browpos", "setLocationWithBrowArea == null");
        }
        // Target half-widths: l1 from landmark 1 to 43 and l2 from 31 to 43, measured by
        // getScaledDistance with the preview size.
        float l1 = MathUtil.getScaledDistance(facepoints.getPoint(1),facepoints.getPoint(43),GlobalData.previewSize[0],GlobalData.previewSize[1]);
        float l2 = MathUtil.getScaledDistance(facepoints.getPoint(31),facepoints.getPoint(43),GlobalData.previewSize[0],GlobalData.previewSize[1]);
        // Scales each half-vector to 0.97 of its target: if l1 is 100 and the centre-to-37
        // distance is 50, s1 = 100 / 50 * 0.97 = 1.94.
        float s1 = l1 / MathUtil.getScaledDistance(centerPoint,facepoints.getPoint(37),GlobalData.previewSize[0],GlobalData.previewSize[1])*0.97f;
        float s2 = l2 / MathUtil.getScaledDistance(centerPoint,facepoints.getPoint(38),GlobalData.previewSize[0],GlobalData.previewSize[1])*0.97f;
        float[] leftVec = new float[]{(facepoints.getPoint(37)[0]-centerPoint[0])*s1,(facepoints.getPoint(37)[1]-centerPoint[1])*s1};
        leftVector = leftVec;
        float[] rightVec =new float[]{(facepoints.getPoint(38)[0]-centerPoint[0])*s2,(facepoints.getPoint(38)[1]-centerPoint[1])*s2};
        // browVec (35 minus 65) and browVec1 are opposite, setting the quad's two long edges on
        // either side of the centre.
        float [] browVec = new float[]{(float) (facepoints.getPoint(35)[0] - facepoints.getPoint(65)[0]), (float)(facepoints.getPoint(35)[1] - facepoints.getPoint(65)[1])};
        float [] browVec1 = new float[]{(float) (facepoints.getPoint(65)[0] - facepoints.getPoint(35)[0]), (float)(facepoints.getPoint(65)[1] - facepoints.getPoint(35)[1])};
        browVector = browVec;
        // The quad spans twice browVec, three quarters on its side: browVec (0, -0.02) puts
        // center1 at centre + (0, -0.03) and center2 at centre + (0, 0.01).
        float[] center1 = new float[]{ centerPoint[0]+ browVec[0]*1.5f,centerPoint[1]+browVec[1]*1.5f};
        float[] center2 = new float[]{centerPoint[0]+ browVec1[0]*0.5f,centerPoint[1]+browVec1[1]*0.5f};
        // Corners: a and b lie on the center1 edge, c and d on the center2 edge, a and c to the
        // left.
        float[] a = new float[]{center1[0]+leftVec[0],center1[1]+leftVec[1]};
        float[] b = new float[]{center1[0]+rightVec[0],center1[1]+rightVec[1]};
        float[] c = new float[]{center2[0]+leftVec[0],center2[1]+leftVec[1]};
        float[] d = new float[]{center2[0]+rightVec[0],center2[1]+rightVec[1]};
        // Triangles (a, b, d) and (a, d, c), each y stored as 1 - y.
        texCoords[0] = a[0];
        texCoords[1] = 1 - a[1];
        texCoords[2] = b[0];
        texCoords[3] = 1 - b[1];
        texCoords[4] = d[0];
        texCoords[5] = 1 - d[1];
        texCoords[6] = a[0];
        texCoords[7] = 1 - a[1];
        texCoords[8] = d[0];
        texCoords[9] = 1 - d[1];
        texCoords[10] = c[0];
        texCoords[11] = 1 - c[1];
        // Same points in clip space, so each vertex samples the frame exactly where it is drawn.
        toClipSpace(texCoords,vertices,12);
    }

    /**
     * Maps size / 2 points from 0..1 to -1..1: (0.25, 0.8) becomes (-0.5, 0.6).
     */
    public void toClipSpace(float[] points, float[] vertices, int size) {
        int i;
        // 坐标转化到OpenGL坐标, 实际上也可以penGL做
        for ( i=0; i < size >> 1; i++) {
            float x = points[i * 2];
            float y = points[i * 2 + 1];

            vertices[i * 2] = 2 * x - 1;
            vertices[i * 2 + 1] = 2 * y - 1;
        }
    }
}
