/*
 * Runnable that passes one media metadata JSON object to its request's client listener, cast to
 * MediaMetadataResponseListener. Both fields must be set before run, and a null listener is
 * skipped.
 */
package aero.panasonic.inflight.services.metadata;

import org.json.JSONObject;

public final class MediaMetadataNotifier implements Runnable
{
  public RequestMediaMetadata request;
  public JSONObject metadata;

  public MediaMetadataNotifier() {}

  @Override
  public void run()
  {
    MetadataV1.Listener listener = this.request.mClientListener;
    if (listener != null)
      ((MetadataV1.MediaMetadataResponseListener)listener).onMediaMetadataReceived(this.metadata);
  }
}
