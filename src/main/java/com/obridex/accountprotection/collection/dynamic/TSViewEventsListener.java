/*
 * Wraps a view's own click and touch listeners so taps can be observed without changing how the
 * app behaves. onTouch keeps a copy of the last touch-up and forwards the event to the app's touch
 * listener. onClick runs the app's click listener and then reports the click, together with that
 * touch-up, to the TouchEventCollector. The original listeners must be installed through the
 * setters before events arrive.
 */
package com.obridex.accountprotection.collection.dynamic;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Keep;

import com.obridex.accountprotection.logger.TSModuleInfoRiskIDImp;
import com.ts.coresdk.TSLog;

import unnamed.EventSink;

@Keep
public class TSViewEventsListener implements View.OnTouchListener, View.OnClickListener {
    /**
     * Copy of the most recent ACTION_UP, owned by this object. onClick recycles and clears it, so
     * each touch-up is paired with at most one click.
     */
    private MotionEvent mLastMotionEvent;
    private TouchEventCollector mInteractionProcessor;
    private View.OnClickListener mOriginalListener;
    private View.OnTouchListener mOriginalOnTouchListener;
    protected EventSink mCollectorCallback;
    protected Context mContext;

    public TSViewEventsListener(Context context, TouchEventCollector touchEventCollector, EventSink collectorCallback) {
        mContext = context;
        mCollectorCallback = collectorCallback;
        mInteractionProcessor = touchEventCollector;
    }

    public View.OnClickListener getOriginalClickListener() {
        return mOriginalListener;
    }

    public View.OnTouchListener getOriginalOnTouchListener() {
        return mOriginalOnTouchListener;
    }

    @Override
    public void onClick(View view) {
        try {
            long clickTime = System.currentTimeMillis();
            // If no original click listener was set, this call throws, the catch logs it and no
            // click is recorded.
            mOriginalListener.onClick(view);

            String className = view.getAccessibilityClassName().toString();

            TSLog.d(mContext, TSModuleInfoRiskIDImp.INSTANCE, "Received view click for: " + className + " id: " + view.getId());
            // Clicks with no preceding touch-up, such as those fired through performClick(), are
            // only logged.
            if (mLastMotionEvent != null) {
                TSLog.d(mContext, TSModuleInfoRiskIDImp.INSTANCE, "touch x: " + mLastMotionEvent.getX() + " y: " + mLastMotionEvent.getY());

                // The collector gets a fresh copy, so recycling the stored event next does not
                // invalidate what recordClick received.
                mInteractionProcessor.recordClick(view, MotionEvent.obtain(mLastMotionEvent), clickTime);
                mLastMotionEvent.recycle();
            }

            mLastMotionEvent = null;
        } catch (Throwable t) {
            TSLog.e(mContext, TSModuleInfoRiskIDImp.INSTANCE, "Failed to process click event", t);
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        try {
            // Action 1 is MotionEvent.ACTION_UP. The event is copied because the framework may
            // reuse the instance it passed in after dispatch.
            if (motionEvent.getAction() == 1) {
                mLastMotionEvent = MotionEvent.obtain(motionEvent);

                String viewId = view.getId() + "";
                try {
                    viewId = view.getResources().getResourceEntryName(view.getId());
                } catch (Exception e) {
                    TSLog.w(mContext, TSModuleInfoRiskIDImp.INSTANCE, "could not get resourc entry name for view: " + viewId);
                }
                TSLog.d(mContext, TSModuleInfoRiskIDImp.INSTANCE, "Received view touch up for: " + viewId + " time: " + motionEvent.getEventTime() + " x: " + motionEvent.getX() + " y: " + motionEvent.getY());
            }
            View.OnTouchListener onTouchListener = mOriginalOnTouchListener;
            if (onTouchListener != null) {
                return onTouchListener.onTouch(view, motionEvent);
            }
            // Returning false when there is no delegate leaves the touch unconsumed, so the view's
            // normal click handling still runs.
            return false;
        } catch (Throwable t) {
            TSLog.e(mContext, TSModuleInfoRiskIDImp.INSTANCE, "Failed to process touch event", t);
            return false;
        }
    }

    public void setOriginalClickListener(View.OnClickListener onClickListener) {
        mOriginalListener = onClickListener;
    }

    public void setOriginalOnTouchListener(View.OnTouchListener onTouchListener) {
        mOriginalOnTouchListener = onTouchListener;
    }
}
