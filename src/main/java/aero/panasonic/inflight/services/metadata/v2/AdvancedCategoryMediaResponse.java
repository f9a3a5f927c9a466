/*
 * Wraps a paged category-media result. The item lists and failed category ids are stored as passed
 * in, and the paging numbers come from the optional "pagination" object of the JSON.
 * pagingResponse stays null when that key is absent or is not an object, since the JSONException
 * is caught and printed.
 */
package aero.panasonic.inflight.services.metadata.v2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class AdvancedCategoryMediaResponse
{
  public static final String FIELD_PAGINATION = "pagination";
  public AdvancedCategoryMediaResponse.PagingResponse pagingResponse;
  public final List<CategoryMediaItemsResponse> categoryMediaItems;
  public final List<String> failedCategories;
  
  public AdvancedCategoryMediaResponse(JSONObject json, ArrayList<CategoryMediaItemsResponse> categoryMediaItems, ArrayList<String> failedCategories)
  {
    this.categoryMediaItems = categoryMediaItems;
    this.failedCategories = failedCategories;
    try
    {
      if (json.has("pagination"))
      {
        JSONObject paginationJson = json.getJSONObject("pagination");
        AdvancedCategoryMediaResponse.PagingResponse paging = new AdvancedCategoryMediaResponse.PagingResponse();
        // optInt yields 0 for a missing or unparseable field. For example,
        // {"offset":20,"pageSize":10} gives offset 20, pageSize 10, count 0 and totalCount 0.
        paging.offset = paginationJson.optInt("offset");
        paging.pageSize = paginationJson.optInt("pageSize");
        paging.count = paginationJson.optInt("count");
        paging.totalCount = paginationJson.optInt("totalCount");
        this.pagingResponse = paging;
      }
    }
    catch (JSONException e)
    {
      e.printStackTrace();
    }
  }
  
  /**
   * Returns the list reference that was passed to the constructor, so changes made through either
   * one show in both.
   */
  public final List<CategoryMediaItemsResponse> getCategoryMediaItemsResponse()
  {
    return this.categoryMediaItems;
  }
  
  public final List<String> getFailedCategories()
  {
    return this.failedCategories;
  }
  
  public final AdvancedCategoryMediaResponse.PagingResponse getPagingResponse()
  {
    return this.pagingResponse;
  }
  
  @Override
  public final String toString()
  {
    return "Categories: " + this.categoryMediaItems + ", Paging: " + this.pagingResponse;
  }
  
  /**
   * This is a non-static inner class, so creating one needs an enclosing response instance; all
   * four numbers default to 0.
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
