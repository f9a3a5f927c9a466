/*
 * Describes one media track entry by category ids, content type, image and media locations, two
 * flags and a browsing period held as strings. Unlike the list holders, its fields are public and
 * not final, so any holder can reassign them after create.
 */
package jp.co.norvolin.dom.persistences;

public class PersistentMediaTrack {

    private PersistentMediaTrack(String[] categoryIds,
                         String contentType,
                         String imagesUrl,
                         String mediaUri,
                         boolean newFlag,
                         boolean pickupFlag,
                         String periodBrowsingStart,
                         String periodBrowsingEnd) {
        this.categoryIds = categoryIds;
        this.contentType = contentType;
        this.imagesUrl = imagesUrl;
        this.mediaUri = mediaUri;
        this.newFlag = newFlag;
        this.pickupFlag = pickupFlag;
        this.periodBrowsingStart = periodBrowsingStart;
        this.periodBrowsingEnd = periodBrowsingEnd;
    }

    /**
     * Stores the categoryIds array itself rather than a copy, so changes to the caller's array
     * show through categoryIds.
     */
    public static PersistentMediaTrack create(String[] categoryIds,
                                      String contentType,
                                      String imagesUrl,
                                      String mediaUri,
                                      boolean newFlag,
                                      boolean pickupFlag,
                                      String periodBrowsingStart,
                                      String periodBrowsingEnd) {
        return new PersistentMediaTrack(categoryIds,
                contentType,
                imagesUrl,
                mediaUri,
                newFlag,
                pickupFlag,
                periodBrowsingStart,
                periodBrowsingEnd);
    }

    public String[] categoryIds;

    public String contentType;

    public String imagesUrl;

    public String mediaUri;

    public boolean newFlag;

    public boolean pickupFlag;

    /**
     * The period bounds are kept as raw strings. Nothing here parses or compares them, so their
     * format is whatever the caller supplied.
     */
    public String periodBrowsingStart;

    public String periodBrowsingEnd;
}
