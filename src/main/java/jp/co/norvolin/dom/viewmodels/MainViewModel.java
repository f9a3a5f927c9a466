/*
 * Holds state shared by the main screens. It relays the repository's Sources stream and derives
 * from it the app locale, the offline-message parameter and whether the region setting screen must
 * be shown. It also holds one-shot action streams (toast, message, encrypted member number and a
 * web URL from the auth SDK) that the view consumes and clears through the matching Done methods.
 * A UI-blocking flag is raised on request and cleared by a delayed runnable on the main looper.
 * User actions such as agreement, onboarding, logout and network changes are passed to the
 * MainRepository singleton as saves or commands, and auth SDK callbacks report back through these
 * streams.
 */
package jp.co.norvolin.dom.viewmodels;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.arch.core.util.Function;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModel;

import java.util.Arrays;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

import jp.co.norvolin.dom.utils.LiveDataUtil;
import jp.co.norvolin.dom.App;
import jp.co.norvolin.dom.apis.AutoLoginResult;
import jp.co.norvolin.dom.enums.ApiRefreshResult;
import jp.co.norvolin.dom.enums.OfflinemodeMessageEnum;
import jp.co.norvolin.dom.enums.WorldwideModeEnum;
import jp.co.norvolin.dom.inputs.InputAgreement;
import jp.co.norvolin.dom.inputs.InputNotificationSetting;
import jp.co.norvolin.dom.inputs.InputOnboarding;
import jp.co.norvolin.dom.inputs.InputRegionSetting;
import jp.co.norvolin.dom.inputs.InputWorldwideSetting;
import jp.co.norvolin.dom.notifications.FlightNotificationManager;
import jp.co.norvolin.dom.persistences.Persistence;
import jp.co.norvolin.dom.repositories.MainRepository;
import jp.co.norvolin.dom.sources.Sources;
import jp.co.norvolin.dom.threadpools.ThreadPools;
import jp.co.norvolin.dom.utils.ActionResult;
import jp.co.norvolin.dom.utils.JalLoginManager;
import jp.co.norvolin.dom.utils.Logger;
import jp.co.norvolin.dom.utils.MemberLogoutCompletion;
import jp.co.norvolin.dom.utils.MessageParam;
import jp.co.norvolin.dom.utils.MessageParams;
import jp.co.norvolin.dom.utils.OfflinemodeMessageParam;
import jp.co.norvolin.dom.utils.SdkRequestAuthCompleteResult;
import jp.co.norvolin.dom.utils.ToastMessageParam;
import jp.co.norvolin.dom.utils.Val;
import jp.co.norvolin.dom.vos.AgreementVo;

public class MainViewModel extends ViewModel {

    /**
     * Exposed through getSourcesLiveData so other view models can derive their state from the same
     * stream.
     */
    private final LiveData<Sources> sourcesLiveData = MainRepository.getInstance().getSourcesLiveData();
    private final MediatorLiveData<Boolean> mShowRegionSettingLiveData = new MediatorLiveData<>();
    public LiveData<Boolean> showRegionSettingLiveData = mShowRegionSettingLiveData;

    private final MutableLiveData<Boolean> mIsTouchAndGoAvailableLiveData = new MutableLiveData<>();
    public final LiveData<Boolean> isTouchAndGoAvailableLiveData = mIsTouchAndGoAvailableLiveData;

    private final MutableLiveData<ApiRefreshResult> mApiRefreshResultLiveData = new MutableLiveData<>();
    public final LiveData<ApiRefreshResult> apiRefreshResultLiveData = mApiRefreshResultLiveData;

    public LiveData<Boolean> isAutoMasterfileUpdateRunningLiveData = MainRepository.getInstance().getAutoMasterfileUpdateRunningLiveData();

    /**
     * Set to JP in the constructor and not changed anywhere else in this class.
     */
    private final MutableLiveData<WorldwideModeEnum> mWorldwideModeLiveData = new MutableLiveData<>();

