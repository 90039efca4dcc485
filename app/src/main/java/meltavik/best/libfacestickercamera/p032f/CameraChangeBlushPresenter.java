/*
 * Drives the blush effect inside the shared makeup filter group. onDestroy loads the blush and
 * colour resources and either reuses a blush filter already in the group or creates a new one; it
 * must run before the other methods, which read those fields. applySelect swaps the blush bitmap
 * or colour and adds the filter to the group or removes it, asking RenderManager to rebuild the
 * beauty chain after each change of membership. applyAdjust sets the blend strength from a slider
 * value, and onStart does nothing.
 */
package meltavik.best.libfacestickercamera.p032f;

import android.content.Context;
import android.graphics.Bitmap;

import meltavik.best.libfacestickercamera.p021d.CameraFilterFactory;
import meltavik.best.libfacestickercamera.p021d.CameraGPUImageBlushFilter;
import meltavik.best.libfacestickercamera.p021d.CameraMakeUpFilterGroup;
import meltavik.best.libfacestickercamera.render.p034a.RenderManager;
import meltavik.best.libfacestickercamera.resource.blush.CameraBlushsRes;
import meltavik.best.libfacestickercamera.view.CameraBeautyViewNew;

import com.obvivex.libbeautycommon.d.GPUDrawFilter;
import com.obvivex.libbeautycommon.mask.BitmapGenerator;
import com.obvivex.libbeautycommon.p087g.BeautyPresenter;
import com.obvivex.libbeautycommon.p090j.MathUtil;
import com.obvivex.libmakeup.p098d.BlushColorsRes;
import com.obvivex.libmakeup.p098d.ColorsRes;

/**
 * Presenter for blush in the shared makeup filter group. filterActive records whether blushFilter
 * is currently in that group, so it is never added twice.
 */
public class CameraChangeBlushPresenter implements BeautyPresenter {

    private Context context;
    public CameraBlushsRes blushsRes;

    private ColorsRes blushColors;
    private CameraBeautyViewNew beautyView;
    private CameraMakeUpFilterGroup filterGroup;

    private CameraGPUImageBlushFilter blushFilter;
    private boolean filterActive = false;

    public CameraChangeBlushPresenter(Context context, CameraBeautyViewNew beautyView) {
        this.context = context;
        this.beautyView = beautyView;
    }

    @Override
    public void onDestroy() {
        blushColors = new BlushColorsRes();
        blushsRes = new CameraBlushsRes(context);

        filterGroup = CameraMakeUpFilterGroup.SharedInstance.getInstance();

        GPUDrawFilter alreadyFilter = filterGroup.peekFilter(CameraGPUImageBlushFilter.class);
        // Adopting a filter the group already holds keeps its current bitmap and colour and sets
        // filterActive, so applySelect will not add a second copy.
        if (alreadyFilter != null && alreadyFilter instanceof CameraGPUImageBlushFilter) {
            this.blushFilter = (CameraGPUImageBlushFilter) alreadyFilter;
            this.filterActive = true;
        } else {
            blushFilter = CameraFilterFactory.createBlushFilter(context);
        }
    }

    // values[0]: blush index (-1 removes the effect, -2 keeps the current one); values[1]: color index
    @Override
    public void applySelect(boolean fromUser, final int... values) {
        if (values[0] == -1) {
            // Removal takes the filter out of the group but keeps the object in blushFilter, so a
            // later selection re-adds the same instance with its settings.
            filterGroup.takeFilter(CameraGPUImageBlushFilter.class);
            filterActive = false;
            RenderManager.getInstance().switchFilter(CameraGPUImageBlushFilter.class);
            RenderManager.getInstance().rebuildBeautyFilter();
            return;
        }
        if (values[0] != -2) {
            if (!blushsRes.isIndexValid(values[0])) {
                return;
            }
            // The generator captures the final values array, so it returns the bitmap for the
            // index that isIndexValid accepted just above.
            blushFilter.setBlushBitmap(new BitmapGenerator() {
                @Override
                public Bitmap generate() {
                    return blushsRes.getBitmap(values[0]);
                }
            });
        }
        // values[1] is optional; leaving it out or passing -2 keeps the colour, so a -2 blush
        // index with a colour only recolours.
        if (values.length > 1 && values[1] != -2) {
            blushFilter.setBlushColor(blushColors.getNormalizedColor(values[1]));
        }
        // A -2 index on an inactive filter still adds it, drawn with whatever bitmap it last had.
        if (!filterActive) {
            filterActive = true;
            filterGroup.addFilter3(blushFilter);
            RenderManager.getInstance().rebuildBeautyFilter();
        }
    }

    @Override
    public void onStart() {

    }

    @Override
    public void applyAdjust(boolean fromUser, int... values) {
        if (beautyView != null) {
            beautyView.setBeautyLevel(values[0]);
        }
        // values must hold at least one element here; the level also goes to beautyView when one
        // was given.
        blushFilter.setMixCoef(MathUtil.interpolate(values[0], 0, 1));
    }

}
