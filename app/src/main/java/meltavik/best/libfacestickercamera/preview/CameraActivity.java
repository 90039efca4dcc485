package meltavik.best.libfacestickercamera.preview;

import meltavik.best.libfacestickercamera.p018a.TemplateMakeupCameraActivityBest;

/**
 * The camera screen under the name the preview package gives it. The camera itself is
 * TemplateMakeupCameraActivityBest; this class only hands its hooks on under the names that
 * subclasses of this package override (the screens to open next, the album button, the camera
 * event and the key of the original image).
 */
public class CameraActivity extends TemplateMakeupCameraActivityBest {

    public Class getSaveTargetClass() {
        return null;
    }

    public Class getVideoTargetClass() {
        return null;
    }

    public Class getShareTargetClass() {
        return null;
    }

    public Class getVideoShareTargetClass() {
        return null;
    }

    public Class getSettingClass() {
        return null;
    }

    public String getOriginalImageName() {
        return super.getOriginalImageKey();
    }

    protected void onCameraEvent(String event) {
    }

    public void onAlbumButtonClick() {
    }

    @Override
    public Class getPhotoActivityClass() {
        return getSaveTargetClass();
    }

    @Override
    public Class getVideoActivityClass() {
        return getVideoTargetClass();
    }

    @Override
    public Class getSharePhotoClass() {
        return getShareTargetClass();
    }

    @Override
    public Class getShareVideoClass() {
        return getVideoShareTargetClass();
    }

    @Override
    public Class getSettingClass2() {
        return getSettingClass();
    }

    @Override
    public String getOriginalImageKey() {
        return getOriginalImageName();
    }

    @Override
    public void logEvent(String evt) {
        onCameraEvent(evt);
    }

    @Override
    public void onAlbumClick() {
        onAlbumButtonClick();
    }
}
