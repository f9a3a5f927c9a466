/*
 * Drives a login screen. It derives the default member number, PIN and market URLs from the main
 * view model's Sources stream, runs the member login on a thread pool, and posts the outcome
 * through LiveData. ensureParentViewModels must run before onLoginButtonClick or onRefresh, both
 * of which read liveData. A login sets the loading flag and LOADING state, and a finally block
 * returns them to false and IDLE. onRefresh checks that state and, while LOADING, remembers a
 * pending refresh in onRefreshRetryable. A successful login with a PIN shorter than 8 characters
 * shows a password-change message instead of refreshing and closing the screen.
 */
package jp.co.norvolin.dom.viewmodels;

import android.os.SystemClock;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.arch.core.util.Function;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.Objects;

import jp.co.norvolin.dom.enums.ApiRefreshResult;
import jp.co.norvolin.dom.enums.ApiRefreshType;
import jp.co.norvolin.dom.enums.MemberLoginResult;
import jp.co.norvolin.dom.heplers.AppHelper;
import jp.co.norvolin.dom.inputs.InputLogin;
import jp.co.norvolin.dom.inputs.InputWorldwideSetting;
import jp.co.norvolin.dom.masters.Masters;
import jp.co.norvolin.dom.repositories.MainRepository;
import jp.co.norvolin.dom.sources.Sources;
import jp.co.norvolin.dom.threadpools.ThreadPools;
import jp.co.norvolin.dom.utils.ComparableDataStore;
import jp.co.norvolin.dom.utils.LiveDataUtil;
import jp.co.norvolin.dom.utils.Logger;
import jp.co.norvolin.dom.utils.MessageParam;
import jp.co.norvolin.dom.utils.MessageParams;

public class LoginViewModel extends BaseMainViewModel {

    /**
     * Button code passed to the password-change message.
     */
    private static final int REQUEST_CODE_DIALOG_BUTTON = 1;
    public LiveData<ViewModelData> liveData;
    /**
     * Posted as true from the login thread or onRefresh when the screen should close.
     */
    private MutableLiveData<Boolean> mForceBackScreenLiveData = new MutableLiveData<>();
    public LiveData<Boolean> forceBackScreenActionLiveData = mForceBackScreenLiveData;
    /**
     * Holds the next message to show; onShowMessageActionDone resets it to null.
     */
    private final MutableLiveData<MessageParam> mShowMessageActionLiveData = new MutableLiveData<>();
    public LiveData<MessageParam> showMessageActionLiveData = mShowMessageActionLiveData;
    private LiveData<String> mEnrollUrlLiveData;
    /**
     * The public field keeps this first MutableLiveData. ensureParentViewModels later assigns the
     * mapped LiveData only to mEnrollUrlLiveData, which is what getEnrollUrlLiveData returns.
     */
    public LiveData<String> enrollUrlLiveData = mEnrollUrlLiveData = new MutableLiveData<>();
    private final MutableLiveData<Boolean> uiLoadingStatusLiveData = new MutableLiveData<>(); //Do not overuse.
    private final MutableLiveData<LoginOperationState> mLoginOperationStateLiveData = new MutableLiveData<>();
    /**
     * Read by onRefresh to decide whether a refresh must wait.
     */
    private LiveData<LoginOperationState> loginOperationStateLiveData = mLoginOperationStateLiveData;
    /**
     * Set when onRefresh arrives during a login, so a later retry call is allowed to proceed.
     */
    public boolean onRefreshRetryable;
    /**
     * Assigned in ensureParentViewModels to the main view model's LiveData.
     */
    public LiveData<ApiRefreshResult> apiRefreshResultLiveData;

    /**
     * Starting values mean getValue() on both LiveData objects is non-null before any login.
     */
    public LoginViewModel() {
        uiLoadingStatusLiveData.setValue(false);
        //ログイン実行中かどうか
        mLoginOperationStateLiveData.setValue(LoginOperationState.IDLE);
    }