    private final MutableLiveData<AgreementVo> mAgreementLiveData = new MutableLiveData<>();

    private MediatorLiveData<Locale> mAppLocale;

    public LiveData<OfflinemodeMessageParam> offlinemodeMessageLiveData;

    private final MutableLiveData<ToastMessageParam> mToastMessageLiveData = new MutableLiveData<>();
    final LiveData<ToastMessageParam> toastMessageLiveData = mToastMessageLiveData;

    // JMBアプリ連携: 暗号化した会員番号（会員アプリのリンクに渡す）
    private final MutableLiveData<String> mEncryptMemberNoLiveData = new MutableLiveData<>();
    public final LiveData<String> encryptMemberNoLiveData = mEncryptMemberNoLiveData;

    // JMBアプリ連携: ログインアラートを表示してよいか
    private final MutableLiveData<Boolean> mJmbAppAlertDisplayableLiveData = new MutableLiveData<>(true);
    public final LiveData<Boolean> jmbAppAlertDisplayableLiveData = mJmbAppAlertDisplayableLiveData;

    // 認証SDKの画面からリンクで開くWeb画面のURL
    private final MutableLiveData<String> mOpenWebViewFromAuthSdkLiveData = new MutableLiveData<>();
    public final LiveData<String> openWebViewFromAuthSdkLiveData = mOpenWebViewFromAuthSdkLiveData;
    /**
     * Declared volatile so a write made from an SDK callback thread is visible to later reads on
     * another thread.
     */
    private volatile boolean isOpenWebViewFromAuthSdk = false;

    // 画面をまたいで表示するメッセージ
    private final MutableLiveData<MessageParam> mShowMessageActionLiveData = new MutableLiveData<>();
    public final LiveData<MessageParam> showMessageActionLiveData = mShowMessageActionLiveData;

    /**
     * Set by beginUiBlockingActionInternal and cleared only by postEndUiBlockingActionRunnable.
     * That runnable runs either when its delay expires or when endAsyncUiBlockingAction calls it
     * directly.
     */
    private final AtomicBoolean shouldBlockUiEvents = new AtomicBoolean(false);
    private final Handler mainLooperHandler = new Handler(Looper.getMainLooper());
    private final Runnable postEndUiBlockingActionRunnable = new Runnable() {
        @Override
        public void run() {
            // Removing itself first cancels any delayed run still pending, so a direct call does
            // not leave a timer that would end a later block early.
            mainLooperHandler.removeCallbacks(postEndUiBlockingActionRunnable);
            Logger.d("UiBlockingAction-end");
            shouldBlockUiEvents.set(false);
        }
    };

    public LiveData<Sources> getSourcesLiveData() {
        return sourcesLiveData;
    }

