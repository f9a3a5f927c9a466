/*
 * Plays a single media item whose app data comes from the "app-data" query parameter of the
 * activity's intent URI. Player callbacks feed a set of flags (preparing, buffering, completion,
 * first play started), and refreshUi derives every overlay and system bar visibility from those
 * flags plus mUiState. The lifecycle runs in order: onCreate restores the saved position and play
 * state, onCreateView wires the controller, option screen and back key, onResume creates or
 * continues the player and starts a once-per-second UI stabilizer, onPause records play state and
 * pauses, and onDestroy releases everything. Fragment code and the controller both drive the
 * player through PlayerController, which adds null checks, seek clamping and rewind after
 * completion. Player errors open a dialog whose buttons either recreate the player with the last
 * app data or finish the activity.
 */
package jp.co.norvolin.dom.mediaplayer.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.MediaController;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.gogoair.gogovisionsdk.constants.GVErrorCode;
import com.gogoair.gogovisionsdk.player.GGVMediaPlayer;
import com.gogoair.gogovisionsdk.player.GGVMediaPlayerFactory;
import com.gogoair.gogovisionsdk.player.audio.GGVAudioTrack;
import com.gogoair.gogovisionsdk.player.captions.GGVSubtitleOption;

import java.util.Date;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.constants.VariantConstants;
import jp.co.norvolin.dom.heplers.AppHelper;
import jp.co.norvolin.dom.mediaplayer.common.DoubleBackKeyFinishManager;
import jp.co.norvolin.dom.mediaplayer.dialog.AlertExDialogFragment;
import jp.co.norvolin.dom.mediaplayer.util.ViewUtil;
import jp.co.norvolin.dom.mediaplayer.viewcontrollers.MediaPlayerController;
import jp.co.norvolin.dom.mediaplayer.viewmodels.MediaPlayerViewModel;
import jp.co.norvolin.dom.mediaplayer.views.CircularProgressView;
import jp.co.norvolin.dom.mediaplayer.views.MediaPlayerOptionScreen;
import jp.co.norvolin.dom.utils.Logger;

import org.apache.commons.lang3.StringUtils;

/**
 * メディアプレイヤーAPIのプレイヤーの生成、制御、画面制御を担う。
 */
public class MediaPlayerPlayerFragment extends MediaPlayerBaseFragment implements AlertExDialogFragment.Listener {
    //----------------------------------------------------------------------------------------------
    // 定数
    //----------------------------------------------------------------------------------------------

    // 定数
    private static final String SAVE_KEY_LAST_PLAYER_APP_DATA = "SAVE_KEY_LAST_PLAYER_APP_DATA";
    /**
     * Together with the app data key, these bundle keys let a recreated fragment reopen the same
     * item at the same position and play/pause state.
     */
    private static final String SAVE_KEY_LAST_PLAYER_POSITION = "SAVE_KEY_LAST_PLAYER_POSITION";
    private static final String SAVE_KEY_WAS_PLAYER_PLAYING = "SAVE_KEY_WAS_PLAYER_PLAYING";
    /**
     * Query parameter read from the intent's data URI in onResume.
     */
    private static final String INTENT_DATA_PARAM_APP_DATA = "app-data";

    // ダイアログ要リクエストコード
    private static final int MESSAGE_DIALOG_REQUEST_CODE_ERROR_MSG = 1;

    // コントローラー自動消えタイムアウト時間
    private static final int CONTROLLER_VIEW_TIMEOUT_MILLIS = 3000;

    //----------------------------------------------------------------------------------------------
    // 状態変数
    //----------------------------------------------------------------------------------------------
    // UIの状態
    private enum UiState {
        NORMAL, // 通常の表示状態
        HIDDEN, // コントローラービューが非表示状態
        OPTION_SCREEN // 字幕/音声選択画面表示状態
    }

    /**
     * Holds only what the user has asked to see; refreshUi combines it with the player flags, so
     * NORMAL while preparing still keeps the controller hidden.
     */
    private UiState mUiState = UiState.NORMAL;
    private String mLastPlayerAppData; // エラー発生時のリトライで使う
    /**
     * Position in milliseconds, applied only on the first onPlayStart after a player is created;
     * it is reset to 0 when different app data arrives.
     */
    private int mLastPlayerPosition;
    private boolean mWasPlayerPlaying; // onPauseでplayer.isPlayingの値を格納。onResumeで元に戻すために使う
    private boolean mIsPreparing; // 準備フラグ
    private boolean mIsBuffering; // バッファリング中フラグ
    /**
     * Set by onCompletion and cleared by PlayerController.seekTo and releaseAll; while it is set,
     * PlayerController.start rewinds to 0 before playing.
     */
    private boolean mIsCompletion; // プレーヤー動画再生完了フラグ
    /**
     * Until this is set, onPause keeps the previous mWasPlayerPlaying and onSaveInstanceState
     * stores mLastPlayerPosition instead of the live position, because the saved state has not
     * been applied yet.
     */
    private boolean mIsFirstPlayStarted; // 初回の再生開始処理（シーク位置復元）が済んだフラグ

    //----------------------------------------------------------------------------------------------
    // 製造物
    //----------------------------------------------------------------------------------------------
    private DoubleBackKeyFinishManager mDoubleBackKeyFinishManager;
    private MediaPlayerViewModel mViewModel;
    /**
     * Null before the first onResume, after releaseAll, and when no app data was supplied, which
     * is why every use checks for null.
     */
    private GGVMediaPlayer mPlayer;

