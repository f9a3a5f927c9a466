/*
 * Filter for a request naming several media items: toParcelable sends the URI lists both as lists
 * and as comma-joined strings, and adds parent URIs, paging and requested fields only when they
 * are present.
 */
package aero.panasonic.inflight.services.metadata.v2;

import aero.panasonic.inflight.services.ifedataservice.aidl.MetadataFilterParcelable;

import java.util.ArrayList;

/**
 * Filter holding a list of media URIs and their parent media URIs.
 *
 */

public final class MediaItemListFilter extends FilterBase {

    public java.util.List<String> mediaUriList;
    public ArrayList<String> parentMediaUriList;

    /**
     * Joins the strings in order with no separator before the first one, so ["a", "b", "c"] gives
     * "a,b,c" and an empty list gives an empty string.
     */
    public static String joinWithComma(java.util.List<String> strings) {
        String mediaUri = "";
        boolean isFirst = true;
        for (String string : strings) {
            if (!isFirst) {
                mediaUri += ",";
            }
            mediaUri += string;
            isFirst = false;
        }
        return mediaUri;
    }

    @Override
    public void clear() {
        // Only the media URI list is reset, to a new empty list; parent URIs and paging keep their
        // values.
        this.mediaUriList = new ArrayList<>();
    }

    @Override
    public MetadataFilterParcelable toParcelable() {
        MetadataFilterParcelable parcelable = super.toParcelable();
        parcelable.setMediaUri(joinWithComma(this.mediaUriList));
        parcelable.setFlightIdentifierAttrs(flightIdentifierAttrs);
        parcelable.setMediaUriList(this.mediaUriList);
        parcelable.setParentMediaUriList(this.parentMediaUriList);
        // A null or empty parent list skips the joined string, so no empty parent URI is set.
        if (this.parentMediaUriList != null && !this.parentMediaUriList.isEmpty()) {
            parcelable.setParentMediaUri(joinWithComma(this.parentMediaUriList));
        }
        if (this.pagingOption != null) {
            parcelable.setStartOffset(this.pagingOption.getStartOffset());
            parcelable.setPageSize(this.pagingOption.getPageSize());
        }
        if (this.requestedFields != null && !this.requestedFields.isEmpty()) {
            parcelable.setRequestedFields(join(this.requestedFields, ","));
        }
        return parcelable;
    }
}
