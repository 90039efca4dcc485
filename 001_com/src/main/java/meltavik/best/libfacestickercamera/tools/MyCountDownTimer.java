package meltavik.best.libfacestickercamera.tools;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

/**
 * new Handler() binds to the Looper of the constructing thread, so the timer must be created on a
 * thread that has one. onTick and onFinish run on that thread.
 */
public abstract class MyCountDownTimer {

    /**
     * The interval in millis that the user receives ticks on
     */
    public final long countDownInterval;
    /**
     * Elapsed-realtime millis at which the timer should stop
     */
    public long stopTimeMillis;
    /**
     * boolean representing if the timer was cancelled
     */
    public boolean cancelled = false;
    /**
     * The number of millis from start until the countdown is done
     */
    private final long millisInFuture;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Uses the same monitor as start() and cancel(), so a cancel cannot interleave with a
            // tick in progress.
            synchronized (MyCountDownTimer.this) {
                // Drops a message that was already being delivered when cancel() ran.
                if (cancelled) {
                    return;
                }
                final long oneCountDownInterval = countDownInterval;
                // get the current time as early as possible when this message was triggered
                final long millisLeft = stopTimeMillis - SystemClock.elapsedRealtime();
                if (millisLeft <= 0) {
                    onFinish();
                } else if (millisLeft < oneCountDownInterval) {
                    // no tick, just delay until done
                    onTick(millisLeft);
                    // Example: with a 1000 ms interval and 300 ms left, onTick(300) runs and
                    // onFinish follows about 300 ms later.
                    sendMessageDelayed(obtainMessage(1), millisLeft);
                } else {
                    long lastTickStart = SystemClock.elapsedRealtime();
                    onTick(millisLeft);
                    // take into account user's onTick taking time to execute
                    long delay = lastTickStart + oneCountDownInterval - SystemClock.elapsedRealtime();
                    // special case: user's onTick took more than one interval to
                    // complete, skip to next interval
                    while (delay < 0) delay += oneCountDownInterval;
                    sendMessageDelayed(obtainMessage(1), delay);
                }
            }
        }
    };


    /**
     * @param millisInFuture The number of millis in the future from the call
     *                       to {@link #start()} until the countdown is done and {@link #onFinish()}
     *                       is called.
     * @param countDownInterval The interval along the way to receive
     *                          {@link #onTick(long)} callbacks.
     */
    public MyCountDownTimer(long millisInFuture, long countDownInterval) {
        this.millisInFuture = millisInFuture;
        this.countDownInterval = countDownInterval;
    }

    /**
     * Cancel the countdown.
     */
    public final synchronized void cancel() {
        cancelled = true;
        // Message code 1 is the only code used, so this clears every pending tick.
        handler.removeMessages(1);
    }

    /**
     * Start the countdown.
     */
    public synchronized final MyCountDownTimer start() {
        cancelled = false;
        // A non-positive duration calls onFinish synchronously inside start(), with no ticks.
        if (millisInFuture <= 0) {
            onFinish();
            return this;
        }
        // elapsedRealtime keeps the end time fixed if the wall clock is changed.
        stopTimeMillis = SystemClock.elapsedRealtime() + millisInFuture;
        // The first message is sent with no delay, so the first onTick arrives almost at once with
        // nearly the full duration left.
        handler.sendMessage(handler.obtainMessage(1));
        return this;
    }


    /**
     * Callback fired on regular interval.
     * @param millisUntilFinished The amount of time until finished.
     */
    public abstract void onTick(long millisUntilFinished);

    /**
     * Callback fired when the time is up.
     */
    public abstract void onFinish();
}
