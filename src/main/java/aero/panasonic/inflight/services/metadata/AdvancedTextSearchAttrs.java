package aero.panasonic.inflight.services.metadata;

import aero.panasonic.inflight.services.common.v2.MatchType;
import aero.panasonic.inflight.services.common.v2.PagingOption;

/**
* A AdvancedTextSearchAttrs object is a data definition object for parameters required to
* execute AdvancedTextSearch API.
*
*/
public final class AdvancedTextSearchAttrs {

    /**
     * All fields are public and start as null. Nothing here validates or defaults them, so a
     * caller may read either the field or its getter and get the same value.
     */
    public String lang;
    public MatchType match;
    public MediaType mediaType;
    public String searchText;
    public String seatClass;
    public String soundtrackLanguage;
    public String subtitleLanguage;
    public PagingOption pagingOption;

    /**
    * Gets the lang.
    *
    * @return the lang.
    */
    public String getLang() {
        return lang;
    }
    /**
    * Gets the match.
    *
    * @return the match.
    */
    public MatchType getMatch() {
        return match;
    }
    /**
     * Gets the media type.
     *
     * @return the media type.
     */
    public MediaType getMediaType() {
        return mediaType;
    }
    /**
     * Gets the paging option.
     *
     * @return the paging option.
     */
    public PagingOption getPagingOption() {
        return pagingOption;
    }
    /**
     * Gets the search text.
     *
     * @return the search text.
     */
    public String getSearchText() {
        return searchText;
    }
    /**
     * Gets the seat class.
     * @return the seat class.
     */
    public String getSeatClass() {
        return seatClass;
    }
    /**
     * Gets the soundtrack language.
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
    * Set the lang in java format. (eg. ko-KR)
    *
    * @param lang the lang in java format. (eg. ko-KR)
    */
    public void setLang(String lang) {
        // Stored exactly as given. No format check is made, so a value that is not a language tag
        // is kept as is.
        this.lang = lang;
    }

    /**
    * Set the match type.
    *
    * @param match match type
    */
    public void setMatch(MatchType match) {
        this.match = match;
    }

    /**
     * Set media type.
     *
     * @param mediaType media type
     * @see MediaType
     */
    public void setMediaType(MediaType mediaType) {
        // A null media type is accepted and simply stored.
        this.mediaType = mediaType;
    }

    /**
     * Set page size and start offset of API result.
     *
     * @param pagingOption start offset of API result
     */
    public void setPagingOption(PagingOption pagingOption) {
        // One paging option carries both the start offset and the page size.
        this.pagingOption = pagingOption;
    }

    /**
     * Set search text.
     *
     * @param searchText input search text
     */
    public void setSearchText(String searchText) {
        // An empty or null search text is stored unchanged. Any rule about it is left to the
        // caller.
        this.searchText = searchText;
    }

    /**
     * Set seat class.
     *
     * @param seatClass The seat class to fetch api for.
     */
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
        // This setter writes the same field that getSubtitleLanguage returns.
        this.subtitleLanguage = subtitleLanguage;
    }

}