    public MainViewModel() {
        mWorldwideModeLiveData.setValue(WorldwideModeEnum.JP);

        mAppLocale = new MediatorLiveData<>();
        mAppLocale.addSource(sourcesLiveData, new Observer<Sources>() {
            @Override
            public void onChanged(Sources sources) {
                if (sources == null) {
                    return;
                }
                // The locale is forwarded on every non-null emission, and null emissions keep the
                // last locale.
                mAppLocale.setValue(sources.inputs.appLocale);
            }
        });

        // Unlike the observers in this class, which ignore null, this mapping turns a null Sources
        // into a null message parameter.
        offlinemodeMessageLiveData = LiveDataUtil.map(sourcesLiveData, new Function<Sources, OfflinemodeMessageParam>() {
            @Override
            public OfflinemodeMessageParam apply(Sources input) {
                if (input == null) return null;
                return input.offlinemodeMessageParam;
            }
        });

        mShowRegionSettingLiveData.addSource(sourcesLiveData, new Observer<Sources>() {
            @Override
            public void onChanged(Sources sources) {
                if (sources == null) {
                    return;
                }
                // The checks short-circuit in order, so later ones rely on earlier ones passing.
                // For example, the selectableLanguageCode lookup runs only after the city is known
                // to be in cityOrderList and to have region info. Example: a valid city whose list
                // lacks the chosen appLanguage yields true.
                InputWorldwideSetting input = sources.inputs.inputWorldwideSetting;
                // 都市・言語が未設定、またはマスタ上で無効な場合は地域設定画面を表示する
                if (input.selectedCity == null || input.selectedCity.get() == null
                        || input.appLanguage == null || input.appLanguage.get() == null
                        || !sources.masters.cityOrderList.contains(input.selectedCity.get())
                        || sources.masters.cityCodeRegionInfoMap.get(input.selectedCity.get()) == null
                        || !Arrays.asList(sources.masters.cityCodeRegionInfoMap.get(input.selectedCity.get()).selectableLanguageCode).contains(input.appLanguage.get())
                ) {
                    // The flag is true while any check fails and false once all checks pass.
                    mShowRegionSettingLiveData.setValue(true);
                } else {
                    mShowRegionSettingLiveData.setValue(false);
                }
            }
        });
    }

    void onFelicaServiceCallback(boolean isTouchAndGoAvailable) {
        // postValue lets this callback arrive on any thread.
        mIsTouchAndGoAvailableLiveData.postValue(isTouchAndGoAvailable);
    }

    void setApiRefreshResult(ApiRefreshResult apiRefreshResult) {
        mApiRefreshResultLiveData.postValue(apiRefreshResult);
    }

    public LiveData<WorldwideModeEnum> getWorldwideModeLiveData() {
        return mWorldwideModeLiveData;
    }

    @Deprecated
    public LiveData<AgreementVo> getAgreementLiveData() {
        return mAgreementLiveData;
    }
    public LiveData<Locale> getAppLocale() {
        return mAppLocale;
    }

    /**
     * 裏で処理実行中のためUIイベントを禁止にし、ユーザの操作を受け付けなくするために登録します。
     * @return 既にUIをブロックしていた場合 true
     */
    protected boolean beginAsyncUiBlockingAction() {
        // A 30000 ms upper bound: if endAsyncUiBlockingAction is never called, the block lifts
        // after 30 seconds.
        return beginUiBlockingActionInternal(1000 * 30);
    }

    /**
     * 非同期UIブロック処理の終了を宣言します。
     */
    protected void endAsyncUiBlockingAction() {
        // Runs the reset immediately on the calling thread and cancels the pending timeout.
        postEndUiBlockingActionRunnable.run();
    }

    /**
     * 短時間UIイベントをブロックします。
     * @return 既にUIをブロックしていた場合 true
     */
    public boolean beginUiBlockingAction() {
        // A short 60 ms block. A second call within that window returns true.
        return beginUiBlockingActionInternal(60L);
    }


    public boolean beginUiBlockingAction(long delayMillis) {
    	return beginUiBlockingActionInternal(delayMillis);
	}

    /**
     * Only the call that switches the flag from false arms the timer, and a block already in place
     * is not extended. Example: begin(60) followed 10 ms later by begin(30000) returns true, and
     * the block still ends at 60 ms.
     */
    public boolean beginUiBlockingActionInternal(long delayMillis) {
        boolean wasBlocked = shouldBlockUiEvents.getAndSet(true);
        Logger.d("UiBlockingAction-begin : prev=" + wasBlocked);
        if (!wasBlocked) {
            mainLooperHandler.removeCallbacks(postEndUiBlockingActionRunnable);
            mainLooperHandler.postDelayed(postEndUiBlockingActionRunnable, delayMillis);
        }
        return wasBlocked;
    }

    /**
     * UI処理をブロックすべきかを返します。
     */
    public boolean shouldBlockUiEvents() {
        return shouldBlockUiEvents.get();
    }

