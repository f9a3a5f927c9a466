/*
 * Runnable that passes a category JSON array to its request's client listener, cast to
 * CategoryResponseListener. Both fields must be set before run, and a null listener is skipped.
 */
package aero.panasonic.inflight.services.metadata;

import org.json.JSONArray;

public final class CategoryResponseNotifier
  implements Runnable
{
  public RequestCategory request;
  public JSONArray categories;
  
  public CategoryResponseNotifier() {}
  
  @Override
  public void run()
  {
    MetadataV1.Listener listener = this.request.mClientListener;
    if (listener != null)
      ((MetadataV1.CategoryResponseListener)listener).onCategoryReceived(this.categories);
  }
}
