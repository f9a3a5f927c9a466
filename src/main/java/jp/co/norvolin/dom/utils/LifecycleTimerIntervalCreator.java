/*
 * Runs a Runnable at a fixed interval on the thread of a given View, using a java.util.Timer that
 * LifecycleTimer starts and stops. Each tick fires on the Timer's background thread and is handed
 * to the view with View.post.
 */
package jp.co.norvolin.dom.utils;

import android.view.View;

import java.util.Timer;
import java.util.TimerTask;

public class LifecycleTimerIntervalCreator implements LifecycleTimer.TimerCreator {

    private final long intervalMillis;
    private final Runnable postToViewRunnable;
    /**
     * Non-null only while a schedule is active; it also guards against starting twice.
     */
    private Timer timer;

    public LifecycleTimerIntervalCreator(View view, long intervalMillis, Runnable onTimerRunnable) {
        this.intervalMillis = intervalMillis;
        this.postToViewRunnable = new Runnable() {
            @Override
            public void run() {
                view.post(onTimerRunnable);
            }
        };
    }

    @Override
    public void startTimer(LifecycleTimer timer) {
        // A second start while running is ignored, so repeated resume or enable calls don't stack
        // timers.
        if (this.timer != null) return;

        this.timer = new Timer();
        final TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                postToViewRunnable.run();
            }
        };

        // The first run comes after one full interval, then repeats; with 1000 ms, ticks come at
        // about 1 s, 2 s and 3 s.
        this.timer.schedule(timerTask, intervalMillis, intervalMillis);
    }

    @Override
    public void stopTimer(LifecycleTimer timer) {
        if (this.timer != null) {
            // A cancelled Timer cannot be scheduled again, so it is dropped and the next start
            // creates a new one.
            this.timer.cancel();
            this.timer = null;
        }
    }
}
