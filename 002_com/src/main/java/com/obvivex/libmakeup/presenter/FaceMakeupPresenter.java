/*
 * Drives the face makeup preview and the final render for an edit screen. onEnd must run first. It
 * takes the shared makeup filter group, wraps its filters in a GroupFilter and snapshots the
 * current face's landmark and brow points. Later calls restore or reuse those points and queue
 * RenderTask jobs on one background thread. Each job updates the group's face points and hands the
 * filter to the view. When there is nothing to apply, the unmodified bitmap is reported as saved
 * instead.
 */
package com.obvivex.libmakeup.presenter;

import android.graphics.Bitmap;
import android.view.View;

import com.obvivex.libbeautycommon.d.GroupFilter;
import com.obvivex.libbeautycommon.data.BmpData;
import com.obvivex.libbeautycommon.data.FacePoints;
import com.obvivex.libbeautycommon.face.FaceDataHolder;
import com.obvivex.libbeautycommon.touch.TouchCallback;
import com.obvivex.libbeautycommon.render.FilterTask;
import com.obvivex.libbeautycommon.view.FilterEditListener;
import com.obvivex.libmakeup.b.MakeupFilterGroup;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.obvivex.lib.filter.OnPostFilteredListener;
import org.obvivex.lib.filter.gpu.father.GPUImageFilter;

public class FaceMakeupPresenter implements TouchCallback {
    private FilterEditListener view;
    private Bitmap bitmap;
    private MakeupFilterGroup makeupEngine;
    private GroupFilter faceFilter;
    private ExecutorService executor;
    /**
     * When set, renderResult renders makeupEngine.getFiltersFrom(filterClass) and
     * applyFilterToOriginal previews getFiltersBefore(filterClass). When null, both work on the
     * whole group.
     */
    private Class<? extends GPUImageFilter> filterClass;
    private FacePoints facePoints;
    private float[] originalPoints;
    private float[] originalBrowPoints;

    public FaceMakeupPresenter(FilterEditListener view, Bitmap bitmap, Class<? extends GPUImageFilter> filterClass) {
        this.view = view;
        this.bitmap = bitmap;
        this.filterClass = filterClass;
        // A single thread runs render tasks in submission order, so a later face-point update
        // cannot overtake an earlier one.
        this.executor = Executors.newSingleThreadExecutor();
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onEnd() {
        Bitmap bmp = BmpData.sFairBmp;
        view.onBitmapReady(bmp);
        makeupEngine = MakeupFilterGroup.Holder.get();
        faceFilter = new GroupFilter(makeupEngine.getFilters());

        // facePoints is a reference kept for the whole session; setOpenMouth and updateWithIndex
        // change it in place.
        facePoints = FaceDataHolder.getInstance().getCurrentFace().facePoints;
        float[] points = facePoints.getPoints();
        float[] newBrowPoints = facePoints.getNewBrowPoints();

        // make copy of points
        originalPoints = new float[points.length];
        originalBrowPoints = new float[newBrowPoints.length];
        // The copies let renderResult and updateWithIndex(-1) put back the points as they were
        // here, even if the arrays from facePoints are later changed in place.
        System.arraycopy(points, 0, originalPoints, 0, points.length);
        System.arraycopy(newBrowPoints, 0, originalBrowPoints, 0, newBrowPoints.length);
    }

    public void renderResult() {
        // use original points to render final result
        facePoints.setPoints(originalPoints);
        facePoints.setNewBrowPoints(originalBrowPoints);

        // A null filterClass reuses faceFilter; otherwise a group is built from the engine for
        // that class.
        GroupFilter group;
        if (filterClass == null) {
            group = faceFilter;
        } else {
            group = makeupEngine.getFiltersFrom(filterClass);
        }

        // An empty group means there is nothing to render, so the original bitmap is reported as
        // saved at once. Otherwise the bitmap is shown first and a render with index -1 is queued.
        if (group.isEmpty()) {
            view.onBitmapSaved(bitmap);
        } else {
            view.onBitmapReady(bitmap);
            executor.execute(new RenderTask(group, -1));
        }

        view.onFilterViewClicked((GPUImageFilter) null, (View) null);
    }

    public void applyFilterToOriginal() {
        if (filterClass != null) {
            GroupFilter group = makeupEngine.getFiltersBefore(filterClass);
            if (!group.isEmpty()) {
                GPUImageFilter filter = group.copyFilter();
                // The result arrives later through postFiltered, so the view keeps its previous
                // image until the filtered one is ready.
                FilterTask.execute(BmpData.sFairBmp, filter, new OnPostFilteredListener() {
                    @Override
                    public void postFiltered(Bitmap image) {
                        view.onBitmapReady(image);
                    }
                });
            } else {
                view.onBitmapReady(BmpData.sFairBmp);
            }
        } else {
            view.onBitmapReady(BmpData.sFairBmp);
        }
        view.onFilterViewLongClicked(null, null);
    }

    /**
     * Renders with index -1 but keeps the current points, unlike updateWithIndex(-1), which first
     * restores the snapshot.
     */
    public void setOpenMouth(boolean value) {
        facePoints.setOpenMouth(value);
        render(-1);
    }

    public void updateWithIndex(int index) {
        // Only the main points are restored here; the brow points stay as they are.
        if (index == -1) {
            facePoints.setPoints(originalPoints);
        }
        render(index);
    }

    /**
     * Always works on the whole faceFilter, whatever filterClass is set.
     */
    private void render(int index) {
        if (faceFilter.isEmpty()) {
            view.onBitmapSaved(bitmap);
        } else {
            executor.execute(new RenderTask(faceFilter, index));
        }
    }

    /**
     * Runs on the executor thread. It updates faceFilter's face points with the stored index, then
     * passes its own filter to the view. For renderResult with a filterClass, that filter is the
     * narrower group.
     */
    private class RenderTask implements Runnable {
        private int index;
        private GroupFilter filter;

        private RenderTask(GroupFilter filter, int index) {
            this.filter = filter;
            this.index = index;
        }

        @Override
        public void run() {
            faceFilter.updateFacePoints(facePoints, index);
            view.onFilterSelected(filter);
        }

    }
}
