/*
 * Immutable set of editable object metadata: five optional header-style strings and a custom
 * key-value map. Equality and hashing compare all six fields in declaration order, treating two
 * nulls as equal.
 */
package app.firebase.storage;

import java.util.Objects;

import java.util.Map;

/**
 * Holds SettableMetadata
 */
@SuppressWarnings("all")
public final class SettableMetadata {
    public final String cacheControl;
    
    public final String contentDisposition;
    
    public final String contentEncoding;
    
    public final String contentLanguage;
    
    public final String contentType;
    
    public final Map customMetadata;
    /**
     * Every argument may be null; the map is stored by reference, so later changes to it alter
     * equals and hashCode results.
     */
    public SettableMetadata(String cacheControl, String contentDisposition, String contentEncoding, String contentLanguage, String contentType, Map customMetadata) {
        this.cacheControl = cacheControl;
        this.contentDisposition = contentDisposition;
        this.contentEncoding = contentEncoding;
        this.contentLanguage = contentLanguage;
        this.contentType = contentType;
        this.customMetadata = customMetadata;
    }
    @Override
    public final boolean equals(Object other) {
        if ((other == null) || !other.getClass().equals(SettableMetadata.class)) {
            return false;
        }
        // The same instance returns true at once; otherwise the first differing field returns
        // false.
        if (this != other) {
            if (!Objects.equals(this.cacheControl, ((SettableMetadata) other).cacheControl)) {
                return false;
            }
            if (!Objects.equals(this.contentDisposition, ((SettableMetadata) other).contentDisposition)) {
                return false;
            }
            if (!Objects.equals(this.contentEncoding, ((SettableMetadata) other).contentEncoding)) {
                return false;
            }
            if (!Objects.equals(this.contentLanguage, ((SettableMetadata) other).contentLanguage)) {
                return false;
            }
            if (!Objects.equals(this.contentType, ((SettableMetadata) other).contentType)) {
                return false;
            }
            if (!Objects.equals(this.customMetadata, ((SettableMetadata) other).customMetadata)) {
                return false;
            }
        }
        return true;
    }
    
    @Override
    public final int hashCode() {
        // Each step multiplies by 31 and adds the next field's hash, so field order matters; int
        // overflow wraps silently, which is harmless for hashing.
        int i = SettableMetadata.class.hashCode();
        i = (i * 31) + (Objects.hashCode(this.cacheControl));
        i = (i * 31) + (Objects.hashCode(this.contentDisposition));
        i = (i * 31) + (Objects.hashCode(this.contentEncoding));
        i = (i * 31) + (Objects.hashCode(this.contentLanguage));
        i = (i * 31) + (Objects.hashCode(this.contentType));
        i = ((i) * 31) + (Objects.hashCode(this.customMetadata));
        return i;
    }
    
    @Override
    public final String toString() {
        // Output uses the label InternalSettableMetadata and lists fields in constructor order.
        return (((((((((("InternalSettableMetadata(cacheControl=" + this.cacheControl) + ", contentDisposition=") + this.contentDisposition) + ", contentEncoding=") + this.contentEncoding) + ", contentLanguage=") + this.contentLanguage) + ", contentType=") + this.contentType) + ", customMetadata=") + this.customMetadata + ")";
    }
    
}
