/*
 * Holds a ground catalog video as content type, duration, media URI and a string-to-string title
 * map. create passes them straight through with no checks or copying.
 */
package jp.co.norvolin.dom.persistences;

import java.util.Map;

public class PersistentVideoGround {

    private PersistentVideoGround(String contentType,
                          String duration,
                          String mediaUri,
                          Map<String, String> title) {
        this.contentType = contentType;
        this.duration = duration;
        this.mediaUri = mediaUri;
        this.title = title;
    }

    public static PersistentVideoGround create(String contentType,
                                       String duration,
                                       String mediaUri,
                                       Map<String, String> title) {
        return new PersistentVideoGround(contentType, duration, mediaUri, title);
    }

    public String contentType;

    public String duration;

    public String mediaUri;

    /**
     * The title map is shared by reference and, like the other fields, can be reassigned by any
     * holder.
     */
    public Map<String, String> title;

}
