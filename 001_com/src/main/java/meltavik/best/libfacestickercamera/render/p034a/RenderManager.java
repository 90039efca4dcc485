/*
 * Renders each camera frame in three stages on the thread that calls drawFrame: the camera filter
 * turns the input texture into a new one, the beauty filter group renders that further when it
 * holds any filters, and the display filter draws the result into the viewport. One shared
 * instance holds the filters, coordinate buffers and sizes. init must run first because it creates
 * the task queue; changes posted with postTask wait there and run at the start of the next
 * drawFrame.
 */
package meltavik.best.libfacestickercamera.render.p034a;

import android.opengl.GLES30;
import android.util.Log;

import meltavik.best.libfacestickercamera.p021d.CameraMakeUpFilterGroup;
import meltavik.best.libfacestickercamera.p021d.p022a.p024b.GLDisplayFilter;
import meltavik.best.libfacestickercamera.filter.gles.camera.GLCameraFilter;
import meltavik.best.libfacestickercamera.render.CameraUtils;
import meltavik.best.libfacestickercamera.render.util.TextureRotationUtils;
import meltavik.best.libfacestickercamera.type.GLFilterType;
import meltavik.best.libfacestickercamera.type.ScaleType;
import meltavik.best.libfacestickercamera.view.CameraBeautyViewNew;

import com.obvivex.libbeautycommon.d.CameraBeautyFilterGroup;
import com.obvivex.libbeautycommon.d.GPUDrawFilter;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.LinkedList;

/**
 * 图层渲染管理类，此类管理着Camera的数据过渡到Texture，Texture过渡到屏幕的渲染过程封装
 * */
public final class RenderManager {

    private static RenderManager instance;//单例

    public CameraBeautyFilterGroup beautyFilterGroup;//美颜滤镜组合

    private GLDisplayFilter displayFilter;//显示滤镜

    private FloatBuffer vertexBuffer;//图形的坐标

    private FloatBuffer textureBuffer;//相机中的纹理坐标

    private GLCameraFilter cameraFilter;//相机滤镜

    public int previewWidth, previewHeight;

    /**
     * onInputSizeChanged sets these equal to the preview size; they become the viewport when no
     * positive viewport width is set.
     */
    public int surfaceWidth, surfaceHeight;

    /**
     * Override for glViewport; the default width of 0 means the surface size is used.
     */
    private int viewportWidth, viewportHeight;

    /**
     * Only values above 0 reach the display filter, so setting 0 leaves the last ratio in place.
     */
    private float filterIntensity;
    /**
     * Created by init; tasks run oldest first, and the list itself serves as the lock.
     */
    protected LinkedList<Runnable> pendingTasks;
    private static Object lock = new Object();

    private ScaleType scaleType = ScaleType.CENTER_CROP;//显示区域裁切类型

    private int textureId;

    private RenderManager(){}

    /**
     * Created on the first call and reused afterwards, so every caller shares the same filters,
     * sizes and task queue.
     */
    public static RenderManager getInstance(){
        if(instance == null){
            instance = new RenderManager();
        }
        return instance;
    }

    public void onRotationChanged(int rotation){

    }

    /**
     * Releases any earlier filters and buffers before building new ones; the new list also
     * discards tasks that are still queued.
     */
    public void init(){
        pendingTasks = new LinkedList<>();
        releaseFilters();
        releaseBuffers();
        initBuffers();
        initFilters();
    }

