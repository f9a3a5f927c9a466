/*
 * Filter for category requests. toParcelable() adds seat class, category id, frequent flier tier,
 * paging and rating to the parcelable built by FilterBase. A single categoryId takes precedence;
 * the categoryIds list is used only when categoryId is null or empty.
 */
package aero.panasonic.inflight.services.metadata.v2;

import aero.panasonic.inflight.services.ifedataservice.aidl.MetadataFilterParcelable;

import java.util.ArrayList;

public final class CategoryIdFilter extends FilterBase {
    public String seatClass;
    public String categoryId;
    public ArrayList<String> categoryIds;

    @Override
    public void clear() {
        super.clear();
        seatClass = "";
        // categoryIds is cleared as well, so a later toParcelable() sends no category.
        categoryIds = null;
        categoryId = "";
    }

    @Override
    public void setSeatClass(String seatClassTier) {
        seatClass = seatClassTier;
    }

    @Override
    public MetadataFilterParcelable toParcelable() {
        ArrayList<String> categoryIds = this.categoryIds;
        MetadataFilterParcelable parcelable = super.toParcelable();

        parcelable.setSeatClass(seatClass);

        // Example: categoryId "x" sends "x" and the list is ignored. categoryId "" with
        // categoryIds [a, b] sends "a,b". An empty or null list with no categoryId sends no
        // category id.
        if (categoryId != null && !categoryId.isEmpty()) {
            parcelable.setCategoryId(categoryId);
        }
        else if (categoryIds!=null && categoryIds.size() > 0) {
            StringBuilder builder = new StringBuilder();
            for(String id : categoryIds) {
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

        // A null rating is not passed on.
        if (getRating()!=null) {
            parcelable.setRating(getRating());
        }
        return parcelable;
    }
}
