/*
 * Collects the options of a metadata request and carries them through a Parcel. Fields start as
 * empty strings, empty lists and 0; setters replace them one at a time, while the six grd values
 * change only through setFlightIdentifierAttrs. writeToParcel writes twenty-six strings, four ints
 * and two string lists in a fixed order, and the Parcel constructor reads them back in that same
 * order, replacing every default. Because the layout is purely positional, any field added or
 * moved needs the same change at the same place in both methods.
 */
package aero.panasonic.inflight.services.ifedataservice.aidl;

import aero.panasonic.inflight.services.metadata.FlightIdentifierAttrs;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Filter of a metadata request: the values the client set, sent to the data service, which forms
 * the server query from them. Unset strings are empty, unset lists empty, unset numbers 0. The
 * ground flight identifiers (grd*) come from {@link #setFlightIdentifierAttrs}.
 */
public class MetadataFilterParcelable implements Parcelable {
    public static final Parcelable.Creator<MetadataFilterParcelable> CREATOR = new ParcelableCreator(5);
    /**
     * Initialised to empty strings so that an untouched filter writes no nulls; a setter given
     * null still stores null, which then travels as null.
     */
    private String actor = "";
    private String cast = "";
    private String categoryId = "";
    private String director = "";
    private String format = "";
    private String frequentFlierTier = "";
    private String genre = "";
    private String lang = "";
    private String mediaType = "";
    private String mediaUri = "";
    private String parentMediaUri = "";
    private String rating = "";
    private String requestedFields = "";
    private String rootCategory = "";
    private String searchText = "";
    private String seatClass = "";
    private String soundtrackLanguage = "";
    private String subtitleLanguage = "";
    private String title = "";
    private String year = "";
    /**
     * These six have no setters; setFlightIdentifierAttrs is the only way to change them on an
     * instance built with the no-argument constructor.
     */
    private String grdTravelDate = "";
    private String grdOrigin = "";
    private String grdDestination = "";
    private String grdTailNumber = "";
    private String grdFlightNumber = "";
    private String grdAircraftType = "";
    /**
     * The four ints default to 0 and are sent as is, so the receiver sees an unset value and an
     * explicit 0 the same way.
     */
    private int exactMatch;
    private int matchType;
    private int pageSize;
    private int startOffset;
    /**
     * Each filter gets its own empty lists; the setters replace them with the caller's list
     * itself, not a copy.
     */
    private List<String> mediaUriList = new ArrayList<>();
    private List<String> parentMediaUriList = new ArrayList<>();

    /**
     * Leaves every field at its default, ready for the setters.
     */
    public MetadataFilterParcelable() {
    }

    public MetadataFilterParcelable(Parcel parcel) {
        // Reads must follow writeToParcel exactly: twenty strings, six grd strings, four ints,
        // then two lists; one step out of order shifts every later value.
        this.actor = parcel.readString();
        this.cast = parcel.readString();
        this.categoryId = parcel.readString();
        this.director = parcel.readString();
        this.format = parcel.readString();
        this.frequentFlierTier = parcel.readString();
        this.genre = parcel.readString();
        this.lang = parcel.readString();
        this.mediaType = parcel.readString();
        this.mediaUri = parcel.readString();
        this.parentMediaUri = parcel.readString();
        this.rating = parcel.readString();
        this.requestedFields = parcel.readString();
        this.rootCategory = parcel.readString();
        this.searchText = parcel.readString();
        this.seatClass = parcel.readString();
        this.soundtrackLanguage = parcel.readString();
        this.subtitleLanguage = parcel.readString();
        this.title = parcel.readString();
        this.year = parcel.readString();
        this.grdTravelDate = parcel.readString();
        this.grdOrigin = parcel.readString();
        this.grdDestination = parcel.readString();
        this.grdTailNumber = parcel.readString();
        this.grdFlightNumber = parcel.readString();
        this.grdAircraftType = parcel.readString();
        this.exactMatch = parcel.readInt();
        this.matchType = parcel.readInt();
        this.pageSize = parcel.readInt();
        this.startOffset = parcel.readInt();
        // createStringArrayList returns null when writeStringList was given null, so these lists
        // can be null after unmarshalling even though they start empty.
        this.mediaUriList = parcel.createStringArrayList();
        this.parentMediaUriList = parcel.createStringArrayList();
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Strings go first in declaration order; writeString accepts null.
        parcel.writeString(this.actor);
        parcel.writeString(this.cast);
        parcel.writeString(this.categoryId);
        parcel.writeString(this.director);
        parcel.writeString(this.format);
        parcel.writeString(this.frequentFlierTier);
        parcel.writeString(this.genre);
        parcel.writeString(this.lang);
        parcel.writeString(this.mediaType);
        parcel.writeString(this.mediaUri);
        parcel.writeString(this.parentMediaUri);
        parcel.writeString(this.rating);
        parcel.writeString(this.requestedFields);
        parcel.writeString(this.rootCategory);
        parcel.writeString(this.searchText);
        parcel.writeString(this.seatClass);
        parcel.writeString(this.soundtrackLanguage);
        parcel.writeString(this.subtitleLanguage);
        parcel.writeString(this.title);
        parcel.writeString(this.year);
        parcel.writeString(this.grdTravelDate);
        parcel.writeString(this.grdOrigin);
        parcel.writeString(this.grdDestination);
        parcel.writeString(this.grdTailNumber);
        parcel.writeString(this.grdFlightNumber);
        parcel.writeString(this.grdAircraftType);
        parcel.writeInt(this.exactMatch);
        parcel.writeInt(this.matchType);
        parcel.writeInt(this.pageSize);
        parcel.writeInt(this.startOffset);
        // The lists go last; each is written as a count followed by its strings, with -1 standing
        // for a null list.
        parcel.writeStringList(this.mediaUriList);
        parcel.writeStringList(this.parentMediaUriList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Copies the flight identifiers used by ground requests; a null argument leaves them as they
     * are.
     */
    public void setFlightIdentifierAttrs(FlightIdentifierAttrs attrs) {
        if (attrs == null) {
            return;
        }
        // Each value is copied as the getter returns it, so a null from attrs replaces the empty
        // default with null.
        this.grdTravelDate = attrs.getTravelDate();
        this.grdOrigin = attrs.getOrigin();
        this.grdDestination = attrs.getDestination();
        this.grdTailNumber = attrs.getAircraftTailNumber();
        this.grdFlightNumber = attrs.getAircraftFlightNumber();
        this.grdAircraftType = attrs.getAircraftFlightType();
    }

    public String getActor() {
        return this.actor;
    }

    public void setActor(String actor) {
        // Setters store the value as given, with no checks; null and blank values pass through to
        // the Parcel unchanged.
        this.actor = actor;
    }

    public String getCast() {
        return this.cast;
    }

    public void setCast(String cast) {
        this.cast = cast;
    }

    public String getCategoryId() {
        return this.categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getDirector() {
        return this.director;
    }

    public void setDirector(String director) {
        this.director = director;
    }

    public String getFormat() {
        return this.format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public String getFrequentFlierTier() {
        return this.frequentFlierTier;
    }

    public void setFrequentFlierTier(String frequentFlierTier) {
        this.frequentFlierTier = frequentFlierTier;
    }

    public String getGenre() {
        return this.genre;
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }

    public String getLang() {
        return this.lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public String getMediaType() {
        return this.mediaType;
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    public String getMediaUri() {
        return this.mediaUri;
    }

    public void setMediaUri(String mediaUri) {
        this.mediaUri = mediaUri;
    }

    public String getParentMediaUri() {
        return this.parentMediaUri;
    }

    public void setParentMediaUri(String parentMediaUri) {
        this.parentMediaUri = parentMediaUri;
    }

    public String getRating() {
        return this.rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public String getRequestedFields() {
        return this.requestedFields;
    }

    public void setRequestedFields(String requestedFields) {
        this.requestedFields = requestedFields;
    }

    public String getRootCategory() {
        return this.rootCategory;
    }

    public void setRootCategory(String rootCategory) {
        this.rootCategory = rootCategory;
    }

    public String getSearchText() {
        return this.searchText;
    }

    public void setSearchText(String searchText) {
        this.searchText = searchText;
    }

    public String getSeatClass() {
        return this.seatClass;
    }

    public void setSeatClass(String seatClass) {
        this.seatClass = seatClass;
    }

    public String getSoundtrackLanguage() {
        return this.soundtrackLanguage;
    }

    public void setSoundtrackLanguage(String soundtrackLanguage) {
        this.soundtrackLanguage = soundtrackLanguage;
    }

    public String getSubtitleLanguage() {
        return this.subtitleLanguage;
    }

    public void setSubtitleLanguage(String subtitleLanguage) {
        this.subtitleLanguage = subtitleLanguage;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getYear() {
        return this.year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getGrdTravelDate() {
        return this.grdTravelDate;
    }

    public String getGrdOrigin() {
        return this.grdOrigin;
    }

    public String getGrdDestination() {
        return this.grdDestination;
    }

    public String getGrdTailNumber() {
        return this.grdTailNumber;
    }

    public String getGrdFlightNumber() {
        return this.grdFlightNumber;
    }

    public String getGrdAircraftType() {
        return this.grdAircraftType;
    }

    public int getExactMatch() {
        return this.exactMatch;
    }

    public void setExactMatch(int exactMatch) {
        // Stored as any int; this class puts no range on it.
        this.exactMatch = exactMatch;
    }

    public int getMatchType() {
        return this.matchType;
    }

    public void setMatchType(int matchType) {
        this.matchType = matchType;
    }

    public int getPageSize() {
        return this.pageSize;
    }

    public void setPageSize(int pageSize) {
        // pageSize and startOffset are sent as given; 0 or negative values are not rejected here.
        this.pageSize = pageSize;
    }

    public int getStartOffset() {
        return this.startOffset;
    }

    public void setStartOffset(int startOffset) {
        this.startOffset = startOffset;
    }

    public List<String> getMediaUriList() {
        // Returns the live list, so adding to it changes what writeToParcel sends.
        return this.mediaUriList;
    }

    public void setMediaUriList(List<String> mediaUriList) {
        // Stores the given list itself, so later changes by the caller are sent too, and null is
        // stored as null.
        this.mediaUriList = mediaUriList;
    }

    public List<String> getParentMediaUriList() {
        return this.parentMediaUriList;
    }

    public void setParentMediaUriList(List<String> parentMediaUriList) {
        this.parentMediaUriList = parentMediaUriList;
    }

    @Override
    public String toString() {
        // Prints five of the fields; for a new filter this gives "MetadataFilterParcelable [
        // mediaUri=, mediaUriList=[], lang=, seatClass=, requestedFields=]".
        return "MetadataFilterParcelable [ mediaUri=" + mediaUri + ", mediaUriList=" + mediaUriList
                + ", lang=" + lang + ", seatClass=" + seatClass + ", requestedFields=" + requestedFields + "]";
    }
}
