/*
 * Mutable holder of field-search criteria, with plain getters and setters: year, genre, title,
 * people, content type, rating, media type, match and paging options, seat class and languages.
 * Every field starts null except actor, which starts empty. The boolean match accessors are a view
 * over matchType. toString reports only the media type, content type and year.
 */
package aero.panasonic.inflight.services.metadata;

import aero.panasonic.inflight.services.common.v2.MatchType;
import aero.panasonic.inflight.services.common.v2.PagingOption;

public final class SearchFieldAttrs
{
  public String year;
  public String genre;
  public String title;
  public String director;
  public String cast;
  /**
   * Unlike every other field this one starts as an empty string, so getActor returns "" rather
   * than null until it is set.
   */
  public String actor = "";
  public String contentType;
  public String rating;
  public MediaType mediaType;
  public MatchType matchType;
  public PagingOption pagingOption;
  public String seatClass;
  public String subtitleLanguage;
  public String soundtrackLanguage;
  public String lang;

  public String getActor()
  {
    return this.actor;
  }

  public String getCast()
  {
    return this.cast;
  }

  public String getContentType()
  {
    return this.contentType;
  }

  public String getDirector()
  {
    return this.director;
  }

  public String getGenre()
  {
    return this.genre;
  }

  public String getLang()
  {
    return this.lang;
  }

  /**
   * True only when matchType is EXACT_MATCH; a null or any other match type gives false.
   */
  public boolean getMatch()
  {
    return this.matchType == MatchType.EXACT_MATCH;
  }

  public MatchType getMatchType() {
    return this.matchType;
  }

  public MediaType getMediaType() {
    return this.mediaType;
  }

  public PagingOption getPagingOption() {
    return this.pagingOption;
  }

  public String getRating() {
    return this.rating;
  }

  public String getSeatClass() {
    return this.seatClass;
  }

  public String getSoundtrackLanguage() {
    return this.soundtrackLanguage;
  }

  public String getSubtitleLanguage() {
    return this.subtitleLanguage;
  }

  public String getTitle() {
    return this.title;
  }

  public String getYear() {
    return this.year;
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

  public void setLang(String lang) {
    this.lang = lang;
  }

  /**
   * Passing true sets EXACT_MATCH, while passing false clears matchType only when it is
   * EXACT_MATCH, so another type set through setMatchType survives. Example: EXACT_MATCH followed
   * by setMatch(false) leaves null, and getMatch then returns false.
   */
  public void setMatch(boolean match) {
    if (match) {
      this.matchType = MatchType.EXACT_MATCH;
    } else if (this.matchType == MatchType.EXACT_MATCH) {
      this.matchType = null;
    }
  }

  public void setMatchType(MatchType matchType) {
    this.matchType = matchType;
  }

  public void setMediaType(MediaType mediaType) {
    this.mediaType = mediaType;
  }

  public void setPagingOption(PagingOption pagingOption) {
    this.pagingOption = pagingOption;
  }

  public void setRating(String rating) {
    this.rating = rating;
  }

  public void setSeatClass(String seatClass) {
    this.seatClass = seatClass;
  }

  public void setSoundtrackLanguage(String soundtrackLanguage) {
    this.soundtrackLanguage = soundtrackLanguage;
  }

  /**
   * Stores into subtitleLanguage, which getSubtitleLanguage reads back.
   */
  public void setSubtilteLanguage(String subtitleLanguage) {
    this.subtitleLanguage = subtitleLanguage;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public void setYear(String year) {
    this.year = year;
  }
  
  /**
   * Only three fields appear, and null values print as the text null, for example "mediaType=null;
   * contentType=null; year=null".
   */
  @Override
  public String toString() {
      return "mediaType=" + mediaType + "; " +
              "contentType=" + contentType + "; " +
              "year=" + year;
  }  
}
