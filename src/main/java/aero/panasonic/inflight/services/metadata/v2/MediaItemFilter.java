/*
 * Filter for media item requests. Unlike the other filters here, it builds its
 * MetadataFilterParcelable from scratch instead of from FilterBase.toParcelable(). It maps the
 * media type enum to a string and lets mediaTypeOverride replace it. It also copies the text
 * fields, paging and tier, plus the requested fields joined with commas.
 */
package aero.panasonic.inflight.services.metadata.v2;

import aero.panasonic.inflight.services.ifedataservice.aidl.MetadataFilterParcelable;
import aero.panasonic.inflight.services.metadata.MediaType;

import java.util.Set;

public final class MediaItemFilter extends FilterBase {
    public String language;

    /**
     * This is a boxed Boolean that toParcelable() unboxes, so it needs a value (clear() sets one)
     * before that call.
     */
    public Boolean exactMatch;

    public String cast;

    public String actor;

    public String director;

    public String seatClass;

    public String title;

    public String genre;

    /**
     * Held here and returned by the getRating() and setRating() overrides instead of any
     * base-class value.
     */
    public String rating;

    public String year;

    public MediaType mediaType;

    public String mediaTypeOverride;

    public String subtitleLanguage;

    public String soundtrackLanguage;

    @Override
    public void clear() {
        // clear() does not call super.clear(). It also leaves mediaType and mediaTypeOverride as
        // they were, so those carry over to later requests.
        language = "";
        exactMatch = false;
        cast = "";
        actor = "";
        director = "";
        seatClass = "";
        title = "";
        genre = "";
        rating = "";
        year = "";
        pagingOption = null;
        subtitleLanguage = "";
        soundtrackLanguage = "";
    }

    @Override
    public String getRating() {
        return rating;
    }

    @Override
    public void setRating(String rating) {
        this.rating = rating;
    }

    @Override
    public void setSeatClass(String seatClassTier) {
        seatClass = seatClassTier;
    }

    @Override
    public MetadataFilterParcelable toParcelable() {
        MetadataFilterParcelable parcelable = new MetadataFilterParcelable();
        // Flight identifier attributes are set here directly because no base parcelable is used.
        parcelable.setFlightIdentifierAttrs(flightIdentifierAttrs);

        parcelable.setLang(language);
        parcelable.setExactMatch(exactMatch ? 1 : 0);
        if (mediaType != null) {
            // Example: MOVIE sends "movie" and TV_EPISODE sends "tv". Any other type, or a null
            // type, sends an empty string.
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

        // When set, mediaTypeOverride replaces the media type chosen above.
        if (mediaTypeOverride != null) {
            parcelable.setMediaType(mediaTypeOverride);
        }

        parcelable.setSeatClass(seatClass);
        parcelable.setActor(actor);
        parcelable.setCast(cast);
        parcelable.setDirector(director);
        parcelable.setGenre(genre);
        parcelable.setRating(rating);
        parcelable.setTitle(title);
        parcelable.setYear(year);
        if (pagingOption != null) {
            parcelable.setStartOffset(pagingOption.getStartOffset());
            parcelable.setPageSize(pagingOption.getPageSize());
        }
        parcelable.setSubtitleLanguage(subtitleLanguage);
        parcelable.setSoundtrackLanguage(soundtrackLanguage);
        parcelable.setFrequentFlierTier(getFrequentFlierTier());

        // Only a non-null, non-empty set is sent, joined with commas by FilterBase.join. Otherwise
        // no requested fields are set.
        Set requestedFields = this.requestedFields;
        if (requestedFields != null && !requestedFields.isEmpty()) {
            String fieldsForQuery = FilterBase.join(this.requestedFields, ",");
            parcelable.setRequestedFields(fieldsForQuery);
        }
        return parcelable;
    }
}
