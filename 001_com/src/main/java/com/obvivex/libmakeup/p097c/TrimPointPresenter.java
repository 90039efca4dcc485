/*
 * Lets the user fine-tune face points on a beauty preview. onDestroy captures the shared filter
 * groups and snapshots the current face's point arrays; every other method reads that state, so it
 * must run first. applyFilter and applyOriginal switch the view between the filtered result and
 * the plain or partly filtered base image. setOpenMouth and adjustPoints change the points and
 * render again. Render work is queued as ApplyRunnable tasks on one single-thread executor, so
 * updates run one at a time in the order they were asked for.
 */
package com.obvivex.libmakeup.p097c;

import android.graphics.Bitmap;
import android.view.View;

import com.obvivex.libbeautycommon.d.GPUImageBeautyFilterGroup;
import com.obvivex.libbeautycommon.data.BmpData;
import com.obvivex.libbeautycommon.data.FacePoints;
import com.obvivex.libbeautycommon.p079c.SgFace;
import com.obvivex.libbeautycommon.p087g.BasePresenter;
import com.obvivex.libbeautycommon.render.FilterTask;
import com.obvivex.libbeautycommon.view.BeautyView;
import com.obvivex.libmakeup.b.GPUImageMakeUpFilterGroup;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.obvivex.lib.filter.OnPostFilteredListener;
import org.obvivex.lib.filter.gpu.father.GPUImageFilter;

/**
 * Describe: 点位微调
 */

public class TrimPointPresenter implements BasePresenter
{

    /**
     * Built in onDestroy from the makeup group's non-null filters. refresh and ApplyRunnable use
     * this group for point updates whatever filterClass is.
     */
    public GPUImageBeautyFilterGroup beautyFilterGroup;
    public FacePoints facePoints;
    public BeautyView beautyView;

    /**
     * Snapshots taken in onDestroy. applyFilter and adjustPoints(-1) hand them back to facePoints.
     */
    private float[] savedPoints;
    private float[] savedBrowPoints;

    /**
     * Has one worker thread, so a later ApplyRunnable never overtakes an earlier one and two
     * updates never run at once.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    private Bitmap      bitmap;
    private Class<? extends GPUImageFilter> filterClass;
    private GPUImageMakeUpFilterGroup makeupFilterGroup;

    public TrimPointPresenter(BeautyView beautyView, Bitmap bitmap, Class<
            ? extends GPUImageFilter>
                                       filterClass)
    {
        this.beautyView = beautyView;
        this.bitmap = bitmap;
        this.filterClass = filterClass;
    }

    @Override
    public void onStart()
    {

    }

    @Override
    public void onDestroy()
    {
        beautyView.setBitmap(BmpData.sFairBmp);
        makeupFilterGroup = GPUImageMakeUpFilterGroup.InstanceHolder.getInstance();
        beautyFilterGroup = new GPUImageBeautyFilterGroup(makeupFilterGroup.getNonNullFilters());
        facePoints = SgFace.getInstance().getCurrentFace().facePoints;

        float[] points    = facePoints.getPoints();
        float[] browPoints = facePoints.getNewBrowPoints();
        // The arrays are copied element by element, so the snapshot does not share the arrays that
        // getPoints and getNewBrowPoints return.
        savedPoints = new float[points.length];
        savedBrowPoints = new float[browPoints.length];

        System.arraycopy(points, 0, savedPoints, 0, points.length);
        System.arraycopy(browPoints, 0, savedBrowPoints, 0, browPoints.length);
    }

    public void applyFilter()
    {
        // Restores the snapshot before rendering, so the result starts from the captured points.
        facePoints.setPoints(savedPoints);
        facePoints.setNewBrowPoints(savedBrowPoints);
        GPUImageBeautyFilterGroup filters;
        if (filterClass == null)
        {
            filters = beautyFilterGroup;
        } else
        {
            filters = makeupFilterGroup.getFiltersFrom(filterClass);
        }

        // With no filters to run, the raw bitmap is shown as an overlay. Otherwise it becomes the
        // base, and the filters run on the executor with index -1.
        if (filters.isEmpty())
        {
            beautyView.setOverlayBitmap(bitmap);
        } else
        {
            beautyView.setBitmap(bitmap);
            executor.execute(new ApplyRunnable(filters, -1));
        }

        beautyView.addFilterView((GPUImageFilter) null, (View) null);
    }

    public void applyOriginal()
    {
        // With no filter class the plain base image is shown. Otherwise only the filters placed
        // before filterClass are applied to it, giving the look without this step.
        if (filterClass == null)
        {
            beautyView.setBitmap(BmpData.sFairBmp);
        } else
        {
            GPUImageBeautyFilterGroup filters = makeupFilterGroup.getFiltersBefore(filterClass);

            if (!filters.isEmpty())
            {
                // Passes copyFilter() rather than the group itself. The view changes only when
                // postFiltered delivers the output.
                FilterTask.execute(
                        BmpData.sFairBmp,
                        filters.copyFilter(),
                        new OnPostFilteredListener()
                        {
                            @Override
                            public void postFiltered(Bitmap output)
                            {
                                beautyView.setBitmap(output);
                            }
                        });
            } else
            {
                beautyView.setBitmap(BmpData.sFairBmp);
            }
        }

        beautyView.removeFilterView(null, null);
    }

    public void setOpenMouth(boolean open)
    {
        facePoints.setOpenMouth(open);
        refresh(-1);
    }

    public void adjustPoints(int index)
    {
        // Index -1 first restores every saved point and then renders with -1. Any other index, for
        // example 5, leaves the points as they are and is passed unchanged to updateFacePoints.
        if (index == -1)
        {
            facePoints.setPoints(savedPoints);
        }
        refresh(index);
    }

    private void refresh(int index)
    {
        if (beautyFilterGroup.isEmpty())
        {
            beautyView.setOverlayBitmap(bitmap);
        } else
        {
            executor.execute(new ApplyRunnable(beautyFilterGroup, index));
        }
    }

    /**
     * Pushes facePoints into beautyFilterGroup for its index, then sets its own filterGroup on the
     * view. From applyFilter that group may be only part of the makeup group.
     */
    private class ApplyRunnable implements Runnable
    {

        private GPUImageBeautyFilterGroup filterGroup;
        private int index;

        private ApplyRunnable(GPUImageBeautyFilterGroup filterGroup, int index)
        {
            this.filterGroup = filterGroup;
            this.index = index;
        }

        @Override
        public void run()
        {
            beautyFilterGroup.updateFacePoints(facePoints, index);
            beautyView.setFilter(filterGroup);
        }
    }
}
