/*
 * Copies the search fields set on this object into the filter of a new text search request, then
 * queues the owning task on the client and sends the request. Blank seat class and language fields
 * fall back to fixed defaults, and other optional fields are set only when given. The task
 * supplies both the client and the listener that later receives the results. The fields must be
 * set before run is called, because nothing is read from them after executeAsync.
 */
package aero.panasonic.inflight.services.metadata;

import aero.panasonic.inflight.services.common.v2.MatchType;
import aero.panasonic.inflight.services.common.v2.PagingOption;

/**
 * Task that builds and starts a text media search request
 */
public final class MediaSearchRunnable implements Runnable {
    public String searchText;
    public MediaType mediaType;
    public String seatClass;
    public MatchType matchType;
    public PagingOption pagingOption;
    public String subtitleLanguage;
    public String soundtrackLanguage;
    public String lang;

    public MediaSearchTask task;

    @Override
    public final void run() {
        // The request is built from controllerRef.get() before the null check below, so a request
        // object exists even when the client is gone, but it is dropped at the early return and
        // never sent.
        RequestMediaSearchByText request = new RequestMediaSearchByText(
                task.controllerRef.get(), task.callback);
        request.getFilter().setSearchText(this.searchText);
        request.getFilter().setMediaType(this.mediaType);

        if (this.seatClass != null && !this.seatClass.isEmpty()) {
            request.getFilter().setSeatClass(this.seatClass);
        } else {
            // A null or empty seat class becomes "all". For example, seatClass "" sends "all",
            // while "first" passes through unchanged.
            request.getFilter().setSeatClass("all");
        }

        // Match type and paging are set only when non-null, so otherwise the filter keeps whatever
        // it started with.
        if (this.matchType != null) {
            request.getFilter().setMatchType(this.matchType);
        }

        if (this.pagingOption != null) {
            request.getFilter().setPagingOption(this.pagingOption);
        }

        if (this.subtitleLanguage != null && !this.subtitleLanguage.isEmpty()) {
            request.getFilter().setSubtilteLanguage(this.subtitleLanguage);
        }

        if (this.soundtrackLanguage != null && !this.soundtrackLanguage.isEmpty()) {
            request.getFilter().setSoundtrackLanguage(this.soundtrackLanguage);
        }

        if (this.lang != null && !this.lang.isEmpty()) {
            request.getFilter().setLang(this.lang);
        } else {
            // A null or empty language falls back to "eng".
            request.getFilter().setLang("eng");
        }

        MetadataClient controller = task.controllerRef.get();
        // Without a client the method returns before the pending flag is set or the task is
        // queued, so nothing is sent and the listener is never called.
        if (controller == null) {
            return;
        }
        request.getFilter().setFlightIdentifierAttris(controller.flightIdentifier);

        // The task is marked pending and added to the client's queue before executeAsync, so it is
        // already tracked when the request goes out.
        task.pending = true;
        if (controller != null && controller.frequentFlierTier != null && !controller.frequentFlierTier.isEmpty()) {
            request.getFilter().setFrequentFlierTier(controller.frequentFlierTier);
        }

        if(controller != null) {
            controller.queue.add(task);
        }

        request.executeAsync();
    }
}
