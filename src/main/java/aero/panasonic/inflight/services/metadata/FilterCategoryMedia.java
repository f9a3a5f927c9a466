package aero.panasonic.inflight.services.metadata;

import aero.panasonic.inflight.services.common.v2.PagingOption;
import aero.panasonic.inflight.services.ifedataservice.aidl.MetadataFilterParcelable;

import java.util.List;

/**
 * A FilterCategoryMedia is a data definition object for parameters required to
 * execute SearchCategoryMedia API.
 */
public final class FilterCategoryMedia extends FilterBase {

    public String categoryId;
    public List<String> categoryIds;

    /**
     * Gets the category id.
     * @return the category id.
     */
    public String getCategoryId() { return categoryId; }

    /**
     * Gets the category id array.
     */
    public List<String> getCategoryIds() {
      return categoryIds;
    }

    /**
     * It sets the category id which you got from SearchCategory().
     * if both of those(setCategoryIds and setCategoryId) are set, the single category id will be of higher priority.
     * @param categoryId
     */
    public void setCategoryId(String categoryId) {
      this.categoryId = categoryId;
    }

    /**
     * Set array of category id
     * @param categoryIds
     */
    public void setCategoryIds(List<String> categoryIds) {
      this.categoryIds = categoryIds;
    }


    /**
     * Requested fields are not sent for this filter.
     */
    @Override
    public MetadataFilterParcelable toParcelable() {

        MetadataFilterParcelable struct = new MetadataFilterParcelable();
        struct.setFlightIdentifierAttrs(mFlightIdentifierAttrs);
        struct.setSeatClass(mSeatClass);
        // A non-empty single id wins over the list. An empty string counts as unset and falls
        // through to the list.
        if (categoryId != null && !categoryId.isEmpty()) {
            struct.setCategoryId(categoryId);
        } else if (categoryIds != null && categoryIds.size() > 0) {
            // Ids are comma-joined in list order, so ["a", "b", "c"] becomes "a,b,c". When neither
            // form is set, no category id is sent.
            StringBuilder ids = new StringBuilder();
            for (String id : categoryIds) {
                ids.append((ids.length() > 0) ? "," : "").append(id);
            }

            struct.setCategoryId(ids.toString());
        }
        struct.setFrequentFlierTier(mFrequentFlierTier);
        // Without a paging option, offset and page size are left unset.
        if(mPagingOption != null) {
          struct.setStartOffset(mPagingOption.getStartOffset());
          struct.setPageSize(mPagingOption.getPageSize());
        }
        return struct;
    }
}
