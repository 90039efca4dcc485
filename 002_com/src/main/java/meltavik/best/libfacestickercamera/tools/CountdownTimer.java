package meltavik.best.libfacestickercamera.tools;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

/**
 * A countdown driven by a Handler. Callbacks run on the looper thread that was current when the
 * instance was created.
 */
public abstract class CountdownTimer {

    /**
     * Total duration of the countdown in millis.
     */
    private final long millisInFuture;

    /**
     * The interval in millis that the user receives callbacks
     */
    private final long countDownInterval;

    private long endTimeMillis;

    private boolean cancelled = false;

    /**
     * @param millisInFuture    The number of millis in the future from the call
     *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
     *                          is called.
     * @param countDownInterval The interval along the way to receive
     *                          {@link #onTick(long)} callbacks.
     */
    public CountdownTimer(long millisInFuture, long countDownInterval) {
        this.millisInFuture = millisInFuture;
        this.countDownInterval = countDownInterval;
    }

    /**
     * Cancel the countdown.
     */
    public synchronized final void cancel() {
        cancelled = true;
        mHandler.removeMessages(MSG);
    }

    /**
     * Start the countdown.
     */
    public synchronized final CountdownTimer start() {
        // Clears a previous cancel, so the same instance can be started again.
        cancelled = false;
        // With a duration of zero or less, onFinish runs immediately on the calling thread and no
        // tick is sent.
        if (millisInFuture <= 0) {
            onFinish();
            return this;
        }
        // Uses elapsedRealtime so that wall-clock changes do not shift the end time.
        endTimeMillis = SystemClock.elapsedRealtime() + millisInFuture;
        mHandler.sendMessage(mHandler.obtainMessage(MSG));
        return this;
    }

    /**
     * Callback fired on regular interval.
     *
     * @param millisUntilFinished The amount of time until finished.
     */
    public abstract void onTick(long millisUntilFinished);

    /**
     * Callback fired when the time is up.
     */
    public abstract void onFinish();

    private static final int MSG = 1;

    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            synchronized (CountdownTimer.this) {
                // Returns early so that a message already in dispatch when cancel ran does not
                // fire a callback.
                if (cancelled) {
                    return;
                }
                final long millisLeft = endTimeMillis - SystemClock.elapsedRealtime();
                if (millisLeft <= 0) {
                    onFinish();
                } else if (millisLeft < countDownInterval) {
                    onTick(millisLeft);
                    sendMessageDelayed(obtainMessage(MSG), millisLeft);
                } else {
                    long lastTickStart = SystemClock.elapsedRealtime();
                    onTick(millisLeft);
                    // Subtracts the time spent in onTick. If onTick overran, whole intervals are
                    // skipped. For example, with a 1000ms interval and a 2300ms tick, the delay
                    // goes from -1300 to 700.
                    long delay = lastTickStart + countDownInterval - SystemClock.elapsedRealtime();
                    while (delay < 0) delay += countDownInterval;
                    sendMessageDelayed(obtainMessage(MSG), delay);
                }
            }
        }
    };
}
