/*
 * Contract for the beauty view: set a level percentage and show or hide loading.
 */
package meltavik.best.libfacestickercamera.view;

/**
 * 美颜操作界面的View的接口，提供给调用者执行操作
 */
public interface CameraBeautyViewNew {
    /**
     * 设置美颜效果
     */
    void setBeautyLevel(int percent);

    void showLoading();

    void dismissLoading();
}