    /**
     * Always returns true after asking the repository to log out.
     */
    public boolean onJpLogOut() {
        MainRepository.getInstance().executeMemberLogout();
        return true;
    }

    // Agreement
    void onAgreementAgree(Context context) {
        InputAgreement input = InputAgreement.createForSave(Val.of(3));
        // Reads the stored lastAgreementVersion before the new agreement input is saved, so the
        // promotion check compares against the previous value.
        AgreementVo agreementVo = AgreementVo.create(Val.getOrNull(Persistence.getInstance().getInputAgreement().lastAgreementVersion));
        // 必要な場合は汎用化通知の受信をONにする
        if (agreementVo.shouldChangePromotionFlg()) {
            Logger.d("保持利用規約バージョン < 汎用化通知バージョンのため汎用化通知トグルON処理開始.");
            // Only the fourth argument is given a value; the other three are passed as null.
            InputNotificationSetting notificationVo = InputNotificationSetting.createForSave(null, null, null, Val.of(true));
            MainRepository.getInstance().saveInputs(notificationVo);
            // 古いチャンネル削除
            FlightNotificationManager.deleteOldChannel(context);
        }
        // The agreement record is saved last, after the optional notification change.
        MainRepository.getInstance().saveInputs(input);
    }

    // Onboarding
    void onOnboardingComplete() {
        // Saves a single value of 1, in the same way as onRegionSetComplete.
        InputOnboarding input = InputOnboarding.createForSave(Val.of(1));
        MainRepository.getInstance().saveInputs(input);
    }

    // WorldwideSetting
    void onRegionSetComplete() {
        InputRegionSetting input = InputRegionSetting.createForSave(Val.of(1));
        MainRepository.getInstance().saveInputs(input);
    }

    public void onOfflinemodeMessageCloseButtonClick(OfflinemodeMessageEnum messageEnum) {
        MainRepository.getInstance().closeOfflinemodeMessage(messageEnum);
    }

    public void onNetworkConnectionStatusChange(boolean isConnected) {
        if (isConnected) {
            // インターネット接続可になったため、オフラインメッセージを解除
            MainRepository.getInstance().clearOfflinemodeMessage(OfflinemodeMessageEnum.OFFLINE);
        } else {
            // インターネット接続不可になったため、オフラインメッセージを設定
            MainRepository.getInstance().setOfflinemodeMessage(OfflinemodeMessageEnum.OFFLINE, false);
        }
    }


    public void onActivityRestart() {
        // Re-runs repository initialization with the type for a restarted main activity.
        MainRepository.getInstance().executeInitialize(MainRepository.InitializeType.ON_MAIN_ACTIVITY_RESTART);
    }

    public void showToast(Locale locale, int textRes) {
        // A resource id of 0 is treated as no text and ignored.
        if (textRes == 0) {
            return;
        }
        // The text is resolved through a context built for the given locale, not through the
        // default one.
        showToastInternal(App.getLocalizedContext(locale).getText(textRes));
    }

    public void showToast(CharSequence text) {
        showToastInternal(text);
    }

    private void showToastInternal(CharSequence text) {
        if (text == null) {
            return;
        }
        // postValue allows calls from background threads; if two posts happen before the main
        // thread runs, only the last one is delivered.
        mToastMessageLiveData.postValue(ToastMessageParam.create(text));
    }

    public void showNetworkNotConnectedDialog() {
        // Uses setValue, so unlike the posted toast this must be called on the main thread.
        mShowMessageActionLiveData.setValue(MessageParams.messageNetworkNotConnected());
    }

    public void onShowMessageActionDone() {
        // Setting null marks the message as consumed, so it is not shown again when observers
        // re-attach.
        mShowMessageActionLiveData.setValue(null);
    }

    public void setJmbAppAlertDisplayable(boolean isDisplayable) {
        mJmbAppAlertDisplayableLiveData.setValue(isDisplayable);
    }

