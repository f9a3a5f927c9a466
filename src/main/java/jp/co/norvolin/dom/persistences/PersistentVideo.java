/*
 * Describes one video by a category id array, content type, duration string and media URI. create
 * forwards these unchanged to the private constructor.
 */
package jp.co.norvolin.dom.persistences;

public class PersistentVideo {

    private PersistentVideo(String[] categoryIds,
                    String contentType,
                    String duration,
                    String mediaUri) {
        this.categoryIds = categoryIds;
        this.contentType = contentType;
        this.duration = duration;
        this.mediaUri = mediaUri;
    }

    public static PersistentVideo create(String[] categoryIds,
                                 String contentType,
                                 String duration,
                                 String mediaUri) {
        return new PersistentVideo(categoryIds, contentType, duration, mediaUri);
    }

    /**
     * Fields are public and not final, and categoryIds is the caller's array itself, so edits on
     * either side are shared.
     */
    public String[] categoryIds;

    public String contentType;

    public String duration;

    public String mediaUri;
}
