package aero.panasonic.inflight.services.metadata;

/**
 * A media URI together with its parent's URI.
 */
public final class MediaRequestItem {
    public String mediaUri;
    public String parentMediaUri;

    public MediaRequestItem(String str, String str2) {
        this.mediaUri = str;
        this.parentMediaUri = str2;
    }

    public String getMediaUri() {
        return this.mediaUri;
    }

    public String getParentMediaUri() {
        return this.parentMediaUri;
    }

    public void setMediaUri(String str) {
        this.mediaUri = str;
    }

    public void setParentMediaUri(String str) {
        this.parentMediaUri = str;
    }

    /**
     * Leaves both URIs null until the setters are called.
     */
    public MediaRequestItem() {
    }
}