    //UIローディング状態　ログインボタン押下中操作ロック用
    @MainThread
    public LiveData<Boolean> getUiLoadingStatusLiveData() {
        return uiLoadingStatusLiveData;
    }

    @MainThread
    public LiveData<String> getEnrollUrlLiveData() {
        return mEnrollUrlLiveData;
    }

    @Override
    @MainThread
    public void ensureParentViewModels(@NonNull Fragment fragment) {
        super.ensureParentViewModels(fragment);

        MediatorLiveData<ViewModelData> result = new MediatorLiveData<>();
        this.liveData = result;

        result.addSource(getMainViewModel().getSourcesLiveData(), new Observer<Sources>() {
            final ComparableDataStore<InputLogin> inputStore = ComparableDataStore.instanceEqual();
            final ComparableDataStore<Masters> mastersStore = ComparableDataStore.instanceEqual();
            final ComparableDataStore<InputWorldwideSetting> inputWorldwideSettingStore = ComparableDataStore.instanceEqual();
            @Override
            public void onChanged(@Nullable Sources src) {
                if (src == null){
                    return;
                }
                boolean inputChanged = inputStore.compareAndSet(src.inputs.inputLogin);
                boolean mastersChanged = mastersStore.compareAndSet(src.masters);
                boolean inputWorldwideSettingChanged = inputWorldwideSettingStore.compareAndSet(src.inputs.inputWorldwideSetting);
                // Nothing is emitted unless at least one of the three watched values changed.
                if (!inputChanged && !mastersChanged && !inputWorldwideSettingChanged) {
                    return;
                }

                InputLogin input = inputStore.get();
                // Masters is required and requireNonNull throws without it. A missing login input
                // yields null default member number and PIN.
                Masters masters = Objects.requireNonNull(mastersStore.get());
                String defaultJmb = (input == null) ? null : input.jmb.get();
                String defaultPin = (input == null) ? null : input.pin.get();
                result.setValue(new ViewModelData(masters, defaultJmb, defaultPin, masters.marketData.jmbEnroll,masters.marketData.passwordRemind));

            }
        });

        // The enroll URL comes from masters.marketData.jmbEnroll through the ViewModelData built
        // above.
        this.mEnrollUrlLiveData = LiveDataUtil.map(liveData, new Function<ViewModelData, String>() {
            @Override
            public String apply(ViewModelData input) {
                return input.enrollUrl;
            }
        });

        this.apiRefreshResultLiveData = getMainViewModel().apiRefreshResultLiveData;
    }

