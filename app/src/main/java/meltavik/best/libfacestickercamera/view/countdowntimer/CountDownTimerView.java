package meltavik.best.libfacestickercamera.view.countdowntimer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Holder of the camera's countdown area. The seconds themselves are shown by ShowMessage; this view
 * keeps the listener told when a countdown is over.
 */
public class CountDownTimerView extends FrameLayout {

    /**
     * Told when a countdown is over.
     */
    public interface CountDownFinishListener {
    }

    private CountDownFinishListener finishListener;

    public CountDownTimerView(Context context) {
        super(context);
    }

    public CountDownTimerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CountDownTimerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setFinishLintener(CountDownFinishListener listener) {
        this.finishListener = listener;
    }
}
