package jp.co.norvolin.dom.repositories;

import android.os.SystemClock;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import java.io.File;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import jp.co.norvolin.dom.apis.ApiDomRmAuthTokenEntity;
import jp.co.norvolin.dom.apis.ApiDomRmAuthTokenParam;
import jp.co.norvolin.dom.apis.ApiIntEncEntity;
import jp.co.norvolin.dom.apis.ApiIntEncParam;
import jp.co.norvolin.dom.apis.ApiTasks;
import jp.co.norvolin.dom.apis.ApiTasksGuestPnrFidsResult;
import jp.co.norvolin.dom.apis.ApiTasksGuestRegistrationResult;
import jp.co.norvolin.dom.enums.FetchTaskErrorEnum;
import jp.co.norvolin.dom.enums.GuestRegistrationResult;
import jp.co.norvolin.dom.enums.IntEncResult;
import jp.co.norvolin.dom.heplers.JalHelper;
import jp.co.norvolin.dom.persistences.Persistence;
import jp.co.norvolin.dom.persistences.PersistentCommon;
import jp.co.norvolin.dom.persistences.PersistentGuest;
import jp.co.norvolin.dom.persistences.PersistentGuestReservationDom;
import jp.co.norvolin.dom.tasks.TaskDownloadResult;
import jp.co.norvolin.dom.tasks.TaskFetchResult;
import jp.co.norvolin.dom.threadpools.ThreadPools;
import jp.co.norvolin.dom.utils.LocalTime;
import jp.co.norvolin.dom.utils.Logger;
import jp.co.norvolin.dom.utils.Util;
import org.apache.commons.lang3.StringUtils;

class MainApiRepository {

    /**
     * Created eagerly when the class loads. All callers share this one set of caches and running
     * flags.
     */
    private static final MainApiRepository INSTANCE = new MainApiRepository();

    /**
     * API実行タスクでデータ保存するメンバー・ゲストの情報(ユーザの状態に対して汎用的なもの)。
     */
    private volatile CacheCommon cacheCommon;
    /**
     * API実行タスクでデータ保存するゲストの情報。
     */
    private volatile CacheGuest cacheGuest;
    /**
     * API実行タスクでデータ保存するメンバーの情報。
     */
    private volatile CacheMember cacheMember;
    /**
     * IntEncタスクの実行状態のLiveData。
     */
    private final MutableLiveData<Boolean> isIntEncRunningLiveData = new MutableLiveData<>();
    /**
     * メンバーログインタスクの実行状態のLiveData。
     */
    private final MutableLiveData<Boolean> isMemberLoginRunningLiveData;
    /**
     * メンバーログイン更新タスクの実行状態のLiveData。
     */
    private final MutableLiveData<Boolean> isMemberRefreshRunningLiveData;
    /**
     * ゲスト新規登録タスクの実行状態のLiveData。
     */
    private final MutableLiveData<Boolean> isGuestRegistrationRunningLiveData;

    private MainApiRepository() {
        // postValue delivers on the main thread later, so getValue may still return null just
        // after construction.
        isIntEncRunningLiveData.postValue(false);

        isGuestRegistrationRunningLiveData = new MutableLiveData<>();
        isGuestRegistrationRunningLiveData.postValue(false);

        isMemberLoginRunningLiveData = new MutableLiveData<>();
        isMemberLoginRunningLiveData.postValue(false);

        isMemberRefreshRunningLiveData = new MutableLiveData<>();
        isMemberRefreshRunningLiveData.postValue(false);
    }

    static MainApiRepository getInstance() {
        return INSTANCE;
    }

    /*
     * メンバーログインタスクの実行状態のLiveDataを返します。
     */
    LiveData<Boolean> getIsMemberLoginRunningLiveData() {
        return isMemberLoginRunningLiveData;
    }

    /*
     * メンバーログイン更新タスクの実行状態のLiveDataを返します。
     */
    LiveData<Boolean> getIsMemberRefreshRunningLiveData() {
        return isMemberRefreshRunningLiveData;
    }

