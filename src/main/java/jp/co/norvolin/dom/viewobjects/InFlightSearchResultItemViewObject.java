/*
 * Row model for one in-flight search result: the value handed to ViewObject, an item id, an image
 * URL, a title and a favorite flag. An ImageInfo constant fixes the image's ratio string and its
 * fallback drawable. Instances come only from create, which forwards its arguments unchanged to
 * the private constructor.
 */
package jp.co.norvolin.dom.viewobjects;

import jp.co.norvolin.dom.R;

public class InFlightSearchResultItemViewObject<Value> extends ViewObject<Value> {

    public final String itemId;
    public final String imageUrl;
    public final ImageInfo imageInfo;
    public final CharSequence title;
    public final boolean isFavorite;

    private InFlightSearchResultItemViewObject(Value value,
                                               String itemId, String imageUrl, ImageInfo imageInfo,
                                               CharSequence title, boolean isFavorite) {
        super(value);
        this.itemId = itemId;
        this.imageUrl = imageUrl;
        this.imageInfo = imageInfo;
        this.title = title;
        this.isFavorite = isFavorite;
    }

    public static <Value> InFlightSearchResultItemViewObject<Value> create(final Value value,
                                                                           final String itemId,
                                                                           final String imageUrl,
                                                                           final ImageInfo imageInfo,
                                                                           final CharSequence title,
                                                                           final boolean isFavorite) {
        return new InFlightSearchResultItemViewObject<>(value, itemId, imageUrl, imageInfo, title, isFavorite);
    }

    /**
     * Picks, for each media kind, the ratio string and the drawable resource that a result row
     * uses for its image. Each drawable's name carries the same numbers as its ratio; for example,
     * MOVIE pairs 78:116 with noimage_78x116.
     */
    public enum ImageInfo {
        MOVIE("h,78:116", R.drawable.noimage_78x116),
        VIDEO("h,320:180", R.drawable.noimage_320x180),
        AUDIO("h,80:80", R.drawable.noimage_80x80);
        public final String dimensionRatio;
        public final int noImageResId;

        ImageInfo(final String dimensionRatio, final int noImageResId) {
            this.dimensionRatio = dimensionRatio;
            this.noImageResId = noImageResId;
        }

    }

}
