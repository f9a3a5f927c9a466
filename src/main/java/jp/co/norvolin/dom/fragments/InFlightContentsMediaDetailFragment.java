/*
 * Shows the detail screen for one in-flight media item (movie, TV/video series or audio album) and
 * turns user taps into view model calls. createArgs puts a title and one media URI into the
 * arguments. onCreate passes the URI to the view model, and onViewCreated wires the app bar, the
 * detail item, the series lists and the text panels to listeners and LiveData observers. Every
 * listener reads the latest ViewObject or ViewModelData snapshot from the view model and returns
 * early while it is still null. Dialog results come back through the MessageDialogFragment and
 * sub-settings listener callbacks at the bottom, matched by request code. The server-reachability
 * observer and lastServerAvailable trigger a refresh when connectivity flips while the fragment is
 * resumed.
 */
package jp.co.norvolin.dom.fragments;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import java.util.ArrayList;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.exceptions.ImplementationException;
import jp.co.norvolin.dom.heplers.AppHelper;
import jp.co.norvolin.dom.heplers.PresentationHelper;
import jp.co.norvolin.dom.sources.Sources;
import jp.co.norvolin.dom.utils.FirebaseAnalyticsManager;
import jp.co.norvolin.dom.utils.Logger;
import jp.co.norvolin.dom.utils.MessageParam;
import jp.co.norvolin.dom.utils.MessageParams;
import jp.co.norvolin.dom.viewcontrollers.InFlightAppbarViewController;
import jp.co.norvolin.dom.viewcontrollers.InFlightAudioDetailTextViewController;
import jp.co.norvolin.dom.viewcontrollers.InFlightAudioSeriesInfoViewController;
import jp.co.norvolin.dom.viewcontrollers.InFlightMediaDetailItemViewController;
import jp.co.norvolin.dom.viewcontrollers.InFlightMovieTVDetailTextViewController;
import jp.co.norvolin.dom.viewcontrollers.InFlightTVSeriesInfoViewController;
import jp.co.norvolin.dom.viewcontrollers.LoadingViewController;
import jp.co.norvolin.dom.viewmodels.InFlightContentsMediaDetailViewModel;
import jp.co.norvolin.dom.viewobjects.InFlightContentsMediaDetailViewObject;
import jp.co.norvolin.dom.vos.InFlightAudioMediaInfoVo;
import jp.co.norvolin.dom.vos.InFlightChildMediaInfoVo;
import jp.co.norvolin.dom.vos.InFlightMovieMediaInfoVo;
import jp.co.norvolin.dom.vos.InFlightVideoMediaInfoVo;
import jp.co.norvolin.dom.vos.MediaFavoriteVo;
import jp.co.norvolin.dom.vos.MediaHistoryVo;

import org.apache.commons.lang3.BooleanUtils;

/**
 * 機内エンターテイメント / メディア詳細
 */
