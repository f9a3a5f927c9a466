/*
 * Wraps a possibly null IxreZoV1 SDK object to read the seat's pairing state and to run
 * pairing, unpairing and seat login. Status and seat number are read directly and fall back to
 * UNKNOWN or null when there is no SDK object. Each asynchronous operation builds a
 * CallbackTimeoutableWrapper and schedules its timeout on the main looper before calling the SDK.
 * Every later path ends in onProcessEnd, so the caller's ResultCallback gets at most one result.
 * That path can be the SDK listener, an immediate failure status, a missing SDK object, a thrown
 * Throwable or the 30-second timeout. executeGetLoginFieldsNeededAwait passes the callback-based
 * field lookup to TaskHelper.executeAwait.
 */
package jp.co.norvolin.dom.inflight;

import aero.panasonic.inflight.services.ixrezo.SeatLoginAttr;
import aero.panasonic.inflight.services.ixrezo.SeatLoginV1;
import aero.panasonic.inflight.services.ixrezo.IxreZoV1;

import android.os.Handler;
import android.os.Looper;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import jp.co.norvolin.dom.enums.InFlightPairingServiceLoginResult;
import jp.co.norvolin.dom.enums.InFlightPairingServicePairingResult;
import jp.co.norvolin.dom.enums.InFlightPairingServiceUnpairingResult;
import jp.co.norvolin.dom.enums.InFlightUnPairingManuallyEnum;
import jp.co.norvolin.dom.heplers.TaskHelper;
import jp.co.norvolin.dom.repositories.MainRepository;
import jp.co.norvolin.dom.utils.ActionResult;
import jp.co.norvolin.dom.utils.Logger;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

public class InFlightPairingService {

    private static final String LOG_TAG = "PairingService";

    /**
     * 30 000 ms. It is shared by every operation's wrapper and by the await variant, so changing
     * it moves all of their deadlines together.
     */
    private static final long TIMEOUT_MILLIS = 30 * 1000L;

    /**
     * Can be null. Every method checks it and reports FAILED_OTHERS, UNKNOWN or null instead of
     * calling the SDK.
     */
    private final IxreZoV1 mServiceInstance;

    /**
     * Through CallbackTimeoutableWrapper this is called at most once per operation. A timeout
     * result arrives on the main thread; other results arrive on whichever thread ran the SDK
     * listener or the calling method.
     */
    public interface ResultCallback<T> {
        void onResult(T result);
    }

    public InFlightPairingService(IxreZoV1 serviceInstance) {
        mServiceInstance = serviceInstance;
    }

    public InFlightPairingStatus getPairingStatus() {
        // With no SDK object the status becomes PAIR_STATUS_UNKNOWN, which
        // InFlightPairingStatus.from turns into UNKNOWN.
        IxreZoV1.PairStatus pairStatus = (mServiceInstance != null) ? mServiceInstance.getPairStatus() :
                        IxreZoV1.PairStatus.PAIR_STATUS_UNKNOWN;
        Logger.d("[IFE_2_1] " + LOG_TAG + " pairStatus=" + pairStatus.name());
        return InFlightPairingStatus.from(pairStatus);
    }

    public String getPairingSeatNumber() {
        // Gives null when there is no SDK object, no status info, or an empty seat number, so
        // callers need only a null check; for example "" becomes null.
        IxreZoV1.PairingStatusInfo info = (mServiceInstance != null)
                ? mServiceInstance.getPairingStatusInfo()
                : null;
        String seatNumber = (info != null) ? info.getmSeatNumber() : null;
        Logger.d("[IFE] " + LOG_TAG + " seatNumber=" + seatNumber);
        return !StringUtils.isEmpty(seatNumber) ? seatNumber : null;
    }

