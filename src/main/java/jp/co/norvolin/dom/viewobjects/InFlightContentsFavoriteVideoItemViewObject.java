/*
 * Immutable row data for one favorite video, like the movie row but with an extra subtitle line.
 * create forwards every argument unchanged, so null strings and any Value, including null, are
 * stored as given.
 */
package jp.co.norvolin.dom.viewobjects;

public class InFlightContentsFavoriteVideoItemViewObject<Value> extends ViewObject<Value> {

    public final String id;
    public final String imageUrl;
    public final String titleText;
    public final String subtitleText;
    public final boolean isPaired;
    public final boolean isPlaying;

    private InFlightContentsFavoriteVideoItemViewObject(Value value, String id, String imageUrl, String titleText, String subtitleText, boolean isPaired, boolean isPlaying) {
        super(value);
        this.id = id;
        this.imageUrl = imageUrl;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.isPaired = isPaired;
        this.isPlaying = isPlaying;
    }

    public static <Value> InFlightContentsFavoriteVideoItemViewObject<Value> create(Value value, String id, String imageUrl, String titleText, String subtitleText, boolean isPaired, boolean isPlaying) {
        return new InFlightContentsFavoriteVideoItemViewObject<>(value, id, imageUrl, titleText, subtitleText, isPaired, isPlaying);
    }
}
