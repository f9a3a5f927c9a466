/*
 * Filter that picks a single media item by URI. toParcelable() adds the URI, the flight identifier
 * attributes and paging to the parcelable built by FilterBase.
 */
package aero.panasonic.inflight.services.metadata.v2;

import aero.panasonic.inflight.services.ifedataservice.aidl.MetadataFilterParcelable;

/**
 * List of params for filtering {@link Request}s to metadata service.
 */
public final class MediaUriFilter extends FilterBase {
    public String mediaUri;

    @Override
    public void clear() {
        // Only mediaUri is reset. super.clear() is not called, so base-class settings such as
        // paging survive.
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
