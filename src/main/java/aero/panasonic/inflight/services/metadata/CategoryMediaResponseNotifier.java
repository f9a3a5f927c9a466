/*
 * Runnable that passes a category media JSON array to its request's client listener, cast to
 * CategoryMediaResponseListener. Both fields must be set before run, and a null listener is
 * skipped.
 */
package aero.panasonic.inflight.services.metadata;

import org.json.JSONArray;

public final class CategoryMediaResponseNotifier implements Runnable
{
  public RequestCategoryMedia request;
  public JSONArray categoryMedia;

  public CategoryMediaResponseNotifier() {}

  @Override
  public void run()
  {
    MetadataV1.Listener listener = this.request.mClientListener;
    if (listener != null)
      ((MetadataV1.CategoryMediaResponseListener)listener).onCategoryMediaReceived(this.categoryMedia);
  }
}