    //----------------------------------------------------------------------------------------------
    // Views
    //----------------------------------------------------------------------------------------------
    private FrameLayout mPlayerContainerView;
    private View mPreparingProgressView;
    private CircularProgressView mProgressView;
    private MediaPlayerOptionScreen mOptionScreenView;
    private MediaPlayerController mControllerView;
    /**
     * Movie size from the last onVideoSizeChanged; 0 means unknown, and setPlayerViewSize then
     * does nothing.
     */
    private int mMovieWidth;
    private int mMovieHeight;

    //----------------------------------------------------------------------------------------------
    // 初期化・終了処理
    //----------------------------------------------------------------------------------------------

    /**
     * コンストラクタ。呼び出さないでください。
     */
    @Deprecated
    public MediaPlayerPlayerFragment() {
    }

    /**
     * インスタンスを生成する
     *
     * @return インスタンス
     */
    public static MediaPlayerPlayerFragment newInstance() {
        // The arguments bundle is empty; everything the fragment needs comes from the activity
        // intent and the saved state.
        MediaPlayerPlayerFragment fragment = new MediaPlayerPlayerFragment();
        Bundle arguments = new Bundle();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requireActivity throws if the fragment is not attached, so the orientation and view
        // model setup below always get an activity.
        FragmentActivity activity = requireActivity();

        // センサーに従って画面を回転させる
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);

        // 状態変数復元
        if (savedInstanceState != null) {
            // Missing keys give null, 0 and false; createPlayerOrContinue later overrides position
            // and play state anyway when the app data differs.
            mLastPlayerAppData = savedInstanceState.getString(SAVE_KEY_LAST_PLAYER_APP_DATA);
            mLastPlayerPosition = savedInstanceState.getInt(SAVE_KEY_LAST_PLAYER_POSITION);
            mWasPlayerPlaying = savedInstanceState.getBoolean(SAVE_KEY_WAS_PLAYER_PLAYING);
            Logger.d("mLastPlayerAppData=" + mLastPlayerAppData +
                    " mLastPlayerPosition=" + mLastPlayerPosition + " mWasPlayerPlaying=" + mWasPlayerPlaying);
        }

        // ２回戻るキー機能生成
        mDoubleBackKeyFinishManager = new DoubleBackKeyFinishManager(getContext());

