/*
 * Reports whether an action came within a fixed interval of the previous one, measured on the
 * uptime clock.
 */
package jp.co.norvolin.dom.mediaplayer.common;

import android.os.SystemClock;

/**
 * ダブルアクション(特定時間内の連続タップ/operation等)検知
 *
 * 用法)
 * 1タップ目 if(doubleActionDetector.action()){
 *           }
 * ～
 * interval時間以内の2タップ目 if(doubleActionDetector.action()){  成功 }
 *           }
 */

public class DoubleActionDetector {

    /** アクションした時刻 単位:ミリ秒 */
    private long mLastActionTimeMillis;

    /** ダブル操作認定時間 単位:ミリ秒 */
    private final long mDetectingIntervalTimeMillis;

    /**
     * コンストラクタ
     */
    public DoubleActionDetector(long detectingIntervalTimeMillis) {
        mDetectingIntervalTimeMillis = detectingIntervalTimeMillis;
    }

    /**
     * アクションする
     *
     * @return ダブルアクションになったらtrueを返す
     */
    public boolean action() {
        long now = SystemClock.uptimeMillis();
        long frameTime = now - mLastActionTimeMillis;
        // Example with 2000 ms: calls at 10000 and 11500 give 1500, so true; a call at 14000 then
        // gives 2500, so false. The time is stored on every call, so a third quick call is also
        // true.
        boolean isDoubleAction = (0 <= frameTime && frameTime <= mDetectingIntervalTimeMillis);

        mLastActionTimeMillis = now;

        return isDoubleAction;
    }
}
