/*
 * Holds the language, requested fields and flight identifiers that request filters share. Requests
 * fill it through their own setters, and Request.toParcelable wraps the result of toParcelable
 * here with the request type before it is sent to the service.
 */
package aero.panasonic.inflight.services.image.v2;

import aero.panasonic.inflight.services.ifedataservice.aidl.MetadataFilterParcelable;
import aero.panasonic.inflight.services.metadata.FlightIdentifierAttrs;

abstract class FilterBase
{
    public String language;
    public String requestedFields;
    public FlightIdentifierAttrs flightIdentifierAttrs;

    public String getRequestedFields()
    {
        return this.requestedFields;
    }

    public void setFlightIdentifierAttris(FlightIdentifierAttrs flightIdentifierAttrs)
    {
        this.flightIdentifierAttrs = flightIdentifierAttrs;
    }

    public void setLanguage(String language)
    {
        this.language = language;
    }

    public void setRequestedFields(String requestedFields)
    {
        this.requestedFields = requestedFields;
    }

    /**
     * Only the requested fields and the language are copied; flightIdentifierAttrs is not carried
     * into the parcelable.
     */
    public MetadataFilterParcelable toParcelable()
    {
        MetadataFilterParcelable metadataFilterParcelable = new MetadataFilterParcelable();
        metadataFilterParcelable.setRequestedFields(this.requestedFields);
        metadataFilterParcelable.setLang(this.language);
        return metadataFilterParcelable;
    }
}
