package aero.panasonic.inflight.services.metadata;

import aero.panasonic.inflight.services.common.v2.PagingOption;
import aero.panasonic.inflight.services.ifedataservice.aidl.MetadataFilterParcelable;

/**
 * The FilterMediaMetadata class has fields of media metadata object properties so
 * that user can specify which media metadata object they want to request.
 *
 */
public final class FilterMediaMetadata extends FilterBase {

    public String mediaUri;

    /** Make mediaUri as empty string. */
    public void clear() {
        // Resets only the URI. Seat class, tier, paging and flight identifier are kept.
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
     * Set the media uri.
     *
     * @param mediaUri the media uri.
     */
    public void setMediaUri(String mediaUri) {
        this.mediaUri = mediaUri;
    }

    /**
     * Requested fields are not sent for this filter.
     */
    @Override
    public MetadataFilterParcelable toParcelable() {
        MetadataFilterParcelable struct = new MetadataFilterParcelable();
        struct.setFlightIdentifierAttrs(mFlightIdentifierAttrs);
        struct.setMediaUri(mediaUri);
        struct.setSeatClass(mSeatClass);
        struct.setFrequentFlierTier(mFrequentFlierTier);
        // Without a paging option, offset and page size are left unset.
        if (this.mPagingOption != null) {
            struct.setStartOffset(mPagingOption.getStartOffset());
            struct.setPageSize(mPagingOption.getPageSize());
        }
        return struct;
    }

}
