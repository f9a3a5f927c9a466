/*
 * Connects the app to an in-flight entertainment system: it starts the system-event service and
 * subscribes it to PA events, registers a local broadcast receiver for system events, and runs
 * seat pairing, optional JMB login and unpairing through the pairing service held by
 * mInFlightManager. Asynchronous pairing goes through nested service callbacks and always ends in
 * a single ResultCallback call. Pairing, login or field-check failures unpair first and then
 * report FAILED. The Await variants wrap the same service calls in TaskHelper.executeAwait so that
 * a caller can wait for the result. Refresh and sync requests are debounced on a main-thread
 * Handler, and the isPairingPending flag suppresses the media, favorite and bookmark requests
 * while pairing or sync is in progress.
 */
package jp.co.norvolin.dom.repositories;

import aero.panasonic.inflight.services.IInFlightCallback;
import aero.panasonic.inflight.services.InFlight;
import aero.panasonic.inflight.services.InFlightIntentActions;
import aero.panasonic.inflight.services.ixrezo.FavoritesTransferV1;
import aero.panasonic.inflight.services.systemevents.SystemV1;
import aero.panasonic.inflight.services.systemevents.SystemV1Events;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;
import jp.co.norvolin.dom.enums.CommonResultStatus;
import jp.co.norvolin.dom.enums.InFlightPairingServiceLoginResult;
import jp.co.norvolin.dom.enums.InFlightPairingServicePairingResult;
import jp.co.norvolin.dom.enums.InFlightPairingServiceUnpairingResult;
import jp.co.norvolin.dom.heplers.AppHelper;
import jp.co.norvolin.dom.heplers.TaskHelper;
import jp.co.norvolin.dom.inflight.InFlightInitServiceResult;
import jp.co.norvolin.dom.inflight.InFlightManager;
import jp.co.norvolin.dom.inflight.InFlightPairingService;
import jp.co.norvolin.dom.inflight.InFlightServerAvailability;
import jp.co.norvolin.dom.tasks.ParsingFunction;
import jp.co.norvolin.dom.utils.ActionResult;
import jp.co.norvolin.dom.utils.Logger;
import jp.co.norvolin.dom.utils.MessageParam;
import jp.co.norvolin.dom.vos.InFlightMediaMetadataInfoVo;
import jp.co.norvolin.dom.vos.MediaInfoVo;

import org.apache.commons.io.FileUtils;
import org.json.JSONArray;
import org.json.JSONObject;

// IFE用のリポジトリ
public class MainInFlightRepository implements FavoritesTransferV1.FavoritesTransferRequestFromSeatListener {

    // コールバック
    public interface ResultCallback<T> {
        /**
         * Receives the final outcome of an operation. Here it is called from inside
         * pairing-service or SystemV1 callbacks, so the thread it runs on is whichever thread
         * those services use.
         */
        void onResult(final T result);
    }

    // IFEサービス
    private InFlightManager mInFlightManager = new InFlightManager();
    // 受信サブスクライブ要求するインフライトシステムイベントリスト
    private static final List<SystemV1Events> IN_FLIGHT_SUBSCRIBE_SYSTEM_EVENTS = Collections.singletonList(SystemV1Events.PA);
    // ペアリング・同期処理中FLAG
    private volatile boolean isPairingPending = false;

    // メインデータ更新予約
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * A single shared Runnable instance is needed: removeCallbacks matches by identity, so a new
     * Runnable for each call could not cancel the pending one.
     */
    private final Runnable mRefreshMainDataAction = new Runnable() {
        @Override
        public void run() {
            Logger.d("[IFE_2_1] notify refreshMainData");
            MainRepository.getInstance().requestMainDataRefresh();
        }
    };
    /**
     * Debounces main-data refreshes: each call cancels any pending run and re-posts it 50 ms
     * later. For example, calls at 0, 20 and 40 ms produce one requestMainDataRefresh at about 90
     * ms.
     */
    private void refreshMainDataDelay() {
        Logger.d("[IFE_2_1] wait refreshMainData");
        // The remove-then-post pair is locked on the class object so that two threads cannot
        // interleave and post the action twice. This lock is shared by every delay method and
        // every instance.
        synchronized (MainInFlightRepository.class) {
            mMainHandler.removeCallbacks(mRefreshMainDataAction);
            mMainHandler.postDelayed(mRefreshMainDataAction, 50);
        }
    }

