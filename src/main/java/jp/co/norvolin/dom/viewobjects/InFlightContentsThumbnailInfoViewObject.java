/*
 * Immutable thumbnail data for one media item, generic over the media info object it carries back
 * to the caller. It holds an identifier, the int resource id noImageRes, an image URL, a favorite
 * flag, title and subtitle, a showPlay flag, a float watchRatio and the media info itself. create
 * forwards its arguments unchanged and does no range check on watchRatio.
 */
package jp.co.norvolin.dom.viewobjects;

public class InFlightContentsThumbnailInfoViewObject<MediaInfo> {

    public final String identifier;
    public final int noImageRes;
    public final String imageUrl;
    public final boolean isFavorite;
    public final String title;
    public final String subtitle;
    public final boolean showPlay;
    public final float watchRatio;
    public final MediaInfo mediaInfo;

    private InFlightContentsThumbnailInfoViewObject(String identifier, int noImageRes, String imageUrl, boolean isFavorite, String title, String subtitle, boolean showPlay, float watchRatio, MediaInfo mediaInfo) {
        this.identifier = identifier;
        this.noImageRes = noImageRes;
        this.imageUrl = imageUrl;
        this.isFavorite = isFavorite;
        this.title = title;
        this.subtitle = subtitle;
        this.showPlay = showPlay;
        this.watchRatio = watchRatio;
        this.mediaInfo = mediaInfo;
    }

    public static <MediaInfo> InFlightContentsThumbnailInfoViewObject<MediaInfo> create(String identifier, int noImageRes, String imageUrl, boolean isFavorite, String title, String subtitle, boolean showPlay, float watchRatio, MediaInfo mediaInfo) {
        return new InFlightContentsThumbnailInfoViewObject<>(identifier, noImageRes, imageUrl, isFavorite, title, subtitle, showPlay, watchRatio, mediaInfo);
    }
}
