/*
 * Holds the query options of a content discovery request and moves them through a Parcel. The
 * caller builds it with only a RequestType, then fills whichever options it needs through the
 * setters. writeToParcel then writes the type id, the seventeen strings and the four ints in a
 * fixed order, and the Parcel constructor reads them back in that same order. Parcel writes and
 * restores a null string as null, so unset strings survive the trip. Because the format is purely
 * positional, a field added, removed or moved in one method has to be mirrored in the other.
 */
package aero.panasonic.inflight.services.ifedataservice.aidl;

import aero.panasonic.inflight.services.utils.RequestType;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Content discovery request: its type and the query values the client set (unset strings null,
 * unset numbers 0).
 */
public class ContentDiscoveryRequestParcelable implements Parcelable {
    public static final Parcelable.Creator<ContentDiscoveryRequestParcelable> CREATOR = new ParcelableCreator(35);
    /**
     * Fixed at construction; there is no setter, so a different type needs a new instance.
     */
    private RequestType requestType;
    private String contentName;
    private String contentType;
    /**
     * Kept as one string; this class does not split it into separate URIs.
     */
    private String contentUriList;
    private String fieldName;
    private String format;
    private String imageResolution;
    private String imageSizeSelector;
    private String lang;
    private String orderBy;
    private String price;
    private String requestedFields;
    private String rootCategory;
    private String seatClass;
    private String sortOrder;
    private String tagNames;
    private String tags;
    private String text;
    /**
     * The four ints are 0 when no setter has been called, and 0 is written as is, so this class
     * cannot tell an unset value from an explicit 0.
     */
    private int matchType;
    private int pageSize;
    private int startOffset;
    private int treeDepth;

    public ContentDiscoveryRequestParcelable(RequestType requestType) {
        // Only the type is set here; every string stays null and every int stays 0 until a setter
        // runs.
        this.requestType = requestType;
    }

    public ContentDiscoveryRequestParcelable(Parcel parcel) {
        // The type id comes first, matching writeToParcel; the strings follow in declaration
        // order, then the ints.
        this.requestType = RequestType.getRequestTypeById(parcel.readInt());
        this.contentName = parcel.readString();
        this.contentType = parcel.readString();
        this.contentUriList = parcel.readString();
        this.fieldName = parcel.readString();
        this.format = parcel.readString();
        this.imageResolution = parcel.readString();
        this.imageSizeSelector = parcel.readString();
        this.lang = parcel.readString();
        this.orderBy = parcel.readString();
        this.price = parcel.readString();
        this.requestedFields = parcel.readString();
        this.rootCategory = parcel.readString();
        this.seatClass = parcel.readString();
        this.sortOrder = parcel.readString();
        this.tagNames = parcel.readString();
        this.tags = parcel.readString();
        this.text = parcel.readString();
        // The ints start here, after the seventeenth string; reading one of them any earlier would
        // misplace every later value.
        this.matchType = parcel.readInt();
        this.pageSize = parcel.readInt();
        this.startOffset = parcel.readInt();
        this.treeDepth = parcel.readInt();
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Throws if requestType is null, so the instance must hold a type before it is marshalled.
        parcel.writeInt(this.requestType.getRequestTypeId());
        parcel.writeString(this.contentName);
        parcel.writeString(this.contentType);
        parcel.writeString(this.contentUriList);
        parcel.writeString(this.fieldName);
        parcel.writeString(this.format);
        parcel.writeString(this.imageResolution);
        parcel.writeString(this.imageSizeSelector);
        parcel.writeString(this.lang);
        parcel.writeString(this.orderBy);
        parcel.writeString(this.price);
        parcel.writeString(this.requestedFields);
        parcel.writeString(this.rootCategory);
        parcel.writeString(this.seatClass);
        parcel.writeString(this.sortOrder);
        parcel.writeString(this.tagNames);
        parcel.writeString(this.tags);
        parcel.writeString(this.text);
        parcel.writeInt(this.matchType);
        parcel.writeInt(this.pageSize);
        parcel.writeInt(this.startOffset);
        parcel.writeInt(this.treeDepth);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public RequestType getRequestType() {
        return this.requestType;
    }

    public String getContentName() {
        return this.contentName;
    }

    /**
     * Setters store the value as given, with no checks; null and empty strings pass through to the
     * Parcel unchanged.
     */
    public void setContentName(String contentName) {
        this.contentName = contentName;
    }

    public String getContentType() {
        return this.contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getContentUriList() {
        return this.contentUriList;
    }

    public void setContentUriList(String contentUriList) {
        this.contentUriList = contentUriList;
    }

    public String getFieldName() {
        return this.fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public String getFormat() {
        return this.format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public String getImageResolution() {
        return this.imageResolution;
    }

    public void setImageResolution(String imageResolution) {
        this.imageResolution = imageResolution;
    }

    public String getImageSizeSelector() {
        return this.imageSizeSelector;
    }

    public void setImageSizeSelector(String imageSizeSelector) {
        this.imageSizeSelector = imageSizeSelector;
    }

    public String getLang() {
        return this.lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public String getOrderBy() {
        return this.orderBy;
    }

    public void setOrderBy(String orderBy) {
        this.orderBy = orderBy;
    }

    public String getPrice() {
        return this.price;
    }

    public void setPrice(String price) {
        this.price = price;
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

    public String getSeatClass() {
        return this.seatClass;
    }

    public void setSeatClass(String seatClass) {
        this.seatClass = seatClass;
    }

    public String getSortOrder() {
        return this.sortOrder;
    }

    public void setSortOrder(String sortOrder) {
        this.sortOrder = sortOrder;
    }

    public String getTagNames() {
        return this.tagNames;
    }

    public void setTagNames(String tagNames) {
        this.tagNames = tagNames;
    }

    public String getTags() {
        return this.tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public String getText() {
        return this.text;
    }

    public void setText(String text) {
        this.text = text;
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
        // Stored and sent as given; there is no range check, so 0 or negative values reach the
        // receiving side unchanged.
        this.pageSize = pageSize;
    }

    public int getStartOffset() {
        return this.startOffset;
    }

    public void setStartOffset(int startOffset) {
        this.startOffset = startOffset;
    }

    public int getTreeDepth() {
        return this.treeDepth;
    }

    public void setTreeDepth(int treeDepth) {
        this.treeDepth = treeDepth;
    }

    @Override
    public String toString() {
        // Only the type and language are printed, so logs do not show the other options.
        return "ContentDiscoveryRequestParcelable [ RequestType=" + requestType + ", lang=" + lang + "]";
    }
}
