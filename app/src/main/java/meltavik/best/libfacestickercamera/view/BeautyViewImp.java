package meltavik.best.libfacestickercamera.view;

/**
 * The screen an effect handler reports to: the strength it was set to, a load of its material
 * starting or failing, and a finished rebuild of the filter chain.
 */
public interface BeautyViewImp {

    void setProgress(int progress);

    void showLoading();

    void showError();

    void refresh();
}
