/*
 * Records one played item for history and resume, with its media type, URIs, display text, image,
 * total duration and elapsed time. Instances are made only through create; the constructor derives
 * titleMap and subtextMap as single "eng" entries from title and subtext, or sets them to null
 * when those are null.
 */
package jp.co.norvolin.dom.vos;

import java.util.HashMap;
import java.util.Map;

/**
 * コンテンツ再生履歴/レジューム用VO
 */
public class MediaHistoryVo {

    public final MediaInfoVo.MediaTypeEnum mediaType;
    public final String contentType;
    public final String mediaUri;
    /**
     * Set for series episodes; InFlightVideoMediaInfoVo.create uses it in preference to mediaUri
     * when present.
     */
    public final String parentMediaUri;
    public final String title;
    public final String subtext; // サブタイトル・アーティスト
    public final String imageUrl;
    public final Map<String, String> titleMap;
    public final Map<String, String> subtextMap;
    public final long duration;
    /**
     * Playback position stored alongside duration; nothing here checks that it stays within
     * duration.
     */
    public final long elapsedTime;

    private MediaHistoryVo(MediaInfoVo.MediaTypeEnum mediaType, String contentType, String mediaUri,
                           String parentMediaUri, String title, String subtext,
                           String imageUrl, long duration, long elapsedTime) {
        this.mediaType = mediaType;
        this.contentType = contentType;
        this.mediaUri = mediaUri;
        this.parentMediaUri = parentMediaUri;
        this.title = title;
        this.subtext = subtext;
        this.imageUrl = imageUrl;
        if (title != null) {
            Map<String, String> map = new HashMap<>();
            map.put("eng", title);
            this.titleMap = map;
        } else {
            this.titleMap = null;
        }
        if (subtext != null) {
            Map<String, String> map = new HashMap<>();
            map.put("eng", subtext);
            this.subtextMap = map;
        } else {
            this.subtextMap = null;
        }
        this.duration = duration;
        this.elapsedTime = elapsedTime;
    }

    public static MediaHistoryVo create(MediaInfoVo.MediaTypeEnum mediaType, String contentType, String mediaUri,
                                        String parentMediaUri, String title, String subtext, String imageUrl,
                                        long duration, long elapsedTime) {
        // Argument order matches the constructor, with duration before elapsedTime; swapping them
        // still compiles because both are long.
        return new MediaHistoryVo(mediaType, contentType, mediaUri, parentMediaUri, title, subtext, imageUrl, duration, elapsedTime);
    }
}
