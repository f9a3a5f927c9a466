/*
 * Runnable that passes a media kit info JSON object to its request's client listener, cast to
 * OnMediaKitInfoReceivedListener. Both fields must be set before run, and a null listener is
 * skipped.
 */
package aero.panasonic.inflight.services.metadata;

import org.json.JSONObject;

public final class MediaKitInfoNotifier
  implements Runnable
{
  public RequestMediaKitInfo request;
  public JSONObject mediaKitInfo;
  
  public MediaKitInfoNotifier() {}
  
  @Override
  public void run()
  {
    MetadataV1.Listener listener = this.request.mClientListener;
    if (listener != null)
      ((MetadataV1.OnMediaKitInfoReceivedListener)listener).onMediaKitInfoReceived(this.mediaKitInfo);
  }
}