public class InFlightContentsMediaDetailFragment extends BaseFragment
        implements PresentationHelper.ViewModelManager.ViewModelOwner<InFlightContentsMediaDetailViewModel>,
        MessageDialogFragment.Listener,
        ModalSelectInFlightSubSettingsFragment.Listener {

    // 引数
    private static final String KEY_MEDIA_DETAIL_TITLE = "KEY_MEDIA_DETAIL_TITLE";
    /**
     * Only one of these three URI keys is ever written by createArgs, so onCreate reads the other
     * two as null.
     */
    private static final String KEY_MOVIE_DETAIL_MEDIA_URI_INFLIGHT = "KEY_MOVIE_DETAIL_MEDIA_URI_INFLIGHT";
    private static final String KEY_AUDIO_DETAIL_MEDIA_URI_INFLIGHT = "KEY_AUDIO_DETAIL_MEDIA_URI_INFLIGHT";
    private static final String KEY_VIDEO_DETAIL_MEDIA_URI_INFLIGHT = "KEY_VIDEO_DETAIL_MEDIA_URI_INFLIGHT";

    // SaveState のキー
    private static final String LANG = "LANG";
    private static final String SAVE_KEY_SELECTED_FAVORITE_ITEM_CONTENT_TYPE = "SAVE_KEY_SELECTED_FAVORITE_ITEM_CONTENT_TYPE";
    private static final String SAVE_KEY_SELECTED_FAVORITE_ITEM_MEDIA_URI = "SAVE_KEY_SELECTED_FAVORITE_ITEM_MEDIA_URI";

    // ダイアログのリクエストコード
    private static final int REQUEST_CODE_FAVORITE_ADD_MULTIPLE = 2;
    private static final int REQUEST_CODE_FAVORITE_ADD_VIDEO = 3;
    /**
     * Request codes passed to MessageParams so that onMessageDialogPositiveButtonClick can tell
     * which dialog the positive button belongs to.
     */
    private static final int REQUEST_CODE_WIFI_SETTINGS = 4;
    private static final int REQUEST_CODE_INFLIGHT_CONFIRM_UNPAIRING = 5;

    /**
     * Set in onCreate before any view exists, then used by every listener and observer in
     * onViewCreated.
     */
    private InFlightContentsMediaDetailViewModel mViewModel;
    /**
     * These controllers are rebuilt in each onViewCreated, and the observers registered there call
     * them only while that view's lifecycle is active.
     */
    private InFlightAppbarViewController mInFlightAppbarViewController;
    private InFlightMediaDetailItemViewController mInFlightMediaDetailItemViewController;
    private InFlightAudioSeriesInfoViewController mInFlightAudioSeriesInfoViewController;
    private InFlightTVSeriesInfoViewController mInFlightTVSeriesInfoViewController;
    private InFlightMovieTVDetailTextViewController mInFlightMovieTVDetailTextViewController;
    private InFlightAudioDetailTextViewController mInFlightAudioDetailTextViewController;

    private Sources sources;
    /**
     * Last reachability value seen since the most recent resume; null means none yet. The observer
     * compares against it to detect a change, and onPause resets it, so the first value after a
     * resume never counts as a change.
     */
    private Boolean lastServerAvailable;

    /**
     * 引数 Bundle を作成するためのメソッド
     *
     * @param title        タイトル
     * @param movieInfo    映画マスター情報
     * @param videoInfo    ビデオマスター情報
     * @param audioInfo    音声マスター情報
     * @param historyVo    履歴情報
     * @return 指定データを持つ Bundle
     */
    public static Bundle createArgs(@NonNull String title, @Nullable InFlightMovieMediaInfoVo movieInfo, @Nullable InFlightVideoMediaInfoVo videoInfo, @Nullable InFlightAudioMediaInfoVo audioInfo, @Nullable MediaHistoryVo historyVo) {
        // Only the first non-null source is used, in the order movie, video, audio, history. Movie
        // and video store their own title, audio stores the caller's title, and history stores its
        // own. For example, passing both a movieInfo and an audioInfo stores only the movie's
        // title and URI.
        Bundle args = new Bundle();
        if (movieInfo != null) {
            // 映画メディア情報
            args.putString(KEY_MEDIA_DETAIL_TITLE, movieInfo.title);
            args.putString(KEY_MOVIE_DETAIL_MEDIA_URI_INFLIGHT, movieInfo.mediaUri);
        } else if (videoInfo != null) {
            args.putString(KEY_MEDIA_DETAIL_TITLE, videoInfo.title);
            args.putString(KEY_VIDEO_DETAIL_MEDIA_URI_INFLIGHT, videoInfo.mediaUri);
        } else if (audioInfo != null) {
            args.putString(KEY_MEDIA_DETAIL_TITLE, title);
            args.putString(KEY_AUDIO_DETAIL_MEDIA_URI_INFLIGHT, audioInfo.mediaUri);
        } else if (historyVo != null) {
            args.putString(KEY_MEDIA_DETAIL_TITLE, historyVo.title);
            // A history entry with a parent URI is opened as that parent video's detail, under the
            // video key. Otherwise its own URI is stored under the movie key.
            if (historyVo.parentMediaUri != null) {
                // 子メディアを持つ。ビデオ。
                args.putString(KEY_VIDEO_DETAIL_MEDIA_URI_INFLIGHT, historyVo.parentMediaUri);
            } else {
                // 子メディアを持たない。ムービー。
                args.putString(KEY_MOVIE_DETAIL_MEDIA_URI_INFLIGHT, historyVo.mediaUri);
            }
        } else {
            // With no media given the bundle is left empty, so setDetail later receives three null
            // URIs.
            Logger.w("[IFE] メディア詳細遷移. メディア指定なし");
        }
        return args;
    }

    /**
     * インスタンス作成のためのメソッド
     *
     * @param args 引数
     * @return インスタンス
     */
    public static InFlightContentsMediaDetailFragment newInstance(@Nullable Bundle args) {
        // Arguments are attached before the fragment is added, so onCreate and onViewCreated can
        // read them later.
        InFlightContentsMediaDetailFragment fragment = new InFlightContentsMediaDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view model must be obtained before setDetail, which selects the media whose detail
        // the view model provides.
        mViewModel = getViewModel();

        // 詳細メディアを指定する
        Bundle arguments = getArguments();
        // Absent keys read as null, so setDetail gets the one URI that createArgs chose and null
        // for the rest.
        String movieMediaUri = arguments.getString(KEY_MOVIE_DETAIL_MEDIA_URI_INFLIGHT);
        String audioMediaUri = arguments.getString(KEY_AUDIO_DETAIL_MEDIA_URI_INFLIGHT);
        String videoMediaUri = arguments.getString(KEY_VIDEO_DETAIL_MEDIA_URI_INFLIGHT);
        mViewModel.setDetail(movieMediaUri, audioMediaUri, videoMediaUri);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_modal_section_inflight_media_detail, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // For audio this is the title the caller passed to createArgs rather than one taken from
        // the media info.
        String title = getArguments().getString(KEY_MEDIA_DETAIL_TITLE);
        mInFlightAppbarViewController = InFlightAppbarViewController.setup(view.findViewById(R.id.tab), title, InFlightAppbarViewController.Type.INFLIGHT, new InFlightAppbarViewController.Listener() {
            @Override
            public void onNextInFlight_BackButtonClick() {
                // Back is ignored until the base state reports stable, and also while
                // beginUiBlockingAction returns true.
                if (!isStateStabled()) {
                    return;
                }
                if (beginUiBlockingAction()) {
                    return;
                }
                requireActivity().onBackPressed();
            }

            @Override
            public void onNextInFlight_PairingButtonClick() {
                if (beginUiBlockingAction()) {
                    return;
                }
                // The checks run in priority order. If paired, the unpair confirmation is shown.
                // Otherwise, if the server is unreachable, the Wi-Fi settings dialog is shown.
                // Otherwise, if the pairing service is off, a notice is shown. Only when all three
                // pass does navigation to pairing happen. For example, an unpaired device with the
                // server unreachable gets the Wi-Fi dialog, whatever the service state.
                InFlightContentsMediaDetailViewModel.ViewModelData viewModelData = mViewModel.liveData
                        .getValue();
                if (viewModelData == null) {
                    return;
                }
                if (viewModelData.inFlight.pairingStatus.isPaired) {
                    // ペアリング解除確認
                    MessageDialogFragment.show(getChildFragmentManager(), MessageParams.messageInFlightConfirmUnpairing(REQUEST_CODE_INFLIGHT_CONFIRM_UNPAIRING));
                } else if (!viewModelData.inFlight.serverAvailability.isAvailable) {
                    MessageDialogFragment.show(getChildFragmentManager(), MessageParams.messageInFlightWiFiSetting(REQUEST_CODE_WIFI_SETTINGS));
                } else if (!viewModelData.inFlight.serviceAvailabilities.isPairingServiceAvailable()) {
                    // ペアリングサービスが無効な機内
                    MessageDialogFragment.show(getChildFragmentManager(), MessageParams.messageInFlightIxreZoServiceNotAvailable());
                } else {
                    tryChangeScreen_inFlight_pairing();
                }
            }

            @Override
            public void onNextInFlight_SearchButtonClick() {
                if (beginUiBlockingAction()) {
                    return;
                }
                tryChangeScreen_inFlight_search(null);
            }

            @Override
            public void onNextInFlight_MenuButtonClick() {
                if (beginUiBlockingAction()) {
                    return;
                }
                // Opens the full-screen content menu as a child dialog. The blocking check above
                // stops a double tap from opening two menus.
                ModalFullscreenInFlightContentMenuFragment
                        .newInstance()
                        .show(getChildFragmentManager(), ModalFullscreenInFlightContentMenuFragment.class.getName());
            }
        });

        // Kept as a final local so that the loading observer registered below can capture it.
        final LoadingViewController loadingViewController = LoadingViewController.setup(view.findViewById(R.id.loading), LoadingViewController.Type.FLOATING);
        mInFlightMediaDetailItemViewController = InFlightMediaDetailItemViewController.setup(view.findViewById(R.id.include_movie_detail_item), new InFlightMediaDetailItemViewController.Listener() {
            @Override
            public void onFavoriteClickInFlight(InFlightMovieMediaInfoVo movieInfo) {
                // A movie has no child media, so isAllFavorite alone decides between removing and
                // adding the movie itself.
                InFlightContentsMediaDetailViewObject viewObject = mViewModel.getViewObjectLiveData().getValue();
                if (viewObject == null) {
                    return;
                }
                MediaFavoriteVo favoriteVo = MediaFavoriteVo.create(movieInfo);
                if (viewObject.isAllFavorite) {
                    mViewModel.onFavoriteRemoveButtonClick(favoriteVo);
                } else {
                    mViewModel.onFavoriteAddButtonClick(favoriteVo);
                }
            }

            @Override
            public void onFavoriteClickInFlight(@Nullable InFlightVideoMediaInfoVo videoInfo, @Nullable InFlightAudioMediaInfoVo audioInfo) {
                InFlightContentsMediaDetailViewObject viewObject = mViewModel.getViewObjectLiveData().getValue();
                if (viewObject == null || viewObject.childMediaInfoVos == null) {
                    Logger.d("子メディア情報が未読み込み");
                    return;
                }
                InFlightContentsMediaDetailViewModel.ViewModelData viewModelData = mViewModel.liveData
                        .getValue();
                if (viewModelData == null) {
                    return;
                }
                MediaFavoriteVo favoriteVo;
                boolean isVideo;
                if (videoInfo != null) {
                    isVideo = true;
                    favoriteVo = MediaFavoriteVo.create(videoInfo);
                } else if (audioInfo != null) {
                    isVideo = false;
                    favoriteVo = MediaFavoriteVo.create(audioInfo);
                } else {
                    throw new ImplementationException("メディア情報が渡されてこない");
                }

                // すべてお気に入り登録ではない かつ 子メディアを複数持つ
                if (viewObject.childMediaInfoVos.length > 1 && !viewObject.isAllFavorite) {
                    // 開くダイアログは一つだけにする
                    if (beginUiBlockingAction()) {
                        return;
                    }
                    if (isVideo) {
                        // お気に入り追加 子メディア選択 ビデオ
                        MessageDialogFragment.show(getChildFragmentManager(), MessageParams.messageAddFavoriteVideoList(REQUEST_CODE_FAVORITE_ADD_MULTIPLE, favoriteVo));
                    } else {
                        // お気に入り追加 子メディア選択 オーディオ
                        MessageDialogFragment.show(getChildFragmentManager(), MessageParams.messageAddFavoriteAudioList(REQUEST_CODE_FAVORITE_ADD_MULTIPLE, favoriteVo));
                    }
                    return;
                }

                // 全お気に入り登録済み (= お気に入り削除)
                // または 子メディアが一つだけ (= お気に入り追加)
                ArrayList<MediaFavoriteVo> favoriteList = new ArrayList<>();
                favoriteList.add(favoriteVo);
                Resources resources = requireContext().getResources();
                if (viewObject.isAllFavorite) {
                    // When removing, only children currently marked favorite are added, so the
                    // view model receives no entries that are already non-favorite.
                    for (InFlightChildMediaInfoVo childMediaInfoVo : viewObject.childMediaInfoVos) {
                        if (viewModelData.inFlight.inputInfoVo.isFavorite(childMediaInfoVo.mediaUri)) {
                            if (videoInfo != null) {
                                favoriteList.add(MediaFavoriteVo.create(resources, videoInfo, childMediaInfoVo));
                            } else {
                                favoriteList.add(MediaFavoriteVo.create(resources, audioInfo, childMediaInfoVo));
                            }
                        }
                    }
                    mViewModel.onFavoriteRemoveButtonClick(favoriteList);
                } else {
                    // When adding, only children not yet favorited are appended, which avoids
                    // duplicate favorite entries.
                    for (InFlightChildMediaInfoVo childMediaInfoVo : viewObject.childMediaInfoVos) {
                        if (!viewModelData.inFlight.inputInfoVo.isFavorite(childMediaInfoVo.mediaUri)) {
                            if (videoInfo != null) {
                                favoriteList.add(MediaFavoriteVo.create(resources, videoInfo, childMediaInfoVo));
                            } else {
                                favoriteList.add(MediaFavoriteVo.create(resources, audioInfo, childMediaInfoVo));
                            }
                        }
                    }
                    mViewModel.onFavoriteAddButtonClick(favoriteList);
                }
            }

            @Override
            public void onMoreShowClick() {
                // The controller redraws its own expanded text; no view model state is involved.
                mInFlightMediaDetailItemViewController.moreShowRefresh();
            }

            @Override
            public void onFavoriteListClick(@NonNull InFlightMediaDetailItemViewController.CallScreenType screenType) {
                // default comes first but matches only values not listed, so MOVIE and any other
                // value open the movie favorites, while AUDIO and TV have their own screens.
                switch (screenType) {
                    default:
                        tryChangeScreenSelect_INFLIGHT_FAVORITE_MOVIE();
                        break;
                    case AUDIO:
                        tryChangeScreenSelect_INFLIGHT_FAVORITE_AUDIO();
                        break;
                    case TV:
                        tryChangeScreenSelect_INFLIGHT_FAVORITE_TV();
                        break;
                }
            }

            @Override
            public void onPlayMonitor(@Nullable InFlightMovieMediaInfoVo movieInfo, @Nullable InFlightAudioMediaInfoVo audioInfo, @Nullable InFlightVideoMediaInfoVo videoInfo) {
                // 親メディア詳細画面再生ボタン
                // 親メディアURI取得
                String parentMediaUri;
                // The URI comes from the first non-null argument in the order movie, video, audio.
                // If all three are null, an ImplementationException is thrown.
                if (movieInfo != null) {
                    parentMediaUri = movieInfo.mediaUri;
                } else if (videoInfo != null) {
                    parentMediaUri = videoInfo.mediaUri;
                } else if (audioInfo != null) {
                    parentMediaUri = audioInfo.mediaUri;
                } else {
                    throw new ImplementationException("メディア情報が渡されてこない");
                }

                InFlightContentsMediaDetailViewObject viewObject = mViewModel.getViewObjectLiveData().getValue();
                // With no view object loaded, isPlaying stays false, so the tap is treated as a
                // play request.
                boolean isPlaying = false;
                if (viewObject != null) {
                    isPlaying = viewObject.isPlaying;
                }
                // Audio starts the whole album directly. Video and movie first open the
                // sub-settings modal to pick audio and subtitle language, and playback starts
                // later in onSubSettingPlayBackButtonClick.
                if (audioInfo != null) {
                    // オーディオ
                    if (isPlaying) {
                        // 再生中
                        mViewModel.onPause();
                    } else {
                        // 再生
                        mViewModel.onPlayAllAudio();
                    }
                } else {
                    // ビデオ/ムービー
                    if (isPlaying) {
                        // 再生中
                        mViewModel.onPause();
                    } else {
                        // 再生
                        if (beginUiBlockingAction()) {
                            // The modal is shown only if no other blocking action is running, so
                            // double taps cannot stack two pickers.
                            return;
                        }
                        ModalSelectInFlightSubSettingsFragment.newInstance(parentMediaUri, false)
                                .show(getChildFragmentManager(), ModalSelectInFlightSubSettingsFragment.class.getName());
                    }
                }
            }

            @Override
            public void onPlayVideoMonitor(InFlightVideoMediaInfoVo videoInfo) {
                // Requires child media to be loaded, because the play target is the first child's
                // URI rather than the parent's.
                InFlightContentsMediaDetailViewObject viewObject = mViewModel.getViewObjectLiveData().getValue();
                if (viewObject == null || viewObject.childMediaInfoVos == null || viewObject.childMediaInfoVos.length == 0) {
                    Logger.d("子メディア情報が未読み込み");
                    return;
                }
                if (viewObject.isPlaying) {
                    // 再生中
                    mViewModel.onPause();
                } else {
                    // 再生
                    if (beginUiBlockingAction()) {
                        return;
                    }
                    // Index 0 is read after the length check above, like the text panel code,
                    // which checks for an empty array first.
                    ModalSelectInFlightSubSettingsFragment.newInstance(viewObject.childMediaInfoVos[0].mediaUri, false)
                            .show(getChildFragmentManager(), ModalSelectInFlightSubSettingsFragment.class.getName());
                }
            }
        });

        mInFlightAudioSeriesInfoViewController = InFlightAudioSeriesInfoViewController.setup(view.findViewById(R.id.audio_series_info), new InFlightAudioSeriesInfoViewController.Listener() {
            @Override
            public void onFavoriteClick(String mediaUri) {
                // A row tap toggles the favorite state of one audio track, based on whether the
                // view model's input info marks its URI as a favorite.
                InFlightContentsMediaDetailViewModel.ViewModelData viewModelData = mViewModel.liveData
                        .getValue();
                InFlightContentsMediaDetailViewObject viewObject = mViewModel.getViewObjectLiveData().getValue();
                if (viewModelData == null || viewObject == null) {
                    Logger.d("メディア情報が未読み込み");
                    return;
                }
                InFlightChildMediaInfoVo childMediaInfoVo = viewObject.findChildMediaInfoVo(mediaUri);
                if (childMediaInfoVo == null) {
                    Logger.d("子メディア情報が見つからない. mediaUri=" + mediaUri);
                    return;
                }
                MediaFavoriteVo favoriteVo;
                // The parent is taken from the video info if present, otherwise from the audio
                // info. The favorite entry pairs that parent with the tapped child.
                if (viewObject.videoMediaInfoVo != null) {
                    favoriteVo = MediaFavoriteVo.create(requireContext().getResources(), viewObject.videoMediaInfoVo, childMediaInfoVo);
                } else if (viewObject.audioMediaInfoVo != null) {
                    favoriteVo = MediaFavoriteVo.create(requireContext().getResources(), viewObject.audioMediaInfoVo, childMediaInfoVo);
                } else {
                    Logger.d("親メディア情報が見つからない. mediaUri=" + mediaUri);
                    return;
                }

                if (viewModelData.inFlight.inputInfoVo.isFavorite(childMediaInfoVo.mediaUri)) {
                    mViewModel.onFavoriteRemoveButtonClick(favoriteVo);
                } else {
                    mViewModel.onFavoriteAddButtonClick(favoriteVo);
                }
            }

            @Override
            public void onPlayButtonClick(String mediaUri) {
                InFlightContentsMediaDetailViewObject viewObject = mViewModel.getViewObjectLiveData().getValue();
                if (viewObject == null) {
                    Logger.d("メディア情報が未読み込み");
                    return;
                }
                InFlightChildMediaInfoVo childMediaInfoVo = viewObject.findChildMediaInfoVo(mediaUri);
                if (childMediaInfoVo == null) {
                    Logger.d("子メディア情報が見つからない. mediaUri=" + mediaUri);
                    return;
                }

                // On the audio list, tapping the track that is playing pauses it. Tapping any
                // other track, or any track while paused, plays that track. An
                // ImplementationException is thrown if the screen type is not AUDIO.
                if (viewObject.screenType == InFlightMediaDetailItemViewController.CallScreenType.AUDIO) {
                    if (viewObject.isPlaying && viewObject.currentPlayingMediaUri.equals(mediaUri)) {
                        mViewModel.onPause();
                    } else {
                        mViewModel.onPlayAudio(childMediaInfoVo);
                    }
                } else {
                    throw new ImplementationException("オーディオの一覧で再生ボタンを押されたが、メディアがオーディオでない");
                }

            }
        });

        mInFlightTVSeriesInfoViewController = InFlightTVSeriesInfoViewController.setup(view.findViewById(R.id.video_series_info), new InFlightTVSeriesInfoViewController.Listener() {
            @Override
            public void onFavoriteClick(String mediaUri) {
                // Same toggle as the audio list, but a video parent is required. Without it the
                // tap is logged and ignored.
                InFlightContentsMediaDetailViewModel.ViewModelData viewModelData = mViewModel.liveData
                        .getValue();
                InFlightContentsMediaDetailViewObject viewObject = mViewModel.getViewObjectLiveData().getValue();
                if (viewModelData == null || viewObject == null) {
                    Logger.d("メディア情報が未読み込み");
                    return;
                }
                if (viewObject.videoMediaInfoVo == null) {
                    Logger.d("親メディア情報が見つからない. mediaUri=" + mediaUri);
                    return;
                }
                InFlightChildMediaInfoVo childMediaInfoVo = viewObject.findChildMediaInfoVo(mediaUri);
                if (childMediaInfoVo == null) {
                    Logger.d("子メディア情報が見つからない. mediaUri=" + mediaUri);
                    return;
                }

                MediaFavoriteVo favoriteVo = MediaFavoriteVo.create(requireContext().getResources(), viewObject.videoMediaInfoVo, childMediaInfoVo);
                if (viewModelData.inFlight.inputInfoVo.isFavorite(childMediaInfoVo.mediaUri)) {
                    mViewModel.onFavoriteRemoveButtonClick(favoriteVo);
                } else {
                    mViewModel.onFavoriteAddButtonClick(favoriteVo);
                }
            }

            @Override
            public void onPlayButtonClick(String mediaUri) {
                InFlightContentsMediaDetailViewObject viewObject = mViewModel.getViewObjectLiveData().getValue();
                if (viewObject == null) {
                    Logger.d("メディア情報が未読み込み");
                    return;
                }
                InFlightChildMediaInfoVo childMediaInfoVo = viewObject.findChildMediaInfoVo(mediaUri);
                if (childMediaInfoVo == null) {
                    Logger.d("子メディア情報が見つからない. mediaUri=" + mediaUri);
                    return;
                }

                // The TV list must not be reached on an AUDIO screen, so that case throws.
                // Otherwise the playing episode pauses, and any other episode opens the
                // sub-settings picker for that child's URI.
                if (viewObject.screenType == InFlightMediaDetailItemViewController.CallScreenType.AUDIO) {
                    throw new ImplementationException("ビデオの一覧で再生ボタンを押されたが、メディアがビデオでない");
                } else {
                    if (viewObject.isPlaying && viewObject.currentPlayingMediaUri.equals(mediaUri)) {
                        mViewModel.onPause();
                    } else {
                        if (beginUiBlockingAction()) {
                            return;
                        }
                        ModalSelectInFlightSubSettingsFragment.newInstance(childMediaInfoVo.mediaUri, false)
                                .show(getChildFragmentManager(), ModalSelectInFlightSubSettingsFragment.class.getName());
                    }
                }
            }
        });

        mInFlightMovieTVDetailTextViewController = InFlightMovieTVDetailTextViewController.setup(view.findViewById(R.id.include_movie_detail_text_item));
        mInFlightAudioDetailTextViewController = InFlightAudioDetailTextViewController.setup(view.findViewById(R.id.include_audio_detail_text_item));


        // A null view object hides every section. A non-null one shows the item and text panels,
        // then shows at most one series list, chosen by screenType.
        mViewModel.getViewObjectLiveData().observe(getViewLifecycleOwner(), new Observer<InFlightContentsMediaDetailViewObject>() {
            @Override
            public void onChanged(InFlightContentsMediaDetailViewObject viewObject) {
                if (viewObject == null) {
                    mInFlightMediaDetailItemViewController.setVisibility(View.GONE);
                    mInFlightMovieTVDetailTextViewController.setVisibility(View.GONE);
                    mInFlightAudioSeriesInfoViewController.setVisibility(View.GONE);
                    mInFlightTVSeriesInfoViewController.setVisibility(View.GONE);
                    mInFlightAudioDetailTextViewController.setVisibility(View.GONE);
                } else {
                    mInFlightMediaDetailItemViewController.setVisibility(View.VISIBLE);
                    mInFlightMediaDetailItemViewController.set(viewObject, requireContext().getResources());
                    mInFlightMovieTVDetailTextViewController.setVisibility(View.VISIBLE);
                    // 先頭の子メディアを詳細テキストに使う
                    InFlightChildMediaInfoVo childMediaInfoVo = null;
                    if (viewObject.childMediaInfoVos != null && viewObject.childMediaInfoVos.length != 0) {
                        childMediaInfoVo = viewObject.childMediaInfoVos[0];
                    }
                    mInFlightMovieTVDetailTextViewController.set(viewObject.movieMediaInfoVo, viewObject.videoMediaInfoVo, childMediaInfoVo);
                    mInFlightAudioDetailTextViewController.set(viewObject.audioMediaInfoVo);
                    // AUDIO shows the audio list, TV shows the episode list, and MOVIE hides both.
                    // Any other value throws.
                    switch (viewObject.screenType) {
                        case AUDIO:
                            mInFlightAudioSeriesInfoViewController.set(viewObject.childDataList, viewObject.isPaired);
                            mInFlightTVSeriesInfoViewController.setVisibility(View.GONE);
                            break;
                        case TV:
                            mInFlightAudioSeriesInfoViewController.setVisibility(View.GONE);
                            mInFlightTVSeriesInfoViewController.set(viewObject.childDataList);
                            break;
                        case MOVIE:
                            mInFlightAudioSeriesInfoViewController.setVisibility(View.GONE);
                            mInFlightTVSeriesInfoViewController.setVisibility(View.GONE);
                            break;
                        default:
                            throw new ImplementationException("映画は子メディアを持たないためこない");
                    }
                }
            }
        });
        // One-shot request: null values are skipped, and after the dialog is shown the view model
        // is told the request was handled.
        mViewModel.showMessageActionLiveData.observe(getViewLifecycleOwner(), new Observer<MessageParam>() {
            @Override
            public void onChanged(MessageParam messageParam) {
                if (messageParam == null) {
                    return;
                }

                MessageDialogFragment.show(getChildFragmentManager(), messageParam);
                mViewModel.onShowMessageActionDone();
            }
        });
        // The same one-shot pattern, used to open the full-screen remote-control modal.
        mViewModel.showRemoteControlActionLiveData.observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String s) {
                if (s == null) {
                    return;
                }

                ModalFullscreenInFlightMediaControlFragment.newInstance()
                        .show(getChildFragmentManager(), ModalFullscreenInFlightMediaControlFragment.class.getName());
                mViewModel.onShowRemoteControlActionDone();
            }
        });
        mViewModel.getUiLoadingStatusLiveData().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isLoading) {
                // BooleanUtils.isTrue maps null to false, so the spinner stays hidden until the
                // first loading value arrives.
                loadingViewController.setVisible(BooleanUtils.isTrue(isLoading));
            }
        });
        mViewModel.isPairedLiveData.observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isPaired) {
                // The app bar redraws its pairing button from the latest paired flag.
                mInFlightAppbarViewController.refreshViews(isPaired);
            }
        });
        mViewModel.isServerReachedLiveData.observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            // isFirstTime lives in this observer instance, so the analytics screen event is logged
            // once per created view, as on-board when reachable and as ground otherwise.
            boolean isFirstTime = true;

            @Override
            public void onChanged(Boolean isServerReachable) {
                Logger.d("lastServerAvailable=" + lastServerAvailable + ", isServerReachable=" + isServerReachable + ", isStateStabled=" + isStateStabled());

                // サーバー到達状態の変化を検知する
                boolean isWifiChanged = false;
                // Only a flip between two known values counts. After a resume lastServerAvailable
                // is null, so the first value just records the state. For example, true then false
                // sets isWifiChanged on the second value.
                if ((lastServerAvailable != null) && (lastServerAvailable != isServerReachable)) {
                    isWifiChanged = true;
                }
                if (isFirstTime) {
                    isFirstTime = false;
                    // アクセスログ実装
                    if (isServerReachable) {
                        FirebaseAnalyticsManager.getInstance(getActivity()).screenNameSvEntmtOnboardDetailAction("機内エンターテインメント_機内_メディア詳細");
                    } else {
                        FirebaseAnalyticsManager.getInstance(getActivity()).screenNameSvEntmtGroundDetailAction("機内エンターテインメント_地上_メディア詳細");
                    }
                }
                // Stored before the refresh check, so the next value is compared with this one
                // even when no refresh happens.
                lastServerAvailable = isServerReachable;
                if (isWifiChanged) {
                    // Changes that arrive while the state is not stable are recorded but not
                    // refreshed; onResume refreshes anyway.
                    if (isStateStabled()) {
                        mViewModel.onRefresh(isSelectedLangJp());
                    }
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.d();
        // Runs a full refresh on every resume using the current language selection, which also
        // covers changes missed while paused.
        mViewModel.onRefresh(isSelectedLangJp());
    }

    @Override
    public void onPause() {
        super.onPause();
        // Resetting lastServerAvailable below makes the reachability observer treat its next value
        // after resume as a baseline rather than a change.
        Logger.d();

        // サーバー到達状態をリセットする
        lastServerAvailable = null;
    }

    @Override
    public Class<InFlightContentsMediaDetailViewModel> getOwnedViewModelClass() {
        return InFlightContentsMediaDetailViewModel.class;
    }

    @Override
    public void onMessageDialogItemButtonClick(@NonNull MessageDialogFragment fragment, int requestCode, @Nullable Bundle args, @NonNull String item) {
        // 取り扱う可能性があればここに実装
    }

    @Override
    public void onMessageDialogPositiveButtonClick(@NonNull MessageDialogFragment fragment, int requestCode, @Nullable Bundle args) {
        // Only positive buttons carry behaviour. The Wi-Fi dialog opens the system settings, the
        // multiple-favorite dialog confirms the add, and the unpair dialog asks the view model to
        // unpair.
        switch (requestCode) {
            case REQUEST_CODE_WIFI_SETTINGS:
                AppHelper.openWifiSettings(this);
                break;
            case REQUEST_CODE_FAVORITE_ADD_MULTIPLE:
                // Rebuilds the list from fresh snapshots, because the data may have changed while
                // the dialog was open.
                InFlightContentsMediaDetailViewObject viewObject = mViewModel.getViewObjectLiveData().getValue();
                if (viewObject == null || viewObject.childMediaInfoVos == null) {
                    Logger.d("子メディア情報が未読み込み");
                    return;
                }
                InFlightContentsMediaDetailViewModel.ViewModelData viewModelData = mViewModel.liveData
                        .getValue();
                if (viewModelData == null) {
                    return;
                }
                // Restores the parent favorite that onFavoriteClickInFlight put into the dialog
                // params. If the args hold none, nothing happens.
                MediaFavoriteVo favoriteVo = MediaFavoriteVo.from(args);
                if (favoriteVo == null) {
                    return;
                }
                ArrayList<MediaFavoriteVo> favoriteList = new ArrayList<>();
                favoriteList.add(favoriteVo);
                Resources resources = requireContext().getResources();
                // Appends every child not yet a favorite, paired with the video parent if present,
                // else with the audio parent. Children with neither parent are logged and skipped.
                for (InFlightChildMediaInfoVo childMediaInfoVo : viewObject.childMediaInfoVos) {
                    if (!viewModelData.inFlight.inputInfoVo.isFavorite(childMediaInfoVo.mediaUri)) {
                        if (viewObject.videoMediaInfoVo != null) {
                            favoriteList.add(MediaFavoriteVo.create(resources, viewObject.videoMediaInfoVo, childMediaInfoVo));
                        } else if (viewObject.audioMediaInfoVo != null) {
                            favoriteList.add(MediaFavoriteVo.create(resources, viewObject.audioMediaInfoVo, childMediaInfoVo));
                        } else {
                            Logger.d("親メディア情報が未読み込み");
                        }
                    }
                }
                // The dialog is dismissed explicitly before the favorite request is sent.
                fragment.dismiss();
                // isAllFavorite is read again, so if everything became a favorite while the dialog
                // was open, no request is sent.
                if (viewObject.isAllFavorite) {
                    // お気に入り登録済み
                    Logger.d("お気に入り登録済み");
                } else {
                    mViewModel.onFavoriteAddButtonClick(favoriteList);
                }
                break;
            case REQUEST_CODE_INFLIGHT_CONFIRM_UNPAIRING:
                mViewModel.onRequestInFlightContentUnpairing();
                break;
        }
    }

    @Override
    public void onMessageDialogNegativeButtonClick(@NonNull MessageDialogFragment fragment, int requestCode, @Nullable Bundle args) {
        // 取り扱う可能性があればここに実装
    }

    @Override
    public void onMessageDialogNeutralButtonClick(@NonNull MessageDialogFragment fragment, int requestCode, @Nullable Bundle args) {
        // 取り扱う可能性があればここに実装
    }

    @Override
    public void onSubSettingPlayBackButtonClick(String movieMediaUri, String audioLanguage, String subtitleLanguage) {
        // Called by the sub-settings modal for movies, parent videos and episodes alike, with the
        // chosen audio and subtitle languages.
        mViewModel.onPlayMovieVideo(movieMediaUri, audioLanguage, subtitleLanguage);
    }

    public enum CallScreenType {
        MOVIE,
        AUDIO,
        TV
    }
}