    private void initBuffers(){
        // Four bytes per float in native order, allocated direct for GL; an array of 8 floats
        // would take 32 bytes.
        vertexBuffer = ByteBuffer.allocateDirect(TextureRotationUtils.VERTICES.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        ((Buffer) vertexBuffer.put(TextureRotationUtils.VERTICES)).position(0);

        textureBuffer = ByteBuffer.allocateDirect(TextureRotationUtils.getTextureCoords().length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        ((Buffer) textureBuffer.put(TextureRotationUtils.getTextureCoords())).position(0);
    }

    private void initFilters(){
        cameraFilter = new GLCameraFilter();//相机滤镜
        displayFilter = (GLDisplayFilter) FilterManager.createFilter(GLFilterType.NONE);//取消滤镜
        //单独处理美颜滤镜
        beautyFilterGroup = CameraMakeUpFilterGroup.SharedInstance.getInstance().getChainFilterGroup();
        beautyFilterGroup.release();
    }

    public void destroy(){
        releaseFilters();
        releaseBuffers();
    }

    /**
     * Each field is set to null after release, so a second call finds nothing to do; the beauty
     * group is emptied with clearFilters rather than destroyed.
     */
    private void releaseFilters(){
        if(cameraFilter != null) {
            cameraFilter.destroy();
            cameraFilter = null;
        }

        if(beautyFilterGroup != null){
            beautyFilterGroup.clearFilters();
            beautyFilterGroup = null;
        }

        if(displayFilter != null) {
            displayFilter.destroy();
            displayFilter = null;
        }
    }

    /**
     * clear only resets position and limit; the memory is reclaimed when the dropped buffers are
     * collected.
     */
    private void releaseBuffers(){
        if(vertexBuffer != null) {
            ((Buffer) vertexBuffer).clear();
            vertexBuffer = null;
        }

        if(textureBuffer != null) {
            ((Buffer) textureBuffer).clear();
            textureBuffer = null;
        }
    }

    public void clearCameraFilterState(){
        if(cameraFilter != null) {
            cameraFilter.clearState();
        }
    }

    /**
     * Stores the size as both preview size and surface size, then passes it to each filter that
     * exists; for 1280x720 all four fields become 1280 and 720. Before init the filters are null,
     * so only the fields change.
     */
    public void onInputSizeChanged(int width, int height){
        Log.i("jdoemi", "修改渲染Texture的大小 onInputSizeChanged  PreviewSize  width："+width + " height:"+height);
        this.previewWidth = width;
        this.previewHeight = height;
        this.surfaceWidth = width;
        this.surfaceHeight = height;
        if(cameraFilter != null) {
            cameraFilter.setOutputSize(width, height);//这个应该就是预览的大小
            cameraFilter.setPreviewSize(previewWidth, previewHeight);//这个传递预览的大小
        }

        if(beautyFilterGroup != null){
            beautyFilterGroup.setViewSize(width, height);
        }
        if(displayFilter != null) {
            displayFilter.setOutputSize(width, height);
        }
    }

    /**
     * The group is looked up when the task runs, so the task targets whichever group is current
     * then, including one rebuilt by an earlier task.
     */
    public void switchFilter(final Class<? extends GPUDrawFilter> filterClass){
        postTask(new Runnable() {
            @Override
            public void run() {
                getBeautyFilterGroup().takeFilter(filterClass);
            }
        });
    }

    public void rebuildBeautyFilter() {
        postTask(new Runnable() {
            @Override
            public void run() {
                beautyFilterGroup.clearFilters();
                beautyFilterGroup = null;
                beautyFilterGroup = CameraMakeUpFilterGroup.SharedInstance.getInstance().getChainFilterGroup();
                beautyFilterGroup.release();
                // The view size comes from the preview size and the image size from the surface
                // size; after onInputSizeChanged the two are equal.
                beautyFilterGroup.setViewSize(previewWidth, previewHeight);
                beautyFilterGroup.setImageSize(surfaceWidth, surfaceHeight);
            }
        });
    }

    /**
     * Destruction is deferred to the next drawFrame, so it happens on the drawing thread.
     */
    public void refreshFilter(final GPUDrawFilter filter){
        postTask(new Runnable() {
            @Override
            public void run() {
                filter.destroy();
            }
        });
    }

    /**
     * dismissLoading runs only after the new group exists and its sizes are set; a null view is
     * skipped.
     */
    public void rebuildBeautyFilterAndNotify(final CameraBeautyViewNew beautyView) {
        postTask(new Runnable() {
            @Override
            public void run() {
                beautyFilterGroup.clearFilters();
                beautyFilterGroup = null;
                beautyFilterGroup = CameraMakeUpFilterGroup.SharedInstance.getInstance().getChainFilterGroup();
                beautyFilterGroup.release();
                beautyFilterGroup.setViewSize(previewWidth, previewHeight);
                beautyFilterGroup.setImageSize(surfaceWidth, surfaceHeight);
                if (null != beautyView) {
                    beautyView.dismissLoading();
                }
            }
        });
    }

    public void replaceFilter(final GPUDrawFilter filter, final Class<? extends GPUDrawFilter> filterClass){
        postTask(new Runnable() {
            @Override
            public void run() {
                getBeautyFilterGroup().replaceFilterOfType(filter, filterClass);
            }
        });
    }

    public void setTransformMatrix(float[] matrix){
        if(cameraFilter != null) {
            cameraFilter.setTransformMatrix(matrix);
        }
    }

    public void drawFrame(int textureId){
       // Queued tasks run first, so this frame already uses a switched or rebuilt chain.
       runPendingTasks();
       Log.i("jdoe","RenderManager drawFrame textureId: "+textureId + "  time:"+System.currentTimeMillis());
       boolean flipV = false;
       this.textureId = textureId;
       if(cameraFilter != null){
           this.textureId = cameraFilter.applyFilter(this.textureId);
       }
        // An empty group is skipped, and the vertical flip is requested only when the group has
        // drawn.
        if(beautyFilterGroup != null && beautyFilterGroup.getFilters().size() > 0){
            flipV = true;
            this.textureId = beautyFilterGroup.renderFilters(this.textureId, vertexBuffer, textureBuffer);
        }
        // The flip survives only at orientation 270; for example, with the beauty group active at
        // 90, flipV ends false.
        if(CameraUtils.getDisplayOrientation() != 270){//如果不是竖屏旋转预览
            flipV = false;
        }
        if(displayFilter != null){
            if(filterIntensity > 0f) {
                displayFilter.setDisplayRatio(filterIntensity);
            }
            // Only the width decides; a positive width uses the stored height as it is.
            if(viewportWidth > 0) {
                GLES30.glViewport(0, 0, viewportWidth, viewportHeight);
            } else {
                GLES30.glViewport(0, 0, surfaceWidth, surfaceHeight);
            }
            displayFilter.drawFrame(this.textureId, flipV);
        }
    }

    public void setFilterIntensity(float intensity){
        this.filterIntensity = intensity;
    }

    public void setViewportSize(int width, int height){
        this.viewportWidth = width;
        this.viewportHeight = height;
    }

    public int getTextureId() {
        return textureId;
    }

    public CameraBeautyFilterGroup getBeautyFilterGroup() {
        return beautyFilterGroup;
    }

    /**
     * The lock is held while the whole queue drains, so postTask from other threads waits. A task
     * that posts another on this thread has it run in the same drain, since the lock is reentrant.
     */
    public void runPendingTasks() {
        synchronized (pendingTasks) {
            while (!pendingTasks.isEmpty()) {
                pendingTasks.removeFirst().run();
            }
        }
    }

    /**
     * Before init the list is null and the task is dropped without error.
     */
    public void postTask(final Runnable task) {
        if(pendingTasks != null) {
            synchronized (pendingTasks) {
                pendingTasks.addLast(task);
            }
        }
    }
}
