/*
 * Listener with one hook for preview start or stop and one for errors.
 */
package meltavik.best.libfacestickercamera.render.camera;

public interface RenderCallback {

    void onPreviewChanged(boolean start);

    void onError(Throwable error);

}
