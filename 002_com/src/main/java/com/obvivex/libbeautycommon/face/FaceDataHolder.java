/*
 * Keeps one lazily created, process-wide holder for the latest face array, the currently selected
 * face and change listeners. setFaces stores the array and then calls each non-null listener
 * synchronously, in order of registration; setCurrentFace changes only the selection and notifies
 * nobody.
 */
package com.obvivex.libbeautycommon.face;

import java.util.ArrayList;

public class FaceDataHolder {

    /**
     * volatile is required by the double-checked locking in getInstance, so that other threads see
     * a fully built instance.
     */
    private volatile static FaceDataHolder instance;

    private FaceInfo[] faces;
    private FaceInfo currentFace;

    private ArrayList<OnDataChangeListener> listeners;

    private FaceDataHolder() {
    }

    public static FaceDataHolder getInstance() {
        if (instance == null) {
            synchronized (FaceDataHolder.class) {
                if (instance == null) {
                    instance = new FaceDataHolder();
                }
            }
        }
        return instance;
    }

    public void setFaces(FaceInfo[] faces) {
        this.faces = faces;
        // For a null or empty array, currentFace keeps its previous value.
        if (this.faces != null&&faces.length>0) {
            currentFace = faces[0];
        }
        notifyListeners(this);
    }

    public FaceInfo[] getFaces() {
        return faces;
    }

    public void setCurrentFace(FaceInfo currentFace) {
        this.currentFace =  currentFace;
    }

    public FaceInfo getCurrentFace() {
        return currentFace;
    }

    public boolean hasFaces() {
        return faces != null && faces.length > 0;
    }

    /**
     * Listeners and faces stay with the dropped instance; the next getInstance starts empty.
     */
    public static void reset() {
        instance = null;
    }

    public interface OnDataChangeListener{
        void onFaceDataChanged(FaceDataHolder faceDataHolder);
    }

    public void addListener(OnDataChangeListener l){
        if(listeners==null) listeners = new ArrayList<>();
        listeners.add(l);
    }
    public void removeListener(OnDataChangeListener l){
        if(listeners!=null) listeners.remove(l);
    }
    public void notifyListeners(FaceDataHolder faceDataHolder){
        if(listeners==null||listeners.size()<=0) return;
        for(int i=0;i<listeners.size();i++){
            OnDataChangeListener _l = listeners.get(i);
            if(_l!=null){
                _l.onFaceDataChanged(faceDataHolder);
            }
        }
    }
}
