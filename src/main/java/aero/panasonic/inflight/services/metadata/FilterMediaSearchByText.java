/*
 * Search-by-text filter that holds the query, language, seat class, media type, match settings and
 * track languages, and turns them into a MetadataFilterParcelable for the service. Inherited state
 * (flight identifiers, paging, frequent flier tier, requested fields) is copied into the
 * parcelable alongside its own fields. clear() resets the query fields so the filter can be
 * reused, while toParcelable converts the optional values into the service's wire form.
 */
package aero.panasonic.inflight.services.metadata;

import aero.panasonic.inflight.services.common.v2.MatchType;
import aero.panasonic.inflight.services.ifedataservice.aidl.MetadataFilterParcelable;

public final class FilterMediaSearchByText extends FilterBase {
    public String lang = "";
    /**
     * Stored boxed, so getMatch and toParcelable unbox it; the field must stay non-null or both
     * throw NullPointerException.
     */
    public Boolean match = Boolean.FALSE;
    public MediaType mediaType;
    public MatchType matchType;
    public String searchText = "";
    public String seatClass = "";
    public String soundtrackLanguage;
    public String subtitleLanguage;

    /**
     * Resets to "" rather than null and drops paging and match type, but mediaType and the
     * inherited flight identifiers, tier and requested fields keep their values.
     */
    public void clear() {
        this.lang = "";
        this.match = Boolean.FALSE;
        this.seatClass = "";
        this.searchText = "";
        this.subtitleLanguage = "";
        this.soundtrackLanguage = "";
        this.mPagingOption = null;
        this.matchType = null;
    }

    public String getLang() {
        return this.lang;
    }

    public final boolean getMatch() {
        return this.match.booleanValue();
    }

    public MatchType getMatchType() {
        return this.matchType;
    }

    public MediaType getMediaType() {
        return this.mediaType;
    }

    public String getSearchText() {
        return this.searchText;
    }

    @Override
    public String getSeatClass() {
        return this.seatClass;
    }

    public String getSoundtrackLanguage() {
        return this.soundtrackLanguage;
    }

    public String getSubtitleLanguage() {
        return this.subtitleLanguage;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public void setMatch(boolean match) {
        this.match = Boolean.valueOf(match);
    }

    public void setMatchType(MatchType matchType) {
        this.matchType = matchType;
    }

    public void setMediaType(MediaType mediaType) {
        this.mediaType = mediaType;
    }

    public void setSearchText(String searchText) {
        this.searchText = searchText;
    }

    @Override
    public void setSeatClass(String seatClass) {
        this.seatClass = seatClass;
    }

    public void setSoundtrackLanguage(String soundtrackLanguage) {
        this.soundtrackLanguage = soundtrackLanguage;
    }

    public void setSubtilteLanguage(String subtitleLanguage) {
        this.subtitleLanguage = subtitleLanguage;
    }

    @Override
    public final MetadataFilterParcelable toParcelable() {
        MetadataFilterParcelable metadataFilterParcelable = new MetadataFilterParcelable();
        metadataFilterParcelable.setFlightIdentifierAttrs(this.mFlightIdentifierAttrs);
        metadataFilterParcelable.setLang(this.lang);
        // A null match type is left unset on the parcelable; otherwise only the enum's ordinal is
        // sent, so reordering MatchType constants changes what the service receives.
        if (this.matchType != null) {
            metadataFilterParcelable.setMatchType(this.matchType.ordinal());
        }
        // Exact match is sent as an int flag: true becomes 1 and false becomes 0.
        if (this.match.booleanValue()) {
            metadataFilterParcelable.setExactMatch(1);
        } else {
            metadataFilterParcelable.setExactMatch(0);
        }
        // MOVIE maps to "movie", ALBUM to "album" and TV_EPISODE to "tv"; any other constant, or
        // no media type at all, is sent as "".
        if (this.mediaType != null) {
            switch (this.mediaType) {
                case MOVIE:
                    metadataFilterParcelable.setMediaType("movie");
                    break;
                case ALBUM:
                    metadataFilterParcelable.setMediaType("album");
                    break;
                case TV_EPISODE:
                    metadataFilterParcelable.setMediaType("tv");
                    break;
                default:
                    metadataFilterParcelable.setMediaType("");
                    break;
            }
        } else {
            metadataFilterParcelable.setMediaType("");
        }
        metadataFilterParcelable.setSeatClass(this.seatClass);
        metadataFilterParcelable.setSearchText(this.searchText);
        // Offset and page size are both set only when paging was given, so without paging neither
        // value is touched on the parcelable.
        if (this.mPagingOption != null) {
            metadataFilterParcelable.setStartOffset(this.mPagingOption.getStartOffset());
            metadataFilterParcelable.setPageSize(this.mPagingOption.getPageSize());
        }
        metadataFilterParcelable.setSubtitleLanguage(this.subtitleLanguage);
        metadataFilterParcelable.setSoundtrackLanguage(this.soundtrackLanguage);
        metadataFilterParcelable.setFrequentFlierTier(this.mFrequentFlierTier);
        // The field set is joined into a single comma-separated string, so a set of title and
        // rating becomes "title,rating" in iteration order; a null or empty set leaves the field
        // unset.
        if (this.mRequestedFields != null && !this.mRequestedFields.isEmpty()) {
            metadataFilterParcelable.setRequestedFields(join(this.mRequestedFields, ","));
        }
        return metadataFilterParcelable;
    }
}
