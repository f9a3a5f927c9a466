/*
 * Immutable value object wrapping one metadata map, with equality and hashing defined over that
 * map alone.
 */
package app.firebase.storage;

import java.util.Objects;

import java.util.Map;

/**
 * Holds FullMetaData
 */
@SuppressWarnings("all")
public final class FullMetaData {
    public final Map metadata;
    public FullMetaData(Map metadata) {
        this.metadata = metadata;
    }
    @Override
    public final boolean equals(Object other) {
        // Requires the exact same runtime class, and null is rejected first, so the cast below
        // never sees a null or foreign type.
        if ((other == null) || !other.getClass().equals(FullMetaData.class)) {
            return false;
        }
        if (this == other) {
            return true;
        }
        return Objects.equals(this.metadata, ((FullMetaData) other).metadata);
        
    }
    
    @Override
    public final int hashCode() {
        // Seeds the hash with the class hash and then folds in the map; a null map contributes 0.
        int i = FullMetaData.class.hashCode();
        i = ((i) * 31) + (Objects.hashCode(this.metadata));
        return i;
    }
    
    @Override
    public final String toString() {
        return "InternalFullMetaData(metadata=" + this.metadata + ")";
    }
    
}
