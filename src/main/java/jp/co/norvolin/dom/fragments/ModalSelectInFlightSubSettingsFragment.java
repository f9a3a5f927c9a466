/*
 * Lets the user choose a voice track and a subtitle language for one in-flight media item, shown
 * as a modal with two selectable lists and a play button. The media URI and a flag for changing
 * languages during playback come from the arguments, or from the saved state after recreation. The
 * URI selects the item's voice and subtitle lists from the current Sources value. Each list starts
 * on a language taken from the remote control info while playing, and from the stored input info
 * otherwise. Row clicks re-evaluate the play button, and pressing the button hands the chosen
 * codes to the Listener and dismisses the modal.
 */
package jp.co.norvolin.dom.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.sources.Sources;
import jp.co.norvolin.dom.utils.Logger;
import jp.co.norvolin.dom.viewcontrollers.PrimaryButtonViewController;
import jp.co.norvolin.dom.viewcontrollers.RecyclerInFlightSoundTrackViewController;
import jp.co.norvolin.dom.viewcontrollers.SelectionHeaderViewController;
import jp.co.norvolin.dom.viewobjects.SoundTrackItemViewObject;
import jp.co.norvolin.dom.vos.InFlightChildMediaInfoVo;
import jp.co.norvolin.dom.vos.InFlightMediaMetadataInfoVo;
import jp.co.norvolin.dom.vos.InFlightMovieMediaInfoVo;
import jp.co.norvolin.dom.vos.InFlightSoundTrackSubTitleInfoVo;

import org.apache.commons.lang3.StringUtils;

