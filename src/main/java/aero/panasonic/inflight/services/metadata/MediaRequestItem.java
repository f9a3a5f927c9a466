/*
 * Pairs a media URI with its parent media URI. The no-argument constructor leaves both fields
 * null.
 */
package aero.panasonic.inflight.services.metadata;

public final class MediaRequestItem {
    public String mediaUri;
    public String parentMediaUri;

    public MediaRequestItem(String mediaUri, String parentMediaUri) {
        this.mediaUri = mediaUri;
        this.parentMediaUri = parentMediaUri;
    }

    public String getMediaUri() {
        return this.mediaUri;
    }

    public String getParentMediaUri() {
        return this.parentMediaUri;
    }

    public void setMediaUri(String mediaUri) {
        this.mediaUri = mediaUri;
    }

    public void setParentMediaUri(String parentMediaUri) {
        this.parentMediaUri = parentMediaUri;
    }

    public MediaRequestItem() {
    }
}
