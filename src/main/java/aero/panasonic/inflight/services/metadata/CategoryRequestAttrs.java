package aero.panasonic.inflight.services.metadata;

import aero.panasonic.inflight.services.common.v2.PagingOption;

/**
 * A CategoryRequestAttrs object is a data definition object for parameters required to
 * execute SearchCategory API.
 *
 */
public final class CategoryRequestAttrs {

  /**
   * Null until set. It is stored as given, and the one option carries both start offset and page
   * size.
   */
  public PagingOption pagingOption;

  /**
   * Gets the paging option.
   *
   * @return the paging option.
   */
  public PagingOption getPagingOption() {
    return pagingOption;
  }

  /**
   * Set page size and start offset of API result.
   *
   * @param pagingOption start offset of API result
   */
  public void setPagingOption(PagingOption pagingOption) {
    this.pagingOption = pagingOption;
  }

}
