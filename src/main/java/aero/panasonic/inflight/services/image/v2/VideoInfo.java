package aero.panasonic.inflight.services.image.v2;

import aero.panasonic.inflight.services.utils.Log;

import org.json.JSONObject;

/**
 * Like ImageInfo but without a size selector, and url is final.
 */
public class VideoInfo {

    public final String url;
    public Integer width;
    public Integer height;
    public int type = IMAGE_TYPE_SYNOPSIS;

    public static final int IMAGE_TYPE_SYNOPSIS = 1;
    public static final int IMAGE_TYPE_POSTER = 2;

    /**
     * A bad width is logged and leaves height null as well; type is still set.
     */
    public VideoInfo(final String url, final String width, final String height,  final int type) {
        this.url = url;
        try {
            if (width != null && !width.isEmpty()) {
                this.width = Integer.valueOf(width);
            }
            if (height != null && !height.isEmpty()) {
                this.height = Integer.valueOf(height);
            }
        } catch (final NumberFormatException e) {
            Log.exception(e);
        }
        this.type = type;
    }

    /**
     * Get the image height in pixels.
     *
     * @return An integer representing the image height in pixels.
     */
    public Integer getHeight() {
        return height;
    }

    /**
     * Get the image type like synopsis or poster and so on.
     *
     * @return An integer representing image type
     */
    public int getType() {
        return this.type;
    }

    /**
     * Get the url (Universal Resource Locator) of the image.
     *
     * @return A string representing the URL.
     */
    public String getUrl() {
        return url;
    }

    /**
     * Get the image width in pixels.
     *
     * @return An integer representing the image width in pixels.
     */
    public Integer getWidth() {
        return width;
    }


    /**
     * set the image type.
     *
     * @param type image type
     */
    public void setType(int type) {
        this.type = type;
    }

    /**
     * optString also turns JSON numbers into text, so 640 parses, while 640.0 throws and is
     * logged. url always comes from "src" and is set even after a parse error.
     * {"height":"x","width":"640","src":"v"} gives null height, null width and url "v".
     */
    public VideoInfo(final JSONObject root) {
        try {
            final String height = root.optString("height");
            if (height != null && !height.isEmpty()) {
                this.height = Integer.valueOf(height);
            }
            final String width = root.optString("width");
            if (width != null && !width.isEmpty()) {
                this.width = Integer.valueOf(width);
            }
         } catch (NumberFormatException e) {
            Log.exception(e);
        }
        url = root.optString("src");
    }
  }
