/*
 * Runnable that passes a media metadata list JSON object to its request's client listener, cast to
 * MediaMetadataListResponseListener. Both fields must be set before run, and a null listener is
 * skipped.
 */
package aero.panasonic.inflight.services.metadata;

import org.json.JSONObject;

public final class MediaMetadataListNotifier implements Runnable
{
  public RequestMediaMetadataList request;
  public JSONObject metadataList;

  public MediaMetadataListNotifier() {}

  @Override
  public void run()
  {
    MetadataV1.Listener listener = this.request.mClientListener;
    if (listener != null)
      ((MetadataV1.MediaMetadataListResponseListener)listener).onMediaMetadataListReceived(this.metadataList);
  }
}
