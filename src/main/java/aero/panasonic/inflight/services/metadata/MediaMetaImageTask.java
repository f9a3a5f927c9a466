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
    RequestMediaMetaImage request = new RequestMediaMetaImage((MetadataClient)imageSync.controllerRef.get(), imageSync.listener);
    request.getFilter().setMediaUri(this.mediaUri);
    request.getFilter().setFlightIdentifierAttris(((MetadataClient)imageSync.controllerRef.get()).flightIdentifier);
    // Marked pending and registered with the client before executeAsync. A disconnect or error
    // arriving during the request then finds it pending and wakes the waiter.
    imageSync.pending = true;
    MetadataClient client = (MetadataClient)imageSync.controllerRef.get();
    if (client != null) {
      client.queue.add(imageSync);
    }
    request.executeAsync();
  }
}
