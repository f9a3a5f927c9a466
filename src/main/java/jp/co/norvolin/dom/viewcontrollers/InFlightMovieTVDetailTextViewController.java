/*
 * Shows a detail table of six labeled rows for a movie or a video: genre, audio languages,
 * subtitles, running time, director and cast. The constructor builds each row from a ViewStub with
 * its title string and keeps the whole block hidden. set(...) picks the movie or the video as the
 * source and converts its fields to strings, then refreshViews writes them in row order and shows
 * the block. With neither item given, the block is hidden.
 */
package jp.co.norvolin.dom.viewcontrollers;

import android.view.View;
import android.view.ViewStub;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.formatters.TextFormatter;
import jp.co.norvolin.dom.vos.InFlightChildMediaInfoVo;
import jp.co.norvolin.dom.vos.InFlightMovieMediaInfoVo;
import jp.co.norvolin.dom.vos.InFlightSoundTrackSubTitleInfoVo;
import jp.co.norvolin.dom.vos.InFlightVideoMediaInfoVo;

public class InFlightMovieTVDetailTextViewController {

    public enum CallScreenType {
        MOVIE,
        TV

    }

    private final View mView;
    private final InFlightContentsMediaDetailTextItemViewController mItem0;
    private final InFlightContentsMediaDetailTextItemViewController mItem1;
    private final InFlightContentsMediaDetailTextItemViewController mItem2;
    private final InFlightContentsMediaDetailTextItemViewController mItem3;
    private final InFlightContentsMediaDetailTextItemViewController mItem4;
    private final InFlightContentsMediaDetailTextItemViewController mItem5;

    /**
     * Loaded once from resources and passed to joinLanguageName for both the sound track and the
     * subtitle lists.
     */
    private final String separator;

    private InFlightMovieMediaInfoVo mMovieMediaInfoVo;
    private InFlightVideoMediaInfoVo mVideoMediaInfoVo;
    private InFlightChildMediaInfoVo mChildMediaInfoVo;


    public static InFlightMovieTVDetailTextViewController setup(View view) {
        InFlightMovieTVDetailTextViewController controller =
                new InFlightMovieTVDetailTextViewController(view);

        return controller;
    }

    private InFlightMovieTVDetailTextViewController(View view) {
        mView = view;

        separator = view.getContext().getString(R.string.separator_slash);

        // Hidden until set(...) receives a movie or a video, so an empty table never shows.
        mView.setVisibility(View.GONE);
        // Each lookup is cast to ViewStub, so these IDs must still be uninflated stubs when the
        // controller is built; any other view type would throw ClassCastException.
        mItem0 = InFlightContentsMediaDetailTextItemViewController.setup((ViewStub) view.findViewById(R.id.detail_section_1),
                R.string.content_detail_info_title_genre);
        mItem1 = InFlightContentsMediaDetailTextItemViewController.setup((ViewStub) view.findViewById(R.id.detail_section_2),
                R.string.content_detail_info_title_voice);
        mItem2 = InFlightContentsMediaDetailTextItemViewController.setup((ViewStub) view.findViewById(R.id.detail_section_3),
                R.string.content_detail_info_title_subtitle);
        mItem3 = InFlightContentsMediaDetailTextItemViewController.setup((ViewStub) view.findViewById(R.id.detail_section_4),
                R.string.content_detail_info_title_play_time);
        mItem4 = InFlightContentsMediaDetailTextItemViewController.setup((ViewStub) view.findViewById(R.id.detail_section_5),
                R.string.content_detail_info_title_supervisor);
        mItem5 = InFlightContentsMediaDetailTextItemViewController.setup((ViewStub) view.findViewById(R.id.detail_section_6),
                R.string.content_detail_info_title_cast);
    }

    public void set(InFlightMovieMediaInfoVo movieMediaInfoVo, InFlightVideoMediaInfoVo videoMediaInfoVo,
                    InFlightChildMediaInfoVo childMediaInfoVo) {

        mMovieMediaInfoVo = movieMediaInfoVo;
        mVideoMediaInfoVo = videoMediaInfoVo;
        mChildMediaInfoVo = childMediaInfoVo;

        // A movie takes precedence over a video when both are given; the child item is ignored for
        // movies.
        if (mMovieMediaInfoVo != null) {
            refreshViews(mMovieMediaInfoVo.genre,
                    InFlightSoundTrackSubTitleInfoVo.joinLanguageName(mMovieMediaInfoVo.soundTrack, separator),
                    InFlightSoundTrackSubTitleInfoVo.joinLanguageName(mMovieMediaInfoVo.subtitle, separator),
                    getDisplayDuration(mMovieMediaInfoVo.duration),
                    mMovieMediaInfoVo.director,
                    mMovieMediaInfoVo.cast);

        } else if (mVideoMediaInfoVo != null) {
            // For videos, the languages come from the child item, not from the video itself;
            // without a child, both rows get null.
            String soundTrack = null;
            if (mChildMediaInfoVo != null) {
                soundTrack = InFlightSoundTrackSubTitleInfoVo.joinLanguageName(
                        mChildMediaInfoVo.soundTrack, separator);
            }
            String subTitle = null;
            if (mChildMediaInfoVo != null) {
                subTitle = InFlightSoundTrackSubTitleInfoVo.joinLanguageName(
                        mChildMediaInfoVo.subtitle, separator);
            }
            refreshViews(mVideoMediaInfoVo.genre,
                    soundTrack,
                    subTitle,
                    getDisplayDuration(mVideoMediaInfoVo.duration),
                    mVideoMediaInfoVo.director,
                    mVideoMediaInfoVo.cast);

        } else {
            // With no movie or video, the block is hidden, and a child item alone is never shown.
            mView.setVisibility(View.GONE);
            return;
        }
    }

    /**
     * Non-positive durations give null instead of a formatted time (for example, 0 returns null);
     * positive values go to format_Time_hmmss with the view's resources.
     */
    private String getDisplayDuration(long duration) {
        if (duration <= 0) {
            return null;
        } else {
            return TextFormatter.format_Time_hmmss(mView.getResources(), duration);
        }
    }

    /**
     * The argument order must match the row order created in the constructor: genre, voice,
     * subtitle, play time, supervisor, cast.
     */
    private void refreshViews(String genre, String soundTrack,
                              String subTitle, String duration, String director, String cast) {

        mItem0.setTextValue(genre);
        mItem1.setTextValue(soundTrack);
        mItem2.setTextValue(subTitle);
        mItem3.setTextValue(duration);
        mItem4.setTextValue(director);
        mItem5.setTextValue(cast);
        // Shows the block only after all six rows hold the new values.
        mView.setVisibility(View.VISIBLE);
    }

    public void setVisibility(int visibility) {
        mView.setVisibility(visibility);
    }
}
