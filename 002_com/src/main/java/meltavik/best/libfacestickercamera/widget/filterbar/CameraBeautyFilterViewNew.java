/*
 * Builds the camera's beauty panel: a list of colour filters and a list of face-beauty items, plus
 * a plain SeekBar and a TwoWaysSeekBar that share one slot. Tapping a list item or a tab button
 * sets the static currentFunType and reloads the matching bar from the static CameraMakeupStatus
 * progress values. Moving a bar then sends the value, chosen by currentFunType, to the colour,
 * face-shape or smoothing effect given to bindEffects. The suppressEvent field and
 * CameraActivity.skipNextToast together keep a programmatic bar move from raising onShowMessage,
 * while user drags report the value. bindEffects and the event listener must be set before any bar
 * or list event arrives, because the handlers call them without null checks.
 */
package meltavik.best.libfacestickercamera.widget.filterbar;

import android.content.Context;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import meltavik.best.libfacestickercamera.R;
import meltavik.best.libfacestickercamera.adjust.BrightnessAdjuster;
import meltavik.best.libfacestickercamera.adjust.FaceSlimController;
import meltavik.best.libfacestickercamera.adjust.FilterColorHandler;
import meltavik.best.libfacestickercamera.data.CameraMakeupStatus;
import meltavik.best.libfacestickercamera.preview.CameraActivity;
import meltavik.best.libfacestickercamera.tools.CameraSaveReporter;

import com.obvivex.libbeautycommon.view.TwoWaysSeekBar;
import com.umeng.analytics.MobclickAgent;

import org.obvivex.lib.prefs.PreferencesHelper;

public class CameraBeautyFilterViewNew extends FrameLayout {


    /**
     * Pixel height for the inner container, applied once in initView.
     */
    private int layoutHeight = 150;

    private Context context;

    private FilterBeautyManager beautyManager;
    private FilterColorManager colorManager;
    private FilterColorHandler colorEffect;
    private FaceSlimController shapeEffect;
    private BeautyFilterAdapter beautyAdapter;
    private BrightnessAdjuster smoothEffect;
    private SeekBar beautySeekBar2;
    private TwoWaysSeekBar twoWaySeekBar;


    /**
     * Static, so the selected function outlives this view and is read again when a new instance
     * finishes initView.
     */
    public static CameraMakeupStatus.BeautyFilterStatus.FunType currentFunType;


    public interface BeautyFilterListener {

        void onShowMessage(String text);

    }

    /**
     * Despite the name, true means the next bar change may show a toast. It is cleared before
     * programmatic setProgress calls, so the first change they cause is swallowed and sets it back
     * to true.
     */
    private boolean suppressEvent = false;

    private BeautyFilterListener listener;

    public void setOnBeautyFilterEventListener(BeautyFilterListener listener) {
        this.listener = listener;
    }


    /**
     * Stores the three effect targets and defers refreshSeekBars through post, so the bars are
     * loaded from the stored status on the UI thread after this call has returned.
     */
    public void bindEffects(FilterColorHandler colorHandler, FaceSlimController faceSlim, BrightnessAdjuster brightnessAdjuster) {
        this.colorEffect = colorHandler;
        this.shapeEffect = faceSlim;
        this.smoothEffect = brightnessAdjuster;

        twoWaySeekBar.post(new Runnable() {
            @Override
            public void run() {
                refreshSeekBars();
            }
        });

    }


    /**
     * Clears only the two manager fields; the effects, the listener and the adapters stay
     * referenced.
     */
    public void release() {

        if (colorManager != null) {
            colorManager = null;
        }

        if (beautyManager != null) {
            beautyManager = null;
        }
    }


    public CameraBeautyFilterViewNew(Context context) {
        super(context);
        initView(context);
    }

    public CameraBeautyFilterViewNew(Context context, int height) {
        super(context);
        // Must come before initView, which copies layoutHeight into the container's params.
        this.layoutHeight = height;
        initView(context);
    }


    public CameraBeautyFilterViewNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CameraBeautyFilterViewNew(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_beauty_filter, this, true);
        this.context = context;
        //显示提示红点
        if (PreferencesHelper.getValue(this.context.getApplicationContext(), "camera_redpoint", "colorfilter_hint") == null) {
            PreferencesHelper.putValue(this.context.getApplicationContext(), "camera_redpoint", "colorfilter_hint", "yes");
            findViewById(R.id.colorFilterNewHint).setVisibility(VISIBLE);
        } else {
            findViewById(R.id.colorFilterNewHint).setVisibility(GONE);
        }

        beautySeekBar2 = (SeekBar) findViewById(R.id.beauty_seekbar);
        beautySeekBar2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Example: an item tap sets suppressEvent false and skipNextToast true, so the
                // change it causes takes the else branch and arms suppressEvent, and a later user
                // drag to 42 shows "42". If setProgress keeps the same value, SeekBar sends no
                // callback, and the user's first drag is the change that gets swallowed.
                if (suppressEvent && !CameraActivity.skipNextToast) {
                    listener.onShowMessage(String.valueOf(progress));
                } else {
                    suppressEvent = true;
                }
                // Cleared on every change, so skipNextToast blocks only the one change that
                // follows its being set.
                CameraActivity.skipNextToast = false;
                if (currentFunType == null) {
                    return;
                }
                // BEAUTYRESET and SHORTCHIN have no case here, so for them the value reaches no
                // effect and only drives the toast logic above.
                switch (currentFunType) {

                    case SMOOTH:
                        smoothEffect.setProgress(false, progress);
                        beautyAdapter.refreshSelection();
                        break;
                    case COLORFILTER:
                        colorEffect.setProgress(false, progress);
                        break;
                    case NOSEWING:
                        // Nose wing, slim face and eye size all go to the same shape controller.
                        // Which feature it changes depends on the setFunType call made when the
                        // item was tapped.
                        shapeEffect.setProgress(false, progress);
                        beautyAdapter.refreshSelection();
                        break;
                    case SLIMFACE:
                        shapeEffect.setProgress(false, progress);
                        beautyAdapter.refreshSelection();
                        break;
                    case ENLARGEEYE:
                        shapeEffect.setProgress(false, progress);
                        beautyAdapter.refreshSelection();
                        break;
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        twoWaySeekBar = (TwoWaysSeekBar) findViewById(R.id.twoway_beauty_seekbar);
        twoWaySeekBar.setOnSeekBarChangeListener(new TwoWaysSeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(TwoWaysSeekBar seekBar, double progress) {
                Log.d("lucasek", "progress 2:" + progress);

                if (currentFunType == null) {
                    return;
                }
                switch (currentFunType) {
                    case SHORTCHIN:
                        Log.d("lucasek", "progress 3:" + progress);
                        // Halved and negated for the toast. A raw value of 37.6 gives (int)18.8 =
                        // 18, so resultProgress is -18 and the message shows 18. A raw value of
                        // -40 gives -20, so resultProgress is 20 and the message shows -20.
                        int resultProgress = (int) (progress * 0.5) * -1;
                        Log.i("seekbar", "resultProgress 0:" + resultProgress);
                        // Same arming rule as the plain bar, but only applied while SHORTCHIN is
                        // active.
                        if (suppressEvent && !CameraActivity.skipNextToast) {
                            listener.onShowMessage(String.valueOf(-resultProgress));
                        } else {
                            suppressEvent = true;
                        }
                        CameraActivity.skipNextToast = false;
                        // The effect gets the full raw value truncated toward zero, so 37.6
                        // becomes 37, not the halved number shown to the user.
                        shapeEffect.setProgress(false, (int) progress);
                        beautyAdapter.refreshSelection();
                        break;

                }
            }

            @Override
            public void onStartTrackingTouch() {

            }

            @Override
            public void onStopTrackingTouch() {

            }
        });
        LinearLayout mainContent = (LinearLayout) findViewById(R.id.ly_container);

