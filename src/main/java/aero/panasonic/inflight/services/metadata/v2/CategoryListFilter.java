/*
 * Filter for category list requests. toParcelable() starts from FilterBase's parcelable and adds
 * seat class, flight identifier attributes, the category ids joined by commas, frequent flier
 * tier, paging and rating.
 */
package aero.panasonic.inflight.services.metadata.v2;

import aero.panasonic.inflight.services.ifedataservice.aidl.MetadataFilterParcelable;

import java.util.List;

public final class CategoryListFilter extends FilterBase {
    public String seatClass;
    public List<String> categoryIds;

    @Override
    public void clear() {
        super.clear();
        seatClass = "";
        // categoryIds may be null here, as toParcelable() also accepts
        // null.
        if (categoryIds != null) {
            // The list is cleared in place, so any caller holding the same list sees it emptied.
            categoryIds.clear();
        }
    }

    @Override
    public void setSeatClass(String seatClassTier) {
        seatClass = seatClassTier;
    }

    @Override
    public MetadataFilterParcelable toParcelable() {
        MetadataFilterParcelable parcelable = super.toParcelable();

        parcelable.setSeatClass(seatClass);
        parcelable.setFlightIdentifierAttrs(flightIdentifierAttrs);

        // A null or empty list sets no category id. Example: [a, b, c] becomes "a,b,c".
        if (categoryIds != null && categoryIds.size() > 0) {
            StringBuilder builder = new StringBuilder();
            for(String id : categoryIds) {
                // The separator depends on the builder's length, so an empty first id is followed
                // by no comma: ["", b] gives "b".
                builder.append(builder.length()>0? "," : "");
                builder.append(id);
            }
            parcelable.setCategoryId(builder.toString());
        }

        parcelable.setFrequentFlierTier(getFrequentFlierTier());

        if (pagingOption != null) {
            parcelable.setStartOffset(pagingOption.getStartOffset());
            parcelable.setPageSize(pagingOption.getPageSize());
        }

        if (getRating()!=null) {
            parcelable.setRating(getRating());
        }
        return parcelable;
    }
}
