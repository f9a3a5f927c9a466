/*
 * Ties a timer to a lifecycle owner's resume and pause events, leaving the actual start and stop
 * to a TimerCreator. Two flags combine: isResumed follows the lifecycle and isEnabled is set by
 * callers, and the timer should run only while both are true. The instance must be added as an
 * observer to a Lifecycle for onResume and onPause to fire.
 */
package jp.co.norvolin.dom.utils;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

public class LifecycleTimer implements LifecycleObserver {

    public final TimerCreator timerCreator;
    private boolean isEnabled = true;
    /**
     * Starts false, so enabling the timer before the first resume does not start it.
     */
    private boolean isResumed = false;

    public LifecycleTimer(TimerCreator timerCreator) {
        this.timerCreator = timerCreator;
    }

    /**
     * 有効な場合、タイマーを開始する
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    void onResume(LifecycleOwner owner) {
        Logger.d("creator=" + timerCreator);

        isResumed = true;
        if (isEnabled) {
            timerCreator.startTimer(this);
        }
    }

    /**
     * 有効な場合、タイマーを停止する
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    void onPause(LifecycleOwner owner) {
        Logger.d("creator=" + timerCreator);

        isResumed = false;
        if (isEnabled) {
            // A disabled timer skips stopTimer here, because setEnabled(false) already stopped it.
            timerCreator.stopTimer(this);
        }
    }

    public boolean isEnabled() {
        return isEnabled;
    }

    /**
     * タイマーの有効無効を設定する
     * trueの場合、Resume中であればすぐにタイマーを開始する。
     * falseの場合、タイマーを停止する。
     */
    public void setEnabled(boolean enabled) {
        isEnabled = enabled;
        if (enabled) {
            if (isResumed) {
                timerCreator.startTimer(this);
            }
        } else {
            // Stops even when not resumed; LifecycleTimerIntervalCreator ignores a stop when
            // nothing is running.
            timerCreator.stopTimer(this);
        }
    }

    /**
     * 有効な場合、タイマーを停止し、Resume中であれば再度開始する
     */
    public void resetTimer() {
        if (isEnabled) {
            // Stopping and then starting restarts the schedule. With
            // LifecycleTimerIntervalCreator, the next tick comes one full interval after this
            // call.
            timerCreator.stopTimer(this);
            if (isResumed) {
                timerCreator.startTimer(this);
            }
        }
    }

    public interface TimerCreator {

        void startTimer(LifecycleTimer timer);

        void stopTimer(LifecycleTimer timer);
    }
}