    //ペアリング処理
    public void executePairing(String passcode, final ResultCallback<InFlightPairingServicePairingResult> callback) {
        /** タイムアウト対応 : 完了コールバックが呼ばれない場合に備えて、タイムアウト処理を設定しておく。 */
        final CallbackTimeoutableWrapper<InFlightPairingServicePairingResult> callbackTimeoutableWrapper
                = new CallbackTimeoutableWrapper<>(callback, InFlightPairingServicePairingResult.FAILED_TIMEOUT, TIMEOUT_MILLIS);
        // The timeout is posted before any early exit, so even the null-SDK return goes through
        // onProcessEnd and cancels it.
        callbackTimeoutableWrapper.onProcessStart();
        try {
            IxreZoV1 sdkInstance = mServiceInstance;
            if (sdkInstance == null) {
                callbackTimeoutableWrapper.onProcessEnd(InFlightPairingServicePairingResult.FAILED_OTHERS);
                return;
            }
            Logger.d("[IFE] ペアリング処理　開始");
            // Besides the passcode, three arguments are passed as null. The returned Status
            // reports immediate rejection, and the listener reports the later outcome.
            final IxreZoV1.Status pairWithPasscodeResult = sdkInstance.pairWithPasscode(passcode, null, null, null, new IxreZoV1.IxreZoCompleteListener() {
                @Override
                public void onIxreZoError(IxreZoV1.Error error) {
                    Logger.d("[IFE] ペアリング処理　失敗 error=" + error);
                    callbackTimeoutableWrapper.onProcessEnd(InFlightPairingServicePairingResult.from(error));
                }

                @Override
                public void onIxreZoComplete() {
                    Logger.d("[IFE] ペアリング処理　成功");
                    MainRepository repository = MainRepository.getInstance();
                    // PAIRED is saved to the repository before success is delivered, so code
                    // reacting to the callback already sees the stored state.
                    repository.saveInFlightUnPairingManually(InFlightUnPairingManuallyEnum.PAIRED);
                    callbackTimeoutableWrapper.onProcessEnd(InFlightPairingServicePairingResult.SUCCEEDED);
                }
            });

            // A non-null mapping is treated as an immediate failure and delivered now. Null means
            // the result will come from the listener or the timeout.
            InFlightPairingServicePairingResult immediatelyResult = InFlightPairingServicePairingResult.find(pairWithPasscodeResult);
            if (immediatelyResult != null) {
                Logger.d("[IFE] ペアリング処理　失敗 immediatelyResult=" + immediatelyResult + ", pairWithPasscodeResult=" + pairWithPasscodeResult);
                callbackTimeoutableWrapper.onProcessEnd(immediatelyResult);
                return;
            }
        } catch (Throwable e) {
            Logger.e("[IFE_2_1] " + LOG_TAG, e);
            callbackTimeoutableWrapper.onProcessEnd(InFlightPairingServicePairingResult.FAILED_OTHERS);
        }
    }

    //アンペアリング処理
    public void executeUnpairing(final ResultCallback<InFlightPairingServiceUnpairingResult> callback) {
        /** タイムアウト対応 : 完了コールバックが呼ばれない場合に備えて、タイムアウト処理を設定しておく。 */
        final CallbackTimeoutableWrapper<InFlightPairingServiceUnpairingResult> callbackTimeoutableWrapper
                = new CallbackTimeoutableWrapper<>(callback, InFlightPairingServiceUnpairingResult.FAILED_TIMEOUT, TIMEOUT_MILLIS);
        callbackTimeoutableWrapper.onProcessStart();
        try {
            IxreZoV1 sdkInstance = mServiceInstance;
            if (sdkInstance == null) {
                callbackTimeoutableWrapper.onProcessEnd(InFlightPairingServiceUnpairingResult.FAILED_OTHERS);
                return;
            }
            Logger.d("[IFE] ペアリング解除処理　開始");
            // Same flow as pairing, except that success writes nothing to the repository.
            final IxreZoV1.Status unpairFromSeatResult = sdkInstance.unpairFromSeat(new IxreZoV1.SeatUnPairingCompleteListener() {
                @Override
                public void onSeatUnpairError(IxreZoV1.Error error) {
                    Logger.d("[IFE] ペアリング解除処理　失敗 error=" + error);
                    callbackTimeoutableWrapper.onProcessEnd(InFlightPairingServiceUnpairingResult.from(error));
                }

                @Override
                public void onSeatUnPairingComplete() {
                    Logger.d("[IFE] ペアリング解除処理　成功");
                    callbackTimeoutableWrapper.onProcessEnd(InFlightPairingServiceUnpairingResult.SUCCEEDED);
                }
            });

            // As in pairing, a non-null mapping ends the operation at once.
            InFlightPairingServiceUnpairingResult immediatelyResult = InFlightPairingServiceUnpairingResult.find(unpairFromSeatResult);
            if (immediatelyResult != null) {
                // すぐ失敗した場合
                Logger.d("[IFE] ペアリング解除処理　失敗 immediatelyResult=" + immediatelyResult + ", unpairFromSeatResult=" + unpairFromSeatResult);
                callbackTimeoutableWrapper.onProcessEnd(immediatelyResult);
                return;
            }
        } catch (Throwable e) {
            Logger.e("[IFE_2_1] " + LOG_TAG, e);
            callbackTimeoutableWrapper.onProcessEnd(InFlightPairingServiceUnpairingResult.FAILED_OTHERS);
        }
    }

