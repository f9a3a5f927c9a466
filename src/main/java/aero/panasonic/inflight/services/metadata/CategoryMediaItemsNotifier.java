/*
 * Runnable that passes a category media items JSON object to its request's client listener, cast
 * to OnCategoryMediaItemListReceivedListener. Both fields must be set before run, and a null
 * listener means nothing is delivered.
 */
package aero.panasonic.inflight.services.metadata;

import org.json.JSONObject;

public final class CategoryMediaItemsNotifier implements Runnable
{
  public RequestGroupCategoryMedia request;
  public JSONObject categoryMediaItems;

  public CategoryMediaItemsNotifier() {}

  @Override
  public void run()
  {
    MetadataV1.Listener listener = this.request.mClientListener;
    if (listener != null)
      ((MetadataV1.AdvancedMetadata.OnCategoryMediaItemListReceivedListener)listener).onCategoryMediaItemsResponseReceived(this.categoryMediaItems);
  }
}
