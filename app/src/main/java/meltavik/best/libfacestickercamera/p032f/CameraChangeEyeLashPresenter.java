/*
 * Drives the eyelash effect inside the shared makeup filter group. onDestroy loads the eyelash
 * images and a CameraEyeLashColorsRes palette, and either reuses a lash filter already in the
 * group or creates one; it must run before the other methods, which use those fields. applySelect
 * removes the filter, or loads a new lash mask and colour and adds the filter once, with each
 * membership change followed by a beauty-chain rebuild. applyAdjust sets the blend strength from
 * the slider.
 */
package meltavik.best.libfacestickercamera.p032f;

import android.content.Context;
import android.graphics.Bitmap;

import meltavik.best.libfacestickercamera.p021d.CameraFilterFactory;
import meltavik.best.libfacestickercamera.p021d.CameraGPUImageEyeLashFilter;
import meltavik.best.libfacestickercamera.p021d.CameraMakeUpFilterGroup;
import meltavik.best.libfacestickercamera.render.p034a.RenderManager;
import meltavik.best.libfacestickercamera.resource.eyelash2.CameraEyelashsRes;
import meltavik.best.libfacestickercamera.view.CameraBeautyViewNew;

import com.obvivex.libbeautycommon.d.GPUDrawFilter;
import com.obvivex.libbeautycommon.mask.BitmapGenerator;
import com.obvivex.libbeautycommon.p087g.BeautyPresenter;
import com.obvivex.libbeautycommon.p090j.MathUtil;
import meltavik.best.libfacestickercamera.resource.eyelash2.CameraEyeLashColorsRes;
import com.obvivex.libmakeup.p098d.ColorsRes;

/**
 * Presenter for eyelashes in the shared makeup filter group. filterActive records whether eyeLashFilter
 * is currently in that group, so it is never added twice.
 */
public class CameraChangeEyeLashPresenter implements BeautyPresenter {

    private Context context;
    public CameraEyelashsRes eyelashsRes;

    private ColorsRes eyelashColors;
    private CameraBeautyViewNew beautyView;
    private CameraMakeUpFilterGroup filterGroup;

    private CameraGPUImageEyeLashFilter eyeLashFilter;
    private boolean filterActive = false;

    public CameraChangeEyeLashPresenter(Context context, CameraBeautyViewNew beautyView) {
        this.context = context;
        this.beautyView = beautyView;
    }

    @Override
    public void onDestroy() {
        eyelashColors = new CameraEyeLashColorsRes();
        eyelashsRes = new CameraEyelashsRes(context);

        filterGroup = CameraMakeUpFilterGroup.SharedInstance.getInstance();

        GPUDrawFilter alreadyFilter = filterGroup.peekFilter(CameraGPUImageEyeLashFilter.class);
        // Adopting an existing filter keeps its mask and colour and sets filterActive, so the next
        // applySelect does not add it a second time.
        if (alreadyFilter != null && alreadyFilter instanceof CameraGPUImageEyeLashFilter) {
            this.eyeLashFilter = (CameraGPUImageEyeLashFilter) alreadyFilter;
            this.filterActive = true;
        } else {
            eyeLashFilter = CameraFilterFactory.createEyeLashFilter(context);
        }
    }

    // values[0]: eyelash index (-1 removes the effect, -2 keeps the current one); values[1]: color index
    @Override
    public void applySelect(boolean fromUser, final int... values) {
        if (values[0] == -1) {
            // Removal leaves eyeLashFilter set, so a later selection re-adds the same object;
            // switchFilter and rebuildBeautyFilter then refresh the rendered chain.
            filterGroup.takeFilter(CameraGPUImageEyeLashFilter.class);
            filterActive = false;
            RenderManager.getInstance().switchFilter(CameraGPUImageEyeLashFilter.class);
            RenderManager.getInstance().rebuildBeautyFilter();
            return;
        }
        if (values[0] != -2) {
            if (!eyelashsRes.isIndexValid(values[0])) {
                return;
            }
            // The mask comes through a generator that captures the final values array, after
            // isIndexValid has accepted the index.
            eyeLashFilter.loadMask(new BitmapGenerator() {
                @Override
                public Bitmap generate() {
                    return eyelashsRes.getBitmap(values[0]);
                }
            });
        }
        // Leaving out values[1], or passing -2, keeps the current lash colour; with values[0] of
        // -2 this call only recolours.
        if (values.length > 1 && values[1] != -2) {
            eyeLashFilter.setColorRgb(eyelashColors.getNormalizedColor(values[1]));
        }
        // A -2 index on an inactive filter still adds it, drawn with whatever mask it last had.
        if (!filterActive) {
            filterActive = true;
            filterGroup.addFilter3(eyeLashFilter);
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
        eyeLashFilter.setMixCoef(MathUtil.interpolate(values[0], 0, 1));
    }

}
