package aero.panasonic.inflight.services.metadata;

/**
 * This class queues a request to get the metadata information associated with a mediaUri.
 */
public final class MediaMetadataRequest implements Runnable
{
    public String            mediaUri;
    public String            seatClass;
    public MediaMetadataSync sync;

    @Override
    public void run()
    {
        RequestMediaMetadata request = new RequestMediaMetadata(sync.controllerRef.get(), sync.listener);
        request.getFilter().setMediaUri(mediaUri);
        // Unlike the category requests, the seat class is passed as given, with no "all" fallback
        // for null or empty.
        request.getFilter().setSeatClass(seatClass);
        MetadataClient controller = sync.controllerRef.get();
        if (controller == null)
            return;
        request.getFilter().setFlightIdentifierAttris(controller.flightIdentifier);

        // Marked pending before it is queued and sent, so an error or disconnect during the
        // request wakes the caller in takeResponse.
        sync.pending = true;

        //Adds the request to the synchronization queue.
        if (controller != null)
        {
            controller.queue.add(sync);
        }

        //Executes the request in an asynchronous manner.
        request.executeAsync();
    }
}
