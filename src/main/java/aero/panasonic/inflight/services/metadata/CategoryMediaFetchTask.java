/*
 * Builds a category-media request for one category and seat class, marks the syncer pending,
 * queues it on the client and sends the request asynchronously.
 */
package aero.panasonic.inflight.services.metadata;

public final class CategoryMediaFetchTask implements Runnable {

    public CategoryMediaSync syncer;
    public String mediaClass;
    public String categoryUri;

    @Override
    public void run() {

        final RequestCategoryMedia task = new RequestCategoryMedia(syncer.controllerRef.get(), syncer.listener);
        // A null or empty media class is sent as the seat class "all".
        if (mediaClass != null && !mediaClass.isEmpty()) {
            task.getFilter().setSeatClass(mediaClass);
        } else {
            task.getFilter().setSeatClass("all");
        }
        task.getFilter().setCategoryId(categoryUri);
        final MetadataClient controller = syncer.controllerRef.get();
        // Without a live client nothing is queued or sent.
        if (controller == null) {
            return;
        }
        task.getFilter().setFlightIdentifierAttris(controller.flightIdentifier);
        // Set before sending so the listener does not drop the reply.
        syncer.pending = true;
        if (controller != null) {
            if (controller.frequentFlierTier != null && !controller.frequentFlierTier.isEmpty()) {
                task.getFilter().setFrequentFlierTier(controller.frequentFlierTier);
            }
        }
        if (controller != null) {
            controller.queue.add(syncer);
        }
        task.executeAsync();
    }

}
