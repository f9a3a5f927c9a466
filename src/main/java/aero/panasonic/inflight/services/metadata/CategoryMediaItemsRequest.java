/*
 * Builds a category request whose replies go to the CategorySync's listener, fills in seat class,
 * flight identifier and any frequent flier tier, then marks the sync pending, adds it to the
 * controller's queue and sends the request asynchronously.
 */
package aero.panasonic.inflight.services.metadata;

import aero.panasonic.inflight.services.utils.Log;

/**
 *  This class queues a request for getCategoryMediaItemsResponses and registers
 *  the CategorySync class to receive that request's results.
 */
public final class CategoryMediaItemsRequest implements Runnable
{
    public String       seatClass;
    public CategorySync sync;

    @Override
    public void run()
    {
        Log.d("S", "Forming RequestCategory for getCategoryMediaItemsResponses().");
        RequestCategory request = new RequestCategory(sync.controllerRef.get(), sync.listener);

        // A null or empty seat class becomes "all".
        if(seatClass == null || seatClass.isEmpty())
        {
            request.getFilter().setSeatClass("all");
        }
        else
        {
            request.getFilter().setSeatClass(seatClass);
        }

        MetadataClient controller = sync.controllerRef.get();
        if (controller == null)
            return;
        request.getFilter().setFlightIdentifierAttris(controller.flightIdentifier);

        // Pending is set and the sync queued before sending, so a fast reply passes the listener's
        // pending check and a disconnect can reach the sync; if the controller is gone the method
        // returned above, and the sync is never marked pending.
        sync.pending = true;

        if((controller != null) && (controller.frequentFlierTier != null && !controller.frequentFlierTier.isEmpty()))
            request.getFilter().setFrequentFlierTier(controller.frequentFlierTier);

        if (controller != null)
        {
            controller.queue.add(sync);
        }

        request.executeAsync();
    }
}