        // ViewModel生成
        mViewModel = MediaPlayerViewModel.get(activity);
    }

    //----------------------------------------------------------------------------------------------
    // Viewイベント
    //----------------------------------------------------------------------------------------------

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.mediaplayer_fragment_media_player, container, false);

        // システムUIの表示変化を監視する
        rootView.setOnSystemUiVisibilityChangeListener(visibility -> {
            // From Jelly Bean on, any of the three hiding flags counts as fullscreen. For example,
            // visibility with only HIDE_NAVIGATION set gives a non-zero AND, so the system UI is
            // not treated as shown.
            int fullScreenMask = (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN ? View.SYSTEM_UI_FLAG_LOW_PROFILE :
                    (View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN));
            boolean systemUiWillBeShown = ((visibility & fullScreenMask) == 0);
            Logger.d("visibility=" + visibility + "/" + getDecorView().getSystemUiVisibility() + " hasNavigationBar=" + ViewUtil.hasNavigationBar(getResources()) + " systemUiWillBeShown=" + systemUiWillBeShown);
            // When the system bars come back, for example after a swipe from the edge, the state
            // returns to NORMAL so the controller appears together with them.
            if (systemUiWillBeShown) {
                mUiState = UiState.NORMAL;
            }
            refreshUi();
        });

        // Viewを得る
        mPlayerContainerView = rootView.findViewById(R.id.player_container);
        mProgressView = rootView.findViewById(R.id.progress);
        mOptionScreenView = rootView.findViewById(R.id.option_screen);
        mPreparingProgressView = rootView.findViewById(R.id.loading);
        CircularProgressView loadingProgress = mPreparingProgressView.findViewById(R.id.loading_progress);
        int color = ContextCompat.getColor(getContext(), R.color.media_player_progress);
        loadingProgress.setColor(color);
        loadingProgress.setStrokeWidthRate(0.2f);
        mProgressView.setColor(color);
        mProgressView.setStrokeWidthRate(0.2f);

        // The controller is built in code, anchored to the player container, and controls playback
        // only through mPlayerController.
        mControllerView = new MediaPlayerController(getContext());
        {
            // アンカービューを指定する
            mControllerView.setAnchorView(mPlayerContainerView);

            // 操作対象のプレイヤーを設定する
            mControllerView.setMediaPlayer(mPlayerController);

            mControllerView.setVisibilityChangeListener(new MediaPlayerController.VisibilityChangeListener() {
                @Override
                public void onShow() {
                    Logger.d();
                }

                @Override
                public void onHide() {
                    Logger.d();
                    // If the option screen is open, its state is kept so refreshUi does not close
                    // it; otherwise HIDDEN stops the stabilizer from showing the controller again.
                    if (mOptionScreenView.isShown()) {
                        mUiState = UiState.OPTION_SCREEN;
                    } else {
                        mUiState = UiState.HIDDEN;
                    }
                    refreshUi();
                }
            });

            mControllerView.setOptionsButtonListener(new MediaPlayerController.OptionsButtonListener() {

                @Override
                public void onOptionsButtonPressed() {
                    // Opening the option screen makes refreshUi hide the controller, because
                    // controllerViewShown requires NORMAL.
                    mUiState = UiState.OPTION_SCREEN;
                    refreshUi();
                }
            });

            mOptionScreenView.setOnMediaOptionSelectedListener(new MediaPlayerOptionScreen.OnMediaOptionSelectedListener() {
                @Override
                public void onSubtitleSelected(int position) {
                    // Option callbacks can arrive after the player was released, so they are
                    // ignored without a player.
                    if (mPlayer == null) {
                        return;
                    }
                    mPlayer.showSubtitles(true);
                    // position indexes the player's current subtitle list; the list is then pushed
                    // back to the view so it reflects the new selection.
                    mPlayer.setSubtitleOption(mPlayer.getSubtitleOptions().get(position));
                    mOptionScreenView.setSubtitles(mPlayer.getSubtitleOptions());
                }

                @Override
                public void onEmptySubtitleOptionSelected() {
                    if (mPlayer == null) {
                        return;
                    }
                    // Only hides the subtitles; no subtitle option is changed, and the list is
                    // refreshed for the view.
                    mPlayer.showSubtitles(false);
                    mOptionScreenView.setSubtitles(mPlayer.getSubtitleOptions());
                }

                @Override
                public void onAudioTrackSelected(int position) {
                    if (mPlayer == null) return;
                    // position indexes the player's audio track list, as for subtitles.
                    mPlayer.setAudioTrack(mPlayer.getAudioTracks().get(position));
                    mOptionScreenView.setAudioTracks(mPlayer.getAudioTracks());
                }

                @Override
                public void onClose() {
                    // Closing the option screen goes back to NORMAL, which shows the controller
                    // again with its timeout.
                    mUiState = UiState.NORMAL;
                    refreshUi();
                }
            });
        }

        // タップでコントローラーの表示/非表示を切り替える
        mPlayerContainerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Logger.d();
                // A tap toggles the controller (showing becomes HIDDEN, hidden becomes NORMAL),
                // while an open option screen stays open.
                if (mOptionScreenView.isShown()) {
                    mUiState = UiState.OPTION_SCREEN;
                } else if (mControllerView.isShowing()) {
                    mUiState = UiState.HIDDEN;
                } else {
                    mUiState = UiState.NORMAL;
                }
                refreshUi();
                // Returning false leaves the touch unconsumed, so other handlers still receive it.
                return false;
            }
        });

        // Runs after every layout pass, including rotation, so the player view is refitted to the
        // new container size using the last known movie size.
        mPlayerContainerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                setPlayerViewSize(mPlayer, mMovieWidth, mMovieHeight);
            }
        });

        // ソフトウェアバックキー処理登録
        // コントローラー表示中、オプションスクリーン表示中はそれを非表示にして利用者に状況をフィードバックする
        View.OnKeyListener backKeyListener = new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Both down and up BACK events are consumed so the activity's default back does
                // not run, but action is taken only on ACTION_UP so one press is one step: first
                // close overlays, ignore while preparing, then finish on a second press detected
                // by DoubleBackKeyFinishManager.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        Logger.d("KeyEvent.ACTION_UP mUiState=" + mUiState + " mIsPreparing=" + mIsPreparing);
                        if (mUiState != UiState.NORMAL) {
                            // オプションスクリーンを閉じる/コントローラーを隠す
                            mUiState = UiState.NORMAL;
                            refreshUi();
                        } else if (mIsPreparing) {
                            // 準備中
                        } else if (mDoubleBackKeyFinishManager.onBackKeyPressed()) {
                            // 連続的に２回押されたのでFinishする
                            finishActivity();
                        } else {
                            // 画面にトーストを出す
                            mViewModel.showToast(getText(R.string.msg_back_key));

                            // Refreshed so the controller and system bars match the NORMAL state
                            // while the toast is shown.
                            refreshUi();
                        }
                    }
                    return true;
                }
                return false;
            }
        };
        // The same listener is set on the root view and the controller so back presses are handled
        // whichever of them has focus.
        rootView.setOnKeyListener(backKeyListener);
        // The root view must be focusable in touch mode and hold focus to receive key events at
        // all.
        rootView.setFocusableInTouchMode(true);
        rootView.requestFocus();
        mControllerView.setOnBackKeyListener(backKeyListener);

        // Padding is computed once here and again on every configuration change, because
        // navigation bar size and side can change with rotation.
        setupControllerViewPadding();
        return rootView;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // 端末の設定が変わったのでコントロールビューの隙間サイズを計算しなおす
        setupControllerViewPadding();
    }

    /**
     * コントローラービューの下にパッドを設定する。
     * ナビゲーションバーがある時に、コントローラーのボタンとナビゲーションバーが重なってしまう問題の対策
     */
    private void setupControllerViewPadding() {
        // 設定値はナビゲーションバーの寸法を取得して使う
        mControllerView.setPadding(0, 0, ViewUtil.getNavigationBarWidth(getResources()), ViewUtil.getNavigationBarHeight(getResources()));
    }


    @Override
    public void onResume() {
        super.onResume();

        // 渡されたインテントのURIの appData を取り出す
        String appData = null;
        // Reads the activity's intent each time, so onResume picks up a new intent if the
        // activity's intent was replaced.
        Intent intent = getActivity().getIntent();
        if (intent != null) {
            Uri uri = intent.getData();
            if (uri != null) {
                // appData stays null when the intent, its URI or the parameter is missing;
                // createPlayerOrContinue then shows an empty screen with no player.
                appData = uri.getQueryParameter(INTENT_DATA_PARAM_APP_DATA);
                Logger.d("appData=" + appData);
            } else {
                Logger.d("uri=null");
            }
        } else {
            Logger.d("intent=null");
        }

        // false reuses the existing player when the app data is unchanged, for example when coming
        // back from the background.
        createPlayerOrContinue(appData, false);

        // UI表示状態の定期的な整えを開始する
        mUiVisibilityStabler.run();

    }

    /**
     * Either builds a fresh player and registers its callbacks, or, when a player for the same app
     * data already exists, restores the play or pause state recorded in onPause.
     */
    private void createPlayerOrContinue(String appData, boolean forceCreate) {
        Logger.d("appData=" + appData);

        // StringUtils.equals treats two nulls as equal. After a configuration change mPlayer is
        // null but the restored mLastPlayerAppData matches, so a new player is built that keeps
        // the saved position.
        if (forceCreate || mPlayer == null || !StringUtils.equals(mLastPlayerAppData, appData)) {
            // プレイヤーを新たに生成する

            // 動画、メディアコントローラー、各フラグ等を初期化
            releaseAll();

            // メッセージダイアログ非表示
            AlertExDialogFragment.dismissDialog(getChildFragmentManager(), MESSAGE_DIALOG_REQUEST_CODE_ERROR_MSG);

            // With no app data, everything stays released and the state is HIDDEN, so no
            // controller is shown.
            if (appData == null) {
                Logger.d("!!!!!  appData=null  !!!!!");
                mUiState = UiState.HIDDEN;
                refreshUi();
                return;
            }

            // プレイヤーを準備
            mPlayer = GGVMediaPlayerFactory.createPlayerFromAppData(getContext(), appData);
            // The old movie's size is cleared so layout passes do not apply its aspect ratio
            // before this player reports its own size.
            mMovieWidth = 0;
            mMovieHeight = 0;
            mPlayerContainerView.addView(mPlayer.getView());

            // 前回とは違うappDataが送り付けられた場合はパラメータをリセットする
            if (!StringUtils.equals(appData, mLastPlayerAppData)) {
                // New content starts at 0 and plays automatically; the same app data (restore or
                // retry) keeps the saved position and play state.
                mLastPlayerPosition = 0;
                mWasPlayerPlaying = true;
            }
            Logger.d("mLastPlayerPosition=" + mLastPlayerPosition +
                    " mWasPlayerPlaying=" + mWasPlayerPlaying +
                    " mIsFirstPlayStarted=" + mIsFirstPlayStarted);
            // Stored after the comparison above, because that comparison needs the previous value.
            mLastPlayerAppData = appData;

            // イベントリスナーを登録する
            mPlayer.setOnPreparedListener(new GGVMediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(GGVMediaPlayer mp) {
                    // Clears the preparing flag, fills the option screen, enables the controls and
                    // starts playback; onPlayStart then applies the saved position and state.
                    Logger.d("\nAudioTracks=" + mp.getAudioTracks() +
                            "\nSubtitleOptions=" + mp.getSubtitleOptions() +
                            "\nDuration=" + mp.getDuration() +
                            "\nCurrentPosition=" + mp.getCurrentPosition() +
                            "\nisPlaying=" + mp.isPlaying());

                    // プレイヤー準備完了状態
                    mIsPreparing = false;

                    // The UI is refreshed before the option lists are filled and playback starts,
                    // so the loading view is replaced first.
                    refreshUi();

                    // 音声、字幕情報取得
                    mOptionScreenView.setAudioTracks(mp.getAudioTracks());
                    mOptionScreenView.setSubtitles(mp.getSubtitleOptions());

                    // 各コントロールを有効化する
                    mControllerView.setEnabled(true);

                    // 基本、自動再生状態とする
                    mPlayerController.start();
                }
            });

            // The first play start after creation restores the saved position and play/pause
            // state; the flag keeps later play starts from seeking back again.
            mPlayer.setOnPlaybackEventListener(new GGVMediaPlayer.OnPlaybackEventListener() {
                @Override
                public void onPlayStart() {
                    Logger.d("mPlayer.getCurrentPosition()=" + mPlayer.getCurrentPosition() +
                            " mPlayer.getDuration()=" + mPlayer.getDuration() +
                            " mIsFirstPlayStarted=" + mIsFirstPlayStarted +
                            " mWasPlayerPlaying=" + mWasPlayerPlaying);

                    // 初回の再生開始時に前回の再生位置と再生状態を復元する
                    if (!mIsFirstPlayStarted) {
                        // Goes through PlayerController, so the position is clamped to 3 seconds
                        // before the end.
                        mPlayerController.seekTo(mLastPlayerPosition);
                        if (mWasPlayerPlaying) {
                            mPlayerController.start();
                        } else {
                            mPlayerController.pause();
                        }
                        mIsFirstPlayStarted = true;
                    }

                    // バッファリング終わり
                    mIsBuffering = false;
                }
            });

            // Stops the player and returns to NORMAL so the controller is visible; the next start
            // rewinds to 0 because mIsCompletion is set.
            mPlayer.setOnCompletionListener(new GGVMediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(GGVMediaPlayer mp) {
                    Logger.d("mPlayer.getCurrentPosition()=" + mPlayer.getCurrentPosition() +
                            " mPlayer.getDuration()=" + mPlayer.getDuration());
                    mIsCompletion = true;
                    mp.stop();
                    mUiState = UiState.NORMAL;
                    refreshUi();
                }
            });

            // The size is kept so that later layout passes can refit the view without a new size
            // event.
            mPlayer.setOnVideoSizeChangedListener(new GGVMediaPlayer.OnVideoSizeChangedListener() {
                @Override
                public void onVideoSizeChanged(GGVMediaPlayer mp, int width, int height) {
                    Logger.d("width=" + width + " height=" + height + " aspectRatio=" + (float) height / (float) width);
                    mMovieWidth = width;
                    mMovieHeight = height;

                    setPlayerViewSize(mp, width, height);
                }
            });

            // do/while(false) lets break skip building the dialog while still running the state
            // reset below; the early return when detached skips both.
            mPlayer.setOnErrorListener(new GGVMediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(GGVMediaPlayer mp, GVErrorCode error, int extra) {
                    Logger.d("Player Error:(" + error + "," + extra + ")");

                    // エラーダイアログ表示
                    do {
                        Context context = getContext();
                        if (context == null) {
                            // フラグメントがアタッチされていないので何もしない
                            return true;
                        }
                        // The dialog lives in the child fragment manager under a fixed request
                        // code, so one error dialog at most is shown at a time.
                        FragmentManager fragmentManager = getChildFragmentManager();
                        if (AlertExDialogFragment.isShown(fragmentManager, MESSAGE_DIALOG_REQUEST_CODE_ERROR_MSG)) {
                            // 既に表示済みなので何もしない
                            break;
                        }

                        String message = null;
                        int btnOkMsgResId = 0;
                        int btnCancelMsgResId = 0;
                        Bundle arg = null;

                        // 位置情報の権限とGPSの状態を確認する
                        Logger.d("Permission ■Build.VERSION判定：");
                        // On API 27 and above, a missing fine location permission or a disabled
                        // GPS provider replaces the error text with a settings prompt that has
                        // only an OK button.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                            Logger.d("Permission 8.1以上");
                            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

                            Logger.d("Permission ■権限判定/GPSサービス判定：");
                            if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                                    || !locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                                // 権限またはGPSが無いので、設定を促すメッセージを出す
                                Logger.d("Permission OFF");
                                // Formatted with the first two entries of
                                // VariantConstants.SSID_SKY_WIFI.
                                message = context.getString(R.string.media_player_permission_error_msg, VariantConstants.SSID_SKY_WIFI[0], VariantConstants.SSID_SKY_WIFI[1]);
                                btnOkMsgResId = R.string.media_player_button_dialog_ok;
                                // A non-null arg marks this dialog for the positive handler, which
                                // then finishes the activity instead of retrying.
                                arg = new Bundle();
                            }
                            Logger.d("Permission ON");
                        } else {
                            Logger.d("Permission 8.0以下");
                        }
                        // A null message means the location check passed or did not apply; the
                        // AppHelper connectivity check then picks between a message with the error
                        // code and extra, and a prompt to connect, both with Retry and Cancel
                        // buttons.
                        if (message == null) {
                            if (AppHelper.isGogoinflightConnected()) {
                                // gogoinflightにつながっているので再生エラーのメッセージ
                                message = context.getString(R.string.media_player_error_msg, error.getValue(), extra);
                            } else {
                                // gogoinflightにつながっていないので接続を促すメッセージ
                                message = context.getString(R.string.media_player_msg_cannot_connect_to_gogoinflight, VariantConstants.SSID_SKY_WIFI[0], VariantConstants.SSID_SKY_WIFI[1]);
                            }
                            // リトライとキャンセルの2ボタン
                            btnOkMsgResId = R.string.media_player_btn_retry;
                            btnCancelMsgResId = R.string.media_player_button_dialog_cancel;
                        }
                        AlertExDialogFragment.showDialog(fragmentManager,
                                MESSAGE_DIALOG_REQUEST_CODE_ERROR_MSG,
                                message,
                                btnOkMsgResId,
                                btnCancelMsgResId,
                                false,
                                arg,
                                false);
                    } while (false);

                    // プレイヤー準備完了状態にする
                    mIsPreparing = false;

                    // バッファリング終わり
                    mIsBuffering = false;

                    // コントローラ系表示終わらせる
                    mUiState = UiState.NORMAL;
                    // Returning true reports the error as handled to the player.
                    refreshUi();
                    return true;
                }
            });

            mPlayer.setOnBufferingUpdateListener(new GGVMediaPlayer.OnBufferingUpdateListener() {

                @Override
                public void onBufferPrepared(GGVMediaPlayer ggvMediaPlayer) {
                    // 用途不明
                }

                @Override
                public void onBufferEmpty(GGVMediaPlayer mp) {
                    // An empty buffer shows the buffering spinner and sets the controller timeout
                    // to 0 in refreshUi.
                    Logger.d();
                    // バッファリング発生中
                    mIsBuffering = true;

                    refreshUi();
                }

                @Override
                public void onBufferingComplete(GGVMediaPlayer ggvMediaPlayer) {
                    Logger.d();
                    // バッファリング完了
                    mIsBuffering = false;

                    // Hides the buffering spinner again.
                    refreshUi();
                }
            });

            mPlayer.setOnSeekCompleteListener(new GGVMediaPlayer.OnSeekCompleteListener() {
                @Override
                public void onSeekComplete(GGVMediaPlayer mp) {
                    // Only clears the flag; the stabilizer's next quiet refresh, within a second,
                    // hides the spinner.
                    Logger.d();

                    // バッファリング完了
                    mIsBuffering = false;
                }
            });

            // Only logs the license window; playback does not depend on it.
            mPlayer.setOnLicenseAvailableListener(new GGVMediaPlayer.OnLicenseAvailableListener() {
                @Override
                public void onLicenseAvailable(String logicalMediaId, Date startTime, Date endTime) {
                    Logger.d("logicalMediaId=" + logicalMediaId + " startTime=" + startTime.toString() + " endTime=" + endTime.toString());
                }
            });


            // The preparing flag shows the loading view and hides the controller until onPrepared
            // or onError clears it.
            mPlayer.prepare();
            // プレーヤー準備中状態
            mIsPreparing = true;
            // ローカルUIに反映
            mUiState = UiState.NORMAL;
            refreshUi();

        } else {
            // The same app data with an existing player: only the play state is restored.
            Logger.d("mIsPreparing=" + mIsPreparing + " mWasPlayerPlaying=" + mWasPlayerPlaying + " mIsFirstPlayStarted=" + mIsFirstPlayStarted);
            // While preparing, nothing is started here, since onPrepared will start playback.
            if (!mIsPreparing) {
                if (mIsFirstPlayStarted) {
                    // 準備完了状態で
                    if (mWasPlayerPlaying) {
                        // 再生する
                        mPlayerController.start();
                    } else {
                        // 停止する
                        mPlayerController.pause();
                    }
                } else {
                    // 準備は完了しているが、まだ再生が始まっていないので再生する
                    mPlayerController.start();
                }
            }

            // 再開時のUIを制御
            mUiState = UiState.NORMAL;
            // Returns to NORMAL so the controller shows briefly after resuming.
            refreshUi();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // 定期的なUI整えを解除する
        getDecorView().removeCallbacks(mUiVisibilityStabler);

        // Read before pausing, so a user pause gives false and the next onResume keeps the player
        // paused.
        boolean playerIsPlaying = mPlayerController.isPlaying();
        boolean wasPlayerPlaying = mWasPlayerPlaying;

        // 一度も再生が始まっていない場合は、前回の再生状態を引き継ぐ
        mWasPlayerPlaying = mIsFirstPlayStarted ? playerIsPlaying : mWasPlayerPlaying;

        // Before the first play start nothing is paused, and the restore in onPlayStart still
        // applies the saved state.
        if (mIsFirstPlayStarted) {
            mPlayerController.pause();
        }

        Logger.d("mIsFirstPlayStarted=" + mIsFirstPlayStarted +
                " isPlayerPlaying=" + playerIsPlaying + "->" + mPlayerController.isPlaying()
                + " mWasPlayerPlaying=" + wasPlayerPlaying + "->" + mWasPlayerPlaying);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putString(SAVE_KEY_LAST_PLAYER_APP_DATA, mLastPlayerAppData);
        // Before the first play start the player has not sought to the saved position, so the
        // saved value is kept instead of the player's position.
        int playerPosition = !mIsFirstPlayStarted ? mLastPlayerPosition : mPlayerController.getCurrentPosition();
        outState.putInt(SAVE_KEY_LAST_PLAYER_POSITION, playerPosition);
        outState.putBoolean(SAVE_KEY_WAS_PLAYER_PLAYING, mWasPlayerPlaying);
        Logger.d("mLastPlayerAppData=" + mLastPlayerAppData +
                "mIsFirstPlayStarted=" + mIsFirstPlayStarted + " position=" + playerPosition +
                " mWasPlayerPlaying=" + mWasPlayerPlaying);
    }

    @Override
    public void onDestroy() {
        Logger.d();
        super.onDestroy();

        // プレイヤーを解放する
        releaseAll();
    }

    /**
     * Resets the player, views and the four playback flags, but keeps mLastPlayerAppData, the
     * position and the play state so a rebuild for the same app data can resume there.
     */
    private void releaseAll() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        if (mPlayerContainerView != null) {
            mPlayerContainerView.removeAllViews();
        }
        if (mControllerView != null) {
            mControllerView.setEnabled(false);
        }
        if (mOptionScreenView != null) {
            mOptionScreenView.setAudioTracks(null);
            mOptionScreenView.setSubtitles(null);
        }
        mIsPreparing = false;
        mIsBuffering = false;
        mIsCompletion = false;
        mIsFirstPlayStarted = false;
    }

    //----------------------------------------------------------------------------------------------
    // その他のロジック
    //----------------------------------------------------------------------------------------------

    private PlayerController mPlayerController = new PlayerController();

    /**
     * Adapts mPlayer to MediaController.MediaPlayerControl; each call is null safe, so the
     * controller can query it with no player present.
     */
    private class PlayerController implements MediaController.MediaPlayerControl {

        @Override
        public void start() {
            if (mPlayer != null) {
                Logger.d("mPlayer.getCurrentPosition()=" + mPlayer.getCurrentPosition() +
                        " mPlayer.getDuration()=" + mPlayer.getDuration() +
                        " mIsCompletion=" + mIsCompletion);
                // After completion, playback starts again from the beginning.
                if (mIsCompletion) {
                    // 再生完了している場合は先頭に戻す
                    seekTo(0);
                }
                mPlayer.start();
            } else {
                Logger.d("mPlayer=null");
            }
        }

        @Override
        public void pause() {
            if (mPlayer != null) {
                Logger.d();
                mPlayer.pause();
            } else {
                Logger.d("mPlayer=null");
            }
        }

        @Override
        public int getDuration() {
            if (mPlayer != null) {
                return mPlayer.getDuration();
            } else {
                return 0;
            }
        }

        @Override
        public int getCurrentPosition() {
            if (mPlayer != null) {
                return mPlayer.getCurrentPosition();
            } else {
                return 0;
            }
        }

        @Override
        public void seekTo(int pos) {
            if (mPlayer != null) {
                // シーク位置を制限する。
                // 動画の3秒前までしかさせない
                int maxPos = Math.max(0, mPlayer.getDuration() - 3000);
                Logger.d("pos=" + pos + " maxPos=" + maxPos);
                if (maxPos < pos) {
                    pos = maxPos;
                }
                mPlayer.seekTo(pos);
                // Any seek leaves the completed state, so a later start does not rewind again.
                mIsCompletion = false;
            } else {
                Logger.d("mPlayer=null");
            }
        }

        @Override
        public boolean isPlaying() {
            if (mPlayer != null) {
                return mPlayer.isPlaying();
            } else {
                return false;
            }
        }

        /**
         * Fixed values: buffer percentage 0, every pause and seek capability true, and audio
         * session id 0.
         */
        @Override
        public int getBufferPercentage() {
            return 0;
        }

        @Override
        public boolean canPause() {
            return true;
        }

        @Override
        public boolean canSeekBackward() {
            return true;
        }

        @Override
        public boolean canSeekForward() {
            return true;
        }

        @Override
        public int getAudioSessionId() {
            return 0;
        }
    }

    private Window getWindow() {
        Activity activity = getActivity();
        if (activity == null) {
            return null;
        }
        return activity.getWindow();
    }

    /**
     * Returns null when the fragment is detached; callers such as refreshUiVisibilities check for
     * it.
     */
    private View getDecorView() {
        Window window = getWindow();
        if (window == null) {
            return null;
        }
        return window.getDecorView();
    }

    /**
     * 画面解像度に合わせて動画の表示サイズを調整する。
     *
     * @param player プレイヤー
     * @param width  動画サイズ（幅）
     * @param height 動画サイズ（高さ）
     */
    private void setPlayerViewSize(GGVMediaPlayer player, int width, int height) {
        // Skipped until the player exists and both movie dimensions are positive.
        if (player != null && width > 0 && height > 0) {
            int screenWidth = mPlayerContainerView.getMeasuredWidth();
            int screenHeight = mPlayerContainerView.getMeasuredHeight();
            int viewWidth = screenWidth;
            int viewHeight = screenHeight;

            // Aspect ratios are compared by cross-multiplying. Example: a 1920x1080 movie in a
            // 1080x1920 container gives 3686400 > 1166400, so it is wider and the height becomes
            // round(1080*1080/1920) = 608. Equal ratios fill the container.
            if ((width * screenHeight) > (screenWidth * height)) {
                // 動画が画面より横長なので画面幅いっぱいに設定する
                viewHeight = Math.round((float) screenWidth * height / width);
            } else if ((width * screenHeight) < (screenWidth * height)) {
                // 動画が画面より縦長なので画面高さいっぱいに設定する
                viewWidth = Math.round((float) screenHeight * width / height);
            }

            // 既存設定と違っていれば修正する
            View playerView = player.getView();
            ViewGroup.LayoutParams layoutParams = playerView.getLayoutParams();
            // Setting layout params triggers another layout and another onGlobalLayout call, so
            // they are replaced only when the size differs; this check ends the loop.
            if (layoutParams == null || layoutParams.width != viewWidth || layoutParams.height != viewHeight) {
                playerView.setLayoutParams(new FrameLayout.LayoutParams(viewWidth, viewHeight, Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL));
            }
        }
    }

    //----------------------------------------------------------------------------------------------
    // 警告ダイアログ処理
    //----------------------------------------------------------------------------------------------
    @Override
    public boolean onAlertExDialogFragmentPositiveButtonClick(int requestCode, Bundle arg) {
        Logger.d();
        switch (requestCode) {
            case MESSAGE_DIALOG_REQUEST_CODE_ERROR_MSG:
                // A non-null arg comes only from the location prompt and finishes the activity;
                // otherwise Retry forces a new player for the last app data and its saved
                // position.
                if (arg != null) {
                    // 画面を終了する
                    return finishActivity();
                } else {
                    // リトライ：プレイヤーを作り直す
                    createPlayerOrContinue(mLastPlayerAppData, true);
                }
                // Returning true tells the dialog the click was handled for this request code.
                return true;
        }
        return false;
    }

    @Override
    public boolean onAlertExDialogFragmentNegativeButtonClick(int requestCode, Bundle arg) {
        Logger.d();
        // Cancel on the error dialog always finishes the activity.
        switch (requestCode) {
            case MESSAGE_DIALOG_REQUEST_CODE_ERROR_MSG:
                // 「キャンセル」の場合は画面を終了する
                return finishActivity();
        }
        return false;
    }

    /**
     * Cancelling the dialog without a button does nothing.
     */
    @Override
    public void onAlertExDialogFragmentCancel(int requestCode, Bundle arg) {
    }


    /**
     * Returns false when detached, so the dialog callbacks report the click as not handled.
     */
    private boolean finishActivity() {
        Activity activity = getActivity();
        if (activity == null) {
            return false;
        }

        // コントローラーを静かに隠してから終了する
        mControllerView.hideQuietly();

        // finishAndRemoveTask also removes the task from the recent tasks list.
        activity.finishAndRemoveTask();
        return true;
    }


    //----------------------------------------------------------------------------------------------
    // UI操作
    //----------------------------------------------------------------------------------------------

    /**
     * コントローラーの一時停止／再開ボタンのUI状態をプレイヤーの再生状態に同期させる。
     * MediaPlayerController#setMediaPlayerを再実行してリセットする。
     */
    private void refreshControllerViewPausePlayBtn() {
        // Setting the player again is used only to make the pause/play button match the current
        // playing state.
        mControllerView.setMediaPlayer(mPlayerController);
    }

    /**
     * Started from onResume and reposted on the decor view every 1000 ms; it stops when the
     * fragment is no longer resumed, and onPause removes the pending post.
     */
    private Runnable mUiVisibilityStabler = new Runnable() {
        @Override
        public void run() {
            // This check also ends the loop if a post is still pending after pause.
            if (!isResumed()) {
                // 画面が再開状態でないなら停止する
                return;
            }
            // UI表示状態を定期的に整える
            refreshUiQuietly();

            // 自分を再処理させる
            getDecorView().postDelayed(this, 1000L);
        }
    };


    /**
     * The quiet variant passes a timeout of -1, so periodic refreshes never restart or re-show the
     * controller's auto-hide timer.
     */
    private void refreshUiQuietly() {
        refreshUi(true);
    }

    /**
     * The normal variant re-shows a visible controller with a fresh timeout.
     */
    private void refreshUi() {
        refreshUi(false);
    }

    /**
     * 現在の状態に合わせて、フラグメントのUIを更新する。
     *
     * @param quiet コントローラービューのタイムアウトを勝手に発動させない場合
     */
    private void refreshUi(boolean quiet) {
        // 画面が追加されていなければ何もしない
        if (!isAdded()) {
            // Without a host, neither the child fragment manager nor the views can be used.
            return;
        }

        // アラートダイアログが出ているかフラグ
        boolean messageDialogShown = AlertExDialogFragment.isShown(getChildFragmentManager(), MESSAGE_DIALOG_REQUEST_CODE_ERROR_MSG);

        // システムUI表示状態
        boolean systemUiShown = (mIsPreparing
                || mUiState == UiState.NORMAL
                || mUiState == UiState.OPTION_SCREEN
                || mIsBuffering
                || !mIsFirstPlayStarted);
        // コントローラービュー表示状態
        boolean controllerViewShown = (!mIsPreparing
                && !messageDialogShown
                && mUiState == UiState.NORMAL
                && mIsFirstPlayStarted);
        // オプションスクリーン表示状態
        boolean optionScreenShown = (!mIsPreparing
                && mUiState == UiState.OPTION_SCREEN);
        // 動画再生準備中表示状態
        boolean preparingMsgShown = mIsPreparing;
        // バッファリング中表示状態
        boolean bufferUpdateShown = (!mIsPreparing && mIsBuffering);
        // コントローラー自動消去時間
        int controllerTimeOutMs = quiet ? -1 : (!mIsBuffering ? CONTROLLER_VIEW_TIMEOUT_MILLIS : 0);

        // System bars show while preparing, buffering, before the first play start, or in NORMAL
        // or OPTION_SCREEN; the controller shows only in NORMAL after the first play start with no
        // error dialog; the timeout is -1 when quiet, 0 while buffering, otherwise 3000. Example:
        // HIDDEN while playing gives full screen with every overlay hidden.
        refreshUiVisibilities(systemUiShown, controllerViewShown, controllerTimeOutMs, optionScreenShown, preparingMsgShown, bufferUpdateShown);
    }

    /**
     * Applies the computed flags to the views and does nothing when there is no decor view or
     * activity.
     */
    private void refreshUiVisibilities(boolean systemUiShown, boolean controllerViewShown, int controllerViewTimeoutMillis, boolean optionScreenShown, boolean isPreparingShow, boolean bufferProgressShown) {
        View decorView = getDecorView();
        if (decorView == null) {
            return;
        }
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        // オプションスクリーンを操作する
        if (optionScreenShown) {
            // show and hide are called only when the visibility actually changes.
            if (!mOptionScreenView.isShown()) {
                mOptionScreenView.show();
            }
        } else {
            if (mOptionScreenView.isShown()) {
                mOptionScreenView.hide();
            }
        }

        // コントローラービューを操作する
        if (controllerViewShown) {
            // A negative timeout leaves the controller as it is; a finishing activity never gets
            // the controller shown.
            if (!activity.isFinishing()) {
                if (controllerViewTimeoutMillis >= 0) {
                    // タイムアウトが指定されている場合のみ表示し直す
                    mControllerView.show(controllerViewTimeoutMillis);
                }
            }
        } else {
            mControllerView.hideQuietly();
        }
        // Runs on every refresh so the pause/play button follows playback changes made by the
        // player callbacks.
        refreshControllerViewPausePlayBtn();


        // 準備中表示を操作する
        mPreparingProgressView.setVisibility(isPreparingShow ? View.VISIBLE : View.GONE);

        // バッファリング表示を操作する
        mProgressView.setVisibility(bufferProgressShown ? View.VISIBLE : View.GONE);

        // システムUIの表示状態を操作する
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // Both branches keep the same three layout flags, so the content stays laid out behind
            // the bars; hiding adds the three flags that the listener in onCreateView checks as
            // its fullscreen mask.
            decorView.setSystemUiVisibility(
                    systemUiShown ? (View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN) :
                            (View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                    | View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN));
        } else {
            // Before Jelly Bean only low profile is available, so the window's not-fullscreen flag
            // is toggled instead.
            Window window = activity.getWindow();
            if (systemUiShown) {
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                window.addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            } else {
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
                window.clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            }
        }
    }
}
