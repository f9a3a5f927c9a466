/*
 * Value object for a text-input gesture, tagged "input" through the superclass. It is identified
 * only by its timestamp, so equals and hashCode depend on that one field.
 */
package com.obridex.accountprotection.collection.dynamic;

import gesture.GestureData;

public final class ComposeInputGestureData extends GestureData {
    public final long timestamp;

    public ComposeInputGestureData(long timestamp) {
        super("input");
        this.timestamp = timestamp;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ComposeInputGestureData)) {
            return false;
        }
        return this.timestamp == ((ComposeInputGestureData) obj).timestamp;
    }

    @Override
    public final int hashCode() {
        // This matches equals: timestamp 3 hashes to 3 × 31 = 93.
        return Long.hashCode(this.timestamp) * 31;
    }

    @Override
    public final String toString() {
        return "ComposeInputGestureData(timestamp=" + this.timestamp + ", node=" + ((Object) null) + ")";
    }
}
