/*
 * Backs the in-flight settings screen, where the user picks a sound track and subtitle language
 * and sends them through the repository. ensureParentViewModels builds liveData from the main view
 * model's Sources, emitting when either the app locale or inFlight changes. It derives five flags
 * for the voice and caption choices from the stored language codes and the app language.
 * onApplyButtonClick turns the chosen flags back into codes and sends them on a worker thread. It
 * then reports either a message through showMessageActionLiveData or true through
 * forceBackScreenActionLiveData, and the message is cleared with onShowMessageActionDone.
 */
package jp.co.norvolin.dom.viewmodels;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;
import androidx.arch.core.util.Function;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.Locale;
import java.util.Objects;

import jp.co.norvolin.dom.enums.InFlightSeatPropertyTransferResult;
import jp.co.norvolin.dom.repositories.MainRepository;
import jp.co.norvolin.dom.sources.InFlight;
import jp.co.norvolin.dom.sources.Sources;
import jp.co.norvolin.dom.threadpools.ThreadPools;
import jp.co.norvolin.dom.utils.AppLocales;
import jp.co.norvolin.dom.utils.ComparableDataStore;
import jp.co.norvolin.dom.utils.LiveDataUtil;
import jp.co.norvolin.dom.utils.Logger;
import jp.co.norvolin.dom.utils.MessageParam;
import jp.co.norvolin.dom.utils.MessageParams;

/**
 * <h1>機内エンターテインメントの設定画面で表示するデータを管理するViewModel.</h1>
 */
public class InFlightSettingViewModel extends BaseMainViewModel {

    // ===============================================================
    // constants.
    // ===============================================================

    /** 音声/字幕の言語コード：日本語. */
    private static final String LANGUAGE_CODE_JPN = "jpn";
    /** 音声/字幕の言語コード：英語. */
    private static final String LANGUAGE_CODE_ENG = "eng";

    // ===============================================================
    // fields.
    // ===============================================================

    private final MutableLiveData<MessageParam> mShowMessageActionLiveData = new MutableLiveData<>();
    /**
     * Read-only view of mShowMessageActionLiveData, where send failures and exceptions from
     * onApplyButtonClick arrive.
     */
    public final LiveData<MessageParam> showMessageActionLiveData = this.mShowMessageActionLiveData;

    /**
     * Null until ensureParentViewModels; each ViewModelData pairs the InFlight with whether the
     * app language is Japanese.
     */
    public LiveData<ViewModelData> liveData;

    /**
     * All five flags are mapped from liveData, so they update together from one ViewModelData.
     */
    public LiveData<Boolean> voiceJaLiveData;
    public LiveData<Boolean> voiceEnLiveData;
    public LiveData<Boolean> captionJaLiveData;
    public LiveData<Boolean> captionEnLiveData;
    public LiveData<Boolean> captionNoneLiveData;

    /** 設定送信成功時に画面を戻すイベント. */
    private MutableLiveData<Boolean> mForceBackScreenLiveData;

    /** 設定送信成功時に画面を戻すイベント. */
    public LiveData<Boolean> forceBackScreenActionLiveData =
            this.mForceBackScreenLiveData = new MutableLiveData<>();

    // ===============================================================
    // overridden methods.
    // ===============================================================

    @Override
    public void ensureParentViewModels(@NonNull Fragment fragment) {
        super.ensureParentViewModels(fragment);
        MediatorLiveData<ViewModelData> liveData = new MediatorLiveData<>();
        this.liveData = liveData;

        // 他ViewModelからイベントを受け取るなどして自身のLiveDataをMediatorLiveDataとして構成.
        liveData.addSource(this.getMainViewModel().getSourcesLiveData(), new Observer<Sources>() {
            // Both stores live in this observer and hold the last locale and InFlight it accepted.
            final ComparableDataStore<Locale> appLocaleStore = ComparableDataStore.instanceEqual();
            final ComparableDataStore<InFlight> inFlightStore = ComparableDataStore.instanceEqual();
            @Override public void onChanged(@Nullable Sources sources) {
                // A null Sources leaves liveData unchanged.
                if (sources == null) return;
                // 参照する情報自体に変わりなければ何もしない.
                if (!this.appLocaleStore.compareAndSet(sources.inputs.appLocale) & !this.inFlightStore.compareAndSet(sources.inFlight)) return;

                // 必要な情報を取得.
                Locale newAppLocale = Objects.requireNonNull(this.appLocaleStore.get());
                // requireNonNull on both values throws rather than building a ViewModelData around
                // a null locale or InFlight.
                InFlight newInFlight = Objects.requireNonNull(this.inFlightStore.get());
                // The app language decides the voice flags whenever the InFlight has no sound
                // track language.
                boolean isSelectedLangJa = AppLocales.isSelectedLangJp(newAppLocale);

                // ViewModelDataを生成してセット.
                ViewModelData viewModelData = new ViewModelData(newInFlight, isSelectedLangJa);
                liveData.setValue(viewModelData);
            }
        });

        this.voiceJaLiveData = LiveDataUtil.map(liveData, new Function<ViewModelData, Boolean>() {
            @Override public Boolean apply(ViewModelData data) {
                // 音声言語が未設定ならアプリの言語設定に従う.
                if (data.inFlight.inputInfoVo.soundTrackLang == null) return data.isJa;
                // Any code other than eng counts as Japanese. For example, soundTrackLang jpn or
                // fra gives true here and false in voiceEnLiveData, so the two voice flags are
                // always opposite.
                return !Objects.equals(data.inFlight.inputInfoVo.soundTrackLang, LANGUAGE_CODE_ENG);
            }
        });

        this.voiceEnLiveData = LiveDataUtil.map(liveData, new Function<ViewModelData, Boolean>() {
            @Override public Boolean apply(ViewModelData data) {
                if (data.inFlight.inputInfoVo.soundTrackLang == null) return !data.isJa;
                return Objects.equals(data.inFlight.inputInfoVo.soundTrackLang, LANGUAGE_CODE_ENG);
            }
        });

        this.captionJaLiveData = LiveDataUtil.map(liveData, new Function<ViewModelData, Boolean>() {
            @Override public Boolean apply(ViewModelData data) {
                // Unlike voice, captions match exactly: only jpn sets this flag.
                return Objects.equals(data.inFlight.inputInfoVo.subtitleLang, LANGUAGE_CODE_JPN);
            }
        });

        this.captionEnLiveData = LiveDataUtil.map(liveData, new Function<ViewModelData, Boolean>() {
            @Override public Boolean apply(ViewModelData data) {
                return Objects.equals(data.inFlight.inputInfoVo.subtitleLang, LANGUAGE_CODE_ENG);
            }
        });

        this.captionNoneLiveData = LiveDataUtil.map(liveData, new Function<ViewModelData, Boolean>() {
            @Override public Boolean apply(ViewModelData data) {
                // True for null or any code other than jpn and eng, so exactly one of the three
                // caption flags is true.
                return (!Objects.equals(data.inFlight.inputInfoVo.subtitleLang, LANGUAGE_CODE_JPN) &&
                        !Objects.equals(data.inFlight.inputInfoVo.subtitleLang, LANGUAGE_CODE_ENG));
            }
        });
    }