    /*
     * ゲスト新規登録タスクの実行状態のLiveDataを返します。
     */
    LiveData<Boolean> getIsGuestRegistrationRunningLiveData() {
        return isGuestRegistrationRunningLiveData;
    }

    /**
     * INTENC-APIの実行。<br>
     * 同期処理で結果を返す。
     *
     * @return INTENC-APIの実行結果。
     */
    IntEncResult executeIntEnc() {
        final ExecutorService service = ThreadPools.forApiTask();

        final long queuedTimeMillis = SystemClock.uptimeMillis();
        final Future<IntEncResult> submit = service.submit(new Callable<IntEncResult>() {
            @Override
            public IntEncResult call() throws Exception {
                // Time spent waiting in the pool queue between submit and start.
                Logger.d("waited-time " + (SystemClock.uptimeMillis() - queuedTimeMillis) + " ms");
                final long startTimeMillis = SystemClock.uptimeMillis();

                try {
                    // Posted from the pool thread, so observers see the change asynchronously on
                    // the main thread.
                    isIntEncRunningLiveData.postValue(true);

                    final Persistence persistence = Persistence.getInstance();
                    final PersistentCommon common = persistence.getCommon();

                    final String currentIntEncValue = common.intEnc;
                    final Long lastIntEncRequestTime = common.lastResponseTimeIntEnc;
                    final long currentIntEncRequestTime = System.currentTimeMillis();

                    // A stored intEnc is reused for 1500000 ms (25 minutes) after the last stored
                    // response time, with no API call.
                    if (currentIntEncValue != null
                            && Util.isWithinInterval(lastIntEncRequestTime, 1500000L, currentIntEncRequestTime)) {
                        // 取得済みのintEncが有効期間内であればそのまま使用する。
                        Logger.w("current intEnc is available");
                        return IntEncResult.SUCCEEDED;
                    }

                    // Any stored time within the last 300000 ms (5 minutes) blocks a new call.
                    // This path is only reached when no value is stored or the stored value is
                    // older than 25 minutes.
                    if (Util.isWithinInterval(lastIntEncRequestTime, 300000L, currentIntEncRequestTime)) {
                        // API呼び出し制限時間内は呼び出さない。
                        Logger.d("IntEnc-API is limited");
                        return IntEncResult.FAILED_WITHIN_API_CALL_LIMIT;
                    }

                    Callable<TaskFetchResult<ApiIntEncParam, ApiIntEncEntity>> intEncTask = ApiTasks.createIntEncCallable(currentIntEncRequestTime);
                    final TaskFetchResult<ApiIntEncParam, ApiIntEncEntity> intEncTaskResult = intEncTask.call();
                    // Time after the response, used for both the success and error records below.
                    final long currentProcessTime = System.currentTimeMillis();

                    if (intEncTaskResult.isError()) {
                        final FetchTaskErrorEnum error = intEncTaskResult.getError();
                        switch (error) {
                            // Unlike the timeout and other failures, a network error does not call
                            // applyIntEncErrorResult, so no error time is recorded for this case.
                            case FAILED_NETWORK_ERROR:
                                Logger.d("cause network error");
                                return IntEncResult.FAILED_NETWORK_ERROR;

                            case FAILED_NETWORK_TIMEOUT:
                                Logger.d("cause network timeout");
                                persistence.applyIntEncErrorResult(currentProcessTime);
                                return IntEncResult.FAILED_NETWORK_TIMEOUT;

                            default:
                                Logger.d("cause other error");
                                persistence.applyIntEncErrorResult(currentProcessTime);
                                return IntEncResult.FAILED_OTHERS;
                        }
                    }

                    // If anything in this chain throws, the outer catch returns FAILED_OTHERS
                    // without recording an error time.
                    final String intEncValue = intEncTaskResult.getResponse().getEntity().enc;
                    if (intEncValue == null) {
                        persistence.applyIntEncErrorResult(currentProcessTime);
                        Logger.d("response error");
                        return IntEncResult.FAILED_OTHERS;
                    }

                    persistence.applyIntEncSuccessResult(intEncValue, currentProcessTime);
                    Logger.d("response success");

                    return IntEncResult.SUCCEEDED;
                } catch (Exception e) {
                    Logger.w("unknown error", e);
                    return IntEncResult.FAILED_OTHERS;

                } finally {
                    // Runs on every path, including the early returns above, so the running flag
                    // never stays true.
                    isIntEncRunningLiveData.postValue(false);
                    Logger.d("processed-time " + (SystemClock.uptimeMillis() - startTimeMillis) + " ms");
                }
            }
        });

        // Blocks the calling thread until the task finishes. Interruption or an exception escaping
        // the task maps to FAILED_OTHERS.
        try {
            return submit.get();

        } catch (Exception e) {
            Logger.w("unknown error", e);
            return IntEncResult.FAILED_OTHERS;
        }
    }

