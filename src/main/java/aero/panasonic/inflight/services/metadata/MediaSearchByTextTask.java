/*
 * Builds a search-by-text request from the task's fields and sends it through the client held by
 * the sync. Only search text, media type, seat class, match and language are set; a blank seat
 * class becomes "all" and a blank language becomes "eng". If the client has been collected the
 * task returns without marking pending or sending. Otherwise it attaches the flight identifier and
 * any non-empty tier, queues the sync and executes the request.
 */
package aero.panasonic.inflight.services.metadata;

public final class MediaSearchByTextTask implements Runnable {
    public String searchText;
    public MediaType mediaType;
    public String seatClass;
    public boolean match;
    public String lang;
    public MediaSearchTask sync;

    @Override
    public void run() {
        String frequentFlierTier;
        String lang = this.lang;
        // The request is built with the sync's callback, which is where the result of this search
        // comes back.
        RequestMediaSearchByText requestMediaSearchByText = new RequestMediaSearchByText(this.sync.controllerRef.get(), this.sync.callback);
        requestMediaSearchByText.getFilter().setSearchText(this.searchText);
        requestMediaSearchByText.getFilter().setMediaType(this.mediaType);
        if (this.seatClass == null || this.seatClass.isEmpty()) {
            requestMediaSearchByText.getFilter().setSeatClass("all");
        } else {
            requestMediaSearchByText.getFilter().setSeatClass(this.seatClass);
        }
        requestMediaSearchByText.getFilter().setMatch(this.match);
        if (lang == null || lang.isEmpty()) {
            requestMediaSearchByText.getFilter().setLang("eng");
        } else {
            requestMediaSearchByText.getFilter().setLang(lang);
        }
        MetadataClient metadataClient = this.sync.controllerRef.get();
        if (metadataClient == null) {
            return;
        }
        requestMediaSearchByText.getFilter().setFlightIdentifierAttris(metadataClient.flightIdentifier);
        // Marked pending before the request goes out, so a disconnect that arrives before the
        // reply still applies to it.
        this.sync.pending = true;
        if (metadataClient != null && (frequentFlierTier = metadataClient.frequentFlierTier) != null && !frequentFlierTier.isEmpty()) {
            requestMediaSearchByText.getFilter().setFrequentFlierTier(metadataClient.frequentFlierTier);
        }
        if (metadataClient != null) {
            // The sync is queued only if the client is still reachable.
            metadataClient.queue.add(this.sync);
        }
        requestMediaSearchByText.executeAsync();
    }
}
