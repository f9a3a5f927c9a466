/*
 * Immutable description of one storage object by bucket, full path and name, compared and hashed
 * over all three strings.
 */
package app.firebase.storage;

import java.util.Objects;

/**
 * Holds StorageReference
 */
@SuppressWarnings("all")
public final class StorageReference {
    public final String bucket;
    
    public final String fullPath;
    
    public final String name;
    /**
     * The constructor does not check that name agrees with fullPath; each value is stored as
     * given, nulls included.
     */
    public StorageReference(String bucket, String fullPath, String name) {
        this.bucket = bucket;
        this.fullPath = fullPath;
        this.name = name;
    }
    @Override
    public final boolean equals(Object other) {
        if ((other == null) || !other.getClass().equals(StorageReference.class)) {
            return false;
        }
        // Non-identical instances must match bucket, fullPath and name in turn; the first mismatch
        // returns false.
        if (this != other) {
            if (!Objects.equals(this.bucket, ((StorageReference) other).bucket)) {
                return false;
            }
            if (!Objects.equals(this.fullPath, ((StorageReference) other).fullPath)) {
                return false;
            }
            if (!Objects.equals(this.name, ((StorageReference) other).name)) {
                return false;
            }
        }
        return true;
    }
    
    @Override
    public final int hashCode() {
        // The seed is the class hash, so it differs from StorageFirebaseApp's seed even when both
        // hold identical strings.
        int i = StorageReference.class.hashCode();
        i = (i * 31) + (Objects.hashCode(this.bucket));
        i = (i * 31) + (Objects.hashCode(this.fullPath));
        i = ((i) * 31) + (Objects.hashCode(this.name));
        return i;
    }
    
    @Override
    public final String toString() {
        return (((("InternalStorageReference(bucket=" + this.bucket) + ", fullPath=") + this.fullPath) + ", name=") + this.name + ")";
    }
    
}
