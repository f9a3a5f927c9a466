package aero.panasonic.inflight.services.metadata;

import aero.panasonic.inflight.services.common.v2.PagingOption;

/**
 * A CategoryMediaRequestAttrs object is a data definition object for parameters required to
 * execute SearchCategoryMedia API.
 *
 */
public final class CategoryMediaRequestAttrs {

  /**
   * Both fields start as null and are stored as given. No validation happens here.
   */
  public PagingOption pagingOption;
  public String rating;

  /**
   * Gets the paging option.
   *
   * @return the paging option.
   */
  public PagingOption getPagingOption() {
    return pagingOption;
  }

  /**
   * Gets the rating.
   *
   * @return the rating.
   */
  public String getRating() {
    return rating;
  }

  /**
   * Set page size and start offset of API result.
   *
   * @param pagingOption start offset of API result
   */
  public void setPagingOption(PagingOption pagingOption) {
    // The one option carries both start offset and page size. Passing null stores null.
    this.pagingOption = pagingOption;
  }

  /**
   * Set the rating filter string.
   *
   * @param rating the rating filter string.
   */
  public void setRating(String rating) {
    this.rating = rating;
  }


}
