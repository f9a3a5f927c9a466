/*
 * Immutable progress snapshot of a storage task: bytes moved so far, total bytes, the task state
 * and optional full metadata. Equality compares all four fields, and metadata comparison is
 * delegated to FullMetaData.equals.
 */
package app.firebase.storage;

import java.util.Objects;

import io.flutter.plugins.firebase.storage.InternalStorageTaskState;

/**
 * Holds StorageTaskSnapshot
 */
@SuppressWarnings("all")
public final class StorageTaskSnapshot {
    public final long bytesTransferred;
    
    public final FullMetaData metadata;
    
    public final InternalStorageTaskState state;
    
    public final long totalBytes;
    /**
     * No range check is made: bytesTransferred may exceed totalBytes, either may be negative, and
     * metadata may be null.
     */
    public StorageTaskSnapshot(long bytesTransferred, FullMetaData metadata, InternalStorageTaskState state, long totalBytes) {
        this.bytesTransferred = bytesTransferred;
        this.metadata = metadata;
        this.state = state;
        this.totalBytes = totalBytes;
    }
    @Override
    public final boolean equals(Object other) {
        if ((other == null) || !other.getClass().equals(StorageTaskSnapshot.class)) {
            return false;
        }
        if (this != other) {
            // Objects.equals boxes the long values, so 5 and 5 compare equal even though the boxes
            // are distinct objects.
            if (!Objects.equals(this.bytesTransferred, ((StorageTaskSnapshot) other).bytesTransferred)) {
                return false;
            }
            // Nested FullMetaData equality in turn compares the wrapped maps.
            if (!Objects.equals(this.metadata, ((StorageTaskSnapshot) other).metadata)) {
                return false;
            }
            if (!Objects.equals(this.state, ((StorageTaskSnapshot) other).state)) {
                return false;
            }
            if (!Objects.equals(this.totalBytes, ((StorageTaskSnapshot) other).totalBytes)) {
                return false;
            }
        }
        return true;
    }
    
    @Override
    public final int hashCode() {
        int i = StorageTaskSnapshot.class.hashCode();
        // Long.hashCode folds the high and low 32 bits together, so sizes above 4 GiB still affect
        // the hash.
        i = (i * 31) + (Objects.hashCode(this.bytesTransferred));
        i = (i * 31) + (Objects.hashCode(this.metadata));
        i = (i * 31) + (Objects.hashCode(this.state));
        i = ((i) * 31) + (Objects.hashCode(this.totalBytes));
        return i;
    }
    
    @Override
    public final String toString() {
        return (((((("InternalStorageTaskSnapShot(bytesTransferred=" + this.bytesTransferred) + ", metadata=") + this.metadata) + ", state=") + this.state) + ", totalBytes=") + this.totalBytes + ")";
    }
    
}