    // ===============================================================
    // methods.
    // ===============================================================

    /**
     * {@link #showMessageActionLiveData} の通知完了.
     */
    public void onShowMessageActionDone() {
        this.mShowMessageActionLiveData.setValue(null);
    }

    public void onApplyButtonClick(final boolean isVoiceJa, final boolean isVoiceEn, final boolean isCaptionJa, final boolean isCaptionEn, final boolean isCaptionNone) {
        // 変換.
        String svoiceLang = null;
        // Japanese wins if both voice flags are set. With neither set, svoiceLang stays null and
        // null is sent; for example, isVoiceJa false and isVoiceEn true gives eng.
        if (isVoiceJa) {
            svoiceLang = LANGUAGE_CODE_JPN;
        }
        else if (isVoiceEn) {
            svoiceLang = LANGUAGE_CODE_ENG;
        }

        String scaptionLang = null;
        // Same precedence for captions: when neither Ja nor En is set, including the none choice,
        // null is sent as the caption code.
        if (isCaptionJa) {
            scaptionLang = LANGUAGE_CODE_JPN;
        }
        else if (isCaptionEn) {
            scaptionLang = LANGUAGE_CODE_ENG;
        }

        // 処理中なら何もしない.
        if (this.beginAsyncUiBlockingAction()) return;

        // 音声/字幕の設定を送信.
        final String captionLangCode = scaptionLang;
        // Copied into final locals because the reassigned variables cannot be captured by the
        // Runnable.
        final String voiceLangCode = svoiceLang;
        // The repository call blocks this worker thread, and the UI stays blocked until
        // endAsyncUiBlockingAction in finally runs.
        ThreadPools.forThinTask().execute(new Runnable() {
            @Override @WorkerThread public void run() {
                try {
                    InFlightSeatPropertyTransferResult result = MainRepository.getInstance().executeInFlightSendPreferences(captionLangCode, voiceLangCode);
                    // 成功か失敗か.
                    MessageParam messageParam = result.getMessageParam();
                    if (messageParam != null) {
                        Logger.d("設定送信失敗. result="+ result);
                        LiveDataUtil.setOrPostIfNotNull(InFlightSettingViewModel.this.mShowMessageActionLiveData, messageParam);
                    } else {
                        Logger.d("設定送信成功");
                        // 前の画面に戻す.
                        InFlightSettingViewModel.this.mForceBackScreenLiveData.postValue(true);
                    }
                } catch (Exception e) {
                    Logger.d(e);
                    // Any exception from the send is shown as TEMPORARILY_UNAVAILABLE instead of a
                    // result-specific message.
                    LiveDataUtil.setOrPostIfNotNull(InFlightSettingViewModel.this.mShowMessageActionLiveData, MessageParams.TEMPORARILY_UNAVAILABLE);
                } finally {
                    // 処理完了.
                    InFlightSettingViewModel.this.endAsyncUiBlockingAction();
                }
            }
        });
    }

    // ===============================================================
    // inners.
    // ===============================================================

    /** 設定画面が必要とするデータをまとめてLiveDataとするため結合させる用のデータモデル. */
    public static class ViewModelData {

        // ===========================================================
        // fields.
        // ===========================================================
        public final InFlight inFlight;

        /** アプリの言語設定が日本語か. */
        public final boolean isJa;

        /** インスタンスを生成. */
        ViewModelData(@NonNull InFlight inFlight, boolean isJa) {
            this.inFlight = inFlight;
            // isJa is fixed when the object is built, so a locale change reaches the flags only
            // through a new ViewModelData from the mediator.
            this.isJa = isJa;
        }
    }
}
