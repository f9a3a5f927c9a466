/*
 * Collects media URIs, parent media URIs, a language and the shared filter fields, and copies them
 * into a MetadataFilterParcelable for a media-metadata list request. URI lists are sent both as
 * lists and as comma-joined strings, and optional values are written only when set.
 */
package aero.panasonic.inflight.services.metadata;

import aero.panasonic.inflight.services.common.v2.PagingOption;
import aero.panasonic.inflight.services.ifedataservice.aidl.MetadataFilterParcelable;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * The FilterMediaMetadataList class has fields of media metadata object properties so that user can
 * specify which media metadata objects they want to request.
 *
 */
public final class FilterMediaMetadataList extends FilterBase {

    public List mediaUris;
    public List parentMediaUris;
    public String lang = "";

    /**
     * Resets only mediaUris, to an empty list; parentMediaUris, lang and inherited fields keep
     * their values.
     */
    public void clear() {
        mediaUris = new ArrayList<String>();
    }

    /**
     * Gets the lang string.
     *
     * @return the lang.
     */
    public String getLang() {
        return lang;
    }

    /** Set the language code in java format (ex, ko-KR, en-US) */
    public void setLang(String lang) {
        this.lang = lang;
    }

    public void setMediaUris(List<String> uris) {
        mediaUris = uris;
    }

    public void setParentMediaUris(List<String> uris) {
        parentMediaUris = uris;
    }

    @Override
    public MetadataFilterParcelable toParcelable() {
        MetadataFilterParcelable struct = new MetadataFilterParcelable();
        struct.setFlightIdentifierAttrs(mFlightIdentifierAttrs);
        struct.setMediaUri(joinWithComma(mediaUris));
        struct.setMediaUriList(mediaUris);
        struct.setParentMediaUriList(parentMediaUris);
        struct.setParentMediaUri(joinWithComma(parentMediaUris));
        struct.setSeatClass(mSeatClass);
        struct.setFrequentFlierTier(mFrequentFlierTier);
        // lang must be non-null here; the default empty string leaves the parcel's language unset.
        if (lang.isEmpty() == false) {
            struct.setLang(lang);
        }
        if (mPagingOption != null) {
            struct.setStartOffset(mPagingOption.getStartOffset());
            struct.setPageSize(mPagingOption.getPageSize());
        }
        // Requested fields go out as one comma-joined string, in the set's iteration order.
        if (mRequestedFields != null && !mRequestedFields.isEmpty()) {
            struct.setRequestedFields(join(mRequestedFields, ","));
        }
        return struct;
    }

    /**
     * Joins items with commas and no spaces; null or empty gives "", e.g. [a, b, c] gives "a,b,c"
     * and [x] gives "x".
     */
    public static String joinWithComma(List<String> args) {
        String string = "";
        if (args != null && args.isEmpty() == false) {
            boolean isFist = true;
            for (String item : args) {
                string += isFist ? "" : ",";
                string += item;
                isFist = false;
            }
        }
        return string;
    }
}
