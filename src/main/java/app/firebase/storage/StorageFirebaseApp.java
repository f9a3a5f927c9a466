package app.firebase.storage;

import util.LocationUtils;

/**
 * Holds StorageFirebaseApp
 */
@SuppressWarnings("all")
public final class StorageFirebaseApp {
    public final String appName;
    
    public final String tenantId;
    
    public final String bucket;
    /**
     * The three values are stored as given. Nulls are allowed by equals and hashCode.
     */
    public StorageFirebaseApp(String appName, String tenantId, String bucket) {
        this.appName = appName;
        this.tenantId = tenantId;
        this.bucket = bucket;
    }
    @Override
    public final boolean equals(Object p00) {
        if ((p00 == null) || !p00.getClass().equals(StorageFirebaseApp.class)) {
            return false;
        }
        // Compares appName, tenantId and bucket in that order and stops at the first mismatch.
        if (this != p00) {
            if (!LocationUtils.areEqual(this.appName, ((StorageFirebaseApp) p00).appName)) {
                return false;
            }
            if (!LocationUtils.areEqual(this.tenantId, ((StorageFirebaseApp) p00).tenantId)) {
                return false;
            }
            if (!LocationUtils.areEqual(this.bucket, ((StorageFirebaseApp) p00).bucket)) {
                return false;
            }
        }
        return true;
    }
    
    @Override
    public final int hashCode() {
        // Combines fields in the same order equals compares them, so equal instances hash alike.
        int i = StorageFirebaseApp.class.hashCode();
        i = (i * 31) + (LocationUtils.hashCodeOf(this.appName));
        i = (i * 31) + (LocationUtils.hashCodeOf(this.tenantId));
        i = ((i) * 31) + (LocationUtils.hashCodeOf(this.bucket));
        return i;
    }
    
    @Override
    public final String toString() {
        // The text is labelled InternalStorageFirebaseApp and prints all three fields.
        return (((("InternalStorageFirebaseApp(appName=" + this.appName) + ", tenantId=") + this.tenantId) + ", bucket=") + this.bucket + ")";
    }
    
}