    @MainThread
    public void onLoginButtonClick(String jmb, String pin) {
        ViewModelData viewModelData = liveData.getValue();

        if (viewModelData == null) {
            return;
        }
        Masters masters = viewModelData.masters;
        if (masters == null) {
            return;
        }
        //コンカレントしないブロッキングモード
        if (beginAsyncUiBlockingAction()) {
            return;
        }
        //ローディング表示
        uiLoadingStatusLiveData.setValue(true);
        mLoginOperationStateLiveData.setValue(LoginOperationState.LOADING);

        // Uptime is used for the minimum-duration check so changes to the wall clock do not affect
        // it.
        final long loginActionBeganAt = SystemClock.uptimeMillis();
        ThreadPools.forThinTask().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    MainRepository repository = MainRepository.getInstance();
                    MemberLoginResult loginResult = repository.executeMemberLogin(jmb, pin);

                    // IDLE is posted right after the login call, before the minimum wait, so
                    // onRefresh can proceed during that wait.
                    mLoginOperationStateLiveData.postValue(LoginOperationState.IDLE);
                    // For a 6-character PIN, only the password-change message is posted and no
                    // refresh starts. For 8 or more characters, a refresh is queued here and the
                    // screen closes after the wait.
                    if (!loginResult.isError) {
                        //パスワードの桁不足だった場合
                        if (pin.length() < 8) {
                            //パスワードの変更を促すメッセージを出力する
                            int buttonNo = REQUEST_CODE_DIALOG_BUTTON;
                            MessageParam msgParam = MessageParams.messageChangePasswordRemind(buttonNo);
                            mShowMessageActionLiveData.postValue(msgParam);
                        }
                        //APIリフレッシュ
                        else {
                            // The refresh runs as a separate pool task and is not awaited. Its
                            // result goes to the main view model.
                            ThreadPools.forThinTask().execute(new Runnable() {
                                @Override
                                public void run() {
                                    ApiRefreshResult apiRefreshResult = MainRepository.getInstance()
                                            .requestApiRefresh(null, masters, ApiRefreshType.UI_PULL_REFRESH_PNRFIDS);
                                    getMainViewModel().setApiRefreshResult(apiRefreshResult);
                                }
                            });
                        }
                    }
                    @SuppressWarnings("SameParameterValue")
                    final long minimumActionDurationMs = 400;
                    // Gives the start time, the current time and a 400 ms minimum, so the loading
                    // state lasts at least that long.
                    AppHelper.sleepIfNeeded(loginActionBeganAt, SystemClock.uptimeMillis(), minimumActionDurationMs);
                    //ログイン失敗時の処理
                    if (loginResult.isError) {
                        Logger.d("ログイン失敗. result=" + loginResult);
                        mShowMessageActionLiveData.postValue(loginResult.getMessageParam());
                    } else {
                        // ログイン成功。
                        Logger.d("ログイン成功");
                        //パスワードの桁が8桁以上の場合 ログイン画面を閉じる
                        if (pin.length() >= 8) {
                            mForceBackScreenLiveData.postValue(true);
                        }
                    }
                } catch (Exception e) {
                    Logger.d(e);
                    mShowMessageActionLiveData.postValue(MessageParams.TEMPORARILY_UNAVAILABLE);
                } finally {
                    // Runs after success, failure or exception, so the loading flag and LOADING
                    // state never stay set.
                    uiLoadingStatusLiveData.postValue(false);
                    mLoginOperationStateLiveData.postValue(LoginOperationState.IDLE);
                    endAsyncUiBlockingAction();
                }
            }
        });
    }

    @MainThread
    public void onShowMessageActionDone() {
        // Clearing to null keeps the same message from being shown again.
        mShowMessageActionLiveData.setValue(null);
    }

    @MainThread
    public void onRefresh(ApiRefreshType apiRefreshType, boolean isRetry) {
        // ログイン画面を閉じる
        mForceBackScreenLiveData.postValue(true);

        // リトライ要求でありリトライフラグが立っていない場合何もしない
        if (isRetry && !onRefreshRetryable) {
            return;
        }

        ViewModelData viewModelData = liveData.getValue();

        if (viewModelData == null) {
            return;
        }
        Masters masters = viewModelData.masters;
        if (masters == null) {
            return;
        }

        // 状態確認 アクションローディング中は何もしない
        if (loginOperationStateLiveData.getValue() == LoginOperationState.LOADING) {
            // リトライ要求を保持する
            onRefreshRetryable = !isRetry;
            return;
        }
        onRefreshRetryable = false;

        // The refresh result is discarded here, unlike the login path, which passes it to
        // setApiRefreshResult.
        ThreadPools.forThinTask().submit(new Runnable() {
            @Override
            public void run() {
                MainRepository.getInstance().requestApiRefresh(null, masters, apiRefreshType);
            }
        });
    }

    public enum LoginOperationState {
        IDLE,
        LOADING
    }

    /**
     * Emitted by liveData. masters is package-private, unlike the other fields.
     */
    public static class ViewModelData {
        final Masters masters;
        public final String defaultJmb;
        public final String defaultPin;
        public final String enrollUrl;
        public final String passwordRemindUrl;

        public ViewModelData(Masters masters,
                             String defaultJmb,
                             String defaultPin,
                             String enrollUrl,
                             String passwordRemind) {
            this.masters = masters;
            this.defaultJmb = defaultJmb;
            this.defaultPin = defaultPin;
            this.enrollUrl = enrollUrl;
            this.passwordRemindUrl = passwordRemind;
        }
    }
}
