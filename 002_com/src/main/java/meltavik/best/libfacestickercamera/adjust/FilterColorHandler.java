/*
 * Lets the user choose a color filter and set its strength. onEnd finds the active SimpleFilter,
 * or a FallbackFilter if there is none, in the shared FilterChain and applies the stored
 * GrainStatus level. onSelectionChanged builds a new filter for the chosen list index and wraps it
 * in ColorFilterSlot. It replaces any SimpleFilter in both the chain and RenderManager2, or else
 * adds the new filter and asks for a rebuild. onFlagsChanged stores the strength and applies it.
 * Selections made before onEnd has set effectManager are dropped by the guard in
 * onSelectionChanged.
 */
package meltavik.best.libfacestickercamera.adjust;

import android.content.Context;

import meltavik.best.libfacestickercamera.data.CameraMakeupStatus;
import meltavik.best.libfacestickercamera.eye.FilterChain;
import meltavik.best.libfacestickercamera.render.camera.RenderManager2;
import meltavik.best.libfacestickercamera.view.BeautyViewImp;
import meltavik.best.libfacestickercamera.widget.filterbar.FilterColorManagerNew;

import com.obvivex.libbeautycommon.filter.FallbackFilter;
import com.obvivex.libbeautycommon.d.GlFilter;
import com.obvivex.libbeautycommon.d.SimpleFilter;
import com.obvivex.libbeautycommon.touch.TouchHandler;
import com.obvivex.libbeautycommon.util.FaceGeometry;

import java.util.List;

/**
 * 滤镜效果
 */
public class FilterColorHandler implements TouchHandler {
    private Context context;
    private BeautyViewImp view;
    /**
     * Set to true once a selection has been applied through to the chain.
     */
    private boolean hasSelection = false;

    /**
     * Null until onEnd finds a filter in the chain or a selection creates one; onFlagsChanged does
     * nothing while it is null.
     */
    private GlFilter currentEffect;
    private FilterChain effectManager;
    private List<FilterColorManagerNew.FilterColorNewItem> filterColors;

    public FilterColorHandler(Context context, BeautyViewImp view) {
        this.context = context;
        this.view = view;
        // The filter list is fetched once, at construction, with the application context; flags[0]
        // in onSelectionChanged indexes into this list.
        filterColors = FilterColorManagerNew.getInstance(context.getApplicationContext()).getFilterList();
    }

    @Override
    public void onEnd() {
        //获取FilterChain，使用getInstance拿到这个manager
        effectManager = FilterChain.Holder.getInstance();
        //先查找有没有这个效果
        currentEffect = effectManager.findFilter(SimpleFilter.class);
        if (currentEffect == null) {
            //没有这个效果，再查找标明为fallback的效果
            currentEffect = effectManager.findFilter(FallbackFilter.class);
        }
        if (currentEffect != null) {
            currentEffect.setStrength(CameraMakeupStatus.GrainStatus.level / 100f);
        }
    }

    @Override
    public void onSelectionChanged(boolean dragging, int... flags) {
        if (flags[0] == -2) {
            //选择而不应用
            return;
        }
        // effectManager stays null until onEnd has run, so a selection made before then is ignored
        // here.
        if (filterColors == null || effectManager == null
                || RenderManager2.getInstance() == null || RenderManager2.getInstance().getBeautyProcessor() == null) {
            //出现异常情况
            return;
        }
        // flags[0] must be a valid index into filterColors; the -2 case was already handled above.
        FilterColorManagerNew.FilterColorNewItem colorFilter = filterColors.get(flags[0]);
        currentEffect = new ColorFilterSlot(FilterColorManagerNew.FilterDrawFactory.createFilter(context.getApplicationContext(), colorFilter.getFilterType()));
        //寻找之前存在的
        if (effectManager.getChainFilterGroup().containsFilterOfType(SimpleFilter.class)) {
            // The chain and the renderer are both given the replacement so that they agree on
            // which color filter is live.
            effectManager.replaceFilterOfType(currentEffect, SimpleFilter.class);
            RenderManager2.getInstance().replaceEffect(currentEffect, SimpleFilter.class);
        } else {
            // There is no existing SimpleFilter for the renderer to swap, so the filter is
            // appended and the renderer is told to rebuild its pipeline instead.
            effectManager.placeFilter(currentEffect);
            RenderManager2.getInstance().setBeautyProcessorRebuild();
        }
        hasSelection = true;
        // Records the chosen index in the shared makeup status.
        CameraMakeupStatus.GrainStatus.type = flags[0];
    }

    @Override
    public void onFlagsChanged(boolean dragging, int... flags) {
        try {
            if (currentEffect != null) {
                // The raw slider value is stored so onEnd can restore strength later. Any
                // exception here is discarded.
                CameraMakeupStatus.GrainStatus.level = flags[0];
                currentEffect.setStrength(FaceGeometry.interpolate(flags[0], 0f, 1f));
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onStart() {

    }
}
