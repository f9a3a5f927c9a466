/*
 * Requests the meta image for one media URI. It marks the sync pending and queues it on the client
 * before executeAsync, so the listener accepts the callback; it does nothing once the client
 * reference is cleared.
 */
package aero.panasonic.inflight.services.metadata;

public final class MediaMetaImageTask
  implements Runnable
{
  public String mediaUri;
  public MediaMetaImageSync sync;
  
  @Override
  public final void run()
  {
    MediaMetaImageSync imageSync = this.sync;
    MetadataClient client = imageSync.controllerRef.get();
    if (client == null) {
      return;
    }
    RequestMediaMetaImage request = new RequestMediaMetaImage(client, imageSync.listener);
    request.getFilter().setMediaUri(this.mediaUri);
    request.getFilter().setFlightIdentifierAttris(client.flightIdentifier);
    imageSync.pending = true;
    client.queue.add(imageSync);
    request.executeAsync();
  }
}