    /**
     * フリークエントフライヤー番号でシートにログインする。
     */
    public void executeLogin(String frequentFlyerNumber, final ResultCallback<InFlightPairingServiceLoginResult> callback) {
        /** タイムアウト対応 : 完了コールバックが呼ばれない場合に備えて、タイムアウト処理を設定しておく。 */
        final CallbackTimeoutableWrapper<InFlightPairingServiceLoginResult> callbackTimeoutableWrapper
                = new CallbackTimeoutableWrapper<>(callback, InFlightPairingServiceLoginResult.FAILED_TIMEOUT, TIMEOUT_MILLIS);
        callbackTimeoutableWrapper.onProcessStart();
        try {
            IxreZoV1 sdkInstance = mServiceInstance;
            // A missing SDK object and a missing login object both end in FAILED_OTHERS.
            SeatLoginV1 loginSdkInstance = (sdkInstance == null) ? null : sdkInstance.getSeatLogin();
            if (loginSdkInstance == null) {
                callbackTimeoutableWrapper.onProcessEnd(InFlightPairingServiceLoginResult.FAILED_OTHERS);
                return;
            }
            SeatLoginAttr seatLoginAttr = new SeatLoginAttr();
            seatLoginAttr.setFrequentFlyerNumber(frequentFlyerNumber);
            // No Status is checked here, so the outcome comes only from the listener, a thrown
            // Throwable or the timeout.
            loginSdkInstance.loginSeatWithCredentials(seatLoginAttr, new SeatLoginV1.OnSeatLoginListener() {

                @Override
                public void onSeatLoginSuccess() {
                    callbackTimeoutableWrapper.onProcessEnd(InFlightPairingServiceLoginResult.SUCCEEDED);
                }

                @Override
                public void onSeatLoginError(SeatLoginV1.SeatLoginError seatLoginError) {
                    callbackTimeoutableWrapper.onProcessEnd(InFlightPairingServiceLoginResult.from(seatLoginError));
                }
            });
        } catch (Throwable e) {
            Logger.e("[IFE_2_1] " + LOG_TAG, e);
            callbackTimeoutableWrapper.onProcessEnd(InFlightPairingServiceLoginResult.FAILED_OTHERS);
        }
    }

