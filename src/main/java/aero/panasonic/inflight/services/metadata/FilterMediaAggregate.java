package aero.panasonic.inflight.services.metadata;

import aero.panasonic.inflight.services.common.v2.PagingOption;
import aero.panasonic.inflight.services.ifedataservice.aidl.MetadataFilterParcelable;

/**
 * The FilterMediaAggregate class has fields of media aggregate object properties so
 * that user can specify which media aggregate object they want to request.
 */
public final class FilterMediaAggregate extends FilterBase {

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

    /** The media uri property of media aggregate object. */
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
        struct.setSeatClass(mSeatClass);
        // Copied as is, so after clear it goes out as an empty string rather than null.
        struct.setMediaUri(mediaUri);
        struct.setFrequentFlierTier(mFrequentFlierTier);

        if (mPagingOption != null) {
            struct.setStartOffset(mPagingOption.getStartOffset());
            struct.setPageSize(mPagingOption.getPageSize());
        }

        return struct;
    }

}
