/*
 * Holds a media URI on top of the FilterBase state and writes it, with the flight identifier
 * attributes and an optional paging window, into a MetadataFilterParcelable.
 */
package aero.panasonic.inflight.services.metadata.v2;

import aero.panasonic.inflight.services.ifedataservice.aidl.MetadataFilterParcelable;

/**
 * RequestFilter carrying the URI of a media item.
 */
final class DataServiceMetadataFilter extends FilterBase {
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
        // Starting from the base parcelable keeps what FilterBase fills in, and the fields below
        // are set on top of it.
        MetadataFilterParcelable parcelable = super.toParcelable();
        parcelable.setMediaUri(mediaUri);
        parcelable.setFlightIdentifierAttrs(flightIdentifierAttrs);
        // With no paging option, start offset and page size stay as the base parcelable left them.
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
    public final void clear(){
    	// Only mediaUri is reset, to an empty string rather than null; super.clear() is not
    	// called, so flightIdentifierAttrs and pagingOption keep their values.
    	mediaUri = "";
    }
}
