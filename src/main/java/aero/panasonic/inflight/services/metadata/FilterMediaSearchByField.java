package aero.panasonic.inflight.services.metadata;

import aero.panasonic.inflight.services.common.v2.MatchType;
import aero.panasonic.inflight.services.common.v2.PagingOption;
import aero.panasonic.inflight.services.ifedataservice.aidl.MetadataFilterParcelable;

import java.util.Set;

/**
 * A FilterMediaSearchByField class has fields of metadata properties so
 * that user can specify which media metadata object they want to use as search criteria
 *
 */
public final class FilterMediaSearchByField extends FilterBase {

    /**
     * Text criteria default to empty strings, so unset ones are sent as empty. The media type,
     * match type and language fields start as null.
     */
    public String lang = "";
    /**
     * Kept non-null by clear and setMatch. Assigning null directly would make getMatch and
     * toParcelable throw when unboxing.
     */
    public Boolean match = Boolean.FALSE;
    public MediaType mediaType;
    public String contentType = "";
    public String seatClass = "";
    public String title = "";
    public String actor = "";
    public String genre = "";
    public String rating = "";
    public String director = "";
    public String year = "";
    public String cast = "";
    public MatchType matchType;
    public String subtitleLanguage;
    public String soundtrackLanguage;


    /**
     * Leaves mediaType, contentType, matchType, both track languages, paging and tier untouched.
     */
    public void clear() {
        lang = "";
        match = Boolean.FALSE;
        cast = actor = director = seatClass = title = genre = rating = year = "";
    }

    public String getActor() {
        return actor;
    }

    public String getCast() {
        return cast;
    }

    public String getContentType() {
        return contentType;
    }

    public String getDirector() {
        return director;
    }

    public String getGenre() {
        return genre;
    }

    /**
     * Gets the lang string.
     *
     * @return the lang.
     */
    public String getLang() {
        return lang;
    }

    /**
     * Gets the match.
     *
     * @return the match
     */
    public boolean getMatch() {
        return match;
    }

    public MatchType getMatchType() {
        return matchType;
    }

    /**
     * Gets the media type.
     *
     * @return the media type.
     */
    public MediaType getMediaType() {
        return mediaType;
    }

    public String getRating() {
        return rating;
    }

    /**
     * Gets the seat class.
     *
     * @return the seat class.
     */
    @Override
    public String getSeatClass() {
        return seatClass;
    }

    /**
     * Gets the soundtrack language.
     *
     * @return the soundtrack language.
     */
    public String getSoundtrackLanguage() {
        return soundtrackLanguage;
    }

    /**
     * Gets the subtitle language.
     *
     * @return the subtitle language.
     */
    public String getSubtitleLanguage() {
        return subtitleLanguage;
    }

    /**
     * Gets the title.
     *
     * @return the title.
     */
    public String getTitle() {
        return title;
    }

    public String getYear() {
        return year;
    }

    public void setActor(String actor) {
        this.actor = actor;
    }

    public void setCast(String cast) {
        this.cast = cast;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setDirector(String director) {
        this.director = director;
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }

    /** Set the language code in java format (ex, ko-KR, en-US) */
    public void setLang(String lang) {
        this.lang = lang;
    }

    /**
     * Set whether the search requires an exact match (sent as 1, otherwise 0).
     *
     * @param match exact match or not
     */
    public void setMatch(boolean match) {
        // Autoboxed into the Boolean field, so it is never null after this call.
        this.match = match;
    }

    public void setMatchType(MatchType matchType) {
        this.matchType = matchType;
    }

    /**
     * Set media type of media you want to get.
     *
     * @param mediaType type of media to be searched
     * @see MediaType
     */
    public void setMediaType(MediaType mediaType) {
        this.mediaType = mediaType;
    }


    public void setRating(String rating) {
        this.rating = rating;
    }

    /**
     * Set seat class of media you want to get.
     *
     * @param seatClass seat class to be searched
     */
    @Override
    public void setSeatClass(String seatClass) {
        this.seatClass = seatClass;
    }

    /**
     * Set language of soundtrack.
     *
     * @param soundtrackLanguage language code like ko-KR or en-US
     */
    public void setSoundtrackLanguage(String soundtrackLanguage) {
        this.soundtrackLanguage = soundtrackLanguage;
    }

    /**
     * Set language of subtitle.
     *
     * @param subtitleLanguage language code like ko-KR or en-US
     */
    public void setSubtilteLanguage(String subtitleLanguage) {
        this.subtitleLanguage = subtitleLanguage;
    }

    /**
     * Set search keyword of title.
     *
     * @param title keyword of title
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public void setYear(String year) {
        this.year = year;
    }

    @Override
    public MetadataFilterParcelable toParcelable() {
        MetadataFilterParcelable struct = new MetadataFilterParcelable();
        struct.setFlightIdentifierAttrs(mFlightIdentifierAttrs);
        // Sent even when empty.
        struct.setLang(lang);
        // Sent as the enum ordinal, so reordering MatchType constants changes the value sent. Left
        // unset when null.
        if(matchType != null) {
            struct.setMatchType(matchType.ordinal());
        }
        // Exact match is sent as 1 or 0.
        if (match) {
            struct.setExactMatch(1);
        } else {
            struct.setExactMatch(0);
        }
        if (mediaType != null) {
            switch (mediaType) {
                case ALBUM:
                    struct.setMediaType("album");
                    break;
                case TV_EPISODE:
                    struct.setMediaType("tv");
                    break;
                case MOVIE:
                    struct.setMediaType("movie");
                    break;
                default:
                    struct.setMediaType("");
                    break;
            }
        } else {
            struct.setMediaType("");
        }
        if (contentType != null && !contentType.isEmpty()) {
            struct.setMediaType(contentType);
        }
        // Sends this class's own seat class, not the base mSeatClass.
        struct.setSeatClass(seatClass);
        struct.setActor(actor);
        struct.setCast(cast);
        struct.setDirector(director);
        struct.setGenre(genre);
        struct.setRating(rating);
        struct.setTitle(title);
        struct.setYear(year);
        if(mPagingOption != null) {
            struct.setStartOffset(mPagingOption.getStartOffset());
            struct.setPageSize(mPagingOption.getPageSize());
        }
        // Languages and tier are passed as is, nulls included.
        struct.setSubtitleLanguage(subtitleLanguage);
        struct.setSoundtrackLanguage(soundtrackLanguage);
        struct.setFrequentFlierTier(mFrequentFlierTier);
        // Comma-joined in set order, so {title, year} may go out as "title,year" or "year,title".
        // Skipped when null or empty.
        if (mRequestedFields != null && !mRequestedFields.isEmpty()) {
            struct.setRequestedFields(join(mRequestedFields, ","));
        }

        return struct;
    }
}
