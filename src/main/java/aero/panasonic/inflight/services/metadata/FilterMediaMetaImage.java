package aero.panasonic.inflight.services.metadata;

import aero.panasonic.inflight.services.ifedataservice.aidl.MetadataFilterParcelable;

/**
 * This object has fields for requesting media images.
 */
public final class FilterMediaMetaImage extends FilterBase {

    public String mediaUri;

    /**
     * Resets only the URI to empty. Other fields keep their values.
     */
    public void clear() {
        mediaUri = "";
    }

    /**
     * Gets the media uri.
     *
     * @return the media uri.
     */
    public String getMediaUri() {
        return mediaUri;
    }

    /**
     * Sets the media uri of the media asset whose images are requested.
     * @param mediaUri
     */
    public void setMediaUri(String mediaUri) {
        this.mediaUri = mediaUri;
    }

    /**
     * Only flight identifier, media URI and tier are sent. Seat class and paging are ignored even
     * when set.
     */
    @Override
    public MetadataFilterParcelable toParcelable() {
        MetadataFilterParcelable struct = new MetadataFilterParcelable();
        struct.setFlightIdentifierAttrs(mFlightIdentifierAttrs);
        struct.setMediaUri(mediaUri);
        struct.setFrequentFlierTier(mFrequentFlierTier);

        return struct;
    }
}
