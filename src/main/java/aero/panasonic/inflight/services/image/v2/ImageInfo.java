package aero.panasonic.inflight.services.image.v2;

import aero.panasonic.inflight.services.utils.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ImageInfo describes a single image information
 */
public class ImageInfo {

    public String url;
    public Integer width;
    public Integer height;
    public Integer sizeSelector;
    /**
     * Stays at synopsis only for the JSON constructor; the other constructors overwrite it.
     */
    public int type = IMAGE_TYPE_SYNOPSIS;

    public static final int IMAGE_TYPE_SYNOPSIS = 1;
    public static final int IMAGE_TYPE_POSTER = 2;

    /**
     * Null or empty width and height stay null. A non-numeric value is logged and ends parsing,
     * but type is still set: width "abc", height "480" leaves both null.
     */
    public ImageInfo(final String url, final String width, final String height,  final int type) {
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
     * Parses in the order width, height, sizeSelector; the first bad number leaves it and
     * everything after it null.
     */
    public ImageInfo(final String url, final String width, final String height, final String sizeSelector,  final int type) {
        this.url = url ;
        try
        {
            if (width != null && !width.isEmpty())
            {
                this.width = Integer.valueOf(width);
            }
            if (height != null && !height.isEmpty())
            {
                this.height = Integer.valueOf(height);
            }
            if (sizeSelector != null && !sizeSelector.isEmpty())
            {
                this.sizeSelector = Integer.valueOf(sizeSelector);
            }
        }
        catch (NumberFormatException e) {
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
     * Get the image size selector.
     *
     * @return An integer representing the image size selector.
     */
    public Integer getSizeSelector() {
        return sizeSelector;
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
     * Set the image size selector.
     *
     * @param sizeSelector An integer representing the size selector.
     */
    public void setSizeSelector(int sizeSelector) {
        this.sizeSelector = sizeSelector;
    }

    /**
     * set the image type.
     *
     * @param type image type
     */
    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "ImageInfo : " +
                "width = " + this.width +
                "; height = " + this.height +
                "; sizeSelector = " + this.sizeSelector +
                "; src = " + this.url +
                "; type = " + this.type;
    }

    /**
     * height and width may be strings or JSON integers; other types, such as 480.0, are ignored.
     * "url" wins over "src", even when empty, and a missing key gives "". A parse error stops
     * before url is set: {"height":"x","src":"a"} leaves height and url null. type stays synopsis.
     */
    public ImageInfo(final JSONObject root) {
        try
        {
            if (root.has("height"))
            {
                if ((root.get("height") instanceof String))
                {
                    String height = root.optString("height");
                    if ((height != null) && (!height.isEmpty())) {
                        this.height = Integer.valueOf(height);
                    }
                }
                else if ((root.get("height") instanceof Integer))
                {
                    this.height = Integer.valueOf(root.getInt("height"));
                }
            }
            if (root.has("width"))
            {
                if ((root.get("width") instanceof String))
                {
                    String width = root.optString("width");
                    if ((width != null) && (!width.isEmpty())) {
                        this.width = Integer.valueOf(width);
                    }
                }
                else if ((root.get("width") instanceof Integer))
                {
                    this.width = Integer.valueOf(root.getInt("width"));
                }
            }
            if (root.has("url"))
            {
                this.url = root.optString("url");
            }
            else
            {
                this.url = root.optString("src");
            }
        }
        catch (NumberFormatException e)
        {
            Log.exception(e);
        }
        catch (JSONException e)
        {
            Log.exception(e);
        }
    }
}
