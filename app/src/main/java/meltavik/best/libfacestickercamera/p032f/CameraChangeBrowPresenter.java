/*
 * Drives the brow effect with two filters kept in step inside the shared makeup group: a
 * narrow-brow filter and the brow filter itself. onDestroy loads the brow and colour resources and
 * reuses both filters only when the group already holds both; otherwise it creates a fresh pair.
 * It must run before the other methods. applySelect changes the brow image, placement parameters
 * and colour, and adds or removes the pair together, each time followed by a beauty-chain rebuild.
 * applyAdjust sets only the brow filter's alpha.
 */
package meltavik.best.libfacestickercamera.p032f;

import android.content.Context;
import android.graphics.Bitmap;

import meltavik.best.libfacestickercamera.p021d.CameraChangeBrowFilter;
import meltavik.best.libfacestickercamera.p021d.CameraFilterFactory;
import meltavik.best.libfacestickercamera.p021d.CameraMakeUpFilterGroup;
import meltavik.best.libfacestickercamera.p021d.CameraNarrowBrowFilter;
import meltavik.best.libfacestickercamera.render.p034a.RenderManager;
import meltavik.best.libfacestickercamera.resource.valla2.CameraVallaRes;
import meltavik.best.libfacestickercamera.view.CameraBeautyViewNew;

import com.alibaba.fastjson.JSON;
import com.obvivex.libbeautycommon.d.GPUDrawFilter;
import com.obvivex.libbeautycommon.mask.BitmapGenerator;
import com.obvivex.libbeautycommon.p087g.BeautyPresenter;
import com.obvivex.libbeautycommon.p090j.MathUtil;
import com.obvivex.libmakeup.data.BrowParam;
import com.obvivex.libmakeup.p098d.BrowColorsRes;
import com.obvivex.libmakeup.p098d.ColorsRes;

/**
 * Presenter for brows in the shared makeup filter group: a narrow-brow filter that hides the own
 * brow, then the brow filter drawn over it, as the camera adds them for a saved brow.
 * filterActive records whether both are currently in that group.
 */
public class CameraChangeBrowPresenter implements BeautyPresenter {

    private Context context;
    public CameraVallaRes vallaRes;

    private ColorsRes browColors;
    private CameraBeautyViewNew beautyView;
    private CameraMakeUpFilterGroup filterGroup;

    private CameraNarrowBrowFilter narrowBrowFilter;
    private CameraChangeBrowFilter browFilter;
    private boolean filterActive = false;

    public CameraChangeBrowPresenter(Context context, CameraBeautyViewNew beautyView) {
        this.context = context;
        this.beautyView = beautyView;
    }

    @Override
    public void onDestroy() {
        browColors = new BrowColorsRes();
        vallaRes = new CameraVallaRes(context);

        filterGroup = CameraMakeUpFilterGroup.SharedInstance.getInstance();

        GPUDrawFilter alreadyFilter = filterGroup.peekFilter(CameraChangeBrowFilter.class);
        GPUDrawFilter alreadyNarrow = filterGroup.peekFilter(CameraNarrowBrowFilter.class);
        // instanceof is false for null, so a group holding only one of the two is treated as
        // holding neither, and a new pair is created.
        if (alreadyFilter instanceof CameraChangeBrowFilter && alreadyNarrow instanceof CameraNarrowBrowFilter) {
            this.browFilter = (CameraChangeBrowFilter) alreadyFilter;
            this.narrowBrowFilter = (CameraNarrowBrowFilter) alreadyNarrow;
            this.filterActive = true;
        } else {
            browFilter = CameraFilterFactory.createBrowFilter(context);
            narrowBrowFilter = CameraFilterFactory.createNarrowBrowFilter(context);
        }
    }

    // values[0]: brow index (-1 removes the effect, -2 keeps the current one); values[1]: color index
    @Override
    public void applySelect(boolean fromUser, final int... values) {
        if (values[0] == -1) {
            // Both filters leave the group, but only the brow class is passed to switchFilter.
            filterGroup.takeFilter(CameraChangeBrowFilter.class);
            filterGroup.takeFilter(CameraNarrowBrowFilter.class);
            filterActive = false;
            RenderManager.getInstance().switchFilter(CameraChangeBrowFilter.class);
            RenderManager.getInstance().rebuildBeautyFilter();
            return;
        }
        if (values[0] != -2) {
            if (!vallaRes.isIndexValid(values[0])) {
                return;
            }
            BrowParam browParam = null;
            try {
                // The string from getParamPath is parsed as JSON into a BrowParam; any failure is
                // printed and leaves browParam null before the bitmap or parameters change, so the
                // current brow stays as it was.
                browParam = JSON.parseObject(vallaRes.getParamPath(values[0]), BrowParam.class);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
            // A brow without parsable parameters can not be placed, so it is not applied.
            if (browParam == null) {
                return;
            }
            // The generator captures the final values array, so it reads the same index that
            // isIndexValid checked above.
            browFilter.setBitmapGenerator(new BitmapGenerator() {
                @Override
                public Bitmap generate() {
                    return vallaRes.getBitmap(values[0]);
                }
            });
            browFilter.applyBrowParam(browParam);
        }
        // values[1] is optional; leaving it out or passing -2 keeps the colour, and a -2 brow
        // index with a colour only recolours.
        if (values.length > 1 && values[1] != -2) {
            browFilter.setMakeupColor(browColors.getNormalizedColor(values[1]));
        }
        // The narrow-brow filter goes in before the brow filter.
        if (!filterActive) {
            // Adding only when inactive keeps each filter in the group once; a -2 index on an
            // inactive pair adds it with its previous image.
            filterActive = true;
            filterGroup.addFilter3(narrowBrowFilter);
            filterGroup.addFilter3(browFilter);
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
        // Only the brow filter's alpha follows the slider; the narrow-brow filter is not adjusted
        // here.
        browFilter.setMakeupAlpha(MathUtil.interpolate(values[0], 0, 1));
    }

}
