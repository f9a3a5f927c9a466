/*
 * Immutable identity of a storage-backed app: an app name, an optional tenant id and a bucket. Two
 * instances are equal only when all three strings match.
 */
package app.firebase.storage;

import java.util.Objects;

/**
 * Holds StorageFirebaseApp
 */
@SuppressWarnings("all")
public final class StorageFirebaseApp {
    public final String appName;
    
    public final String tenantId;
    
    public final String bucket;
    /**
     * Arguments are stored unchanged; null is accepted for any of them and compares equal to
     * another null.
     */
    public StorageFirebaseApp(String appName, String tenantId, String bucket) {
        this.appName = appName;
        this.tenantId = tenantId;
        this.bucket = bucket;
    }
    @Override
    public final boolean equals(Object other) {
        if ((other == null) || !other.getClass().equals(StorageFirebaseApp.class)) {
            return false;
        }
        if (this != other) {
            if (!Objects.equals(this.appName, ((StorageFirebaseApp) other).appName)) {
                return false;
            }
            if (!Objects.equals(this.tenantId, ((StorageFirebaseApp) other).tenantId)) {
                return false;
            }
            if (!Objects.equals(this.bucket, ((StorageFirebaseApp) other).bucket)) {
                return false;
            }
        }
        return true;
    }
    
    @Override
    public final int hashCode() {
        // Starts from the class hash, then folds in appName, tenantId and bucket with multiplier
        // 31, so the same strings in swapped fields usually give a different hash.
        int i = StorageFirebaseApp.class.hashCode();
        i = (i * 31) + (Objects.hashCode(this.appName));
        i = (i * 31) + (Objects.hashCode(this.tenantId));
        i = ((i) * 31) + (Objects.hashCode(this.bucket));
        return i;
    }
    
    @Override
    public final String toString() {
        // Label is InternalStorageFirebaseApp; null fields print as the text null.
        return (((("InternalStorageFirebaseApp(appName=" + this.appName) + ", tenantId=") + this.tenantId) + ", bucket=") + this.bucket + ")";
    }
    
}
