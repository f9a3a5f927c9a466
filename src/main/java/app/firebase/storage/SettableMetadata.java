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
     * All six values are stored as given. customMetadata is kept by reference, so changing it
     * later changes equals and hashCode.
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
    public final boolean equals(Object p00) {
        if ((p00 == null) || !p00.getClass().equals(SettableMetadata.class)) {
            return false;
        }
        // Compares the fields in declaration order and returns false at the first one that
        // differs. The same instance skips every comparison.
        if (this != p00) {
            if (!Objects.equals(this.cacheControl, ((SettableMetadata) p00).cacheControl)) {
                return false;
            }
            if (!Objects.equals(this.contentDisposition, ((SettableMetadata) p00).contentDisposition)) {
                return false;
            }
            if (!Objects.equals(this.contentEncoding, ((SettableMetadata) p00).contentEncoding)) {
                return false;
            }
            if (!Objects.equals(this.contentLanguage, ((SettableMetadata) p00).contentLanguage)) {
                return false;
            }
            if (!Objects.equals(this.contentType, ((SettableMetadata) p00).contentType)) {
                return false;
            }
            if (!Objects.equals(this.customMetadata, ((SettableMetadata) p00).customMetadata)) {
                return false;
            }
        }
        return true;
    }
    
    @Override
    public final int hashCode() {
        // Computes seed*31^6 + h(cacheControl)*31^5 + ... + h(customMetadata) in int arithmetic.
        // For example, with seed 1 and every field hash 0 the result is 887503681. Overflow wraps
        // silently.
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
        // The output includes every field, among them the full customMetadata map.
        return (((((((((("InternalSettableMetadata(cacheControl=" + this.cacheControl) + ", contentDisposition=") + this.contentDisposition) + ", contentEncoding=") + this.contentEncoding) + ", contentLanguage=") + this.contentLanguage) + ", contentType=") + this.contentType) + ", customMetadata=") + this.customMetadata + ")";
    }
    
}
