/*
 * Converts the filter into the parcelable sent to the data service, copying the inherited flight
 * identifier attributes and the media URI.
 */
package aero.panasonic.inflight.services.image.v2;

import aero.panasonic.inflight.services.ifedataservice.aidl.MetadataFilterParcelable;

/**
 * Filter data for IFE metadata
 */
public final class MetadataFilter extends FilterBase {
	public String mediaUri;

	@Override
	public MetadataFilterParcelable toParcelable() {
		final MetadataFilterParcelable filter = new MetadataFilterParcelable();

		filter.setFlightIdentifierAttrs(flightIdentifierAttrs);
		filter.setMediaUri(mediaUri);

		return filter;
	}
}
