/*
 * Filter for text search requests. toParcelable() starts from FilterBase's parcelable and adds
 * language, flight identifier attributes, match type, exact match, a media type string, seat
 * class, search text, paging, subtitle and soundtrack languages, frequent flier tier and the
 * requested fields.
 */
package aero.panasonic.inflight.services.metadata.v2;

import aero.panasonic.inflight.services.common.v2.MatchType;
import aero.panasonic.inflight.services.ifedataservice.aidl.MetadataFilterParcelable;
import aero.panasonic.inflight.services.metadata.MediaType;

import java.util.Set;

/**
 * List of params for filtering {@link Request}s to metadata service.
 */
public final class MediaSearchByTextFilter extends FilterBase {

    public String language;

    public MatchType matchType;
    /**
     * This is a boxed Boolean that toParcelable() unboxes, so it needs a value (clear() sets one)
     * before that call.
     */
    public Boolean exactMatch;

    public String searchText;

    public String seatClass;

    public String subtitleLanguage;

    public String soundtrackLanguage;
    /**
     * Not reset by clear(), so a type set earlier stays in later requests.
     */
    public MediaType mediaType;


    @Override
    public void clear() {
        language = "";

        exactMatch = false;

        seatClass = "";
        searchText = "";

        pagingOption = null;

        // A null matchType makes toParcelable() send no match type at all.
        matchType = null;

        subtitleLanguage = "";
        soundtrackLanguage = "";
    }

    @Override
    public void setSeatClass(String seatClassTier) {
        seatClass = seatClassTier;
    }

    @Override
    public MetadataFilterParcelable toParcelable() {
        MetadataFilterParcelable parcelable = super.toParcelable();
        parcelable.setLang(language);
        parcelable.setFlightIdentifierAttrs(flightIdentifierAttrs);

        if ( null != matchType ) {
            // The enum's ordinal is sent, so reordering the MatchType constants changes the number
            // the service receives.
            parcelable.setMatchType(matchType.ordinal());
        }

        parcelable.setExactMatch(exactMatch ? 1 : 0);
        if (mediaType != null) {
            // Example: ALBUM sends "album". Types other than ALBUM, MOVIE and TV_EPISODE, and a
            // null type, send an empty string.
            switch (mediaType) {
                case ALBUM: parcelable.setMediaType("album"); break;
                case MOVIE: parcelable.setMediaType("movie"); break;
                case TV_EPISODE: parcelable.setMediaType("tv"); break;
                default: parcelable.setMediaType(""); break;
            }
        }
        else {
            parcelable.setMediaType("");
        }

        parcelable.setSeatClass(seatClass);
        parcelable.setSearchText(searchText);
        if (pagingOption != null) {
            parcelable.setStartOffset(pagingOption.getStartOffset());
            parcelable.setPageSize(pagingOption.getPageSize());
        }
        parcelable.setSubtitleLanguage(subtitleLanguage);
        parcelable.setSoundtrackLanguage(soundtrackLanguage);
        parcelable.setFrequentFlierTier(getFrequentFlierTier());

        Set requestedFields = this.requestedFields;
        // A null or empty set sends no requested fields.
        if (requestedFields != null && !requestedFields.isEmpty()) {
            String fieldsForQuery = FilterBase.join(this.requestedFields, ",");
            parcelable.setRequestedFields(fieldsForQuery);
        }
        return parcelable;
    }

}
