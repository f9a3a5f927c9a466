/*
 * Immutable row data for one favorite audio track. It carries an arbitrary Value through
 * ViewObject, plus an id, image URL, title, artist text and the paired, playing and sort-mode
 * flags. create only forwards its arguments without checks or conversion, so null strings are
 * stored as given.
 */
package jp.co.norvolin.dom.viewobjects;

public class InFlightContentsFavoriteAudioItemViewObject<Value> extends ViewObject<Value> {

    public final String id;
    public final String imageUrl;
    public final String titleText;
    public final String artistText;
    public final boolean isPaired;
    public final boolean isPlaying;
    public final boolean isSortMode;

    private InFlightContentsFavoriteAudioItemViewObject(Value value, String id, String imageUrl, String titleText, String artistText, boolean isPaired, boolean isPlaying, boolean isSortMode) {
        super(value);
        this.id = id;
        this.imageUrl = imageUrl;
        this.titleText = titleText;
        this.artistText = artistText;
        this.isPaired = isPaired;
        this.isPlaying = isPlaying;
        this.isSortMode = isSortMode;
    }

    public static <Value> InFlightContentsFavoriteAudioItemViewObject<Value> create(Value value, String id, String imageUrl, String titleText, String artistText, boolean isPaired, boolean isPlaying, boolean isSortMode) {
        return new InFlightContentsFavoriteAudioItemViewObject<>(value, id, imageUrl, titleText, artistText, isPaired, isPlaying, isSortMode);
    }
}
