package aero.panasonic.inflight.services.metadata;

import java.util.List;

/**
 *  This class queues a request to get the collection of media items that correspond to the
 *  categories and filters sent with this request and then notifies the CategoryMediaItemsSync
 *  class on that request's results.
 */
public final class CategoryMediaRequestTask implements Runnable
{
    public CategoryMediaItemsSync sync;
    public String             seatClass;
    public List               categoryIds;

    public CategoryMediaRequestAttrs attrs;

    @Override
    public void run()
    {
        // When controllerRef.get() returns null at the flight identifier line, nothing is sent.
        RequestGroupCategoryMedia request = new RequestGroupCategoryMedia(sync.controllerRef.get(), sync.listener);

        // A null or empty seat class is sent as "all".
        if(seatClass == null || seatClass.isEmpty())
        {
            request.getFilter().setSeatClass("all");
        }
        else
        {
            request.getFilter().setSeatClass(seatClass);
        }

        request.getFilter().setCategoryIds(categoryIds);

        if(attrs != null)
        {
            // Paging is applied only when attrs and its paging option are both set.
            if(attrs.getPagingOption() != null)
                request.getFilter().setPagingOption(attrs.getPagingOption());
        }

        MetadataClient controller = sync.controllerRef.get();
        if (controller == null)
            return;
        request.getFilter().setFlightIdentifierAttris(controller.flightIdentifier);

        // Marked pending before it is queued and sent, so an error or disconnect arriving during
        // the request finds it pending and wakes the waiter.
        sync.pending = true;

        // The tier is sent only when it is set and non-empty.
        if((controller != null) && (controller.frequentFlierTier != null && !controller.frequentFlierTier.isEmpty()))
            request.getFilter().setFrequentFlierTier(controller.frequentFlierTier);

        if (controller != null)
        {
            // Queued so that a service disconnect can fail this sync.
            controller.queue.add(sync);
        }

        request.executeAsync();
    }
}
