/*
 * Runnable that passes a media aggregate JSON array to its request's client listener, cast to
 * MediaAggregateResponseListener. Both fields must be set before run, and a null listener is
 * skipped.
 */
package aero.panasonic.inflight.services.metadata;

import org.json.JSONArray;

public final class MediaAggregateNotifier implements Runnable
{
  public RequestMediaAggregate request;
  public JSONArray mediaAggregate;

  public MediaAggregateNotifier() {}

  @Override
  public void run()
  {
    MetadataV1.Listener listener = this.request.mClientListener;
    if (listener != null)
      ((MetadataV1.MediaAggregateResponseListener)listener).onMediaAggregateReceived(this.mediaAggregate);
  }
}
