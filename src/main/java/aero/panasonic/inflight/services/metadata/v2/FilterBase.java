/*
 * Holds the filter settings shared by metadata requests and converts them for the service. Setters
 * store values as given. toParcelable carries only language, seat class, frequent flier tier and
 * the requested fields joined into one comma-separated string. Paging option, rating and flight
 * identifier attributes stay on the object.
 */
package aero.panasonic.inflight.services.metadata.v2;

import aero.panasonic.inflight.services.common.v2.PagingOption;
import aero.panasonic.inflight.services.ifedataservice.aidl.MetadataFilterParcelable;
import aero.panasonic.inflight.services.metadata.FlightIdentifierAttrs;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

abstract class FilterBase {
    public String language;
    public String seatClass;
    public Set requestedFields;
    public String frequentFlierTier;
    public PagingOption pagingOption;
    public String rating;
    public FlightIdentifierAttrs flightIdentifierAttrs = null;

    /**
     * Resets the four parcel-bound fields: three become empty strings and the set is emptied in
     * place. pagingOption, rating and flightIdentifierAttrs keep their values. If
     * setRequestedFields stored a caller's set, that set is emptied too, and a null set throws
     * NullPointerException.
     */
    public void clear() {
        this.language = "";
        this.seatClass = "";
        this.requestedFields.clear();
        this.frequentFlierTier = "";
    }

    public FilterBase() {
        // Starts with an empty set so that clear and toParcelable work before any setter is
        // called.
        requestedFields = new HashSet();
    }

    public String getFrequentFlierTier() {
        return frequentFlierTier;
    }

    public String getLanguage() {
        return language;
    }

    public PagingOption getPagingOption() {
        return pagingOption;
    }

    public String getRating() {
        return rating;
    }

    public Set<String> getRequestedFields() {
        return requestedFields;
    }

    /**
     * Null or empty input gives an empty string. Otherwise the separator goes only between items,
     * in the set's iteration order; for example, a and b with "," give "a,b".
     */
    public static String join(Set<String> fields, String separator) {
        if(fields != null) {
            StringBuilder sb = new StringBuilder();
            Iterator<String> iter = fields.iterator();
            if(iter.hasNext()) {
                sb.append(iter.next());
            }
            while(iter.hasNext()) {
                sb.append(separator);
                sb.append(iter.next());
            }
            return sb.toString();
        } else {
            return "";
        }
    }

    public void setFlightIdentifierAttris(FlightIdentifierAttrs flightIdentifierAttrs) {
        this.flightIdentifierAttrs = flightIdentifierAttrs;
    }

    public void setFrequentFlierTier(String aFrequentFlierTier) {
        this.frequentFlierTier = aFrequentFlierTier;
    }

    public void setLanguage(String aLanguage) {
        this.language = aLanguage;
    }

    public void setPagingOption(PagingOption p) {
        this.pagingOption = p;
    }

    public void setRating(String aRating) {
        this.rating = aRating;
    }

    public void setRequestedFields(Set<String> requestedFields) {
        this.requestedFields = requestedFields;
    }

    public void setSeatClass(String aSeatClass) {
        this.seatClass = aSeatClass;
    }

    public MetadataFilterParcelable toParcelable() {
        MetadataFilterParcelable parcelable = new MetadataFilterParcelable();
        parcelable.setRequestedFields(this.join(requestedFields, ","));
        parcelable.setLang(this.language);
        parcelable.setSeatClass(this.seatClass);
        parcelable.setFrequentFlierTier(this.frequentFlierTier);
        return parcelable;
    }
}
