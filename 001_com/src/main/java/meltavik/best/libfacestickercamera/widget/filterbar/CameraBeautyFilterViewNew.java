/*
 * Builds a camera filter bar with two tabs, a horizontal list of color filters and a list of
 * beauty tools, over a plain SeekBar and a TwoWaysSeekBar that adjust whichever tool is active.
 * The static funType names the active tool: item clicks and tab buttons set it, both seek bar
 * listeners switch on it to send each new value to the color, smooth or face-trim presenter, and
 * refreshSeekBars loads the matching stored level from the CameraMakeupStatus classes into the
 * right bar. Because funType is static it outlives one instance, so a new view reopens on the
 * color tab when COLORFILTER was last active. skipProgressEvent and the activity's sSuppressToast
 * flag stop programmatic setProgress calls from being reported to OnBeautyValueListener, while the
 * value still reaches the presenter. setPresenters must come before any seek bar moves for the
 * color, smooth or face-trim tools, because those moves call the presenters.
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

import meltavik.best.libfacestickercamera.data.CameraMakeupStatus;
import meltavik.best.libfacestickercamera.data.CameraMakeupStatus.BeautyFilterStatus;
import meltavik.best.libfacestickercamera.data.CameraMakeupStatus.BeautyFilterStatus.FunType;
import meltavik.best.libfacestickercamera.data.CameraMakeupStatus.ChinStatus;
import meltavik.best.libfacestickercamera.data.CameraMakeupStatus.GlassesStatus;
import meltavik.best.libfacestickercamera.data.CameraMakeupStatus.GrainStatus;
import meltavik.best.libfacestickercamera.data.CameraMakeupStatus.LevelStatus;
import meltavik.best.libfacestickercamera.data.CameraMakeupStatus.LipStatus;
import meltavik.best.libfacestickercamera.data.CameraMakeupStatus.NoseStatus;
import meltavik.best.libfacestickercamera.p018a.TemplateMakeupCameraActivityBest;
import meltavik.best.libfacestickercamera.p032f.CameraColorFilterPresenter;
import meltavik.best.libfacestickercamera.p032f.CameraSmoothFilterPresenter;
import meltavik.best.libfacestickercamera.p032f.CameraTrimFaceFilterPresenter;
import meltavik.best.libfacestickercamera.tools.CameraPointEventUtil;

import com.obvivex.libbeautycommon.view.TwoWaysSeekBar;
import com.belnonex.photo.camera.beauty.pro.R;
import com.umeng.analytics.MobclickAgent;

import org.obvivex.lib.util.PreferencesUtil;

public class CameraBeautyFilterViewNew extends FrameLayout {
    private Context context;
    private FilterColorManager colorFilterManager;
    private FilterBeautyManager beautyFilterManager;
    /**
     * Static, so it is shared by every instance and kept after one is gone; initView turns null
     * into BEAUTYRESET. Both seek bar listeners switch on it, and BEAUTYRESET matches no case in
     * either, so moving a bar in that state changes no filter.
     */
    public static CameraMakeupStatus.BeautyFilterStatus.FunType funType;
    /**
     * Height in pixels given to the list container. It is used only during initView.
     */
    private int containerHeight = 150;
    /**
     * Receives a progress value as text or a color filter's name; the handlers call it directly,
     * so it must be set before the user can touch a bar or a list item.
     */
    public OnBeautyValueListener beautyValueListener;
    public SeekBar beautySeekBar;
    public TwoWaysSeekBar twoWaysSeekBar;
    /**
     * These three are null until setPresenters runs, and the seek bar handlers and list clicks
     * call them.
     */
    public CameraColorFilterPresenter colorFilterPresenter;
    public CameraTrimFaceFilterPresenter trimFaceFilterPresenter;
    public CameraSmoothFilterPresenter smoothFilterPresenter;
    public BeautyFilterAdapter beautyFilterAdapter;
    // when false, the next progress change only re-arms the listener instead of reporting the value
    public boolean skipProgressEvent=false;


    public CameraBeautyFilterViewNew(Context context) {
        super(context);
        initView(context);
    }


    public CameraBeautyFilterViewNew(Context context, int containerHeight) {
        super(context);
        // This must be set before initView, which reads it once when it sizes the container.
        this.containerHeight = containerHeight;
        initView(context);
    }

    /**
     * Inflation from XML keeps the default container height of 150.
     */
    public CameraBeautyFilterViewNew(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initView(context);
    }

    public CameraBeautyFilterViewNew(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        initView(context);
    }

    public void setOnBeautyFilterEventListener(OnBeautyValueListener listener) {
        this.beautyValueListener = listener;
    }

    /**
     * refreshSeekBars is queued with post rather than run here, so it runs later on the UI thread,
     * once the view is attached. Its setProgress calls reach the presenters through the seek bar
     * listeners, which is why the presenters are assigned before it is queued.
     */
    public void setPresenters(CameraColorFilterPresenter colorFilterPresenter,
                              CameraTrimFaceFilterPresenter trimFaceFilterPresenter,
                              CameraSmoothFilterPresenter smoothFilterPresenter) {
        this.colorFilterPresenter = colorFilterPresenter;
        this.trimFaceFilterPresenter = trimFaceFilterPresenter;
        this.smoothFilterPresenter = smoothFilterPresenter;

        twoWaysSeekBar.post(new Runnable() {
            @Override
            public void run() {
                refreshSeekBars();
            }
        });
    }

    /**
     * Only this view's references to the two managers are dropped; each adapter still holds the
     * filter list it was built from.
     */
    public void release() {
        if (colorFilterManager != null) {
            colorFilterManager = null;
        }

        if (beautyFilterManager != null) {
            beautyFilterManager = null;
        }
    }

    /**
     * Inflates view_beauty_filter straight into this FrameLayout, so every findViewById below
     * depends on it running first; it then wires both seek bars, builds both lists with their
     * click handlers, and finally picks the visible tab from the static funType.
     */
    private void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_beauty_filter, this, true);
        this.context=context;
        //colorfilter New Tip
        String colorfilter_hint = PreferencesUtil.getString(context.getApplicationContext(), "camera_redpoint", "colorfilter_hint");
        // The hint is shown only while the stored value is null: that first time it also writes
        // "yes", so every later initView hides it.
        if(colorfilter_hint == null) {
            PreferencesUtil.putString(context.getApplicationContext(), "camera_redpoint", "colorfilter_hint","yes");
            findViewById(R.id.colorFilterNewHint).setVisibility(View.VISIBLE);
        }else{
            findViewById(R.id.colorFilterNewHint).setVisibility(View.GONE);
        }


        beautySeekBar = (SeekBar) findViewById(R.id.beauty_seekbar);
        beautySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {



                // Either flag holds back one report. A clear skipProgressEvent is set again here
                // and sSuppressToast is cleared just below, so after a programmatic setProgress
                // the following change is reported normally.
                if(skipProgressEvent && !TemplateMakeupCameraActivityBest.sSuppressToast){
                    beautyValueListener.onBeautyValueChanged(String.valueOf(progress));

                }else{
                    skipProgressEvent=true;
                }

                TemplateMakeupCameraActivityBest.sSuppressToast=false;
                // The value is applied to a presenter even when it is not reported, so restoring a
                // stored level through setProgress also pushes it to the filter.
                if (funType == null)
                    return;

                switch (funType) {
                    case COLORFILTER:
                        colorFilterPresenter.applyAdjust(false, progress);
                        break;

                    case SMOOTH:
                        smoothFilterPresenter.applyAdjust(false, progress);
                        beautyFilterAdapter.refreshBeautyItem();
                        break;
                    case NOSEWING:
                    case SLIMFACE:
                    case ENLARGEEYE:
                        trimFaceFilterPresenter.applyAdjust(false, progress);
                        beautyFilterAdapter.refreshBeautyItem();
                        break;
                    default:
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

        twoWaysSeekBar = (TwoWaysSeekBar) findViewById(R.id.twoway_beauty_seekbar);
        twoWaysSeekBar.setOnSeekBarChangeListener(new TwoWaysSeekBar.OnSeekListener() {

            @Override
            public void onProgressChanged(TwoWaysSeekBar seekBar, double progress) {
                Log.d("lucasek","progress 2:"+progress);
                if (funType == null) {
                    return;
                }
                switch (funType) {
                    case SHORTCHIN:
                        Log.d("lucasek","progress 3:"+progress);
                        // The cast applies to progress*0.5 before the negation, so the value is
                        // halved and truncated toward zero: 30.0 gives 15 and then -15, and -7.0
                        // gives -3 and then 3. The listener gets the negation back, "15" and "-3".
                        int resultProgress= (int) (progress*0.5)*-1;
                        Log.i("seekbar","resultProgress 0:"+String.valueOf(resultProgress));
                        if(skipProgressEvent && !TemplateMakeupCameraActivityBest.sSuppressToast){
                            beautyValueListener.onBeautyValueChanged(String.valueOf(-resultProgress));

                        }else{
                            skipProgressEvent=true;
                        }

                        TemplateMakeupCameraActivityBest.sSuppressToast=false;
                        // The presenter gets the full progress, not the halved value shown to the
                        // listener: 30.0 is applied as 30.
                        trimFaceFilterPresenter.applyAdjust(false, (int)progress);
                        beautyFilterAdapter.refreshBeautyItem();
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onSeekStart() {

            }

            @Override
            public void onSeekEnd() {

            }
        });

        LinearLayout lyContainer = (LinearLayout) findViewById(R.id.ly_container);
        // Inside this class LayoutParams resolves to FrameLayout.LayoutParams, so the cast holds
        // only while ly_container carries params of that type.
        LayoutParams params2 = (LayoutParams) lyContainer.getLayoutParams();
        params2.height = containerHeight;

        final RecyclerView recyclerView = (RecyclerView) findViewById(R.id.colorfilter_recyclerview);
        colorFilterManager = new FilterColorManager(context);
        // The list starts with no row marked (-1); the stored filter is marked afterwards by
        // setSelectedPosition(GrainStatus.type).
        CameraColorFilterViewAdapter adapter = new CameraColorFilterViewAdapter(context, colorFilterManager.filters, -1, false);
        // A DefaultItemAnimator is set so the SimpleItemAnimator cast further down holds; its
        // change animations are then turned off, so the notifyItemChanged calls made on selection
        // redraw rows without a crossfade.
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);


        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);


        // The adapter calls this before it moves its own selection. NO_FILTER only hides the bar.
        // Any other filter clears skipProgressEvent, so a stored GrainStatus.level set through
        // setProgress is applied but not reported as a number, and the listener receives the
        // filter's name instead.
        adapter.setOnItemClickListener(new CameraColorFilterViewAdapter.OnColorFilterClickListener() {
            @Override
            public void onColorFilterClick(View convertView, int position, FilterColorManager.FilterColorItem data) {
                if (data.getFilterType() == FilterColorManager.CameraFilterType.NO_FILTER) {
                    beautySeekBar.setVisibility(INVISIBLE);
                } else {

                    beautySeekBar.setVisibility(VISIBLE);
                    skipProgressEvent=false;
                    beautySeekBar.setProgress(GrainStatus.level);
                }

                beautyValueListener.onBeautyValueChanged(data.getName());

                colorFilterPresenter.applySelect(true, position);
                // Analytics logs the first item as -1. applySelect has already been given the real
                // position.
                if(position==0){
                    position=-1;
                }
                MobclickAgent.onEvent(getContext(), "A_CameraFilter_Click","camera_filter("+position+")");
            }
        });

        // GrainStatus.type is taken as the index of the row to mark; -1 marks none.
        adapter.setSelectedPosition(GrainStatus.type);


        final RecyclerView recyclerView2 = (RecyclerView) findViewById(R.id.beautyfilter_recyclerview);
        beautyFilterManager = new FilterBeautyManager(context);
        beautyFilterAdapter = new BeautyFilterAdapter(context, beautyFilterManager.filters, -1, false);
        // This is the same setup as the color list; the cast below relies on this
        // DefaultItemAnimator.
        recyclerView2.setItemAnimator(new DefaultItemAnimator());
        LinearLayoutManager layoutManager2 = new LinearLayoutManager(context);
        layoutManager2.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView2.setLayoutManager(layoutManager2);
        recyclerView2.setAdapter(beautyFilterAdapter);

        ((SimpleItemAnimator) recyclerView2.getItemAnimator()).setSupportsChangeAnimations(false);

        beautyFilterAdapter.setOnItemClickListener(new BeautyFilterAdapter.OnBeautyItemClickListener() {

            @Override
            public void onItemSelected(View view, int position, FilterBeautyManager.BeautyFilterRes item) {
                // Both flags are armed so that each setProgress below applies the stored level to
                // a presenter without reporting it to the listener.
                skipProgressEvent=false;
                TemplateMakeupCameraActivityBest.sSuppressToast=true;
                switch (item.getFilterType()) {
                    // RESET returns early, so BeautyFilterStatus.funType is never set to it. Smooth
                    // and the face-trim tools are stored.
                    case RESET:
                        funType = BeautyFilterStatus.FunType.BEAUTYRESET;
                        trimFaceFilterPresenter.resetFaceTrim();
                        smoothFilterPresenter.resetSmooth();
                        // Both bars are hidden and the two-way bar disabled; with funType at
                        // BEAUTYRESET neither listener would route a value anyway.
                        beautySeekBar.setVisibility(INVISIBLE);
                        twoWaysSeekBar.setVisibility(INVISIBLE);
                        twoWaysSeekBar.setEnabled(false);
                        trackBeautyClick("reset");
                        return;

                    case SMOOTH:
                        funType = BeautyFilterStatus.FunType.SMOOTH;
                        twoWaysSeekBar.setVisibility(INVISIBLE);
                        beautySeekBar.setVisibility(VISIBLE);
                        beautySeekBar.setProgress(LevelStatus.level);
                        trackBeautyClick("smooth");
                        break;

                    case NOSEWING:
                        funType = BeautyFilterStatus.FunType.NOSEWING;
                        // setFunType comes before setProgress, so the applyAdjust that setProgress
                        // can trigger already runs with this feature set on the presenter.
                        trimFaceFilterPresenter.setFunType(funType);
                        twoWaysSeekBar.setVisibility(INVISIBLE);
                        beautySeekBar.setVisibility(VISIBLE);
                        // Each tool reads the same status field that refreshSeekBars reads for
                        // it. Keep the two switches in step when remapping.
                        beautySeekBar.setProgress(ChinStatus.level);
                        trackBeautyClick("NoseWing");
                        break;
                    case SLIMFACE:
                        funType = BeautyFilterStatus.FunType.SLIMFACE;
                        trimFaceFilterPresenter.setFunType(funType);
                        twoWaysSeekBar.setVisibility(INVISIBLE);
                        beautySeekBar.setVisibility(VISIBLE);
                        beautySeekBar.setProgress(NoseStatus.level);
                        trackBeautyClick("slimFace");
                        break;

                    case ENLARGEEYE:

                        funType = BeautyFilterStatus.FunType.ENLARGEEYE;
                        trimFaceFilterPresenter.setFunType(funType);

                        twoWaysSeekBar.setVisibility(INVISIBLE);
                        beautySeekBar.setVisibility(VISIBLE);

                        beautySeekBar.setProgress(GlassesStatus.level);

                        trackBeautyClick("EnlargeEyes");
                        break;
                    // The chin tool is the only one on the two-way bar, and that bar's handler
                    // routes only SHORTCHIN.
                    case SHORTCHIN:
                        funType = BeautyFilterStatus.FunType.SHORTCHIN;
                        trimFaceFilterPresenter.setFunType(funType);
                        twoWaysSeekBar.setVisibility(VISIBLE);
                        twoWaysSeekBar.setEnabled(true);
                        beautySeekBar.setVisibility(INVISIBLE);
                        twoWaysSeekBar.setProgress(LipStatus.level);
                        trackBeautyClick("Chin");
                        break;

                    default:
                        break;
                }

                // The chosen tool is stored so the beauty tab can restore it when reopened.
                BeautyFilterStatus.funType = funType;
            }

        });

        // BeautyFilterStatus.beautyLevel is passed as the position to mark; refreshSeekBars treats
        // -1 in it as no tool chosen.
        beautyFilterAdapter.setSelectPosition(BeautyFilterStatus.beautyLevel);

        findViewById(R.id.beautyfilter_bt).setOnClickListener(new OnClickListener() {


            @Override
            public void onClick(View v) {
                // This restores the last stored beauty tool, replacing COLORFILTER or BEAUTYRESET.
                funType = BeautyFilterStatus.funType;
                // The list swap and underline switch come before refreshSeekBars, which then shows
                // the bar that fits the restored tool.
                recyclerView.setVisibility(View.GONE);
                recyclerView2.setVisibility(View.VISIBLE);
                findViewById(R.id.bt_line1).setVisibility(View.VISIBLE);
                findViewById(R.id.bt_line2).setVisibility(View.GONE);
                refreshSeekBars();

            }
        });

        findViewById(R.id.colorfilter_bt).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // funType is set before refreshSeekBars so that it shows the plain bar with
                // GrainStatus.level, and so that later bar moves go to the color presenter.
                funType = BeautyFilterStatus.FunType.COLORFILTER;
                recyclerView2.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                findViewById(R.id.bt_line1).setVisibility(View.GONE);
                findViewById(R.id.bt_line2).setVisibility(View.VISIBLE);
                findViewById(R.id.colorFilterNewHint).setVisibility(View.GONE);
                refreshSeekBars();
                CameraPointEventUtil.recordPathSegment(getContext(),"filter",false);
            }
        });

        // funType can be left over from an earlier instance. Null means first use and becomes
        // BEAUTYRESET, COLORFILTER reopens the color tab, and a beauty tool leaves tab visibility
        // as the layout sets it.
        if (funType == null) {
            funType = BeautyFilterStatus.FunType.BEAUTYRESET;
        } else if (funType == BeautyFilterStatus.FunType.COLORFILTER) {
            recyclerView.setVisibility(View.VISIBLE);
            recyclerView2.setVisibility(View.GONE);
            findViewById(R.id.bt_line1).setVisibility(View.GONE);
            findViewById(R.id.bt_line2).setVisibility(View.VISIBLE);
        }

    }

    /**
     * The same key goes both to the A_CameraBeauty_Click analytics event and to the recorded path.
     */
    public void trackBeautyClick(String key){
        MobclickAgent.onEvent(getContext(), "A_CameraBeauty_Click",key);
        CameraPointEventUtil.recordPathSegment(getContext(),key,false);
    }

    /**
     * Arms both suppress flags first, so the setProgress calls below push stored levels to the
     * presenters without reporting them. The beauty switch runs only when beautyLevel is not -1,
     * and COLORFILTER or BEAUTYRESET pass through it untouched. The color check follows and needs
     * GrainStatus.type to be other than -1, so on the color tab with no filter stored, neither bar
     * is changed.
     */
    public void refreshSeekBars() {
        TemplateMakeupCameraActivityBest.sSuppressToast=true;
        skipProgressEvent=false;
        if (BeautyFilterStatus.beautyLevel != -1 && funType != null) {
            switch (funType) {
                case SMOOTH:
                    beautySeekBar.setVisibility(VISIBLE);
                    beautySeekBar.setProgress(LevelStatus.level);
                    twoWaysSeekBar.setVisibility(INVISIBLE);
                    break;
                case SHORTCHIN:
                    twoWaysSeekBar.setVisibility(VISIBLE);
                    twoWaysSeekBar.setEnabled(true);
                    beautySeekBar.setVisibility(INVISIBLE);

                    twoWaysSeekBar.setProgress(LipStatus.level);
                    break;
                case NOSEWING:
                    beautySeekBar.setVisibility(VISIBLE);
                    beautySeekBar.setProgress(ChinStatus.level);
                    twoWaysSeekBar.setVisibility(INVISIBLE);
                    break;
                case SLIMFACE:
                    beautySeekBar.setVisibility(VISIBLE);
                    beautySeekBar.setProgress(NoseStatus.level);
                    twoWaysSeekBar.setVisibility(INVISIBLE);

                    break;
                case ENLARGEEYE:
                    beautySeekBar.setVisibility(VISIBLE);
                    beautySeekBar.setProgress(GlassesStatus.level);
                    twoWaysSeekBar.setVisibility(INVISIBLE);
                    break;
                default:
                    break;
            }
        }
        if (GrainStatus.type != -1 && funType == FunType.COLORFILTER) {
            beautySeekBar.setVisibility(VISIBLE);

            beautySeekBar.setProgress(GrainStatus.level);
            twoWaysSeekBar.setVisibility(INVISIBLE);
        }
    }


    /**
     * The value is either a progress number as text (plain bar, or half the two-way value) or a
     * color filter's name.
     */
    public interface OnBeautyValueListener {
        void onBeautyValueChanged(String value);
    }



}
