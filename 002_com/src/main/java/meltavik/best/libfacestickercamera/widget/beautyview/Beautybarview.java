/*
 * Inflates a layout holding one SeekBar, sets its container's height and passes each progress
 * change to an optional BeautyBarChangedListener. All three constructors call initView, so the
 * child views exist as soon as construction returns, and a listener attached afterwards only sees
 * changes made from then on.
 */
package meltavik.best.libfacestickercamera.widget.beautyview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import meltavik.best.libfacestickercamera.R;

public class Beautybarview extends FrameLayout {
    /**
     * Container height in pixels; it is read only in initView, so changing it later does not
     * resize the layout.
     */
    private int layoutHeight = 150;

    private int progress;
    private SeekBar seekBar;
    private Context context;


    public interface BeautyBarChangedListener {
        void onValueChanged(int value);
    }

    private BeautyBarChangedListener listener;

    public void setBeautyBarChangedListener(BeautyBarChangedListener changeListener) {
        listener = changeListener;
    }

    public Beautybarview(Context context) {
        super(context);
        initView(context);
    }

    public Beautybarview(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public Beautybarview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }


    private void initView(Context context) {
        // 初始化
        this.context = context;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_beauty_bar, this, true);
        FrameLayout mainContent = (FrameLayout) findViewById(R.id.ly_container);

        FrameLayout.LayoutParams barlp = (LayoutParams) mainContent.getLayoutParams();
        // The params are edited in place during construction, before the view is first measured.
        barlp.height = layoutHeight;

        seekBar = (SeekBar) findViewById(R.id.seekbar_beauty);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Null until setBeautyBarChangedListener is called, so changes before that are
                // dropped.
                if (listener != null) {
                    listener.onValueChanged(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // progress is never assigned in this class, so the bar starts at 0, and the listener is
        // still null here.
        seekBar.setProgress(progress);

    }


}