    /**
     * ゲストの新規登録(国内合理化)。<br>
     * 同期処理で結果を返す。
     *
     * @param inputPnrReference   予約番号
     * @param boardingDateMillis  搭乗日
     * @param inputAirlineCode    航空会社コード
     * @param inputFlightNo       便名
     * @param inputFamilyName     姓
     * @param inputFirstName      名前
     * @param isDomRmApplied      国内合理化の適用
     * @param inputFlightTicketNumber 旅券整理番号
     * @param isGetBarcode  Qrコードの取得を行うフラグ
     * @return ゲストの新規登録(国内合理化)の実行結果。
     */
    GuestRegistrationResult executeGuestRegistrationDom(String inputPnrReference, long boardingDateMillis,
                                                        String inputAirlineCode, String inputFlightNo,
                                                        String inputFamilyName, String inputFirstName,
                                                        boolean isDomRmApplied, String inputFlightTicketNumber , boolean isGetBarcode) {
        final ExecutorService service = ThreadPools.forApiTask();

        final long queuedTimeMillis = SystemClock.uptimeMillis();
        final Future<GuestRegistrationResult> submit = service.submit(new Callable<GuestRegistrationResult>() {
            @Override
            public GuestRegistrationResult call() throws Exception {
                // Time spent waiting in the pool queue between submit and start.
                Logger.d("waited-time " + (SystemClock.uptimeMillis() - queuedTimeMillis) + " ms");
                final long startTimeMillis = SystemClock.uptimeMillis();

                try {
                    // Posted from the pool thread, so observers see the change asynchronously on
                    // the main thread.
                    isGuestRegistrationRunningLiveData.postValue(true);

                    // 入力値をAPI依頼値に変換、失敗した場合はエラーを返す。
                    final String requestPnrReference;
                    final String requestBoardDate;
                    final String requestAirlineCode;
                    final String requestFlightNo;
                    final String requestFamilyName;
                    final String requestFirstName;
                    // The ticket number is passed through without a null check or conversion, and
                    // may be null or empty.
                    final String requestFlightTicketNumber = inputFlightTicketNumber;

                    // Each input is checked for null before conversion. A null input or any
                    // exception from a converter returns FAILED_INPUT_ERROR before any API is
                    // called.
                    try {
                        // 入力値がnullの場合は例外とする。
                        //noinspection ConstantConditions
                        if (inputPnrReference == null) {
                            throw new NullPointerException();
                        }

                        requestPnrReference = JalHelper.convertInputPnrReferenceToApiPnrGuestParamValue(inputPnrReference);
                        // The boarding date is formatted as a JST calendar date, so the same
                        // millis give the JST day whatever the device time zone is.
                        requestBoardDate = JalHelper.convertInputBoardDateToApiPnrGuestParamValue(LocalTime.createJst(boardingDateMillis).toString_YYYYMMDD());

                        //noinspection ConstantConditions
                        if (inputAirlineCode == null) {
                            throw new NullPointerException();
                        }

                        requestAirlineCode = JalHelper.convertInputAirlineCodeToApiPnrGuestParamValue(inputAirlineCode);

                        //noinspection ConstantConditions
                        if (inputFlightNo == null) {
                            throw new NullPointerException();
                        }

                        requestFlightNo = JalHelper.convertInputFlightNoToApiPnrGuestParamValue(inputFlightNo, isDomRmApplied);

                        //noinspection ConstantConditions
                        if (inputFamilyName == null) {
                            throw new NullPointerException();
                        }

                        requestFamilyName = JalHelper.convertInputFamilyNameToApiPnrGuestParamValue(inputFamilyName);

                        //noinspection ConstantConditions
                        if (inputFirstName == null) {
                            throw new NullPointerException();
                        }

                        requestFirstName = JalHelper.convertInputFirstNameToApiPnrGuestParamValue(inputFirstName);

                    } catch (Exception e) {
                        Logger.d(e);
                        return GuestRegistrationResult.FAILED_INPUT_ERROR;
                    }

                    final Persistence persistence = Persistence.getInstance();
                    final PersistentCommon common = persistence.getCommon();
                    final String domRmAuthToken = common.domRmAuthToken;

                    final ApiTasksGuestRegistrationResult<ApiTasksGuestPnrFidsResult> executeApisResult;
                    final TaskFetchResult<ApiDomRmAuthTokenParam, ApiDomRmAuthTokenEntity> authTaskResult;

                    final TaskDownloadResult pnrResult;
                    final TaskDownloadResult fidsResult;
                    final TaskDownloadResult qrResult;

                    final GuestResultAction<GuestPnrFidsSuccessAction, GuestRegistrationResult> resultMergeForAction;

                    final String newGeneratedGuestId;
                    final long currentResponseTime;

                    boolean successIgnoreError;
                    boolean success;

                    final long currentTimeMillis = System.currentTimeMillis();

                    Logger.d("execute guest-reservation-apis.");
                    try {
                        executeApisResult = ApiTasks.executeGuestRegistrationDom(
                                            currentTimeMillis,
                                            requestPnrReference,
                                            requestBoardDate,
                                            requestAirlineCode,
                                            requestFlightNo,
                                            requestFamilyName,
                                            requestFirstName,
                                            isDomRmApplied,
                                            domRmAuthToken,
                                            requestFlightTicketNumber);

                        authTaskResult = executeApisResult.domRmAuthTokenResult;
                        pnrResult = executeApisResult.result.pnrTaskResult;
                        fidsResult = executeApisResult.result.fidsTaskResult;
                        qrResult = executeApisResult.result.qrTaskResult;
                    } catch (Exception e) {
                        Logger.w(e);
                        return GuestRegistrationResult.FAILED_OTHERS;
                    }

                    Logger.d("execute-apis is succeeded.");
                    // The auth token result is applied before the registration outcome is
                    // evaluated, so a new token is kept even when the registration itself fails.
                    applyNewDomRmAuthTokenIfResultSucceeded(persistence, authTaskResult);

                    final PersistentGuest currentPersistentGuest = persistence.getCommonMemberGuest().guest;
                    final PersistentGuestReservationDom[] currentReservationDoms;
                    // With no saved guest, null is passed as the current reservations.
                    if (currentPersistentGuest == null) {
                        currentReservationDoms = null;
                    } else {
                        currentReservationDoms = currentPersistentGuest.reservationDoms;
                    }

                    // The response time is taken after all API calls have returned, separately
                    // from the request time passed to the APIs.
                    currentResponseTime = System.currentTimeMillis();
                    // Only the domestic path uses the auth, QR and ticket-number results. The
                    // other path merges PNR and FIDS only.
                    if (isDomRmApplied) {
                        resultMergeForAction = toPnrFidsGuestRegistrationRmResultAction(
                                authTaskResult,
                                pnrResult,
                                fidsResult,
                                qrResult,
                                currentReservationDoms,
                                currentResponseTime,
                                inputFlightTicketNumber,
                                isGetBarcode);
                    } else {
                        resultMergeForAction = toPnrFidsGuestRegistrationResultAction(
                                pnrResult,
                                fidsResult,
                                currentReservationDoms,
                                currentResponseTime);
                    }

                    successIgnoreError = resultMergeForAction.isSuccessIgnoreError();
                    try {
                        // A merge result counts as success when it has no error, or when its error
                        // is to be ignored (registered, but reported as an error).
                        success = (!resultMergeForAction.isError() || successIgnoreError);

                        if (!success) {
                            // 失敗とする場合エラーを返す。
                            final GuestErrorAction<GuestRegistrationResult> errorAction = resultMergeForAction.getErrorAction();
                            Logger.d("result error :" + errorAction.result);

                            return errorAction.result;
                        }

                        final GuestPnrFidsSuccessAction successAction = resultMergeForAction.getSuccessAction();
                        Logger.d("result success");

                        final List<File[]> fileMoveList = successAction.filesMoveFromToList;

                        final String generatedPnrFidsId = successAction.generatedPnrFidsId;
                        //noinspection ConstantConditions
                        if (generatedPnrFidsId == null) {
                            throw new NullPointerException();
                        }

                        // Files are moved before anything is persisted. If a move throws, the
                        // catch below returns FAILED_OTHERS with no registration saved, but moves
                        // that already completed stay moved.
                        for (File[] eachFileMovePatternArray : fileMoveList) {
                            // Persistentへの保存前にファイルの移動を行う。
                            mvFileOrThrow(eachFileMovePatternArray[0], eachFileMovePatternArray[1]);
                        }

                        newGeneratedGuestId = successAction.generatedGuestId;

                        // The ternary binds looser than &&, so the ticket number is stored only
                        // when the QR fetch exists, has no error and the error is not being
                        // ignored. Otherwise, including an empty ticket number, the literal string
                        // "null" is stored, not a null reference.
                        final String barcodeVal = qrResult != null &&
                                !qrResult.isError() &&
                                !successIgnoreError ? (StringUtils.isEmpty(requestFlightTicketNumber) ? "null" : requestFlightTicketNumber ): "null";
                        success = persistence.applyGuestRegistrationDomSuccessResult(
                                successAction.apiPnrGuestParam,
                                barcodeVal,
                                newGeneratedGuestId,
                                generatedPnrFidsId,
                                successAction.responseTimeMillis);

                        // When the merged error is treated as a warning, the registration is saved
                        // above but the error result is still returned, and the persistence
                        // outcome in success is not reported.
                        if (successIgnoreError) {
                            // エラーを警告扱いとした場合、登録のみ行いエラーを返す。
                            final GuestErrorAction<GuestRegistrationResult> errorAction = resultMergeForAction.getErrorAction();
                            Logger.d("result error :" + errorAction.result);

                            return errorAction.result;
                        }

                        // A false result from persistence maps to FAILED_OTHERS even though the
                        // APIs succeeded.
                        return success
                                ? GuestRegistrationResult.SUCCEEDED
                                : GuestRegistrationResult.FAILED_OTHERS;
                    } catch (Exception e) {
                        Logger.w(e);
                        return GuestRegistrationResult.FAILED_OTHERS;
                    }

                } catch (Exception e) {
                    Logger.w("unknown error", e);
                    return GuestRegistrationResult.FAILED_OTHERS;

                } finally {
                    // Runs on every path, including the input-error and early error returns, so
                    // the running flag never stays true.
                    isGuestRegistrationRunningLiveData.postValue(false);
                    Logger.d("processed-time " + (SystemClock.uptimeMillis() - startTimeMillis) + " ms");
                }
            }
        });

        // Blocks the calling thread until the task finishes. Interruption or an exception escaping
        // the task maps to FAILED_OTHERS.
        try {
            return submit.get();

        } catch (Exception e) {
            Logger.w("unknown error", e);
            return GuestRegistrationResult.FAILED_OTHERS;
        }
    }

    /**
     * Holds the error result to return, together with optional call-limit time and generated guest
     * id values.
     */
    private static class GuestErrorAction<ErrorResult> {
        final ErrorResult result;
        final Long apiCallLimitStartTimeMillis;
        final String generatedGuestIdForAppendNowUnavailable;

        private GuestErrorAction(ErrorResult result, Long apiCallLimitStartTimeMillis, String generatedGuestIdForAppendNowUnavailable) {
            this.result = result;
            this.apiCallLimitStartTimeMillis = apiCallLimitStartTimeMillis;
            this.generatedGuestIdForAppendNowUnavailable = generatedGuestIdForAppendNowUnavailable;
        }
    }
}