    // インフライトサービスの初期化
    public void initServicesForActivity(final Activity activity, final ResultCallback<InFlightInitServiceResult> callback){
        Logger.i("[IFE] SystemV1.initService.");
        // INFlightServices by Panasonic
        SystemV1.initService(activity, "YOUR_INFLIGHT_SERVICE_KEY", new IInFlightCallback() {
            @Override
            public void onInitServiceComplete(final Object o, final String s) {
                final SystemV1 systemService = (SystemV1) o;
                Logger.i("[IFE] SystemV1.onInitServiceComplete. systemService=" + systemService + ", serviceName=" + s);
                // サブスクライブ要求送信
                Logger.d("[IFE] SystemV1 subscribe. systemEvents=" + IN_FLIGHT_SUBSCRIBE_SYSTEM_EVENTS);
                // Subscribing before reporting success means the SystemV1 handed to the caller is
                // already receiving PA events.
                systemService.subscribe(IN_FLIGHT_SUBSCRIBE_SYSTEM_EVENTS);
                // The caller receives the SystemV1 inside the result and later passes it to
                // setSystemService and to clearServicesForActivity.
                callback.onResult(InFlightInitServiceResult.success(systemService));
            }

            @Override
            public void onInitServiceFailed(final String s, final InFlight.Error error) {
                Logger.w("[IFE] SystemV1.onInitServiceFailed error=" + error + ", s=" + s);
                // Nothing was subscribed on failure, so there is nothing to undo; only the error
                // is passed on.
                callback.onResult(InFlightInitServiceResult.error(error));
            }
        }, null);
    }
    // インフライトサービスのクリア
    public void clearServicesForActivity(final SystemV1 systemService){
        Logger.d("systemService=" + systemService);
        // Accepts null so that it can be called after a failed init, when no SystemV1 was ever
        // obtained.
        if(systemService != null){
            Logger.d("[IFE] SystemV1 unSubscribe. systemEvents=" + IN_FLIGHT_SUBSCRIBE_SYSTEM_EVENTS);
            // サブスクライブ解除
            systemService.unSubscribe(IN_FLIGHT_SUBSCRIBE_SYSTEM_EVENTS);
        }
    }
    // SystemV1のセット
    public void setSystemService(final SystemV1 systemService){
        // The service is passed to mInFlightManager; this class keeps no SystemV1 field of its
        // own.
        mInFlightManager.setSystemService(systemService);
    }

    // インテントアクション受信Receiverの登録
    public void registerIntentActionReceiver(final Context context){
        Logger.d("context=" + context.getClass().getSimpleName());
        // Only the system-event intent action is delivered to the receiver.
        final IntentFilter intentFilter = new IntentFilter(InFlightIntentActions.ACTION_SYSTEM_EVENT.getIntentAction());
        // LocalBroadcastManager delivers only broadcasts sent within this process. Each call
        // should be matched by unregisterIntentActionReceiver with the same receiver, or the
        // receiver stays registered.
        LocalBroadcastManager.getInstance(context).registerReceiver(inFlightIntentActionReceiver, intentFilter);
    }
    // インテントアクション受信Receiverの登録解除
    public void unregisterIntentActionReceiver(final Context context){
        Logger.d("context=" + context.getClass().getSimpleName());
        LocalBroadcastManager.getInstance(context).unregisterReceiver(inFlightIntentActionReceiver);
    }

    // 再生メディア更新予約
    private void refreshPlayingMediaDataDelay() {
        // IFE登録処理中、同期中の場合は何もしない
        if(isPairingPending){
            // A skipped request is dropped, not queued, so after pairing or sync finishes the
            // playing-media refresh runs only if something triggers it again.
            Logger.d("[IFE] ペアリング・同期処理中. skip refreshPlayingMediaData");
            return;
        }
        Logger.d("[IFE_2_1] wait refreshPlayingMediaData");
        // Same class-level lock and 50 ms debounce as refreshMainDataDelay, but this method has
        // its own Runnable, so the two kinds of refresh do not cancel each other.
        synchronized (MainInFlightRepository.class) {
            mMainHandler.removeCallbacks(mRefreshPlayingMediaDataAction);
            mMainHandler.postDelayed(mRefreshPlayingMediaDataAction, 50);
        }
    }