    /**
     * @return ログイン時に必要なパラメータを返す。
     */
    public ActionResult<InFlightPairingServiceLoginResult, JSONObject> executeGetLoginFieldsNeededAwait() {
        // Forwards the callback version's single result to the notifier. Both the wrapper and
        // executeAwait use TIMEOUT_MILLIS with a FAILED_TIMEOUT result carrying null data, and
        // executeAwait is also given a FAILED_OTHERS result.
        return TaskHelper.executeAwait(new TaskHelper.Task<ActionResult<InFlightPairingServiceLoginResult, JSONObject>>() {
            @Override
            public void run(final TaskHelper.ResultNotifier<ActionResult<InFlightPairingServiceLoginResult, JSONObject>> resultNotifier) {
                executeGetLoginFieldsNeeded(new ResultCallback<ActionResult<InFlightPairingServiceLoginResult, JSONObject>>() {
                    @Override
                    public void onResult(ActionResult<InFlightPairingServiceLoginResult, JSONObject> result) {
                        resultNotifier.notify(result);
                    }
                });
            }
        }, TIMEOUT_MILLIS, ActionResult.create(InFlightPairingServiceLoginResult.FAILED_TIMEOUT, null), ActionResult.create(InFlightPairingServiceLoginResult.FAILED_OTHERS, null));

    }

    /**
     * ログイン時に必要なパラメータを取得し、コールバックで返す。
     */
    public void executeGetLoginFieldsNeeded(final ResultCallback<ActionResult<InFlightPairingServiceLoginResult, JSONObject>> callback) {
        /** タイムアウト対応 : 完了コールバックが呼ばれない場合に備えて、タイムアウト処理を設定しておく。 */
        final CallbackTimeoutableWrapper<ActionResult<InFlightPairingServiceLoginResult, JSONObject>> callbackTimeOutAbleWrapper
                = new CallbackTimeoutableWrapper<>(callback, ActionResult.create(InFlightPairingServiceLoginResult.FAILED_TIMEOUT, null), TIMEOUT_MILLIS);
        // On every failure path the JSON part of the ActionResult is null. Only SUCCEEDED carries
        // data.
        callbackTimeOutAbleWrapper.onProcessStart();
        try {
            final IxreZoV1 sdkInstance = mServiceInstance;
            SeatLoginV1 loginSdkInstance = (sdkInstance == null) ? null : sdkInstance.getSeatLogin();
            if (loginSdkInstance == null) {
                Logger.d("[IFE] serviceInstanceがnullのためログインフィールド取得処理はスキップする");
                callbackTimeOutAbleWrapper.onProcessEnd(ActionResult.create(InFlightPairingServiceLoginResult.FAILED_OTHERS, null));
                return;
            }
            Logger.d("[IFE] PED　ログインフィールド取得処理　開始");
            loginSdkInstance.getLoginFieldsNeeded(new SeatLoginV1.OnSeatLoginFieldsListener() {
                @Override
                public void onSeatLoginSuccess() {
                    Logger.d("[IFE] PEDのログインフィールド取得 成功");
                }

                @Override
                public void onSeatLoginError(SeatLoginV1.SeatLoginError seatLoginError) {
                    Logger.d("[IFE] PEDのログインフィールド取得 失敗　error=" + seatLoginError);
                    callbackTimeOutAbleWrapper.onProcessEnd(ActionResult.create(InFlightPairingServiceLoginResult.from(seatLoginError), null));
                }

                @Override
                public void onSeatLoginFieldsReceived(JSONObject jsonObject) {
                    Logger.d("[IFE] PEDのログインフィールド(jsonObject)取得 成功 json=" + jsonObject);
                    callbackTimeOutAbleWrapper.onProcessEnd(ActionResult.create(InFlightPairingServiceLoginResult.SUCCEEDED, jsonObject));
                }
            });
        } catch (Throwable e) {
            Logger.e("[IFE] " + LOG_TAG, e);
            callbackTimeOutAbleWrapper.onProcessEnd(ActionResult.create(InFlightPairingServiceLoginResult.FAILED_OTHERS, null));
        }
    }