public class ModalSelectInFlightSubSettingsFragment
        extends BaseModalSelectionFragment<ModalSelectInFlightSubSettingsFragment.Listener> {
    /**
     * Keys shared by the arguments and the saved instance state bundle.
     */
    private static final String KEY_URI = "KEY_URI";
    private static final String KEY_IS_PLAYING_CHANGE = "KEY_IS_PLAYING_CHANGE";
    private PrimaryButtonViewController playBackButton;
    /**
     * Controllers for the voice list and the subtitle list. Either one is null when the media has
     * no such list, and that null is what keeps the hidden list out of the button checks.
     */
    private RecyclerInFlightSoundTrackViewController recyclerInFlightSoundTrackViewController;
    private RecyclerInFlightSoundTrackViewController recyclerInFlightSubtitleViewController;

    public interface Listener {
        /**
         * voiceLang and subLang are null when the matching list is hidden or has no selected row.
         */
        void onSubSettingPlayBackButtonClick(@NonNull String uri, @Nullable String voiceLang, @Nullable String subLang);
    }

    @Override
    protected Class<Listener> getListenerClass() {
        return Listener.class;
    }

    public static ModalSelectInFlightSubSettingsFragment newInstance(String mediaUri, boolean isPlayingChange) {
        final Bundle args = new Bundle();
        args.putString(KEY_URI, mediaUri);
        args.putBoolean(KEY_IS_PLAYING_CHANGE, isPlayingChange);
        final ModalSelectInFlightSubSettingsFragment f = new ModalSelectInFlightSubSettingsFragment();
        f.setArguments(args);
        return f;

    }

    /** ---------------------------------------------------------------------------------------------
     * Fragment (override)
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_modal_selection_sub_setting, container, false);
    }


    /** ---------------------------------------------------------------------------------------------
     * Fragment (override)
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // After recreation the values come from the bundle written in onSaveInstanceState;
        // otherwise they come from the arguments set by newInstance. A missing URI throws here.
        final Bundle args = (savedInstanceState != null) ? savedInstanceState : getArguments();
        final String mediaUri = Objects.requireNonNull(args.getString(KEY_URI));
        final boolean isPlayingChange;
        isPlayingChange = args.getBoolean(KEY_IS_PLAYING_CHANGE);
        Logger.d("mediaUri=" + mediaUri + ", isPlayingChange=" + isPlayingChange);

        /* 現在ライブデータ（プレーンデータ） */
        final Sources sources = getMainViewModel().getSourcesLiveData().getValue();
        // Reads the current LiveData value once. The lists built below are not rebuilt if Sources
        // changes later.
        final InFlightMediaMetadataInfoVo mediaInfoVo = (sources != null) ? sources.inFlight.mediaInfoVo : null;

        /* 選択された動画の音声/字幕リスト */
        List<InFlightSoundTrackSubTitleInfoVo> soundtrackInfos = null;
        List<InFlightSoundTrackSubTitleInfoVo> subtitleInfos = null;
        // The URI is looked up in both the movie map and the series map. When it appears in both,
        // the series entry is applied second, so its lists are the ones used.
        if (mediaInfoVo != null) {
            // get movieInfo or seriesInfo
            final InFlightMovieMediaInfoVo movieInfo = (mediaInfoVo.movieInfoMap != null) ? mediaInfoVo.movieInfoMap.get(mediaUri) : null;
            if (movieInfo != null) {
                soundtrackInfos = movieInfo.soundTrack;
                subtitleInfos = movieInfo.subtitle;
            }
            final InFlightChildMediaInfoVo seriesInfo = (mediaInfoVo.videoSeriesInfoMap != null) ? mediaInfoVo.videoSeriesInfoMap.get(mediaUri) : null;
            if (seriesInfo != null) {
                subtitleInfos = seriesInfo.subtitle;
                soundtrackInfos = seriesInfo.soundTrack;
            }
        }

        /* Header @@ */
        final View header = view.findViewById(R.id.header);
        SelectionHeaderViewController.setup(header, R.string.content_subtitle_voice_title, new SelectionHeaderViewController.Listener() {
            @Override
            public void onExitButtonClick() {
                if (beginUiBlockingAction()) {
                    return;
                }
                dismissIfStable();
            }
        });

        /* 音声 @@ */
        if (soundtrackInfos != null) {

            /* 初期状態の音声言語コード */
            final String langCode;
            // soundtrackInfos can be non-null only when sources was non-null, so sources can be
            // dereferenced on this path.
            if (isPlayingChange) {
                langCode = sources.inFlight.remoteControlInfo.getSoundTrack();
            } else {
                // When no voice language is stored, the default is "jpn" if isJp() is true and
                // "eng" otherwise.
                langCode = StringUtils.defaultString(sources.inFlight.inputInfoVo.soundTrackLang, isJp() ? "jpn" : "eng");
            }
            Logger.d((isPlayingChange ? "再生中音声" : "初期音声") + "=" + langCode);

            /* 音声リスト */
            final List<SoundTrackItemViewObject> list = createVoList(soundtrackInfos, langCode);
            // A row click only re-checks whether the play button should be enabled. The chosen
            // item is read from the controller later, when the button is pressed.
            recyclerInFlightSoundTrackViewController = RecyclerInFlightSoundTrackViewController.setup(view.findViewById(R.id.recycler_sound_track), list, new RecyclerInFlightSoundTrackViewController.Listener() {
                @Override
                public void onSoundTrackClick(SoundTrackItemViewObject soundTrackItemViewObject) {
                    refreshPlaybackButtonView();
                }
            });

        } else {
            /* 音声情報なし */
            view.findViewById(R.id.sound_track_category_title).setVisibility(View.GONE);
            // With no voice data, both the category title and the list are hidden and the
            // controller stays null.
            view.findViewById(R.id.recycler_sound_track).setVisibility(View.GONE);
            recyclerInFlightSoundTrackViewController = null;
        }

        /* 字幕 @@ */
        if (subtitleInfos != null) {

            /* 初期状態の字幕言語コード */
            final String langCode;
            if (isPlayingChange) {
                langCode = sources.inFlight.remoteControlInfo.getSubTitle();
            } else {
                // When no subtitle language is stored, this falls back to an empty code, so a row
                // starts selected only if its own code is also empty.
                langCode = StringUtils.defaultString(sources.inFlight.inputInfoVo.subtitleLang, "");
            }
            Logger.d((isPlayingChange ? "再生中字幕" : "初期字幕") + "=" + langCode);

            /* 字幕リスト */
            final List<SoundTrackItemViewObject> list = createVoList(subtitleInfos, langCode);
            recyclerInFlightSubtitleViewController = RecyclerInFlightSoundTrackViewController.setup(view.findViewById(R.id.recycler_subtitle), list, new RecyclerInFlightSoundTrackViewController.Listener() {
                @Override
                public void onSoundTrackClick(SoundTrackItemViewObject soundTrackItemViewObject) {
                    refreshPlaybackButtonView();
                }
            });

        } else {
            /* 字幕情報なし */
            view.findViewById(R.id.subtitle_category_title).setVisibility(View.GONE);
            view.findViewById(R.id.recycler_subtitle).setVisibility(View.GONE);
            recyclerInFlightSubtitleViewController = null;
        }

        /* 再生ボタン @@ */
        playBackButton = PrimaryButtonViewController.setup(view.findViewById(R.id.button), PrimaryButtonViewController.Type.IN_FLIGHT_SUB_SETTING, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener, pressing the button does nothing and the modal stays open.
                final Listener l = findListener();
                if (l == null) {
                    return;
                }

                String soundTrackLangCode = null;
                String subtitleLangCode = null;
                // A hidden list, or one with no selected row, leaves its language code null.
                final SoundTrackItemViewObject soundTrack = (recyclerInFlightSoundTrackViewController != null) ? recyclerInFlightSoundTrackViewController.getSelectedViewObject() : null;
                final SoundTrackItemViewObject subtitle = (recyclerInFlightSubtitleViewController != null) ? recyclerInFlightSubtitleViewController.getSelectedViewObject() : null;
                if (soundTrack != null) soundTrackLangCode = soundTrack.langCode;
                if (subtitle != null) subtitleLangCode = subtitle.langCode;

                l.onSubSettingPlayBackButtonClick(mediaUri, soundTrackLangCode, subtitleLangCode);
                dismissIfStable();
            }
        });
        // Sets the initial enabled state once both controllers and the button exist.
        refreshPlaybackButtonView();
    }

    /**
     * Builds the rows for one list, marking every row whose language code equals initialLangCode
     * as selected. StringUtils.equals treats two nulls as equal and treats a null compared with a
     * value as different.
     */
    private static List<SoundTrackItemViewObject> createVoList(final List<InFlightSoundTrackSubTitleInfoVo> soundtrackInfos, final String initialLangCode) {
        final List<SoundTrackItemViewObject> list = new ArrayList<>();
        boolean alreadySelected = false;
        for (InFlightSoundTrackSubTitleInfoVo soundtrackInfo : soundtrackInfos) {
            // Entries for which createOrNull returns null are left out of the list.
            final SoundTrackItemViewObject vo = SoundTrackItemViewObject.createOrNull(soundtrackInfo.languageIso, soundtrackInfo.languageName);
            if (vo != null) {
                if (StringUtils.equals(vo.langCode, initialLangCode)) {
                    vo.isSelected = true;
                    alreadySelected = true;
                }
                list.add(vo);
            }
        }

        /* 1つもない場合は「なし」項目を突っ込んでおく */
        if (list.isEmpty()) {
            // When no entry yields a row, a single "none" row with an empty code is added. It is
            // selected because no other row exists that could have been, so the list is never
            // empty.
            final SoundTrackItemViewObject none = Objects.requireNonNull(SoundTrackItemViewObject.createOrNull("", R.string.content_subtitle_voice_item_text_none));
            if (!alreadySelected) {
                none.isSelected = true;
            }
            list.add(none);
        }
        return list;
    }

    private void refreshPlaybackButtonView() {
        // Guards calls that arrive before playBackButton is assigned near the end of
        // onViewCreated.
        if (playBackButton == null) {
            return;
        }
        // The button is enabled only when every list that is shown has a selected row. A hidden
        // list, whose controller is null, never disables it.
        boolean isEnabled = true;
        if (recyclerInFlightSoundTrackViewController != null && recyclerInFlightSoundTrackViewController.getSelectedViewObject() == null) {
            // not selected
            isEnabled = false;
        }
        if (recyclerInFlightSubtitleViewController != null && recyclerInFlightSubtitleViewController.getSelectedViewObject() == null) {
            // not selected
            isEnabled = false;
        }
        playBackButton.setEnabled(isEnabled);
    }

    @Override
    public void onSaveInstanceState(@NonNull final Bundle outState) {
        super.onSaveInstanceState(outState);
        /* 再生成時に onViewCreated で参照する値を引き継ぐ */
        final Bundle args = getArguments();
        // Copies both argument values into the saved state, so onViewCreated can read them from
        // savedInstanceState after recreation.
        if (args != null) {
            outState.putString(KEY_URI, args.getString(KEY_URI));
            outState.putBoolean(KEY_IS_PLAYING_CHANGE, args.getBoolean(KEY_IS_PLAYING_CHANGE));
        }
    }
}
