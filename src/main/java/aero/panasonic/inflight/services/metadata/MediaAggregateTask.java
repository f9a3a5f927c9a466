/*
 * Builds a media aggregate request for one media URI and seat class. It marks the sync pending,
 * registers the sync with the client, then fires the request asynchronously; it does nothing once
 * the client reference is cleared.
 */
package aero.panasonic.inflight.services.metadata;

public final class MediaAggregateTask
  implements Runnable
{
  public String mediaUri;
  public String seatClass;
  public MediaAggregateSync sync;
  
  @Override
  public final void run()
  {
    MediaAggregateSync aggregateSync = this.sync;
    MetadataClient controller = aggregateSync.controllerRef.get();
    if (controller == null) {
      return;
    }
    RequestMediaAggregate request = new RequestMediaAggregate(controller, aggregateSync.listener);
    request.getFilter().setMediaUri(this.mediaUri);
    request.getFilter().setSeatClass(this.seatClass);
    request.getFilter().setFlightIdentifierAttris(controller.flightIdentifier);
    // This is set before executeAsync because the listener drops any response that arrives while
    // pending is false.
    aggregateSync.pending = true;
    MetadataClient client = aggregateSync.controllerRef.get();
    if (client != null) {
      client.queue.add(aggregateSync);
    }
    request.executeAsync();
  }
}
