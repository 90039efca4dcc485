package meltavik.best.libfacestickercamera.p032f;

import android.content.Context;

import meltavik.best.libfacestickercamera.data.CameraMakeupStatus;
import meltavik.best.libfacestickercamera.p021d.CameraMakeUpFilterGroup;
import meltavik.best.libfacestickercamera.render.p034a.RenderManager;
import meltavik.best.libfacestickercamera.view.CameraBeautyViewNew;
import meltavik.best.libfacestickercamera.widget.filterbar.FilterColorManagerNew;

import com.obvivex.libbeautycommon.d.GPUDrawFilter;
import com.obvivex.libbeautycommon.p087g.BeautyPresenter;
import com.obvivex.libbeautycommon.p090j.MathUtil;

import java.util.List;

/**
 * Presenter for the colour filter of the camera. The group keeps one colour filter slot, so a new
 * selection replaces the filter in it. The choice and its strength live in
 * CameraMakeupStatus.GrainStatus (type is the list index, level the 0..100 strength).
 */
public class CameraColorFilterPresenter implements BeautyPresenter {

    private Context context;
    private CameraBeautyViewNew beautyView;
    private CameraMakeUpFilterGroup filterGroup;
    private List<FilterColorManagerNew.FilterColorNewItem> filterColors;
    private GPUDrawFilter colorFilter;

    public CameraColorFilterPresenter(Context context, CameraBeautyViewNew beautyView) {
        this.context = context;
        this.beautyView = beautyView;
    }

    @Override
    public void onDestroy() {
        filterGroup = CameraMakeUpFilterGroup.SharedInstance.getInstance();
        filterColors = FilterColorManagerNew.getInstance(context.getApplicationContext()).getFilterList();
    }

    // values[0]: index into the colour filter list
    @Override
    public void applySelect(boolean fromUser, int... values) {
        if (values[0] < 0 || filterColors == null || values[0] >= filterColors.size()) {
            return;
        }
        FilterColorManagerNew.FilterColorNewItem item = filterColors.get(values[0]);
        colorFilter = FilterColorManagerNew.FilterDrawFactory.createFilter(context.getApplicationContext(), item.getFilterType());
        colorFilter.setIntensity(CameraMakeupStatus.GrainStatus.level / 100.0f);
        CameraMakeupStatus.GrainStatus.type = values[0];
        filterGroup.addFilter3(colorFilter);
        RenderManager.getInstance().rebuildBeautyFilter();
    }

    @Override
    public void onStart() {

    }

    // values[0]: strength 0..100
    @Override
    public void applyAdjust(boolean fromUser, int... values) {
        CameraMakeupStatus.GrainStatus.level = values[0];
        if (colorFilter != null) {
            colorFilter.setIntensity(MathUtil.interpolate(values[0], 0, 1));
        }
    }

}