        FrameLayout.LayoutParams barlp = (LayoutParams) mainContent.getLayoutParams();
        // The container takes layoutHeight here, which is why a height passed to the constructor
        // must be set before initView.
        barlp.height = layoutHeight;

        //颜色filter
        final RecyclerView colorRecyclerView = (RecyclerView) findViewById(R.id.colorfilter_recyclerview);
        colorManager = new FilterColorManager(context);
        // The stored selection is applied later with setSelectedPosition, after the click listener
        // is set.
        ColorFilterAdapter adapter = new ColorFilterAdapter(context, colorManager.filters, -1, false);

        final DefaultItemAnimator animator = new DefaultItemAnimator();
        colorRecyclerView.setItemAnimator(animator);
        LinearLayoutManager linearLayoutManagerFilter = new LinearLayoutManager(context);
        linearLayoutManagerFilter.setOrientation(LinearLayoutManager.HORIZONTAL);
        colorRecyclerView.setLayoutManager(linearLayoutManagerFilter);
        colorRecyclerView.setAdapter(adapter);
        ((SimpleItemAnimator) colorRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        adapter.setItemClickListener(new ColorFilterAdapter.OnColorItemClickListener() {
            @Override
            public void onItemSelected(View view, int position, FilterColorManager.ColorFilterItem item) {
                // NO_FILTER has no strength, so the bar is hidden. Any other filter reloads the
                // stored ColorFilterStatus.progress with suppressEvent cleared, so that reload
                // does not toast.
                if (item.getFilterType() == FilterColorManager.CameraFilterType.NO_FILTER) {
                    beautySeekBar2.setVisibility(INVISIBLE);
                } else {
                    beautySeekBar2.setVisibility(VISIBLE);
                    suppressEvent = false;
                    beautySeekBar2.setProgress(CameraMakeupStatus.ColorFilterStatus.progress);
                }
                // The filter name is shown on every tap, NO_FILTER included.
                listener.onShowMessage(item.getName());
                colorEffect.selectFilter(true, position);
                // Position 0 is reported as -1, so tapping 0 logs camera_filter(-1) and tapping 3
                // logs camera_filter(3).
                int reportPosition = position == 0 ? -1 : position;
                MobclickAgent.onEvent(getContext(), "A_CameraFilter_Click", "camera_filter(" + reportPosition + ")");
            }
        });
        adapter.setSelectedPosition(CameraMakeupStatus.ColorFilterStatus.selectedPos);

        //美颜滤镜
        final RecyclerView beautyRecyclerView = (RecyclerView) findViewById(R.id.beautyfilter_recyclerview);
        beautyManager = new FilterBeautyManager(context);
        beautyAdapter = new BeautyFilterAdapter(context, beautyManager.filters, -1, false);

        final DefaultItemAnimator beautyanimator = new DefaultItemAnimator();
        beautyRecyclerView.setItemAnimator(beautyanimator);
        LinearLayoutManager beautylinearLayoutManagerFilter = new LinearLayoutManager(context);
        beautylinearLayoutManagerFilter.setOrientation(LinearLayoutManager.HORIZONTAL);
        beautyRecyclerView.setLayoutManager(beautylinearLayoutManagerFilter);
        beautyRecyclerView.setAdapter(beautyAdapter);
        ((SimpleItemAnimator) beautyRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        beautyAdapter.setItemClickListener(new BeautyFilterAdapter.OnBeautyItemClickListener() {
            @Override
            public void onItemSelected(View view, int position, FilterBeautyManager.BeautyFilterItem item) {
                // Both flags are reset so the setProgress call in the chosen case does not raise a
                // value toast.
                suppressEvent = false;
                CameraActivity.skipNextToast = true;
                switch (item.getType()) {

                    // RESET returns early, so lastFunType keeps the previous item. After RESET the
                    // seek bar handlers ignore every change.
                    case RESET:
                        currentFunType = CameraMakeupStatus.BeautyFilterStatus.FunType.BEAUTYRESET;
                        shapeEffect.reset();
                        smoothEffect.reset();
                        beautySeekBar2.setVisibility(INVISIBLE);
                        twoWaySeekBar.setVisibility(INVISIBLE);
                        twoWaySeekBar.setEnabled(false);
                        trackEvent("reset");
                        return;

                    case SMOOTH:
                        currentFunType = CameraMakeupStatus.BeautyFilterStatus.FunType.SMOOTH;
                        twoWaySeekBar.setVisibility(INVISIBLE);
                        beautySeekBar2.setVisibility(VISIBLE);
                        beautySeekBar2.setProgress(CameraMakeupStatus.SmoothStatus.progress);
                        trackEvent("smooth");
                        break;
                    case SHORTCHIN:

                        currentFunType = CameraMakeupStatus.BeautyFilterStatus.FunType.SHORTCHIN;
                        // Shape items tell the shared controller which feature later bar values
                        // apply to; SMOOTH uses its own effect and skips this.
                        shapeEffect.setFunType(currentFunType);
                        twoWaySeekBar.setVisibility(VISIBLE);
                        // Re-enabled here because the RESET case disables the two-way bar.
                        twoWaySeekBar.setEnabled(true);
                        beautySeekBar2.setVisibility(INVISIBLE);
                        twoWaySeekBar.setProgress(CameraMakeupStatus.ShortChinStatus.progress);
                        trackEvent("Chin");
                        break;
                    case NOSEWING:
                        currentFunType = CameraMakeupStatus.BeautyFilterStatus.FunType.NOSEWING;
                        shapeEffect.setFunType(currentFunType);
                        twoWaySeekBar.setVisibility(INVISIBLE);
                        beautySeekBar2.setVisibility(VISIBLE);
                        beautySeekBar2.setProgress(CameraMakeupStatus.NoseWingStatus.progress);
                        trackEvent("NoseWing");
                        break;
                    case SLIMFACE:
                        currentFunType = CameraMakeupStatus.BeautyFilterStatus.FunType.SLIMFACE;
                        shapeEffect.setFunType(currentFunType);
                        twoWaySeekBar.setVisibility(INVISIBLE);
                        beautySeekBar2.setVisibility(VISIBLE);
                        beautySeekBar2.setProgress(CameraMakeupStatus.SlimFaceStatus.progress);
                        trackEvent("slimFace");
                        break;

                    case ENLARGEEYE:
                        currentFunType = CameraMakeupStatus.BeautyFilterStatus.FunType.ENLARGEEYE;
                        shapeEffect.setFunType(currentFunType);
                        twoWaySeekBar.setVisibility(INVISIBLE);
                        beautySeekBar2.setVisibility(VISIBLE);
                        beautySeekBar2.setProgress(CameraMakeupStatus.EnlargeEyeStatus.progress);
                        trackEvent("EnlargeEyes");
                        break;
                }
                // Remembered so the beauty tab button can restore the last item.
                CameraMakeupStatus.BeautyFilterStatus.lastFunType = currentFunType;
            }

        });

        beautyAdapter.setSelectedPosition(CameraMakeupStatus.BeautyFilterStatus.selectedPos);//设置记录的美颜滤镜选中位置

        findViewById(R.id.beautyfilter_bt).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // lastFunType is null if no item was ever picked, and refreshSeekBars then changes
                // nothing.
                currentFunType = CameraMakeupStatus.BeautyFilterStatus.lastFunType;
                colorRecyclerView.setVisibility(GONE);
                beautyRecyclerView.setVisibility(VISIBLE);
                findViewById(R.id.bt_line1).setVisibility(VISIBLE);
                findViewById(R.id.bt_line2).setVisibility(GONE);
                refreshSeekBars();
            }
        });
        findViewById(R.id.colorfilter_bt).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // The colour tab always selects COLORFILTER and leaves lastFunType alone, so the
                // beauty tab returns to the previous beauty item.
                currentFunType = CameraMakeupStatus.BeautyFilterStatus.FunType.COLORFILTER;
                beautyRecyclerView.setVisibility(GONE);
                colorRecyclerView.setVisibility(VISIBLE);
                findViewById(R.id.bt_line1).setVisibility(GONE);
                findViewById(R.id.bt_line2).setVisibility(VISIBLE);
                findViewById(R.id.colorFilterNewHint).setVisibility(GONE);
                refreshSeekBars();
                CameraSaveReporter.appendPath(getContext(), "filter", false);
            }
        });

        // Runs at the end of construction. A null static type becomes BEAUTYRESET, a remembered
        // COLORFILTER reopens on the colour list, and any other type keeps the layout's own
        // initial visibility.
        if (currentFunType == null) {
            currentFunType = CameraMakeupStatus.BeautyFilterStatus.FunType.BEAUTYRESET;
        } else if (currentFunType == CameraMakeupStatus.BeautyFilterStatus.FunType.COLORFILTER) {
            colorRecyclerView.setVisibility(VISIBLE);
            beautyRecyclerView.setVisibility(GONE);
            findViewById(R.id.bt_line1).setVisibility(GONE);
            findViewById(R.id.bt_line2).setVisibility(VISIBLE);
        }

    }

    /**
     * Sends the same name to the Umeng analytics event A_CameraBeauty_Click and to
     * CameraSaveReporter.appendPath.
     */
    private void trackEvent(String event) {
        MobclickAgent.onEvent(getContext(), "A_CameraBeauty_Click", event);
        CameraSaveReporter.appendPath(getContext(), event, false);
    }

    private void refreshSeekBars() {

        // The flags are set first so that each setProgress below is swallowed instead of shown as
        // a toast.
        CameraActivity.skipNextToast = true;
        suppressEvent = false;
        // Beauty bars load only while a beauty position is stored. COLORFILTER and BEAUTYRESET
        // match no case here, and COLORFILTER is handled by the next block.
        if (CameraMakeupStatus.BeautyFilterStatus.selectedPos != -1 && currentFunType != null) {
            switch (currentFunType) {
                case SMOOTH:
                    beautySeekBar2.setVisibility(VISIBLE);
                    beautySeekBar2.setProgress(CameraMakeupStatus.SmoothStatus.progress);
                    twoWaySeekBar.setVisibility(INVISIBLE);
                    break;
                case NOSEWING:
                    beautySeekBar2.setVisibility(VISIBLE);
                    beautySeekBar2.setProgress(CameraMakeupStatus.NoseWingStatus.progress);
                    twoWaySeekBar.setVisibility(INVISIBLE);
                    break;
                case SLIMFACE:
                    beautySeekBar2.setVisibility(VISIBLE);
                    beautySeekBar2.setProgress(CameraMakeupStatus.SlimFaceStatus.progress);
                    twoWaySeekBar.setVisibility(INVISIBLE);
                    break;
                case ENLARGEEYE:
                    beautySeekBar2.setVisibility(VISIBLE);
                    beautySeekBar2.setProgress(CameraMakeupStatus.EnlargeEyeStatus.progress);
                    twoWaySeekBar.setVisibility(INVISIBLE);
                    break;
                case SHORTCHIN:
                    beautySeekBar2.setVisibility(INVISIBLE);
                    twoWaySeekBar.setVisibility(VISIBLE);
                    twoWaySeekBar.setEnabled(true);
                    twoWaySeekBar.setProgress(CameraMakeupStatus.ShortChinStatus.progress);
                    break;
            }
        }

        // Colour strength is shown only when a colour position is stored and the colour tab is
        // active; otherwise the bars keep their last state.
        if (CameraMakeupStatus.ColorFilterStatus.selectedPos != -1
                && currentFunType == CameraMakeupStatus.BeautyFilterStatus.FunType.COLORFILTER) {
            beautySeekBar2.setVisibility(VISIBLE);
            beautySeekBar2.setProgress(CameraMakeupStatus.ColorFilterStatus.progress);
            twoWaySeekBar.setVisibility(INVISIBLE);
        }

    }

}
