/*
 * Plain holder for a category list and its paging numbers. It has no constructor logic, so both
 * public fields stay null until the code that builds the response assigns them; the getters and
 * toString return whatever has been set.
 */
package aero.panasonic.inflight.services.metadata.v2;

import java.util.ArrayList;
import java.util.List;

public final class AdvancedCategoryResponse
{
  protected static final String FIELD_PAGINATION = "pagination";
  protected static final String FIELD_FUZZY_SEARCH = "fuzzy";
  public ArrayList<Category> categories;
  public AdvancedCategoryResponse.PagingResponse pagingResponse;
  
  /**
   * Returns the stored list itself, not a copy; the result is null if categories was never
   * assigned.
   */
  public final List<Category> getCategories()
  {
    return this.categories;
  }
  
  public final AdvancedCategoryResponse.PagingResponse getPagingResponse()
  {
    return this.pagingResponse;
  }
  
  @Override
  public final String toString()
  {
    return "Categories: " + this.categories + ", Paging: " + this.pagingResponse;
  }
  
  /**
   * Has the same shape as the media response's paging class; every field defaults to 0.
   */
  public class PagingResponse
  {
    public int offset;
    public int pageSize;
    public int count;
    public int totalCount;
    
    public int getCount()
    {
      return this.count;
    }
    
    public int getOffset()
    {
      return this.offset;
    }
    
    public int getPageSize()
    {
      return this.pageSize;
    }
    
    public int getTotalCount()
    {
      return this.totalCount;
    }
    
    @Override
    public String toString()
    {
      return "Paging info: [ Offset: " + this.offset + ", PageSize:  " + this.pageSize + ", Count: " + this.count + ", Total count: " + this.totalCount + " ]";
    }
  }
}
