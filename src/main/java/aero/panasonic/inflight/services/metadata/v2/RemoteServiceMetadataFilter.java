/*
 * Adds a media URI to the FilterBase state and, in toParcelable, copies it along with the flight
 * identifier attributes and any paging window into a MetadataFilterParcelable.
 */
package aero.panasonic.inflight.services.metadata.v2;

import aero.panasonic.inflight.services.ifedataservice.aidl.MetadataFilterParcelable;

/**
 * RequestFilter carrying the URI of a media item.
 */
final class RemoteServiceMetadataFilter extends FilterBase {
    /**
     * URI of media item.
     */
    private String mediaUri;

    /**
     * Builds the parcelable for this filter, including media URI, flight identifier attributes
     * and paging option.
     * @return the filter parcelable
     */
    @Override
    public final MetadataFilterParcelable toParcelable() {
        // The base parcelable is built first so its fields are kept, and the values below are
        // layered on it.
        MetadataFilterParcelable parcelable = super.toParcelable();
        parcelable.setMediaUri(mediaUri);
        parcelable.setFlightIdentifierAttrs(flightIdentifierAttrs);
        // Start offset and page size are copied only when a paging option exists.
        if(pagingOption != null){
            parcelable.setStartOffset(pagingOption.getStartOffset());
            parcelable.setPageSize(pagingOption.getPageSize());
        }
        return parcelable;
    }

    /**
     * Set the media uri of the media item to look up.
     * @param mediaUri unique URI of media item
     */
    public final void setMediaUri(final String mediaUri) {
        this.mediaUri = mediaUri;
    }

    /**
     * Clears the media URI of the filter.
     */
    @Override
    public final void clear() {
    	// Resets mediaUri to an empty string without calling super.clear(), so the inherited
    	// flight attributes and paging option are left as they were.
    	mediaUri = "";
    }
}
