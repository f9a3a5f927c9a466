/*
 * Runnable that delivers one pending touch as a gesture. Holding the lock on the collector's
 * pendingEvents, it checks that the MotionEvent is still pending and builds the GestureData
 * through the mapper. It then passes that data to the collector with the click flag, the current
 * gestureActive state and the pointer index, and drops the pending entry.
 */
package com.obridex.accountprotection.collection.dynamic;

import gesture.GestureData;

import android.view.MotionEvent;

import com.obridex.accountprotection.logger.TSModuleInfoRiskIDImp;
import com.ts.coresdk.TSLog;

import unnamed.GestureEvent;
import unnamed.RequestFactory;

public final class GestureProcessingTask implements Runnable {
    public final MotionEvent motionEvent;
    public final TouchEventCollector processor;
    public final RequestFactory gestureMapper;
    public final GestureEvent listener;
    public final boolean isClick;
    public final int pointerIndex;

    public GestureProcessingTask(TouchEventCollector processor, MotionEvent me, RequestFactory gestureMapper, GestureEvent listener, boolean isClick, int pointerIndex) {
        this.processor = processor;
        this.motionEvent = me;
        this.gestureMapper = gestureMapper;
        this.listener = listener;
        this.isClick = isClick;
        this.pointerIndex = pointerIndex;
    }

    @Override
    public void run() {
        // The lock makes the check, delivery and removal one step against any other code that
        // synchronizes on pendingEvents.
        synchronized(this.processor.pendingEvents) {
            try {
                if (this.processor.pendingEvents.get(this.motionEvent) != null) {
                    TSLog.d(this.processor.context, TSModuleInfoRiskIDImp.INSTANCE, "@## scrolled: " + this.processor.gestureActive);
                    GestureData event = this.gestureMapper.create(this.listener);
                    this.processor.collector.onGesture(event, this.isClick, this.processor.gestureActive, this.pointerIndex);
                    // Because removal comes after delivery, a second run for the same event finds
                    // nothing and sends nothing. If onGesture throws, the entry stays pending.
                    this.processor.pendingEvents.remove(this.motionEvent);
                }
            } catch (Exception e) {
                TSLog.e(this.processor.context, TSModuleInfoRiskIDImp.INSTANCE, "Failed to process gesture", e);
            }
        }
    }
}