    // お気に入り更新予約
    private void synchronizeFavoriteDelay() {
        // IFE登録処理中、同期中の場合は何もしない
        if(isPairingPending){
            // As with media refresh, a favorite sync requested during pairing is lost rather than
            // deferred.
            Logger.d("[IFE] ペアリング・同期処理中. skip synchronizeFavorite");
            return;
        }
        Logger.d("[IFE] wait synchronizeFavorite");
        synchronized (MainInFlightRepository.class) {
            mMainHandler.removeCallbacks(mSynchronizeFavoriteAction);
            // The longer 3000 ms window collapses a burst of favorite changes into one sync; a
            // call at 0 ms and another at 2500 ms give a single sync at about 5500 ms.
            mMainHandler.postDelayed(mSynchronizeFavoriteAction, 3000);
        }
    }

    // しおり更新予約
    private void synchronizeBookmarkDelay() {
        // IFE登録処理中、同期中の場合は何もしない
        if(isPairingPending){
            // Bookmark sync follows the same skip rule while pairing or sync is pending.
            Logger.d("[IFE] ペアリング・同期処理中. skip synchronizeBookmark");
            return;
        }
        Logger.d("[IFE] wait synchronizeBookmark");
        synchronized (MainInFlightRepository.class) {
            mMainHandler.removeCallbacks(mSynchronizeBookmarkAction);
            // Bookmark sync uses the same 3000 ms debounce as favorites, with its own Runnable.
            mMainHandler.postDelayed(mSynchronizeBookmarkAction, 3000);
        }
    }

