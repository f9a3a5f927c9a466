/*
 * Filter for requests about one media item, sending its URI, the flight identifier attributes and,
 * when a paging option is set, the offset and page size in the parcelable.
 */
package aero.panasonic.inflight.services.metadata.v2;

import aero.panasonic.inflight.services.ifedataservice.aidl.MetadataFilterParcelable;

/**
 * Request filter holding a single media URI.
 *
 */
public final class MediaKitFilter extends FilterBase {

    public String mediaUri;

    @Override
    public void clear() {
        // Cleared to an empty string rather than to null.
        mediaUri = "";
    }

    @Override
    public MetadataFilterParcelable toParcelable() {
        MetadataFilterParcelable parcelable = super.toParcelable();
        parcelable.setMediaUri(mediaUri);
        parcelable.setFlightIdentifierAttrs(flightIdentifierAttrs);
        if (pagingOption != null) {
            parcelable.setStartOffset(pagingOption.getStartOffset());
            parcelable.setPageSize(pagingOption.getPageSize());
        }
        return parcelable;
    }
}
