/*
 * Holds one image's height, width and source URL, either deserialized from JSON or picked from the
 * in-flight SDK's ImageInfo list by createMapImages. The three key constants name the slots
 * AudioInfo uses in its images map.
 */
package jp.co.norvolin.dom.vos;

import aero.panasonic.inflight.services.image.v2.ImageInfo;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import jp.co.norvolin.dom.utils.Trimmable;
import jp.co.norvolin.dom.utils.Util;

import org.apache.commons.lang3.StringUtils;

public class Images implements Trimmable<Images> {
    @SuppressWarnings("WeakerAccess")
    public static String IMAGE_KEY_PICKUP = "1";
    @SuppressWarnings("WeakerAccess")
    public static String IMAGE_KEY_POSTER = "2";
    @SuppressWarnings("WeakerAccess")
    public static String IMAGE_KEY_JACKET = "3";

    @SerializedName("height") public final String height;
    @SerializedName("width") public final String width;
    @SerializedName("src") public final String src;

    @SuppressWarnings("ConstantConditions")
    private Images() {
        this.height = null;
        this.width = null;
        this.src = null;
    }
    private Images(String height, String width, String src) {
        this.height = height;
        this.width = width;
        this.src = src;
    }

    /**
     * Gives null instead of an image when Util.isAnyNull(src) holds; height and width are not
     * checked.
     */
    @Nullable
    Images createOrNull(String height, String width, String src) {
        if (Util.isAnyNull(src)) {
            return null;
        }
        return new Images(height, width, src);
    }

    @Override
    public @Nullable Images trimToNull() {
        return createOrNull(
                StringUtils.trimToNull(height),
                StringUtils.trimToNull(width),
                StringUtils.trimToNull(src)
        );
    }
    @Nullable
    public static Images createMapImages(List<ImageInfo> posterImages, int paraType, Integer paraSubType){
        if(posterImages == null){
            return null;
        }
        ImageInfo imageinfo = null;
        // Every entry is scanned without breaking, so when several images match both type and size
        // selector, the last one wins.
        for (ImageInfo image : posterImages){
            int type = image.getType();
            Integer sub = image.getSizeSelector();
            // Type is compared as an int and the size selector with equals, so an image with a
            // null selector simply does not match.
            if (paraType ==type && paraSubType.equals( sub )){
                imageinfo = image ;
            }
        }
        if (imageinfo != null){
            String height = imageinfo.getHeight().toString();
            String width = imageinfo.getWidth().toString();
            String url = imageinfo.getUrl();
            // The result goes through trimToNull, so whitespace is stripped and a missing source
            // can still yield null.
            return new Images(height, width, url).trimToNull();
        }
        return null;
    }
}
