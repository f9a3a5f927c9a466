/*
 * Value object for a click gesture, tagged "click" through the superclass, that pairs the click's
 * timestamp with its MotionEvent. Two instances are equal when their timestamps match and their
 * events are equal.
 */
package com.obridex.accountprotection.collection.dynamic;

import gesture.GestureData;

import android.view.MotionEvent;

public final class ComposeClickGestureData extends GestureData {
    public final long timestamp;
    public final MotionEvent motionEvent;

    public ComposeClickGestureData(long timestamp, MotionEvent motionEvent) {
        super("click");
        this.timestamp = timestamp;
        this.motionEvent = motionEvent;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ComposeClickGestureData)) {
            return false;
        }
        ComposeClickGestureData composeClickGestureData = (ComposeClickGestureData) obj;
        if (this.timestamp != composeClickGestureData.timestamp) {
            return false;
        }
        return this.motionEvent.equals(composeClickGestureData.motionEvent);
    }

    @Override
    public final int hashCode() {
        // The 961 (31 × 31) multiplier leaves a zero slot for the node that toString always prints
        // as null. For example, timestamp 2 gives 2 × 961 = 1922, plus the event's hash.
        return Long.hashCode(this.timestamp) * 961 + this.motionEvent.hashCode();
    }

    @Override
    public final String toString() {
        return "ComposeClickGestureData(timestamp=" + this.timestamp + ", node=" + ((Object) null) + ", motionEvent=" + this.motionEvent + ")";
    }
}
