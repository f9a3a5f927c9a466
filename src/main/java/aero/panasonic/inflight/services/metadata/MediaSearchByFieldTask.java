/*
 * Copies the caller's SearchFieldAttrs into a search-by-field request, fills in defaults, and
 * attaches the client's flight identifier and tier before sending it asynchronously. searchAttrs
 * and sync must both be set before run. The client is reached through the sync's weak reference,
 * and if it has been collected the task stops before marking pending, so nothing is queued or
 * sent. Only after that check is the sync marked pending and queued, and then the request is
 * executed.
 */
package aero.panasonic.inflight.services.metadata;

public final class MediaSearchByFieldTask implements Runnable {
    public SearchFieldAttrs searchAttrs;
    public MediaSearchByFieldSync sync;

    @Override
    public void run() {
        String frequentFlierTier;
        RequestMediaSearchByField requestMediaSearchByField = new RequestMediaSearchByField(this.sync.controllerRef.get(), this.sync.listener);
        requestMediaSearchByField.getFilter().setCast(this.searchAttrs.getCast());
        requestMediaSearchByField.getFilter().setDirector(this.searchAttrs.getDirector());
        requestMediaSearchByField.getFilter().setActor(this.searchAttrs.getActor());
        requestMediaSearchByField.getFilter().setGenre(this.searchAttrs.getGenre());
        requestMediaSearchByField.getFilter().setMediaType(this.searchAttrs.getMediaType());
        requestMediaSearchByField.getFilter().setContentType(this.searchAttrs.getContentType());
        requestMediaSearchByField.getFilter().setRating(this.searchAttrs.getRating());
        // A null or empty seat class becomes "all", so an unset value searches every class.
        if (this.searchAttrs.getSeatClass() == null || this.searchAttrs.getSeatClass().isEmpty()) {
            requestMediaSearchByField.getFilter().setSeatClass("all");
        } else {
            requestMediaSearchByField.getFilter().setSeatClass(this.searchAttrs.getSeatClass());
        }
        requestMediaSearchByField.getFilter().setTitle(this.searchAttrs.getTitle());
        requestMediaSearchByField.getFilter().setYear(this.searchAttrs.getYear());
        // A null or empty language falls back to "eng".
        if (this.searchAttrs.getLang() == null || this.searchAttrs.getLang().isEmpty()) {
            requestMediaSearchByField.getFilter().setLang("eng");
        } else {
            requestMediaSearchByField.getFilter().setLang(this.searchAttrs.getLang());
        }
        requestMediaSearchByField.getFilter().setMatch(this.searchAttrs.getMatch());
        // Match type and paging are copied only when present, so a null never overwrites whatever
        // the filter already holds.
        if (this.searchAttrs.getMatchType() != null) {
            requestMediaSearchByField.getFilter().setMatchType(this.searchAttrs.getMatchType());
        }
        if (this.searchAttrs.getPagingOption() != null) {
            requestMediaSearchByField.getFilter().setPagingOption(this.searchAttrs.getPagingOption());
        }
        // Blank track languages are skipped, so the filter keeps its own values for them.
        if (this.searchAttrs.getSubtitleLanguage() != null && !this.searchAttrs.getSubtitleLanguage().isEmpty()) {
            requestMediaSearchByField.getFilter().setSubtilteLanguage(this.searchAttrs.getSubtitleLanguage());
        }
        if (this.searchAttrs.getSoundtrackLanguage() != null && !this.searchAttrs.getSoundtrackLanguage().isEmpty()) {
            requestMediaSearchByField.getFilter().setSoundtrackLanguage(this.searchAttrs.getSoundtrackLanguage());
        }
        MetadataClient metadataClient = this.sync.controllerRef.get();
        if (metadataClient == null) {
            return;
        }
        requestMediaSearchByField.getFilter().setFlightIdentifierAttris(metadataClient.flightIdentifier);
        // pending is set before the request goes out, so a disconnect handled in between still
        // sees this sync as waiting.
        this.sync.pending = true;
        // The tier is attached only when it is non-empty; an empty tier sends none.
        if (metadataClient != null && (frequentFlierTier = metadataClient.frequentFlierTier) != null && !frequentFlierTier.isEmpty()) {
            requestMediaSearchByField.getFilter().setFrequentFlierTier(metadataClient.frequentFlierTier);
        }
        if (metadataClient != null) {
            // The sync is queued only if the client is still reachable.
            metadataClient.queue.add(this.sync);
        }
        // The request is sent after queueing, so a reply cannot arrive for a sync that has not
        // been queued yet.
        requestMediaSearchByField.executeAsync();
    }
}
