/*
 * Keeps one shared set of detected faces, a chosen current face and a list of change listeners.
 * setFaces replaces the array, selects its first entry when non-empty and then calls every
 * non-null listener in registration order on the calling thread; setCurrentFace changes the
 * selection without notifying anyone.
 */
package com.obvivex.libbeautycommon.p079c;

import java.util.ArrayList;

public class SgFace {

    public interface OnFaceChangeListener {
        void onFaceChanged(SgFace sgFace);
    }

    /**
     * volatile lets the double-checked creation in getInstance publish a fully built object.
     */
    private static volatile SgFace instance = null;
    private SgFaceInfo[] faces;
    private SgFaceInfo currentFace;

    private ArrayList<OnFaceChangeListener> listeners;

    public static SgFace getInstance() {
        if (instance == null) {
            synchronized (SgFace.class) {
                if (instance == null) {
                    instance = new SgFace();
                }
            }
        }
        return instance;
    }

    private SgFace() {
    }

    public void setFaces(SgFaceInfo[] faces) {
        this.faces = faces;
        if (this.faces != null && faces.length > 0) {
            // With a null or empty array the previous currentFace is kept, while hasFaces returns
            // false.
            currentFace = faces[0];
        }
        // notify
        notifyListeners(this);
    }

    public SgFaceInfo[] getFaces() {
        return faces;
    }

    public void setCurrentFace(SgFaceInfo face) {
        this.currentFace = face;
    }

    public SgFaceInfo getCurrentFace() {
        return this.currentFace;
    }

    public boolean hasFaces() {
        if (faces != null && faces.length > 0) {
            return true;
        }
        return false;
    }

    /**
     * The next getInstance builds a new holder with no faces or listeners; callers still holding
     * the old one keep using it.
     */
    public static void reset() {
        instance = null;
    }

    public void addListener(OnFaceChangeListener listener) {
        if (listeners == null) {
            listeners = new ArrayList<>();
        }
        listeners.add(listener);
    }

    public void removeListener(OnFaceChangeListener listener) {
        if (listeners != null) {
            listeners.remove(listener);
        }
    }

    public void notifyListeners(SgFace sgFace) {
        if (listeners != null && listeners.size() > 0) {
            for (int i = 0; i < listeners.size(); i++) {
                OnFaceChangeListener listener = listeners.get(i);
                if (listener != null) {
                    listener.onFaceChanged(sgFace);
                }
            }
        }
    }
}
