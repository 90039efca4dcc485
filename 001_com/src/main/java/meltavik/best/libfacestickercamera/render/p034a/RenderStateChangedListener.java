/*
 * Callbacks for a change in preview state and for a rendering error.
 */
package meltavik.best.libfacestickercamera.render.p034a;

public interface RenderStateChangedListener {
    void onPreviewStateChanged(boolean started);
    void onRenderError(Throwable throwable);
}
