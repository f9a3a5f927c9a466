package aero.panasonic.inflight.services.metadata;

import aero.panasonic.inflight.services.common.v2.PagingOption;
import aero.panasonic.inflight.services.ifedataservice.aidl.MetadataFilterParcelable;

import java.util.List;

/**
 * This object has fields for requesting category media metadata of a group of categories.
 */
public final class FilterGroupCategoryMedia extends FilterBase {

  public List<String> categoryIds;
  /**
   * This field replaces the base seat class. The overridden getter and setter use it, and
   * toParcelable sends it instead of mSeatClass.
   */
  public String seatClass;

  public List<String> getCategoryIds() {
    return categoryIds;
  }

  @Override
  public String getSeatClass() {
    return seatClass;
  }

  /**
   * Sets the category ids to request; they are sent joined with commas.
   * @param categoryIds category id array
   */
  public void setCategoryIds(List<String> categoryIds) {
    this.categoryIds = categoryIds;
  }

  @Override
  public void setSeatClass(String seatClass) {
    this.seatClass = seatClass;
  }

  @Override
  public MetadataFilterParcelable toParcelable() {
    MetadataFilterParcelable struct = new MetadataFilterParcelable();
    struct.setSeatClass(seatClass);
    struct.setFlightIdentifierAttrs(mFlightIdentifierAttrs);
    // A null or empty list leaves the category id unset. Otherwise ids are comma-joined in order,
    // so ["x", "y"] becomes "x,y".
    if (categoryIds != null && categoryIds.size() > 0) {
      StringBuilder ids = new StringBuilder();
      for (String uri : categoryIds) {
        ids.append((ids.length() > 0) ? "," : "").append(uri);
      }
      struct.setCategoryId(ids.toString());
    }
    // Reads the same value as mFrequentFlierTier.
    struct.setFrequentFlierTier(super.getFrequentFlierTier());
    if(mPagingOption != null) {
      struct.setStartOffset(mPagingOption.getStartOffset());
      struct.setPageSize(mPagingOption.getPageSize());
    }
    return struct;
  }
}