    /**
     * 会員番号を暗号化して encryptMemberNoLiveData に出す。暗号化できなければ null のまま。
     */
    public void onJmbAppLinkClick() {
        final Sources sources = sourcesLiveData.getValue();
        // Does nothing without a snapshot, a member or a member number.
        if (sources == null || sources.member == null || sources.member.memberNo == null) {
            return;
        }
        mEncryptMemberNoLiveData.setValue(JalLoginManager.getInstance().encryptMessage(sources.member.memberNo));
    }

    public void onOpenBrowserJmbAppLinkDone() {
        // Clears the encrypted number once the link has been opened, so it is not delivered again.
        mEncryptMemberNoLiveData.setValue(null);
    }

    public boolean isOpenWebViewFromAuthSdk() {
        return isOpenWebViewFromAuthSdk;
    }

    /**
     * 認証SDKからのWeb画面が閉じられたので、認証画面を再度表示する。
     */
    public void onCloseWebViewFromAuthSdk() {
        // The flag is cleared before authorization restarts, so the view no longer treats a web
        // view as opened from the SDK.
        isOpenWebViewFromAuthSdk = false;
        executeMemberAuthFromJmbApp();
    }

    public void onOpenWebViewFromAuthSdkDone() {
        mOpenWebViewFromAuthSdkLiveData.setValue(null);
    }

    /**
     * SDK でログアウトし、端末の会員情報を消してから completion を呼ぶ。
     */
    public void executeMemberLogoutFromJmbApp(final MemberLogoutCompletion completion) {
        // Local member data is cleared only after the SDK logout completes, and completion runs
        // after that, so completion must be non-null.
        JalLoginManager.getInstance().executeLogout(new JalLoginManager.SdkLogoutCompletion() {
            @Override
            public void onComplete() {
                MainRepository.getInstance().executeMemberLogout();
                completion.onComplete();
            }
        });
    }

    /**
     * SDK の認証画面で会員認証する。成功すると保存された認可結果で会員情報を取得し直す。
     */
    public void executeMemberAuthFromJmbApp() {
        JalLoginManager.getInstance().executeAuthorization(false, false, new JalLoginManager.SdkAuthorizationCompletion() {
            @Override
            public void onComplete(@NonNull SdkRequestAuthCompleteResult sarr) {
                // getJmbAuthKeyForAutoLogin returns its result directly, so it runs on a
                // background pool, and its status reaches apiRefreshResultLiveData through
                // postValue.
                ThreadPools.forThinTask().execute(new Runnable() {
                    @Override
                    public void run() {
                        final ActionResult<ApiRefreshResult, AutoLoginResult> result = MainRepository.getInstance().getJmbAuthKeyForAutoLogin();
                        setApiRefreshResult(result.status);
                    }
                });
            }

            @Override
            public void onErrorReInitialize(@Nullable String errorCode) {
                // All three error callbacks post the same temporarily-unavailable message with the
                // given code, which may be null.
                mShowMessageActionLiveData.postValue(MessageParams.messageTemporarilyUnavailable(errorCode));
            }

            @Override
            public void onErrorOperationSetting(@Nullable String code) {
                mShowMessageActionLiveData.postValue(MessageParams.messageTemporarilyUnavailable(code));
            }

            @Override
            public void onErrorAuthorization(@Nullable String code) {
                mShowMessageActionLiveData.postValue(MessageParams.messageTemporarilyUnavailable(code));
            }

            @Override
            public void onClickUrl(@NonNull String alipayURL) {
                // The flag is set before the URL is posted, so isOpenWebViewFromAuthSdk already
                // returns true when the view handles the URL.
                isOpenWebViewFromAuthSdk = true;
                mOpenWebViewFromAuthSdkLiveData.postValue(alipayURL);
            }

            @Override
            public void onCancel() {
                // Cancelling only logs a message; no stream changes.
                Logger.d("認証キャンセル");
            }
        });
    }
}
