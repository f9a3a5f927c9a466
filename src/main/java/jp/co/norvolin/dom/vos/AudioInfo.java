/*
 * Holds one audio title's metadata, built either from an in-flight SDK MediaItem by
 * createFromMediaItem or by JSON deserialization through the private no-argument constructor. Both
 * paths end in trimOrException, which returns a new instance with strings trimmed to null, maps
 * trimmed, a duration that fails parseHHMMSS dropped, and a media URI that must not be null. Text
 * fields are maps keyed by language code, and images is keyed by the Images key constants. The
 * getters read from those maps and tolerate a missing map or a missing entry.
 */
package jp.co.norvolin.dom.vos;

import aero.panasonic.inflight.services.metadata.v2.MediaItem;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import jp.co.norvolin.dom.inflight.InFlightManager;
import jp.co.norvolin.dom.tasks.JsonEntity;
import jp.co.norvolin.dom.utils.Logger;
import jp.co.norvolin.dom.utils.Trimmables;
import jp.co.norvolin.dom.utils.Util;

import org.apache.commons.lang3.StringUtils;

public class AudioInfo extends JsonEntity<AudioInfo> {
    @SerializedName("artist") final public Map<String, String> artist;
    @SerializedName("childMediaCount") final public Integer childMediaCount;
    @SerializedName("content_type") final public String contentType;
    @SerializedName("duration") final public String duration;
    @SerializedName("genre") final public Map<String, String> genre;
    @SerializedName("images") final public Map<String, Images> images;
    @SerializedName("media_uri") final public String mediaUri;
    @SerializedName("short_title") final public Map<String, String> shortTitle;
    @SerializedName("title") final public Map<String, String> title;
    @SerializedName("copyright") final public String copyright;
    @SerializedName("short_description") final public String shortDescription;

    private AudioInfo(Map<String, String> artist, Integer childMediaCount, String contentType, String duration, Map<String, String> genre, Map<String, Images> images,
                      String mediaUri, Map<String, String> shortTitle, Map<String, String> title, String copyright, String shortDescription) {
        this.artist = artist;
        this.childMediaCount = childMediaCount;
        this.contentType = contentType;
        this.duration = duration;
        this.genre = genre;
        this.images = images;
        this.mediaUri = mediaUri;
        this.shortTitle = shortTitle;
        this.title = title;
        this.copyright = copyright;
        this.shortDescription = shortDescription;
    }

    /**
     * Each language map gets only the English entry, and only when the SDK value is non-null, so a
     * map may still be empty when trimming starts.
     */
    public static @NonNull AudioInfo createFromMediaItem(@NonNull MediaItem mediaItem) throws Exception {
        final String primaryLanguage = "eng";
        final int typePickup = 1;
        // The image lookup picks an image whose type equals typePoster (2) and whose size selector
        // equals typePickup (1), matching how createMapImages compares them.
        final int typePoster = 2;

        Map<String, String> artist = new HashMap<>();
        Map<String, String> genre = new HashMap<>();
        Map<String, Images> images = new HashMap<>();
        Map<String, String> shortTitle = new HashMap<>();
        Map<String, String> title = new HashMap<>();

        if (mediaItem.getArtist() != null) {
            artist.put(primaryLanguage, mediaItem.getArtist());
        }
        if (mediaItem.getGenre() != null) {
            genre.put(primaryLanguage, mediaItem.getGenre());
        }
        String copyright = mediaItem.getCopyright();
        String shortDescription = mediaItem.getShortDescription();

        Images imageVideo = Images.createMapImages(mediaItem.getPosterImages(), typePoster, typePickup);
        // The same image is stored under both the jacket key and the pickup key, so both getters
        // return the same URL; no poster entry is added here.
        if (imageVideo!=null) {
            images.put(Images.IMAGE_KEY_JACKET, imageVideo);
        }if (imageVideo!=null) {
            images.put(Images.IMAGE_KEY_PICKUP, imageVideo);
        }

        if (mediaItem.getShortTitle() != null) {
            shortTitle.put(primaryLanguage, mediaItem.getShortTitle());
        }
        if (mediaItem.getTitle() != null) {
            title.put(primaryLanguage, mediaItem.getTitle());
        }
        // The legacyContentType attribute is read through InFlightManager, with the item's own
        // content type passed as the last argument.
        String contentType = InFlightManager.getMediaItemAttributeValue(mediaItem, "legacyContentType",
                String[].class, mediaItem.getContentType());
        // trimOrException throws when the media URI is null, so an item without one fails here
        // instead of yielding an instance.
        return new AudioInfo(artist, mediaItem.getChildMediaCount(), contentType, mediaItem.getDuration(), genre, images, mediaItem.getMediaUri(), shortTitle, title, copyright, shortDescription).trimOrException();
    }

    @SuppressWarnings("ConstantConditions")
    private AudioInfo() {
        this.artist = null;
        this.childMediaCount = null;
        this.contentType = null;
        this.duration = null;
        this.genre = null;
        this.images = null;
        this.mediaUri = "";
        this.shortTitle = null;
        this.title = null;
        this.copyright = null;
        this.shortDescription = null;
    }

    @NonNull
    @Override
    public AudioInfo trimOrException() throws Exception {
        // A blank duration becomes null first; a value that parseHHMMSS rejects is logged as a
        // warning and also stored as null, so any non-null duration kept has parsed successfully.
        String duration = StringUtils.trimToNull(this.duration);
        try {
            Util.parseHHMMSS(duration); // チェックを通過しない場合はnullへ
        } catch (Exception e) {
            Logger.w(e);
            duration = null;
        }
        return new AudioInfo(
                Util.trimMap(artist),
                childMediaCount,
                StringUtils.trimToNull(contentType),
                duration,
                Util.trimMap(genre),
                Trimmables.trimSingleValuesToNull(images),
                Objects.requireNonNull(mediaUri),
                Util.trimMap(shortTitle),
                Util.trimMap(title),
                StringUtils.trimToNull(copyright),
                StringUtils.trimToNull(shortDescription)
        );
    }

    /**
     * Re-parses duration through Util.parseHHMMSS on every call; trimOrException keeps only
     * strings that parse, or null.
     */
    public long getDuration() {
        return Util.parseHHMMSS(duration);
    }

    /**
     * Returns null when the images map or the requested entry is missing; the three image getters
     * differ only in the key they look up.
     */
    @Nullable
    public String getPickupImageUrl() {
        Images surePickup = (images!=null) ? images.get(Images.IMAGE_KEY_PICKUP) : null;
        return (surePickup != null) ? surePickup.src : null;
    }

    @Nullable
    public String getPosterImageUrl() {
        Images sureImage = (images!=null) ? images.get(Images.IMAGE_KEY_POSTER) : null;
        return (sureImage != null) ? sureImage.src : null;
    }

    @Nullable
    public String getJacketImageUrl() {
        Images sureImage = (images!=null) ? images.get(Images.IMAGE_KEY_JACKET) : null;
        return (sureImage != null) ? sureImage.src : null;
    }
}