    // シートTV登録実行
    void executeInFlightPairing(final String jmb, final String pairingCode, final Locale appLocale, final InFlightServerAvailability serverAvailability, final InFlightMediaMetadataInfoVo mediaInfoVo, final ResultCallback<ActionResult<CommonResultStatus, MessageParam>> callback) {
        // Sends the pairing code, then, depending on the outcome and on jmb, synchronizes user
        // data directly, logs in with the hashed JMB first, or unpairs. Every branch ends in
        // exactly one callback.onResult.
        mInFlightManager.getPairingService().executePairing(pairingCode, new InFlightPairingService.ResultCallback<InFlightPairingServicePairingResult>() {
            @Override
            public void onResult(final InFlightPairingServicePairingResult pairingResult) {

                // The result is a single enum, so any non-SUCCEEDED value takes the default
                // branch.
                switch (pairingResult) {
                    // When jmb is null, no login is attempted and the result of
                    // synchronizeUserData is passed straight to the caller.
                    case SUCCEEDED:
                        // 登録成功
                        if(jmb == null){
                            // JMB未設定の場合
                            // 同期処理
                            synchronizeUserData(appLocale, serverAvailability, mediaInfoVo, new ResultCallback<ActionResult<CommonResultStatus, MessageParam>>() {
                                @Override
                                public void onResult(final ActionResult<CommonResultStatus, MessageParam> result) {
                                    callback.onResult(result);
                                }
                            });
                        }else{
                            // JMB設定済みの場合
                            // JMB設定をPEDに送信
                            Logger.d("[IFE] wait executeGetLoginFieldsNeeded");
                            // The login-field request is posted to the main looper 10 ms later
                            // rather than run inside the pairing callback, so it always starts on
                            // the main thread after that callback has returned.
                            mMainHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // JMB登録
                                    mInFlightManager.getPairingService().executeGetLoginFieldsNeeded(new InFlightPairingService.ResultCallback<ActionResult<InFlightPairingServiceLoginResult, JSONObject>>() {
                                        @Override
                                        public void onResult(final ActionResult<InFlightPairingServiceLoginResult, JSONObject> result) {
                                            // A failed field request unpairs and reports FAILED,
                                            // carrying the message param of the login status that
                                            // failed.
                                            if (result.status != InFlightPairingServiceLoginResult.SUCCEEDED) {
                                                executeUnpairing(callback, result.status);
                                                return;
                                            }
                                            // A null return covers every malformed-response case
                                            // in checkLoginFields, and each of them is treated as
                                            // FAILED_OTHERS.
                                            final String[] loginFields = checkLoginFields(result);
                                            if (loginFields == null) {
                                                // フィールド要素にエラーあり
                                                executeUnpairing(callback, InFlightPairingServiceLoginResult.FAILED_OTHERS);
                                                return;
                                            }
                                            Logger.d("[IFE] フィールド要素の存在チェック　PEDのfields内に値あり");

                                            // ログイン処理
                                            final Map<String, String> loginFieldParameter = getCR23LoginParams(jmb, loginFields);
                                            // Login sends every field the PED asked for, with only
                                            // the frequent-flyer entry filled in.
                                            mInFlightManager.getPairingService().executeCR23Login(loginFieldParameter, new InFlightPairingService.ResultCallback<InFlightPairingServiceLoginResult>() {
                                                @Override
                                                public void onResult(final InFlightPairingServiceLoginResult loginResult) {
                                                    // Only SUCCEEDED moves on to data sync; every other
                                                    // login status unpairs.
                                                    switch (loginResult) {
                                                        case SUCCEEDED:
                                                            // ログイン成功
                                                            synchronizeUserData(appLocale, serverAvailability, mediaInfoVo, new ResultCallback<ActionResult<CommonResultStatus, MessageParam>>() {
                                                                @Override
                                                                public void onResult(ActionResult<CommonResultStatus, MessageParam> result) {
                                                                    callback.onResult(result);
                                                                }
                                                            });
                                                            break;

                                                        // The unpair outcome is ignored, and the reported
                                                        // message comes from the login failure, not from the
                                                        // unpairing.
                                                        default:
                                                            // エラー。登録解除（アプリ同期失敗を返却）
                                                            mInFlightManager.getPairingService().executeUnpairing(new InFlightPairingService.ResultCallback<InFlightPairingServiceUnpairingResult>() {
                                                                @Override
                                                                public void onResult(InFlightPairingServiceUnpairingResult result) {
                                                                    callback.onResult(ActionResult.create(CommonResultStatus.FAILED, loginResult.getMessageParamIfError()));
                                                                }
                                                            });
                                                            break;
                                                    }
                                                }
                                            });

                                        }
                                    });
                                }
                            }, 10);
                        }
                        break;

                    // Even when pairing fails, an unpair is issued before reporting. Its own
                    // result is discarded, and the message comes from pairingResult.
                    default:
                        // ペアリングエラー
                        mInFlightManager.getPairingService().executeUnpairing(new InFlightPairingService.ResultCallback<InFlightPairingServiceUnpairingResult>() {
                            @Override
                            public void onResult(InFlightPairingServiceUnpairingResult result) {
                                callback.onResult(ActionResult.create(CommonResultStatus.FAILED, pairingResult.getMessageParamIfError()));
                            }
                        });
                        break;

                }
            }
        });
    }
    // 登録解除
    void executeUnpairing(final ResultCallback<InFlightPairingServiceUnpairingResult> callback) {
        // Passes the unpairing status through unchanged, unlike the overload below.
        mInFlightManager.getPairingService().executeUnpairing(new InFlightPairingService.ResultCallback<InFlightPairingServiceUnpairingResult>() {
            @Override
            public void onResult(final InFlightPairingServiceUnpairingResult result) {
                callback.onResult(result);
            }
        });
    }
    // 登録解除
    void executeUnpairing(final ResultCallback<ActionResult<CommonResultStatus, MessageParam>> callback, final InFlightPairingServiceLoginResult actionResultStatus) {
        // Always reports FAILED whatever the unpairing returns; the unpairing serves only as
        // cleanup before the login error is surfaced.
        mInFlightManager.getPairingService().executeUnpairing(new InFlightPairingService.ResultCallback<InFlightPairingServiceUnpairingResult>() {
            @Override
            public void onResult(final InFlightPairingServiceUnpairingResult result) {
                callback.onResult(ActionResult.create(CommonResultStatus.FAILED, actionResultStatus.getMessageParamIfError()));
            }
        });
    }

    // 指定フィールド確認
    private String[] checkLoginFields(final ActionResult<InFlightPairingServiceLoginResult, JSONObject> result) {
        // A null response body counts as a field error, just like a malformed one.
        if (result.value == null) {
            return null;
        }
        //----------------------------------------------
        // この時点で指定フィールドがPEDに存在しなければエラーとする
        //----------------------------------------------
        Logger.d("[IFE] フィールド要素の存在チェック　開始");
        // optJSONObject returns null both when the key is missing and when its value is not an
        // object, so one check covers both cases.
        final JSONObject authFieldsPed = result.value.optJSONObject("auth_fields_ped");
        if (authFieldsPed == null) {
            Logger.d("[IFE] PED内にauth_fields_pedが存在していないため　エラー. auth_fields_ped=" + result.value.opt("auth_fields_ped"));
            return null;
        }
        // A missing "fields" key is reported separately from a "fields" value of the wrong type,
        // below.
        if (!authFieldsPed.has("fields")) {
            Logger.d("[IFE] PED内にfieldsが存在していないため　エラー");
            return null;
        }
        final JSONArray fields = authFieldsPed.optJSONArray("fields");
        // optJSONArray returns null for a value that is not an array. An empty array is also
        // rejected, so at least one field name always reaches login.
        if (fields == null || fields.length() == 0) {
            Logger.d("[IFE] PED内fieldsの型が違うもしくは空配列のため　エラー. fields=" + authFieldsPed.opt("fields"));
            return null;
        }

        Logger.d("[IFE] PED内fields 取得成功");
        final int fieldsCount = fields.length();
        // Names are kept in PED order, and duplicates are kept as well.
        final List<String> loginFields = new ArrayList<>(fieldsCount);
        for (int i = 0; i < fieldsCount; i++) {
            final String fieldName = fields.optString(i);
            if (fieldName == null) {
                Logger.d("[IFE] PED内fieldsの値がStringでないため　エラー. fields[" + i + "]=" + fields.opt(i));
                return null;
            }
            loginFields.add(fieldName);
        }
        Logger.d("[IFE] フィールド要素の存在チェック　終了");
        // For example, {"auth_fields_ped":{"fields":["a","b"]}} yields the array ["a","b"].
        final String[] loginFieldsStrings = loginFields.toArray((new String[0]));
        return loginFieldsStrings;
    }

    // JMBログイン用パラメータ生成
    private Map<String, String> getCR23LoginParams(String jmb, String[] loginFields) {
        Logger.d("[IFE] IPSログインAPI　パラメータ取得・設定　開始");
        // IPSログインAPI　パラメータ取得・設定
        final Map<String, String> loginFieldParameter = new HashMap<>();
        // Every requested field starts with an empty value, so the login map has exactly the keys
        // the PED asked for.
        for (String field : loginFields) {
            loginFieldParameter.put(field, "");
        }
        // Only the SHA-256 hash of jmb goes into the parameters sent to login.
        final String sha256JmbNo = AppHelper.getSha256Hash(jmb);
        // Writing this key after the loop overwrites the empty value if the PED listed it, and
        // adds it if the PED did not. For example, fields ["x"] give {x:"",
        // frequent_flyer.frequent_flyer_number: hash}.
        loginFieldParameter.put("frequent_flyer.frequent_flyer_number", sha256JmbNo);

        Logger.d("[IFE] IPSログインAPI　JMB番号 = " + jmb);
        Logger.d("[IFE] IPSログインAPI　パラメータ取得・設定　終了　loginFields = "+ loginFieldParameter);
        return loginFieldParameter;
    }

    // ログイン実行（非同期待機）
    InFlightPairingServiceLoginResult executeLoginAwait(String jmb) {
        // Returns without contacting the pairing service when no seat is paired.
        if (!mInFlightManager.isPaired()) {
            Logger.d("[IFE] 未ペアリングによりログイン処理スキップ");
            return InFlightPairingServiceLoginResult.FAILED_LOGIN_ERROR_NOT_PAIRED;
        }

        // A waiting counterpart of the field request in executeInFlightPairing. Unlike that path,
        // any failure here returns a status and never unpairs.
        final ActionResult<InFlightPairingServiceLoginResult, JSONObject> result = mInFlightManager.getPairingService().executeGetLoginFieldsNeededAwait();
        if (result.status != InFlightPairingServiceLoginResult.SUCCEEDED) {
            return result.status;
        }
        final String[] loginFields = checkLoginFields(result);
        if (loginFields == null) {
            // フィールド要素にエラーあり
            return InFlightPairingServiceLoginResult.FAILED_OTHERS;
        }
        Logger.d("[IFE] フィールド要素の存在チェック　PEDのfields内に値あり");

        // ログイン処理
        final Map<String, String> loginFieldParameter = getCR23LoginParams(jmb, loginFields);
        // IPSログイン実行
        return TaskHelper.executeAwait(new TaskHelper.Task<InFlightPairingServiceLoginResult>() {
            // The task starts the login, and resultNotifier.notify hands the status back to
            // executeAwait. The trailing arguments are 30 * 1000 = 30000 and the two statuses,
            // FAILED_TIMEOUT and FAILED_OTHERS, that executeAwait may return instead of the
            // notified result.
            @Override
            public void run(final TaskHelper.ResultNotifier<InFlightPairingServiceLoginResult> resultNotifier) {
                mInFlightManager.getPairingService().executeCR23Login(loginFieldParameter, new InFlightPairingService.ResultCallback<InFlightPairingServiceLoginResult>() {
                    @Override
                    public void onResult(final InFlightPairingServiceLoginResult loginResult) {
                        resultNotifier.notify(loginResult);
                    }
                });
            }
        }, 30 * 1000, InFlightPairingServiceLoginResult.FAILED_TIMEOUT, InFlightPairingServiceLoginResult.FAILED_OTHERS);
    }

    // 登録解除実行（非同期待機）
    InFlightPairingServiceUnpairingResult executeUnpairingAwait() {
        // 登録解除
        return TaskHelper.executeAwait(new TaskHelper.Task<InFlightPairingServiceUnpairingResult>() {
            // Same waiting pattern as the login: the unpairing status is forwarded through
            // resultNotifier, with the same 30000 value and the fallbacks FAILED_TIMEOUT and
            // FAILED_OTHERS.
            @Override
            public void run(final TaskHelper.ResultNotifier<InFlightPairingServiceUnpairingResult> resultNotifier) {
                mInFlightManager.getPairingService().executeUnpairing(new InFlightPairingService.ResultCallback<InFlightPairingServiceUnpairingResult>() {
                    @Override
                    public void onResult(InFlightPairingServiceUnpairingResult result) {
                        resultNotifier.notify(result);
                    }
                });
            }
        }, 30 * 1000, InFlightPairingServiceUnpairingResult.FAILED_TIMEOUT, InFlightPairingServiceUnpairingResult.FAILED_OTHERS);
    }

    /**
     * 指定ファイルを読み込み、変換処理を行うCallableを生成する
     */
    private static <Entity> Callable<Entity> createLoadEntityCallable(
            final ParsingFunction<Entity> parsingFunction,
            final File file
    ) {
        // The returned Callable catches and logs read and parse errors and returns null, despite
        // its throws clause, so its callers must check for a null entity.
        return new Callable<Entity>() {
            @Override
            public Entity call() throws Exception {
                // Try-with-resources closes the stream whether parsing returns or throws.
                try (final InputStream in = FileUtils.openInputStream(file)) {
                    return parsingFunction.parse(in);
                } catch (final IOException e) {
                    Logger.d("failed to read from file", e);
                } catch (final Exception e) {
                    Logger.d("failed to parse entity", e);
                }
                // Reached only after one of the catch blocks has run. A successful parse returns
                // from inside the try.
                return null;
            }
        };
    }

    /**
     * メディアリストメタデータの取得を実行（単一メディアタイプ）
     * @param mediaTypes  メディアタイプ
     */
    public void executeMediaListRefresh(MediaInfoVo.MediaTypeEnum mediaTypes, boolean isJapaneseFilterNeeded, boolean isChinaFilterNeeded, int maxCount){
        // Wraps the single type in a one-element array and delegates to the array form with the
        // same filter flags and maxCount.
        executeMediaListRefresh(new MediaInfoVo.MediaTypeEnum[]{mediaTypes}, isJapaneseFilterNeeded, isChinaFilterNeeded, maxCount);
    }
}
