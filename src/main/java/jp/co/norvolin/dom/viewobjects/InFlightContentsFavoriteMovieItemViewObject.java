/*
 * Immutable row data for one favorite movie: a Value passed to ViewObject, an id, image URL and
 * title, and paired and playing flags. Unlike the audio row it has no artist text or sort-mode
 * flag, and create forwards its arguments unchanged.
 */
package jp.co.norvolin.dom.viewobjects;

public class InFlightContentsFavoriteMovieItemViewObject<Value> extends ViewObject<Value> {

    public final String id;
    public final String imageUrl;
    public final String titleText;
    public final boolean isPaired;
    public final boolean isPlaying;

    private InFlightContentsFavoriteMovieItemViewObject(Value value, String id, String imageUrl, String titleText, boolean isPaired, boolean isPlaying) {
        super(value);
        this.id = id;
        this.imageUrl = imageUrl;
        this.titleText = titleText;
        this.isPaired = isPaired;
        this.isPlaying = isPlaying;
    }

    public static <Value> InFlightContentsFavoriteMovieItemViewObject<Value> create(Value value, String id, String imageUrl, String titleText, boolean isPaired, boolean isPlaying) {
        return new InFlightContentsFavoriteMovieItemViewObject<>(value, id, imageUrl, titleText, isPaired, isPlaying);
    }
}
