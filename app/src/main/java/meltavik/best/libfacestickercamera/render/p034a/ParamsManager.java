package meltavik.best.libfacestickercamera.render.p034a;

/**
 * The camera screen's shared render parameters, one per camera screen; cleared when it is
 * destroyed.
 */
public final class ParamsManager {

    public static ParamsManager instance;

    private ParamsManager() {
    }

    public static synchronized ParamsManager getInstance() {
        if (instance == null) {
            instance = new ParamsManager();
        }
        return instance;
    }
}
