/*
 * Header row data for a favorite-audio list. It holds the pairing, play-all and sort-mode flags,
 * plus a summary line that create builds once from a song count and a total play time.
 */
package jp.co.norvolin.dom.viewobjects;

import android.content.Context;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.formatters.TextFormatter;

public class InFlightContentsFavoriteAudioHeaderViewObject<Value> extends ViewObject<Value> {

    public final CharSequence summeryText;
    public final boolean isPaired;
    public final boolean isPlayingAll;
    public final boolean isSortMode;

    private InFlightContentsFavoriteAudioHeaderViewObject(Value value, CharSequence summeryText, boolean isPaired, boolean isPlayingAll, boolean isSortMode) {
        super(value);
        this.summeryText = summeryText;
        this.isPaired = isPaired;
        this.isPlayingAll = isPlayingAll;
        this.isSortMode = isSortMode;
    }

    public static <Value> InFlightContentsFavoriteAudioHeaderViewObject<Value> create(Context context, Value value, int musicCount, int totalPlayTime, boolean isPaired, boolean isPlayingAll, boolean isSortMode) {
        // Joins the two formatted texts with the separator_verticalbar string resource. For
        // example, a count of 12 and a play time of 48 give the song-count text, then the
        // separator, then the minute-count text, in that order.
        String summeryText = TextFormatter.join(context.getResources(), R.string.separator_verticalbar,
                TextFormatter.format_en_Song_Count(musicCount),
                TextFormatter.format_en_Minute_Count(totalPlayTime));
        return new InFlightContentsFavoriteAudioHeaderViewObject<>(value, summeryText, isPaired, isPlayingAll, isSortMode);
    }
}