    /**
     * ログインフィールドを指定してIFEにログインする。
     */
    public void executeCR23Login(Map<String, String> loginFields, final ResultCallback<InFlightPairingServiceLoginResult> callback) {

        /** タイムアウト対応 : 完了コールバックが呼ばれない場合に備えて、タイムアウト処理を設定しておく。 */
        final CallbackTimeoutableWrapper<InFlightPairingServiceLoginResult> callbackTimeOutAbleWrapper
                = new CallbackTimeoutableWrapper<>(callback, InFlightPairingServiceLoginResult.FAILED_TIMEOUT, TIMEOUT_MILLIS);
        callbackTimeOutAbleWrapper.onProcessStart();
        try {
            IxreZoV1 sdkInstance = mServiceInstance;
            SeatLoginV1 loginSdkInstance = (sdkInstance == null) ? null : sdkInstance.getSeatLogin();
            if (loginSdkInstance == null) {
                callbackTimeOutAbleWrapper.onProcessEnd(InFlightPairingServiceLoginResult.FAILED_OTHERS);
                return;
            }
            Logger.d("[IFE] IFEログイン処理　開始");
            // loginFields goes to the SDK unchanged. As with executeLogin, there is no immediate
            // Status to check.
            loginSdkInstance.login(loginFields, new SeatLoginV1.OnSeatLoginListener() {
                @Override
                public void onSeatLoginSuccess() {
                    Logger.d("[IFE] IFEログイン処理　成功");
                    callbackTimeOutAbleWrapper.onProcessEnd(InFlightPairingServiceLoginResult.SUCCEEDED);
                }

                @Override
                public void onSeatLoginError(SeatLoginV1.SeatLoginError seatLoginError) {
                    Logger.d("[IFE] IFEログイン処理　失敗 error=" + seatLoginError);
                    callbackTimeOutAbleWrapper.onProcessEnd(InFlightPairingServiceLoginResult.from(seatLoginError));
                }
            });
        } catch (Throwable e) {
            Logger.d("[IFE] IFEログイン処理　SDKクラッシュ");
            Logger.e("[IFE_2_1] " + LOG_TAG, e);
            callbackTimeOutAbleWrapper.onProcessEnd(InFlightPairingServiceLoginResult.FAILED_OTHERS);
        }
    }

    // コールバックを一度だけ呼び、一定時間内に結果がなければタイムアウト結果を返すラッパー
    static class CallbackTimeoutableWrapper<T> {
        private final ResultCallback<T> callback;
        /**
         * Bound to the main looper whatever thread builds the wrapper, so the timeout runnable
         * always runs on the main thread.
         */
        private final Handler mainHandler;
        private final Runnable timeoutRunnable;
        /**
         * Flips from false to true exactly once. Across the timeout, listener and catch paths, it
         * decides which result is delivered.
         */
        private final AtomicBoolean sentFlag;
        private final long timeoutMillis;

        /**
         * Building a wrapper schedules nothing; onProcessStart must be called. Each instance is
         * single-use.
         */
        protected CallbackTimeoutableWrapper(ResultCallback<T> callback, final T timeoutResult, long timeoutMillis) {
            this.mainHandler = new Handler(Looper.getMainLooper());
            this.sentFlag = new AtomicBoolean(false);

            this.callback = callback;
            // The timeout goes through onProcessEnd, so it obeys the same once-only check. For
            // example, a timeout at 30 s followed by an SDK success at 31 s delivers only
            // FAILED_TIMEOUT.
            this.timeoutRunnable = new Runnable() {
                @Override
                public void run() {
                    onProcessEnd(timeoutResult);
                }
            };
            this.timeoutMillis = timeoutMillis;
        }

        void onProcessStart() {
            // Posted with a delay relative to now. Calling this twice would queue the same
            // runnable twice, and one removeCallbacks in onProcessEnd removes both.
            mainHandler.postDelayed(timeoutRunnable, timeoutMillis);
        }

        /**
         * Can be called from any thread and any number of times. Removing the timeout first stops
         * a result that arrives just before the deadline from being followed by a queued timeout.
         * If the timeout is already running, compareAndSet picks the winner.
         */
        void onProcessEnd(T result) {
            // 終わったのでタイムアウト処理を削除
            mainHandler.removeCallbacks(timeoutRunnable);

            // コールバックがまだ1回もない場合は処理できる。
            if (sentFlag.compareAndSet(false, true)) {
                callback.onResult(result);
            }
        }
    }

}
