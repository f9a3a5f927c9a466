package aero.panasonic.inflight.services.metadata;

import aero.panasonic.inflight.services.common.v2.PagingOption;
import aero.panasonic.inflight.services.ifedataservice.aidl.MetadataFilterParcelable;

/** A FilterCategory is a data definition object for parameters required to
 * execute SearchCategory API. */
public final class FilterCategory extends FilterBase {

  public String rootCategory;

  /**
   * Gets the root category.
   *
   * @return the root category.
   */
  public String getRootCategory() {
    return rootCategory;
  }

  /**
   * Set root category.
   *
   * @param rootCategory category id of api result.
   */
  public void setRootCategory(String rootCategory) {
    this.rootCategory = rootCategory;
  }

  /**
   * Requested fields are not sent for this filter. Only flight identifier, seat class, root
   * category, tier and paging are sent.
   */
  @Override
  public MetadataFilterParcelable toParcelable() {
    MetadataFilterParcelable struct = new MetadataFilterParcelable();
    struct.setFlightIdentifierAttrs(mFlightIdentifierAttrs);
    struct.setSeatClass(mSeatClass);
    struct.setRootCategory(rootCategory);
    struct.setFrequentFlierTier(mFrequentFlierTier);
    // With no paging option, start offset and page size are left unset.
    if(mPagingOption != null) {
      struct.setStartOffset(mPagingOption.getStartOffset());
      struct.setPageSize(mPagingOption.getPageSize());
    }
    return struct;
  }
}
