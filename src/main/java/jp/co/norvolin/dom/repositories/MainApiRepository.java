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
import java.util.Objects;
import jp.co.norvolin.dom.apis.ApiFltEntity;
import jp.co.norvolin.dom.apis.ApiFltFlightParam;
import jp.co.norvolin.dom.apis.ApiIntAztecEntity;
import jp.co.norvolin.dom.apis.ApiIntAztecParam;
import jp.co.norvolin.dom.apis.ApiRsvEntity;
import jp.co.norvolin.dom.apis.ApiRsvGuestParam;
import jp.co.norvolin.dom.apis.ApiTasksGuestRsvFltResult;
import jp.co.norvolin.dom.masters.Masters;
import jp.co.norvolin.dom.tasks.TaskDownloadResponse;
import jp.co.norvolin.dom.apis.ApiIntAuthEntity;
import jp.co.norvolin.dom.apis.ApiIntAuthParam;
import jp.co.norvolin.dom.apis.ApiJmbAuthEntity;
import jp.co.norvolin.dom.apis.ApiJmbAuthParam;
import jp.co.norvolin.dom.apis.ApiLoginEntity;
import jp.co.norvolin.dom.apis.ApiLoginParam;
import jp.co.norvolin.dom.apis.ApiProfileEntity;
import jp.co.norvolin.dom.apis.ApiProfileParam;
import jp.co.norvolin.dom.apis.ApiTasksMemberLoginResult;
import jp.co.norvolin.dom.enums.ApiJmbAuthResultCodeEnum;
import jp.co.norvolin.dom.enums.ApiLoginResultCodeEnum;
import jp.co.norvolin.dom.enums.DownloadTaskErrorEnum;
import jp.co.norvolin.dom.enums.MemberLoginResult;
import jp.co.norvolin.dom.heplers.FileHelper;
import jp.co.norvolin.dom.heplers.IdHelper;
import jp.co.norvolin.dom.tasks.TaskApiResult;
import jp.co.norvolin.dom.apis.ApiWeatherParam;
import jp.co.norvolin.dom.enums.ApiRefreshResult;
import jp.co.norvolin.dom.enums.ApiRefreshType;
import jp.co.norvolin.dom.inputs.InputWorldwideSetting;
import jp.co.norvolin.dom.persistences.PersistentApiRefresh;
import jp.co.norvolin.dom.persistences.PersistentApis;
import jp.co.norvolin.dom.persistences.PersistentMember;
import jp.co.norvolin.dom.utils.BackgroundWorkerApiRefreshSetting;
import static jp.co.norvolin.dom.enums.ApiRefreshResult.FAILED_2DBC_INT;
import static jp.co.norvolin.dom.enums.ApiRefreshResult.FAILED_CHECK_LOGIN;
import static jp.co.norvolin.dom.enums.ApiRefreshResult.FAILED_CHECK_SESSION;
import static jp.co.norvolin.dom.enums.ApiRefreshResult.FAILED_GET_BARCODE_INFO_RETRY_LATER;
import static jp.co.norvolin.dom.enums.ApiRefreshResult.FAILED_PNR_DOM;
import static jp.co.norvolin.dom.enums.ApiRefreshResult.FAILED_QR_DOM;
import static jp.co.norvolin.dom.enums.ApiRefreshResult.FAILED_RETRY_LATER;
import static jp.co.norvolin.dom.enums.ApiRefreshResult.FAILED_RM_PNR_RETRY_LATER;
import static jp.co.norvolin.dom.enums.ApiRefreshResult.SUCCEEDED;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import java.net.HttpCookie;
import jp.co.norvolin.dom.apis.ApiPnrBaseEntity;
import jp.co.norvolin.dom.apis.ApiTasksMemberRefreshResult;
import jp.co.norvolin.dom.apis.ApiWeatherEntity;
import jp.co.norvolin.dom.apis.FlightInfoImpl;
import jp.co.norvolin.dom.enums.OfflinemodeMessageEnum;
import jp.co.norvolin.dom.enums.RmDateEnum;
import jp.co.norvolin.dom.salesforce.MarketingCloudManager;
import jp.co.norvolin.dom.utils.CityInt;
import jp.co.norvolin.dom.utils.Val;
import jp.co.norvolin.dom.apis.ApiTasksGuestRefreshResult;
import jp.co.norvolin.dom.persistences.PersistentGuestReservationInt;
import org.apache.commons.lang3.ObjectUtils;
import java.io.IOException;
import java.util.ArrayList;
import jp.co.norvolin.dom.apis.ApiCheckSessionEntity;
import jp.co.norvolin.dom.apis.ApiCheckSessionParam;
import jp.co.norvolin.dom.enums.ApiProfileResultCodeEnum;
import jp.co.norvolin.dom.utils.DateParser;
import jp.co.norvolin.dom.apis.ApiDomRmFidsEntity;
import jp.co.norvolin.dom.apis.ApiDomRmQrEntity;
import jp.co.norvolin.dom.apis.ApiDomRmQrParam;
import jp.co.norvolin.dom.apis.ApiFidsBaseParam;
import jp.co.norvolin.dom.apis.ApiFidsEntity;
import jp.co.norvolin.dom.apis.ApiFidsMemberParam;
import jp.co.norvolin.dom.apis.ApiFidsRequestParam;
import jp.co.norvolin.dom.apis.ApiPnrEntity;
import jp.co.norvolin.dom.apis.ApiPnrMemberParam;
import jp.co.norvolin.dom.enums.ApiCheckSessionErrorCodeEnum;
import jp.co.norvolin.dom.enums.ApiDomRmAuthTokenResultCodeEnum;
import jp.co.norvolin.dom.enums.ApiDomRmQrErrorCodeEnum;
import jp.co.norvolin.dom.enums.ApiFidsResultCodeEnum;
import jp.co.norvolin.dom.enums.ApiFidsRmResultCodeEnum;
import jp.co.norvolin.dom.enums.ApiPnrMemberResultCodeEnum;
import jp.co.norvolin.dom.enums.ApiPnrRmMemberResultCodeEnum;
import java.io.ByteArrayInputStream;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import jp.co.norvolin.dom.apis.ApiFidsGuestParam;
import jp.co.norvolin.dom.apis.ApiPnrGuestParam;
import jp.co.norvolin.dom.apis.ApiRsvMemberParam;
import jp.co.norvolin.dom.enums.ApiFltErrCodeEnum;
import jp.co.norvolin.dom.enums.ApiFltResultCodeEnum;
import jp.co.norvolin.dom.enums.ApiIntAztecResultCodeEnum;
import jp.co.norvolin.dom.enums.ApiPnrGuestResultCodeEnum;
import jp.co.norvolin.dom.enums.ApiRsvMemberErrCodeEnum;
import jp.co.norvolin.dom.enums.ApiRsvResultCodeEnum;
import jp.co.norvolin.dom.tasks.FileCreators;
import jp.co.norvolin.dom.tasks.InputStreamWrappers;
import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import jp.co.norvolin.dom.apis.ApiFidsBaseEntity;
import jp.co.norvolin.dom.enums.ApiPnrRmGuestResultCodeEnum;
import java.net.HttpURLConnection;
import jp.co.norvolin.dom.enums.ApiRsvGuestErrCodeEnum;
import static jp.co.norvolin.dom.enums.ApiRefreshResult.FAILED_FIDS_INT;
import static jp.co.norvolin.dom.enums.ApiRefreshResult.FAILED_GUEST_FLIGHT_INFO_IS_NOW_UNAVAILABLE;
import static jp.co.norvolin.dom.enums.ApiRefreshResult.FAILED_NETWORK_ERROR;
import static jp.co.norvolin.dom.enums.ApiRefreshResult.FAILED_PNR_INT;
import java.text.ParseException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import jp.co.norvolin.dom.apis.ApiDomRmMemberPnrEntity;
import jp.co.norvolin.dom.apis.ApiGuestEntities;
import jp.co.norvolin.dom.apis.ApiGuestPnrFidsEntities;
import jp.co.norvolin.dom.apis.ApiGuestRsvFltEntities;
import jp.co.norvolin.dom.apis.ApiMemberEntities;
import java.util.Locale;
import jp.co.norvolin.dom.apis.ApiDomRmGuestPnrEntity;
import jp.co.norvolin.dom.enums.PendingActionReloginEnum;
import jp.co.norvolin.dom.persistences.PersistentCommonMemberGuest;
import jp.co.norvolin.dom.persistences.PersistentMasterfilesLastModified;
import jp.co.norvolin.dom.sources.Common;
import jp.co.norvolin.dom.sources.Guest;
import jp.co.norvolin.dom.sources.Member;
import jp.co.norvolin.dom.utils.ExpirationValue;
import jp.co.norvolin.dom.utils.ExpirationValues;
import jp.co.norvolin.dom.vos.FlightInfoListVo;
import jp.co.norvolin.dom.vos.FlightInfoVo;
import jp.co.norvolin.dom.vos.MemberInfoVo;
import jp.co.norvolin.dom.vos.VoWeatherInfoList;
import java.util.Collection;
import java.util.concurrent.TimeUnit;
import jp.co.norvolin.dom.utils.AppLocales;
import jp.co.norvolin.dom.vos.VoWeatherInfo;

/**
 * Runs the member-login API sequence on the API thread pool, then stores the results for the new
 * member.
 */
/**
 * Turns member API task results into persisted member state, throttles and a single refresh
 * result.
 */
/**
 * Turns finished download task results into result actions, each holding (source, destination)
 * file pairs that the caller is expected to move.
 */
/*
　MainApiRepository is responsible for data management related to the API.
　In simple words, this means that this class hides the detailed structure of the API,
　data source, etc. from the class in the Presentation Layer and Domain Layer, and treats the API like an object.
　With this mechanism, the internal contents put in this class are quite complicated,
　but the users in the Presentation Layer and Domain Layer can make calls as easy as making function calls.
 */
/**
 * 外部APIによる取得データリポジトリ
 */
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
    /**
     * This is true while a member-login job is running. Its value is posted from the pool thread.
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
    /**
     * Carries the error result to return plus optional extra data; only the result field is read
     * in this method.
     */
    /**
     * Describes how to report a failed guest refresh. It holds the result value, an optional
     * call-limit start time to record, and an optional guest id to mark as now unavailable. A null
     * field means that step is skipped.
     */
    private static class GuestErrorAction<ErrorResult> {
        final ErrorResult result;
        /**
         * This is null unless built by errorWithApiCallLimit or by one of the IgnoreError
         * factories, where it holds the response time.
         */
        final Long apiCallLimitStartTimeMillis;
        /**
         * Only the two-argument error factory sets this. Every other factory leaves it null.
         */
        final String generatedGuestIdForAppendNowUnavailable;
        private GuestErrorAction(final ErrorResult result, final Long apiCallLimitStartTimeMillis, final String generatedGuestIdForAppendNowUnavailable) {
            this.result = result;
            this.apiCallLimitStartTimeMillis = apiCallLimitStartTimeMillis;
            this.generatedGuestIdForAppendNowUnavailable = generatedGuestIdForAppendNowUnavailable;
        }
    }

    GuestRegistrationResult executeGuestRegistrationInt(
            String inputPnrReference
            , long boardingDateMillis
            , String inputAirlineCode
            , String inputFlightNo
            , String inputFamilyName
            , String inputFirstName
            , Masters masters) {
        // Uptime is used for the waited and processed timings so that wall-clock changes cannot
        // skew them.
        long queuedTimeMillis = SystemClock.uptimeMillis();
        // The work runs on the API thread pool, but this method blocks on result.get() until it
        // finishes, so calling it from the main thread stalls that thread for the whole
        // registration.
        Future<GuestRegistrationResult> result = ThreadPools.forApiTask().submit(new Callable<GuestRegistrationResult>() {
            @Override
            public GuestRegistrationResult call() throws Exception {
                Logger.d("waited-time " + (SystemClock.uptimeMillis() - queuedTimeMillis) + " ms");
                long startTimeMillis = SystemClock.uptimeMillis();
                try {
                    // Posted before input validation, so observers see a brief running state even
                    // for input errors; the finally block always posts FALSE on every return path.
                    isGuestRegistrationRunningLiveData.postValue(Boolean.TRUE);
                    final String rsvParamPnrReference;
                    final String rsvParamBoardDate;
                    final String rsvParamAirlineCode;
                    final String rsvParamFlightNo;
                    final String rsvParamFamilyName;
                    final String rsvParamFirstName;
                    // Any null input or conversion failure returns FAILED_INPUT_ERROR before the
                    // token is read or any API is called.
                    try {
                        rsvParamPnrReference = JalHelper.convertInputPnrReferenceToApiRsvGuestParamValue(Objects.requireNonNull(inputPnrReference));
                        // The boarding date is formatted as a JST calendar date, so the same
                        // millis give the same date whatever the device time zone.
                        rsvParamBoardDate = JalHelper.convertInputBoardDateToApiRsvGuestParamValue(LocalTime.createJst(boardingDateMillis).toString_YYYYMMDD());
                        rsvParamAirlineCode = JalHelper.convertInputAirlineCodeToApiRsvGuestParamValue(Objects.requireNonNull(inputAirlineCode));
                        rsvParamFlightNo = JalHelper.convertInputFlightNoToApiRsvGuestParamValue(Objects.requireNonNull(inputFlightNo));
                        rsvParamFamilyName = JalHelper.convertInputFamilyNameToApiRsvGuestParamValue(Objects.requireNonNull(inputFamilyName));
                        rsvParamFirstName = JalHelper.convertInputFirstNameToApiRsvGuestParamValue(Objects.requireNonNull(inputFirstName));
                    } catch (Exception e) {
                        Logger.d(e);
                        return GuestRegistrationResult.FAILED_INPUT_ERROR;
                    }
                    {
                        Persistence persistence = Persistence.getInstance();
                        String domRmAuthToken = persistence.getCommon().domRmAuthToken;
                        // Wall-clock time, unlike the uptime timings, because it is handed to the
                        // API tasks as the request time.
                        long requestTimeMillis = System.currentTimeMillis();
                        Logger.d("execute guest-reservation-apis.");
                        TaskDownloadResult<ApiRsvGuestParam, ApiRsvEntity> rsvTaskResult;
                        TaskDownloadResult<ApiFltFlightParam, ApiFltEntity> fltTaskResult;
                        TaskDownloadResult<ApiIntAztecParam, ApiIntAztecEntity> intAztecTaskResult;
                        TaskFetchResult domRmAuthTokenResult;
                        try {
                            ApiTasksGuestRegistrationResult<ApiTasksGuestRsvFltResult> apiRegistrationResult
                                    = ApiTasks.executeGuestRegistrationInt(
                                    requestTimeMillis
                                    , rsvParamPnrReference
                                    , rsvParamBoardDate
                                    , rsvParamAirlineCode
                                    , rsvParamFlightNo
                                    , rsvParamFamilyName
                                    , rsvParamFirstName
                                    , masters
                                    , domRmAuthToken);
                            rsvTaskResult = apiRegistrationResult.result.rsvTaskResult;
                            fltTaskResult = apiRegistrationResult.result.fltTaskResult;
                            intAztecTaskResult = apiRegistrationResult.result.intAztecTaskResult;
                            domRmAuthTokenResult = apiRegistrationResult.domRmAuthTokenResult;
                        } catch (Exception e) {
                            Logger.w(e);
                            return GuestRegistrationResult.FAILED_OTHERS;
                        }
                        Logger.d("execute-apis is succeeded.");
                        // Runs before the registration result is checked, so a new auth token is
                        // kept even when the registration itself ends in an error.
                        applyNewDomRmAuthTokenIfResultSucceeded(persistence, domRmAuthTokenResult);
                        PersistentGuest guest = persistence.getCommonMemberGuest().guest;
                        GuestResultAction<GuestRsvFltSuccessAction, GuestRegistrationResult> resultAction
                                = toRsvFltGuestRegistrationResultAction(
                                rsvTaskResult
                                , fltTaskResult
                                , intAztecTaskResult
                                , guest == null ? null : guest.reservationInts
                                , System.currentTimeMillis()
                                , masters);
                        try {
                            if (resultAction.isError()) {
                                GuestErrorAction<GuestRegistrationResult> errorAction = resultAction.getErrorAction();
                                Logger.d("result error :" + errorAction.result);
                                return errorAction.result;
                            }
                            GuestRsvFltSuccessAction successAction = resultAction.getSuccessAction();
                            Logger.d("result success");
                            // These checks throw inside the try, so a missing file list or ID
                            // becomes FAILED_OTHERS rather than a crash.
                            Objects.requireNonNull(successAction.filesMoveFromToList);
                            String generatedRsvFltId = Objects.requireNonNull(successAction.generatedRsvFltId);
                            // Files are moved before persistence is updated. If a move throws, the
                            // files already moved stay where they are, and the result is
                            // FAILED_OTHERS.
                            for (File[] fromTo : successAction.filesMoveFromToList) {
                                mvFileOrThrow(fromTo[0], fromTo[1]);
                            }
                            // Falls back to the previous response's barcode when the latest one is empty.
                            String barcodeData = null;
                            // barcodeData stays null when the Aztec result is missing or failed;
                            // registration still continues without a barcode.
                            if (intAztecTaskResult != null && !intAztecTaskResult.isError()) {
                                if (intAztecTaskResult.getResponse().getEntity().data != null) {
                                    if (!StringUtils.isEmpty(intAztecTaskResult.getResponse().getEntity().data.barcodeData)) {
                                        barcodeData = intAztecTaskResult.getResponse().getEntity().data.barcodeData;
                                    } else {
                                        TaskDownloadResponse<ApiIntAztecParam, ApiIntAztecEntity> response = intAztecTaskResult.getBeforeResponse();
                                        if (response != null && response.getEntity().data != null && !StringUtils.isEmpty(response.getEntity().data.barcodeData)) {
                                            barcodeData = response.getEntity().data.barcodeData;
                                        }
                                    }
                                }
                            }
                            // A false return from persistence is reported as FAILED_OTHERS even
                            // though the files have already been moved.
                            return persistence.applyGuestRegistrationIntSuccessResult(
                                    successAction.apiRsvGuestParam
                                    , barcodeData
                                    , successAction.generatedGuestId
                                    , generatedRsvFltId
                                    , successAction.responseTimeMillis)
                                    ? GuestRegistrationResult.SUCCEEDED
                                    : GuestRegistrationResult.FAILED_OTHERS;
                        } catch (Exception e) {
                            Logger.w(e);
                            return GuestRegistrationResult.FAILED_OTHERS;
                        }
                    }
                } catch (Exception e) {
                    Logger.w("unknown error", e);
                    return GuestRegistrationResult.FAILED_OTHERS;
                } finally {
                    isGuestRegistrationRunningLiveData.postValue(Boolean.FALSE);
                    Logger.d("processed-time " + (SystemClock.uptimeMillis() - startTimeMillis) + " ms");
                }
            }
        });
        try {
            return result.get();
        } catch (Exception e) {
            Logger.w("unknown error", e);
            return GuestRegistrationResult.FAILED_OTHERS;
        }
    }

    MemberLoginResult executeMemberLogin(final String jmb, final String pin) {
        final ExecutorService executorService = ThreadPools.forApiTask();
        // This is taken on the calling thread so the job can log how long it waited in the pool
        // queue.
        final long queuedTimeMillis = SystemClock.uptimeMillis();

        final Callable<MemberLoginResult> job = new Callable<MemberLoginResult>() {
            @Override
            public MemberLoginResult call() throws Exception {
                Logger.d("waited-time " + (SystemClock.uptimeMillis() - queuedTimeMillis) + " ms");
                final long startTime = SystemClock.uptimeMillis();
                try {
                    try {
                        isMemberLoginRunningLiveData.postValue(true);
                        Logger.d("execute apis. jmb=" + jmb);
                        final ApiTasksMemberLoginResult result;
                        try {
                            // An exception thrown by the API calls as a whole ends the login with
                            // FAILED_OTHERS. Errors from individual calls come back inside the
                            // result instead.
                            result = ApiTasks.executeMemberLogin(jmb, pin);
                        }
                        catch (Exception e) {
                            Logger.d(e);
                            return MemberLoginResult.FAILED_OTHERS;
                        }
                        Logger.d("execute-apis is succeeded.");
                        final TaskApiResult<ApiLoginParam, ApiLoginEntity> loginApiResult = result.loginApiResult;
                        // The result is reduced to its error or null, so a single null check
                        // decides whether to stop.
                        final DownloadTaskErrorEnum loginException = (loginApiResult.isError() ? loginApiResult.getError() : null);
                        if (loginException != null) {
                            // A download-level failure of the login call ends the flow before any
                            // auth result is examined.
                            return decideDownloadTaskResult(loginException);
                        }
                        final TaskDownloadResponse loginAuthResponse = loginApiResult.getResponse();
                        final ApiLoginEntity loginEntity = (ApiLoginEntity)loginAuthResponse.getEntity();

                        final ApiLoginParam loginParam;
                        TaskDownloadResponse toProfileResponse = null;
                        // There are three cases. If the service is in and the call succeeded, the
                        // result code is checked. If the service is in but the call did not
                        // succeed, the login fails. If the service is not in, loginParam stays
                        // null and the remaining steps still run.
                        if (loginEntity.isServiceIn() && loginEntity.isSucceeded()) {
                            final ApiLoginResultCodeEnum resultCode = loginEntity.getSuccessEntity().getResultCode();
                            if (resultCode.isError()) {
                                switch (resultCode) {
                                    case CO_AT1002:
                                    case CO_AT1003: {
                                        return MemberLoginResult.FAILED_PASSWORD_ERROR;
                                    }
                                    case CO_AT1004:
                                    case CS_AT1101: {
                                        return MemberLoginResult.FAILED_PASSWORD_REVOKE_NEW_AUTH;
                                    }
                                    default: {
                                        return MemberLoginResult.FAILED_OTHERS;
                                    }
                                }
                            }
                            // loginParam is only set on this path. Otherwise it reaches
                            // persistence as null.
                            loginParam = (ApiLoginParam) loginAuthResponse.getParam();

                            final TaskDownloadResult<ApiProfileParam, ApiProfileEntity> toProfileResult = result.toProfileResult;
                            // A null profile result skips the profile check, and no profile file
                            // is moved.
                            if (toProfileResult != null) {
                                final DownloadTaskErrorEnum toProfileException = (toProfileResult.isError() ? toProfileResult.getError() : null);
                                Logger.d("profile downloadTaskError=" + toProfileException);

                                if (toProfileException != null) {
                                    return decideDownloadTaskResult(toProfileException);
                                }
                                toProfileResponse = toProfileResult.getResponse();

                                final ApiProfileEntity toProfileEntity = (ApiProfileEntity) toProfileResponse.getEntity();
                                if (toProfileEntity.getResultCode().isError()) {
                                    return MemberLoginResult.FAILED_OTHERS;
                                }
                            }
                        }
                        else if (!loginEntity.isSucceeded() && loginEntity.isServiceIn()) {
                            return MemberLoginResult.FAILED_OTHERS;
                        }
                        else {
                            loginParam = null;
                        }

                        final TaskDownloadResult<ApiJmbAuthParam, ApiJmbAuthEntity> jmbAuthResult = result.jmbAuthResult;
                        final TaskDownloadResponse jmbAuthResponse;
                        final ApiJmbAuthParam jmbAuthParam;
                        final ApiJmbAuthEntity jmbAuthEntity;
                        // A null jmb-auth result skips this check. The jmb-auth param, entity,
                        // response and id then stay null.
                        if (jmbAuthResult != null) {
                            final DownloadTaskErrorEnum jmbAuthException = (jmbAuthResult.isError() ? jmbAuthResult.getError() : null);
                            Logger.d("jmb-auth downloadTaskError=" + jmbAuthException);
                            if (jmbAuthException != null) {
                                return decideDownloadTaskResult(jmbAuthException);
                            }
                            else {
                                jmbAuthResponse = jmbAuthResult.getResponse();
                                {
                                    final ApiJmbAuthEntity debugEntity = (ApiJmbAuthEntity) jmbAuthResponse.getEntity();
                                    debugEntity.debug();
                                    Logger.d("jmb-auth resultCode=" + ((ApiJmbAuthEntity) jmbAuthResponse.getEntity()).getResultCode());
                                }
                                final ApiJmbAuthResultCodeEnum resultCode = ((ApiJmbAuthEntity) jmbAuthResponse.getEntity()).getResultCode();
                                if (resultCode.isError()) {
                                    switch (resultCode) {
                                        case E01P0001:
                                        case E00C0004:
                                            return MemberLoginResult.FAILED_PASSWORD_ERROR;
                                        case E01P0002:
                                            return MemberLoginResult.FAILED_PASSWORD_REVOKE;
                                        default: {
                                            return MemberLoginResult.FAILED_OTHERS;
                                        }
                                    }
                                }
                                else {
                                    jmbAuthParam = (ApiJmbAuthParam) jmbAuthResponse.getParam();
                                    jmbAuthEntity = (ApiJmbAuthEntity) jmbAuthResponse.getEntity();
                                }
                            }
                        }
                        else {
                            jmbAuthResponse = null;
                            jmbAuthParam = null;
                            jmbAuthEntity = null;
                        }

                        final TaskDownloadResult<ApiIntAuthParam, ApiIntAuthEntity> intAuthResult = result.intAuthResult;
                        final TaskDownloadResponse intAuthResponse;
                        final ApiIntAuthEntity intAuthEntity;
                        // A null int-auth result leaves the int-auth entity null, and no int-auth
                        // file is moved.
                        if (intAuthResult != null) {
                            final DownloadTaskErrorEnum intAuthException = (intAuthResult.isError() ? intAuthResult.getError() : null);
                            Logger.d("int-auth downloadTaskError=" + intAuthException);
                            if (intAuthException != null) {
                                // Int-auth errors are mapped here, not through
                                // decideDownloadTaskResult. Anything other than a network error or
                                // a timeout becomes FAILED_INTER_LOGIN_ERROR.
                                switch (intAuthException) {
                                    case FAILED_NETWORK_ERROR:
                                        return MemberLoginResult.FAILED_NETWORK_ERROR;
                                    case FAILED_NETWORK_TIMEOUT:
                                        return MemberLoginResult.FAILED_NETWORK_TIMEOUT;
                                    default: {
                                        return MemberLoginResult.FAILED_INTER_LOGIN_ERROR;
                                    }
                                }
                            }
                            else {
                                intAuthResponse = intAuthResult.getResponse();
                                {
                                    final ApiIntAuthEntity debugEntity = (ApiIntAuthEntity) intAuthResponse.getEntity();
                                    debugEntity.debug();
                                }
                                intAuthEntity = (ApiIntAuthEntity) intAuthResponse.getEntity();
                            }
                        }
                        else {
                            intAuthResponse = null;
                            intAuthEntity = null;
                        }

                        // One memberId groups every stored file under the same member. intAuthId
                        // and profileId are generated and passed to persistence even when no file
                        // of that kind is stored. Only jmbAuthId stays null when its response is
                        // absent.
                        final String memberId = IdHelper.generateRandomId();
                        final String loginAuthId = IdHelper.generateRandomId();
                        final String intAuthId = IdHelper.generateRandomId();
                        final String profileId = IdHelper.generateRandomId();

                        // Move the downloaded temp files into the member's file locations.
                        final String jmbAuthId;
                        // Any failed move returns FAILED_OTHERS before persistence runs, so the
                        // login is not recorded.
                        try {
                            {
                                // The login file is always moved, because every path reaching this
                                // point passed the login error check above.
                                final File src = loginAuthResponse.getResponseFile();
                                final File dst = FileHelper.Files.Member.LoginAuth.getFile(memberId, loginAuthId);
                                mvFileOrThrow(src, dst);
                            }

                            if (jmbAuthResponse != null) {
                                jmbAuthId = IdHelper.generateRandomId();
                                final File src = jmbAuthResponse.getResponseFile();
                                final File dst = FileHelper.Files.Member.JmbAuth.getFile(memberId, jmbAuthId);
                                mvFileOrThrow(src, dst);
                            }
                            else {
                                jmbAuthId = null;
                            }
                            if (intAuthResponse != null) {
                                final File src = intAuthResponse.getResponseFile();
                                final File dst = FileHelper.Files.Member.IntAuth.getFile(memberId, intAuthId);
                                mvFileOrThrow(src, dst);
                            }
                            if (toProfileResponse != null) {
                                final File src = toProfileResponse.getResponseFile();
                                final File dst = FileHelper.Files.Member.Profile.getFile(memberId, profileId);
                                mvFileOrThrow(src, dst);
                            }

                            //TODO: 失敗時のクリーンナップを追加
                        }
                        catch (Exception e) {
                            Logger.d("failed to move tempfiles to fileDir.", e);
                            return MemberLoginResult.FAILED_OTHERS;
                        }

                        {
                            // The stored sign-in timestamp uses wall-clock time. The logged
                            // durations use uptimeMillis, which is unaffected by clock changes.
                            final long signInTs = System.currentTimeMillis();

                            // Persistence runs only after every downloaded file has been moved
                            // into place.
                            Persistence.getInstance().applyMemberLoginSuccessResult(
                                    jmbAuthParam,
                                    jmbAuthEntity,
                                    intAuthEntity,
                                    loginParam,
                                    loginEntity,
                                    memberId,
                                    jmbAuthId,
                                    intAuthId,
                                    profileId,
                                    signInTs
                            );
                        }

                        return MemberLoginResult.SUCCEEDED;
                    }
                    catch (Exception e) {
                        Logger.w("unknown error", e);
                        return MemberLoginResult.FAILED_OTHERS;
                    }
                }
                finally {
                    // This runs on every exit path, including all the early returns above, so the
                    // running flag is always cleared once it was set. postValue is used because
                    // this code runs on a pool thread.
                    isMemberLoginRunningLiveData.postValue(false);
                    final long processedTime = SystemClock.uptimeMillis() - startTime;
                    Logger.d("processed-time " + processedTime + " ms");
                }
            }

        };

        final Future<MemberLoginResult> future = executorService.submit(job);
        try {
            // The calling thread waits here until the job finishes. An interruption or a failure
            // raised by the job itself is logged and reported as FAILED_OTHERS.
            return future.get();
        }
        catch (Exception ignore) {
            Logger.w("unknown error", ignore);
            return MemberLoginResult.FAILED_OTHERS;
        }
    }

    private static void mvFileOrThrow(final File src, final File dst) throws Exception {
        // File.renameTo reports failure by returning false instead of throwing. Turning that into
        // an exception lets the caller's single catch handle every failed move.
        if (!src.renameTo(dst)) {
            throw new Exception("failed to move tempfile to filesDir. src=" + src.getPath() +" dst=" + dst.getPath());
        }
    }

  // Runs the refresh on the API thread pool and blocks until it finishes.
  ApiRefreshResult executeApiRefresh(
      final ApiRefreshType apiRefreshType,
      final ApiWeatherParam[] weatherParams,
      final BackgroundWorkerApiRefreshSetting backgroundWorkerApiRefreshSetting,
      final Masters masters
  ) {
    // Checked on the caller's thread, so a missing masters fails here rather than inside the
    // queued task when a flight-related refresh is requested.
    if (apiRefreshType.rsvFlt != null) {
      Objects.requireNonNull(masters);
    }
    final ExecutorService service = ThreadPools.forApiTask();
    // Uptime excludes deep sleep, so the waited time logged below is only the time spent queued in
    // the pool.
    final long queuedTimeMillis = SystemClock.uptimeMillis();
    final Future<ApiRefreshResult> future = service.submit(new Callable<ApiRefreshResult>() {
      @Override
      public ApiRefreshResult call() throws Exception {
        Logger.d("waited-time " + (SystemClock.uptimeMillis() - queuedTimeMillis) + " ms");
        Logger.d("background-refresh : apiRefreshType=" + String.valueOf(apiRefreshType));
        final long uptimeMillis = SystemClock.uptimeMillis();
        try {
          // postValue is used because this runs on a pool thread; the finally block always resets
          // the flag, even on failure.
          isMemberRefreshRunningLiveData.postValue(Boolean.TRUE);
          final Persistence instance = Persistence.getInstance();
          final PersistentApiRefresh apiRefresh = instance.getApiRefresh();
          final InputWorldwideSetting inputWorldwideSetting = instance.getInputWorldwideSetting();
          final PersistentMember persistentMember = apiRefresh.persistentMember;
          final PersistentApis persistentApis = apiRefresh.persistentApis;
          // A member session takes precedence; with neither member nor guest, requireNonNull
          // throws and the refresh reports FAILED_RETRY_LATER.
          if (persistentMember != null) {
            return MainApiRepository.doMemberRefresh(instance, persistentMember, persistentApis,
                apiRefreshType, weatherParams, backgroundWorkerApiRefreshSetting, masters,
                inputWorldwideSetting);
          }
          final PersistentGuest persistentGuest = apiRefresh.persistentGuest;
          Objects.requireNonNull(persistentGuest);
          return MainApiRepository.doGuestRefresh(instance, persistentGuest, persistentApis,
              apiRefreshType, weatherParams, backgroundWorkerApiRefreshSetting, masters,
              inputWorldwideSetting);
        } catch (Exception e) {
          Logger.w("unknown error", e);
          return ApiRefreshResult.FAILED_RETRY_LATER;
        } finally {
          isMemberRefreshRunningLiveData.postValue(Boolean.FALSE);
          Logger.d("processed-time " + (SystemClock.uptimeMillis() - uptimeMillis) + " ms");
        }
      }
    });
    try {
      // Blocks the calling thread; interruption or a task exception also maps to
      // FAILED_RETRY_LATER.
      return future.get();
    } catch (Exception e) {
      Logger.w("unknown error", e);
      return ApiRefreshResult.FAILED_RETRY_LATER;
    }
  }
    /**
     * Carries an RsvFlt success until it is applied. Each array in the list is a pair in which
     * index 0 is the temp file and index 1 is its destination.
     */
    /**
     * Success payload of a member reservation/flight refresh: the generated ID, the (from, to)
     * file pairs to move, and the response time.
     */
    
    /**
     * RsvFlt再取得
     */
    static private class RsvFltSuccessAction {
        @Nullable final String generatedRsvFltId;
        @NonNull final List<File[]> filesMoveFromToList;
        final long responseTimeMillis;

        private RsvFltSuccessAction(
            @Nullable String generatedRsvFltId,
            @NonNull List<File[]> filesMoveFromToList,
            long responseTimeMillis
        ) {
            this.generatedRsvFltId = generatedRsvFltId;
            this.filesMoveFromToList = filesMoveFromToList;
            this.responseTimeMillis = responseTimeMillis;
        }
    }

    /**
     * Carries a PnrFids success until it is applied, using the same from/to file pairs as RsvFlt.
     */
    /**
     * Each File[] pair is {downloaded response file, destination}, in that order. Destinations are
     * resolved from the member id and the generated PNR/FIDS id.
     */
    
    /**
     * PnrFids再取得
     */
    static private class PnrFidsSuccessAction {
        @Nullable final String generatedPnrFidsId;
        @NonNull final List<File[]> filesMoveFromToList;
        final long responseTimeMillis;

        private PnrFidsSuccessAction(
            @Nullable String generatedPnrFidsId,
            @NonNull List<File[]> filesMoveFromToList,
            long responseTimeMillis
        ) {
            this.generatedPnrFidsId = generatedPnrFidsId;
            this.filesMoveFromToList = filesMoveFromToList;
            this.responseTimeMillis = responseTimeMillis;
        }
    }

    /**
     * Holds only the elapsed API call time of a successful check session.
     */
    
    /**
     * セッションのチェック
     */
    static private class CheckSessionSuccessAction {
        final long responseTimeMillis;
        private CheckSessionSuccessAction(final long responseTimeMillis) {
            this.responseTimeMillis = responseTimeMillis;
        }
    }

    /**
     * Carries a Profile success. filesMoveFromTo holds exactly one source and destination pair.
     */
    /**
     * Same layout as JmbAuthSuccessAction: index 0 is the temp profile response file, index 1 the
     * member's Profile file for generatedProfileId.
     */
    
    /**
     * プロフィール再取得
     */
    static private class ProfileSuccessAction {
        @Nullable final String generatedProfileId;
        @NonNull final File[] filesMoveFromTo;
        final long responseTimeMillis;

        private ProfileSuccessAction(@NonNull final String generatedProfileId,
                                     @NonNull final File[] filesMoveFromTo,
                                     final long responseTimeMillis) {
            super();
            this.generatedProfileId = generatedProfileId;
            this.filesMoveFromTo = filesMoveFromTo;
            this.responseTimeMillis = responseTimeMillis;
        }
    }

    /**
     * Carries a Login success together with the session cookie value to persist.
     */
    /**
     * cookieSidString is null when the login API reports it is out of service, which still counts
     * as success.
     */
    
    /**
     * セッションキー再取得
     */
    static private class LoginSuccessAction {
        final long responseTimeMillis;
        @Nullable
        final String cookieSidString;

        private LoginSuccessAction(final long responseTimeMillis,
                                   @Nullable final String cookieSidString) {
            super();
            this.responseTimeMillis = responseTimeMillis;
            this.cookieSidString = cookieSidString;
        }
    }

    /**
     * Carries a JmbAuth success together with its single file pair and the auth key to persist.
     */
    /**
     * Holds what a successful JMB auth response leaves to apply. filesMoveFromTo has the
     * downloaded temp file at index 0 and its destination among the member's JmbAuth files at
     * index 1.
     */
    
    /**
     * JMB認証成功のデータ保持
     */
    static private class JmbAuthSuccessAction {
        @Nullable final String generatedJmbAuthId;
        @NonNull final File[] filesMoveFromTo;
        final long responseTimeMillis;
        @Nullable
        final String authKey;

        private JmbAuthSuccessAction(@NonNull final String generatedJmbAuthId,
                                     @NonNull final File[] filesMoveFromTo,
                                     final long responseTimeMillis,
                                     @Nullable final String authKey) {
            super();
            this.generatedJmbAuthId = generatedJmbAuthId;
            this.filesMoveFromTo = filesMoveFromTo;
            this.responseTimeMillis = responseTimeMillis;
            this.authKey = authKey;
        }
    }

    /**
     * An API failure. A non-null apiCallLimitStartTimeMillis starts a throttle window that is
     * persisted for that API.
     */
    
    /**
     * エラー発生のデータ保持
     */
    static private class ErrorAction {
        @NonNull final ApiRefreshResult result;
        /**
         * This is null unless built by errorWithApiCallLimit or by an IgnoreError factory.
         */
        @Nullable final Long apiCallLimitStartTimeMillis;

        private ErrorAction(@NonNull ApiRefreshResult result, @Nullable Long apiCallLimitStartTimeMillis) {
            this.result = result;
            this.apiCallLimitStartTimeMillis = apiCallLimitStartTimeMillis;
        }
    }

    /**
     * Runs one member refresh. It decides which APIs may run, calls the foreground or background
     * tasks, then applies the results in a fixed order and returns the highest-priority outcome.
     */
    static private ApiRefreshResult doMemberRefresh(
        Persistence persistence,
        PersistentMember persistentMember,
        PersistentApis persistentApis,
        ApiRefreshType type,
        ApiWeatherParam[] arrayGetLatestWeatherParams,
        BackgroundWorkerApiRefreshSetting backgroundWorkerApiRefreshSetting,
        Masters masters,
        InputWorldwideSetting inputWorldwideSetting
    ) {
        // The persisted member and API state is read once here. Every decision below uses this
        // snapshot rather than re-reading it.
        String currentGeneratedMemberId = persistentMember.generatedMemberId;
        String currentGeneratedJmbAuthId = persistentMember.generatedJmbAuthId;
        String currentGeneratedProfileId = persistentMember.generatedProfileId;
        String currentGeneratedPnrFidsId = persistentMember.generatedPnrFidsId;
        String currentGeneratedPnrFidsRmId = persistentMember.generatedPnrFidsRmId;
        String currentGeneratedRsvFltId = persistentMember.generatedRsvFltId;

        String currentJmbJmbNumber = persistentMember.jmb;
        String currentJmbPin = persistentMember.pin;
        String currentAuthKey = persistentMember.authKey;

        HttpCookie[] array = persistentMember.authCookies;
        // When authCookies is non-null, it must hold at least one cookie. The first cookie's value
        // is taken as the session token.
        String currentSessionToken = array == null ? null : array[0].getValue();
        // With no session token the member is treated as logged out. This decides whether JmbAuth
        // may run and which limit and response time gate Profile.
        boolean isRequiredLogin = currentSessionToken == null;

        Long currentLastResponseTimeJmbAuth = persistentMember.lastResponseTimeJmbAuth;
        Long currentLastResponseTimeLogin = persistentMember.lastResponseTimeLogin;
        Long currentLastResponseTimeProfile = persistentMember.lastResponseTimeProfile;
        Long currentLastResponseTimePnrFids = persistentMember.lastResponseTimePnrFids;
        Long currentLastResponseTimeRsvFlt = persistentMember.lastResponseTimeRsvFlt;

        Long currentLastApiCallLimitStartTimeMillisJmbAuth = persistentApis.lastApiCallLimitStartTimeMillisJmbAuth;
        Long currentLastApiCallLimitStartTimeMillisCheckSession = persistentApis.lastApiCallLimitStartTimeMillisJmbAuth;
        Long currentLastApiCallLimitStartTimeMillisProfile = persistentApis.lastApiCallLimitStartTimeMillisJmbAuth;
        Long currentLastApiCallLimitStartTimeMillisPnrFids = persistentApis.lastApiCallLimitStartTimeMillisPnrFids;
        Long currentLastApiCallLimitStartTimeMillisRsvFlt = persistentApis.lastApiCallLimitStartTimeMillisRsvFlt;

        String fareOptionCityCode = inputWorldwideSetting == null ? null : Val.getOrNull(inputWorldwideSetting.selectedCity);
        CityInt cityInt = fareOptionCityCode == null || masters == null ? null : masters.jpIntCityMap.get(fareOptionCityCode);
        String market = cityInt == null ? null : cityInt.market;
        if(market == null) Logger.w("選択された都市もしくはmarketがnull cityCode =" + fareOptionCityCode);
        // A missing setting, city, masters entry or market leaves isJalJrJp false, which keeps
        // PnrFids from running.
        boolean isJalJrJp = "JAL_JR_JP".equals(market);

        // One timestamp is used for every throttle and refresh-limit check, so all of them are
        // judged at the same instant.
        long currentTimeMillis = System.currentTimeMillis();

        Logger.d("background-refresh : currentGeneratedJmbAuthId=" + currentGeneratedJmbAuthId);
        Logger.d("background-refresh : currentGeneratedProfileId=" + currentGeneratedProfileId);
        Logger.d("background-refresh : currentGeneratedPnrFidsId=" + currentGeneratedPnrFidsId);
        Logger.d("background-refresh : currentGeneratedRsvFltId=" + currentGeneratedRsvFltId);
        Logger.d("background-refresh : currentTimeMillis=" + Logger.formatTimeStamp(currentTimeMillis));
        Logger.d("background-refresh : currentLastResponseTimeJmbAuth=" + Logger.formatTimeStamp(currentLastResponseTimeJmbAuth));
        Logger.d("background-refresh : currentLastResponseTimeLogin=" + Logger.formatTimeStamp(currentLastResponseTimeLogin));
        Logger.d("background-refresh : currentLastResponseTimeProfile=" + Logger.formatTimeStamp(currentLastResponseTimeProfile));
        Logger.d("background-refresh : currentLastResponseTimePnrFids=" + Logger.formatTimeStamp(currentLastResponseTimePnrFids));
        Logger.d("background-refresh : currentLastResponseTimeRsvFlt=" + Logger.formatTimeStamp(currentLastResponseTimeRsvFlt));
        Logger.d("background-refresh : currentLastApiCallLimitStartTimeMillisJmbAuth=" + Logger.formatTimeStamp(currentLastApiCallLimitStartTimeMillisJmbAuth));
        Logger.d("background-refresh : currentLastApiCallLimitStartTimeMillisCheckSession=" + Logger.formatTimeStamp(currentLastApiCallLimitStartTimeMillisCheckSession));
        Logger.d("background-refresh : currentLastApiCallLimitStartTimeMillisProfile=" + Logger.formatTimeStamp(currentLastApiCallLimitStartTimeMillisProfile));
        Logger.d("background-refresh : currentLastApiCallLimitStartTimeMillisPnrFids=" + Logger.formatTimeStamp(currentLastApiCallLimitStartTimeMillisPnrFids));
        Logger.d("background-refresh : currentLastApiCallLimitStartTimeMillisRsvFlt=" + Logger.formatTimeStamp(currentLastApiCallLimitStartTimeMillisRsvFlt));

        ApiRefreshType.JmbAuth jmbAuthType = type.jmbAuth;
        ApiRefreshType.CheckSession checkSessionType = type.checkSession;
        ApiRefreshType.Profile profileType = type.profile;
        ApiRefreshType.PnrFids pnrFidsType = type.pnrFids;
        ApiRefreshType.RsvFlt rsvFltType = type.rsvFlt;

        // RsvFlt needs masters, so the method fails fast when masters is null.
        if (rsvFltType != null) {
            Objects.requireNonNull(masters);
        }

        // A null duration means that API was not requested in this refresh type.
        Long jmbAuthApiCallLimitDurationMillis = jmbAuthType == null ? null : jmbAuthType.apiCallLimitDurationMillis;
        Long checkSessionApiCallLimitDurationMillis = checkSessionType == null ? null : checkSessionType.apiCallLimitDurationMillis;
        Long profileApiCallLimitDurationMillis = profileType == null ? null : profileType.apiCallLimitDurationMillis;
        Long pnrFidsApiCallLimitDurationMillis = pnrFidsType == null ? null : pnrFidsType.apiCallLimitDurationMillis;
        Long rsvFltApiCallLimitDurationMillis = rsvFltType == null ? null : rsvFltType.apiCallLimitDurationMillis;

        // 各API呼び出し制限
        boolean isWithinJmbAuthApiCallLimitInterval
            = Util.isWithinInterval(currentLastApiCallLimitStartTimeMillisJmbAuth, jmbAuthApiCallLimitDurationMillis, currentTimeMillis);

        boolean isWithinCheckSessionApiCallLimitInterval
            = Util.isWithinInterval(currentLastApiCallLimitStartTimeMillisCheckSession, checkSessionApiCallLimitDurationMillis, currentTimeMillis);

        boolean isWithinProfileApiCallLimitInterval
            = Util.isWithinInterval(currentLastApiCallLimitStartTimeMillisProfile, profileApiCallLimitDurationMillis, currentTimeMillis);

        boolean isWithinPnrFidsApiCallLimitInterval
            = Util.isWithinInterval(currentLastApiCallLimitStartTimeMillisPnrFids, pnrFidsApiCallLimitDurationMillis, currentTimeMillis);

        boolean isWithinRsvFltApiCallLimitInterval
            = Util.isWithinInterval(currentLastApiCallLimitStartTimeMillisRsvFlt, rsvFltApiCallLimitDurationMillis, currentTimeMillis);

        Logger.d("background-refresh : jmbAuthApiCallLimitDurationMillis=" + jmbAuthApiCallLimitDurationMillis);
        Logger.d("background-refresh : checkSessionApiCallLimitDurationMillis=" + checkSessionApiCallLimitDurationMillis);
        Logger.d("background-refresh : profileApiCallLimitDurationMillis=" + profileApiCallLimitDurationMillis);
        Logger.d("background-refresh : pnrFidsApiCallLimitDurationMillis=" + pnrFidsApiCallLimitDurationMillis);
        Logger.d("background-refresh : rsvFltApiCallLimitDurationMillis=" + rsvFltApiCallLimitDurationMillis);
        Logger.d("background-refresh : isWithinJmbAuthApiCallLimitInterval=" + isWithinJmbAuthApiCallLimitInterval);
        Logger.d("background-refresh : isWithinCheckSessionApiCallLimitInterval=" + isWithinCheckSessionApiCallLimitInterval);
        Logger.d("background-refresh : isWithinProfileApiCallLimitInterval=" + isWithinProfileApiCallLimitInterval);
        Logger.d("background-refresh : isWithinPnrFidsApiCallLimitInterval=" + isWithinPnrFidsApiCallLimitInterval);
        Logger.d("background-refresh : isWithinRsvFltApiCallLimitInterval=" + isWithinRsvFltApiCallLimitInterval);

        // A retry-later error is reported only for an API that was requested and is still inside
        // its throttle window.
        boolean shouldSetJmbAuthRetryLaterError = jmbAuthType != null && isWithinJmbAuthApiCallLimitInterval;
        boolean shouldSetCheckSessionRetryLaterError = checkSessionType != null && isWithinCheckSessionApiCallLimitInterval;
        boolean shouldSetProfileRetryLaterError = profileType != null && isWithinProfileApiCallLimitInterval;
        boolean shouldSetPnrFidsRetryLaterError = pnrFidsType != null && isWithinPnrFidsApiCallLimitInterval;
        boolean shouldSetRsvFltRetryLaterError = rsvFltType != null && isWithinRsvFltApiCallLimitInterval;

        Logger.d("background-refresh : shouldSetJmbAuthRetryLaterError=" + shouldSetJmbAuthRetryLaterError);
        Logger.d("background-refresh : shouldSetCheckSessionRetryLaterError=" + shouldSetCheckSessionRetryLaterError);
        Logger.d("background-refresh : shouldSetProfileRetryLaterError=" + shouldSetProfileRetryLaterError);
        Logger.d("background-refresh : shouldSetPnrFidsRetryLaterError=" + shouldSetPnrFidsRetryLaterError);
        Logger.d("background-refresh : shouldSetRsvFltRetryLaterError=" + shouldSetRsvFltRetryLaterError);

        // Auth
        Long jmbAuthRefreshLimitMillis = jmbAuthType == null ? null : jmbAuthType.refreshLimitDurationMillis;
        Logger.d("background-refresh : jmbAuthRefreshLimitDurationMillis=" + jmbAuthRefreshLimitMillis);
        // JmbAuth runs only when the member is logged out, JmbAuth was requested, it is not
        // throttled, and its last response is outside the refresh limit.
        boolean mustExecuteJmbAuth = isRequiredLogin && jmbAuthType != null && !shouldSetJmbAuthRetryLaterError && !Util.isWithinInterval(currentLastResponseTimeJmbAuth, jmbAuthRefreshLimitMillis, currentTimeMillis);

        Long checkSessionRefreshLimitMillis = checkSessionType == null ? null : checkSessionType.refreshLimitDurationMillis;
        Logger.d("background-refresh : checkSessionRefreshLimitDurationMillis=" + checkSessionRefreshLimitMillis);
        // CheckSession measures its refresh limit from the last Login response, not from a
        // CheckSession response of its own.
        boolean mustExecuteCheckSession = checkSessionType != null && !shouldSetCheckSessionRetryLaterError && !Util.isWithinInterval(currentLastResponseTimeLogin, checkSessionRefreshLimitMillis, currentTimeMillis);

        // profile
        Long profileRefreshLimitMillis = profileType == null ? null : profileType.refreshLimitDurationMillis;

        // 未ログイン時はJmbAuthの制限と応答時刻、ログイン済みの場合はProfileの制限と応答時刻で判定
        boolean isRequiredRetryLater = isRequiredLogin ? shouldSetJmbAuthRetryLaterError : shouldSetProfileRetryLaterError;
        // The response time that gates Profile follows the same login-state choice as its
        // throttle.
        Long base = isRequiredLogin ? currentLastResponseTimeJmbAuth : currentLastResponseTimeProfile;
        Logger.d("background-refresh : profileRefreshLimitDurationMillis=" + profileRefreshLimitMillis);
        boolean mustExecuteProfile = profileType != null && !isRequiredRetryLater && !Util.isWithinInterval(base, profileRefreshLimitMillis, currentTimeMillis);

        Long pnrFidsRefreshLimitMillis = pnrFidsType == null ? null : pnrFidsType.refreshLimitDurationMillis;
        Logger.d("background-refresh : pnrFidsRefreshLimitDurationMillis=" + pnrFidsRefreshLimitMillis);
        Logger.d("background-refresh : backgroundWorkerApiRefreshSetting=" + backgroundWorkerApiRefreshSetting);

        // PnrFids runs only for the JAL_JR_JP market. In the background the worker setting has the
        // final say; in the foreground the setting is null, so that check is skipped.
        boolean shouldExecutePnrFids =
            pnrFidsType != null
                && !shouldSetPnrFidsRetryLaterError
                && !Util.isWithinInterval(currentLastResponseTimePnrFids, pnrFidsRefreshLimitMillis, currentTimeMillis)
                && isJalJrJp
                && (backgroundWorkerApiRefreshSetting == null || backgroundWorkerApiRefreshSetting.shouldExecutePnrFidsInBackgroundApiRefreshForMember(currentLastResponseTimePnrFids, currentTimeMillis));

        Long rsvFltRefreshLimitMillis = rsvFltType == null ? null : rsvFltType.refreshLimitDurationMillis;
        Logger.d("background-refresh : rsvFltRefreshLimitDurationMillis=" + rsvFltRefreshLimitMillis);
        Logger.d("background-refresh : backgroundWorkerApiRefreshSetting=" + backgroundWorkerApiRefreshSetting);
        // RsvFlt has the same gates as PnrFids except for the market check.
        boolean shouldExecuteRsvFlt = rsvFltType != null && !shouldSetRsvFltRetryLaterError && !Util.isWithinInterval(currentLastResponseTimeRsvFlt, rsvFltRefreshLimitMillis, currentTimeMillis) && (backgroundWorkerApiRefreshSetting == null || backgroundWorkerApiRefreshSetting.shouldExecuteRsvFltInBackgroundApiRefreshForMember(currentLastResponseTimeRsvFlt, currentTimeMillis));

        Logger.d("background-refresh : mustExecuteJmbAuth=" + mustExecuteJmbAuth);
        Logger.d("background-refresh : mustExecuteCheckSession=" + mustExecuteCheckSession);
        Logger.d("background-refresh : mustExecuteProfile=" + mustExecuteProfile);
        Logger.d("background-refresh : shouldExecutePnrFids=" + shouldExecutePnrFids);
        Logger.d("background-refresh : shouldExecuteRsvFlt=" + shouldExecuteRsvFlt);

        String currentDomRmAuthToken = persistence.getCommon().domRmAuthToken;

        // The period stays BEFORE_TRANSITIONAL unless masters provides both the transitional and
        // the complete date.
        RmDateEnum rmDateEnum = RmDateEnum.BEFORE_TRANSITIONAL;
        if( masters != null &&
            (masters.rmDateList.get("rmTransitionalDate") != null &&
                masters.rmDateList.get("rmCompleteDate") != null)){
            rmDateEnum = RmDateEnum
                .getByRmDate(masters.rmDateList.get("rmTransitionalDate"),
                    masters.rmDateList.get("rmCompleteDate"));
        }

        ApiTasksMemberRefreshResult tasksMemberRefreshResult;

        // The two branches pass the same values, but executeMemberRefreshForBackgroundWorker takes
        // them in a different order: the PnrFids and RsvFlt ids come before the JMB number and
        // PIN, and the session token comes before the DomRm token. Check positions against each
        // signature when adding or moving an argument.
        if (backgroundWorkerApiRefreshSetting == null) {
            // foreground-refresh
            tasksMemberRefreshResult = ApiTasks.executeMemberRefresh(
                currentTimeMillis,
                currentLastResponseTimeJmbAuth,
                currentGeneratedMemberId,
                currentGeneratedJmbAuthId,
                currentGeneratedProfileId,
                currentJmbJmbNumber,
                currentJmbPin,
                currentGeneratedPnrFidsId,
                currentGeneratedPnrFidsRmId,
                currentGeneratedRsvFltId,
                currentAuthKey,
                currentDomRmAuthToken,
                currentSessionToken,
                mustExecuteJmbAuth,
                mustExecuteCheckSession,
                mustExecuteProfile,
                shouldExecutePnrFids,
                shouldExecuteRsvFlt,
                arrayGetLatestWeatherParams,
                masters,
                rmDateEnum
            );
        }
        else {
            // background-refresh
            tasksMemberRefreshResult = ApiTasks.executeMemberRefreshForBackgroundWorker(
                currentTimeMillis,
                currentLastResponseTimeJmbAuth,
                currentGeneratedMemberId,
                currentGeneratedJmbAuthId,
                currentGeneratedProfileId,
                currentGeneratedPnrFidsId,
                currentGeneratedPnrFidsRmId,
                currentGeneratedRsvFltId,
                currentJmbJmbNumber,
                currentJmbPin,
                currentAuthKey,
                currentSessionToken,
                currentDomRmAuthToken,
                mustExecuteJmbAuth,
                mustExecuteCheckSession,
                mustExecuteProfile,
                shouldExecutePnrFids,
                shouldExecuteRsvFlt,
                arrayGetLatestWeatherParams,
                masters,
                rmDateEnum
            );
        }

        // Returns SUCCEEDED when no task ran and none of JmbAuth, Profile, PnrFids or RsvFlt is
        // throttled. CheckSession throttling is not part of this check. Below this point
        // tasksMemberRefreshResult may still be null, which is why every field access is guarded.
        if(!shouldSetJmbAuthRetryLaterError && !shouldSetProfileRetryLaterError && !shouldSetPnrFidsRetryLaterError && !shouldSetRsvFltRetryLaterError && tasksMemberRefreshResult == null) {
            Logger.d("background-refresh : no update.");
            return ApiRefreshResult.SUCCEEDED;
        }

        TaskFetchResult<ApiDomRmAuthTokenParam, ApiDomRmAuthTokenEntity> domRmAuthTokenResult =
            (tasksMemberRefreshResult == null) ? null : tasksMemberRefreshResult.domRmAuthTokenResult;

        // The DomRm token is applied before anything else, so it is kept even if a forced logout
        // or a later failure follows.
        applyNewDomRmAuthTokenIfResultSucceeded(persistence, domRmAuthTokenResult);
        // basisTime is read after the tasks have finished, so it is later than currentTimeMillis.
        // It stamps the weather files and every converted success action, while the interval
        // checks above used currentTimeMillis.
        final long basisTime = System.currentTimeMillis();

        List<TaskDownloadResult<ApiWeatherParam, ApiWeatherEntity>> weatherResults = (tasksMemberRefreshResult == null) ? null : tasksMemberRefreshResult.weatherResults;
        if (weatherResults != null) {
            for (TaskDownloadResult<ApiWeatherParam, ApiWeatherEntity> item : weatherResults) {
                Logger.d("background-refresh : weatherResult.isSucceeded()=" + item.isSucceeded());
                if (item.isSucceeded()) {
                    // The result of moving a weather file is only logged; it never changes the
                    // returned result.
                    Logger.d("background-refresh : weather moveWeatherTempFileToFilesDirQuietly isSucceeded=" + moveWeatherTempFileToFilesDirQuietly(basisTime, item.getResponse()));
                }
            }
        }

        // When an API is throttled, a fixed error replaces the conversion of its task result.
        // Otherwise the result, which may be null, is converted, and each conversion is given a
        // freshly generated random id.
        final ResultAction<JmbAuthSuccessAction> jmbAuthAction = shouldSetJmbAuthRetryLaterError
            ? ResultAction.error(FAILED_RETRY_LATER)
            : toJmbAuthResultAction((tasksMemberRefreshResult == null) ? null : tasksMemberRefreshResult.jmbAuthResult, currentGeneratedMemberId, IdHelper.generateRandomId(), basisTime);
        // Login and Profile are both blocked by the Profile throttle flag and report
        // FAILED_CHECK_LOGIN. Login has no throttle of its own.
        final ResultAction<LoginSuccessAction> loginAction = shouldSetProfileRetryLaterError
            ? ResultAction.error(FAILED_CHECK_LOGIN)
            : toLoginResultAction((tasksMemberRefreshResult == null) ? null : tasksMemberRefreshResult.loginResult, basisTime);
        final ResultAction<ProfileSuccessAction> profileAction = shouldSetProfileRetryLaterError
            ? ResultAction.error(FAILED_CHECK_LOGIN)
            : toProfileResultAction((tasksMemberRefreshResult == null) ? null : tasksMemberRefreshResult.loginResult, (tasksMemberRefreshResult == null) ? null : tasksMemberRefreshResult.profileResult, (tasksMemberRefreshResult == null) ? null : tasksMemberRefreshResult.checkSessionResult, currentGeneratedMemberId, IdHelper.generateRandomId(), basisTime);
        final ResultAction<CheckSessionSuccessAction> checkSessionAction = shouldSetCheckSessionRetryLaterError
            ? ResultAction.error(FAILED_CHECK_SESSION)
            : toCheckSessionResultAction((tasksMemberRefreshResult == null) ? null : tasksMemberRefreshResult.checkSessionResult, (tasksMemberRefreshResult == null) ? null : tasksMemberRefreshResult.loginResult, basisTime);

        final ResultAction<PnrFidsSuccessAction> pnrFidsAction = shouldSetPnrFidsRetryLaterError
            ? ResultAction.error(FAILED_RETRY_LATER)
            : toPnrFidsResultAction((tasksMemberRefreshResult == null) ? null : tasksMemberRefreshResult.pnrResult, (tasksMemberRefreshResult == null) ? null : tasksMemberRefreshResult.fidsResults, currentGeneratedMemberId, IdHelper.generateRandomId(), basisTime);
        // When PnrFids is throttled, pnrFidsRm reports FAILED_PNR_DOM instead of a retry-later
        // error.
        final ResultAction<PnrFidsRmSuccessAction> pnrFidsRmAction = shouldSetPnrFidsRetryLaterError
            ? ResultAction.error(FAILED_PNR_DOM)
            : toPnrFidsRmResultAction(domRmAuthTokenResult, (tasksMemberRefreshResult == null) ? null : tasksMemberRefreshResult.pnrRmResult, (tasksMemberRefreshResult == null) ? null : tasksMemberRefreshResult.fidsRmResults, (tasksMemberRefreshResult == null) ? null : tasksMemberRefreshResult.pnrResult, (tasksMemberRefreshResult == null) ? null : tasksMemberRefreshResult.qrResults, currentGeneratedMemberId, IdHelper.generateRandomId(), basisTime);
        final ResultAction<RsvFltSuccessAction> rsvFltAction = shouldSetRsvFltRetryLaterError
            ? ResultAction.error(FAILED_RETRY_LATER)
            : toRsvFltResultAction((tasksMemberRefreshResult == null) ? null : tasksMemberRefreshResult.rsvResult, (tasksMemberRefreshResult == null) ? null : tasksMemberRefreshResult.fltResults, (tasksMemberRefreshResult == null) ? null : tasksMemberRefreshResult.intAztecResults, currentGeneratedMemberId, IdHelper.generateRandomId(), basisTime, currentGeneratedRsvFltId);

        // Only the first action asking for logout counts, checked in this fixed order. Any later
        // action that also asks for logout is ignored.
        final ApiRefreshResult forceMemberLogoutResult;
        if (jmbAuthAction.shouldMemberLogout()) {
            forceMemberLogoutResult = jmbAuthAction.getResultAction();
        } else if (loginAction.shouldMemberLogout()) {
            forceMemberLogoutResult = loginAction.getResultAction();
        } else if (checkSessionAction.shouldMemberLogout()) {
            forceMemberLogoutResult = checkSessionAction.getResultAction();
        } else if (profileAction.shouldMemberLogout()) {
            forceMemberLogoutResult = profileAction.getResultAction();
        } else if (pnrFidsAction.shouldMemberLogout()) {
            forceMemberLogoutResult = pnrFidsAction.getResultAction();
        } else if (pnrFidsRmAction.shouldMemberLogout()) {
            forceMemberLogoutResult = pnrFidsRmAction.getResultAction();
        } else if (rsvFltAction.shouldMemberLogout()) {
            forceMemberLogoutResult = rsvFltAction.getResultAction();
        } else {
            forceMemberLogoutResult = null;
        }

        // A forced logout returns at once, so none of the per-API results below are applied. The
        // DomRm token and the weather files have already been written by this point.
        if (forceMemberLogoutResult != null) {
            persistence.forceMemberLogout(forceMemberLogoutResult.pendingActionReloginEnum, masters);
            MarketingCloudManager.setSendFlg();
            Logger.d("background-refresh : forceMemberLogout");
            return forceMemberLogoutResult;
        }

        // 各APIの結果の反映に失敗した場合もここにFAILED_RETRY_LATERを設定する
        ApiRefreshResult jmbAuthErrorAppResult = null;
        // Each API's result is applied inside its own try block, so an exception in one does not
        // stop the others. Any exception turns that API's result into FAILED_RETRY_LATER.
        try {
            final ResultAction<JmbAuthSuccessAction> action = jmbAuthAction;
            final ErrorAction errorAction = action.errorAction;
            final JmbAuthSuccessAction successAction = action.successAction;

            if (errorAction != null) {
                Logger.d("background-refresh : jmbAuthErrorAction : jmbAuthErrorAction.result=" + errorAction.result);

                Long apiCallLimitStartTimeMillis = errorAction.apiCallLimitStartTimeMillis;
                if (apiCallLimitStartTimeMillis != null) {
                    Logger.d("background-refresh : jmbAuthErrorAction : applyJmbAuthApiCallLimitStartTime :" + Logger.formatTimeStamp(apiCallLimitStartTimeMillis));
                    persistence.applyJmbAuthApiCallLimit(apiCallLimitStartTimeMillis);
                }
                jmbAuthErrorAppResult = errorAction.result;
            }

            if (successAction != null) {
                final File[] filesMoveFromTo = successAction.filesMoveFromTo;
                // The file is moved before the new id is persisted. If the move throws, the stored
                // id is never switched to a file that is missing. Index 0 is the source and index
                // 1 is the destination.
                mvFileOrThrow(filesMoveFromTo[0], filesMoveFromTo[1]);
                boolean isSucceeded = persistence.applyMemberRefreshJmbAuthSuccessResponse(currentGeneratedMemberId, successAction.generatedJmbAuthId, successAction.authKey, successAction.responseTimeMillis);
                Logger.d("background-refresh : jmbAuthSuccessAction : applyMemberRefreshJmbAuthSuccessResponse : generatedJmbAuthId=" + successAction.generatedJmbAuthId + " isSucceeded=" + isSucceeded);
                if (!isSucceeded) {
                    jmbAuthErrorAppResult = FAILED_RETRY_LATER;
                }
            }
        } catch (Exception e) {
            Logger.d("background-refresh : jmbAuthErrorResult=" + jmbAuthErrorAppResult, e);
            jmbAuthErrorAppResult = FAILED_RETRY_LATER;
        }

        ApiRefreshResult loginErrorAppResult = null;
        try {
            final ResultAction<LoginSuccessAction> action = loginAction;
            final ErrorAction errorAction = action.errorAction;
            final LoginSuccessAction successAction = action.successAction;

            if (errorAction != null) {
                Logger.d("background-refresh : loginErrorAction : loginErrorAction.result=" + errorAction.result);

                Long apiCallLimitStartTimeMillis = errorAction.apiCallLimitStartTimeMillis;
                if (apiCallLimitStartTimeMillis != null) {
                    Logger.d("background-refresh : loginErrorAction : applyLoginApiCallLimitStartTime :" + Logger.formatTimeStamp(apiCallLimitStartTimeMillis));
                    // Login throttling is stored through the JmbAuth limit. That same stored value
                    // is read back at the start as the CheckSession and Profile limit start, so
                    // these three APIs share one throttle window.
                    persistence.applyJmbAuthApiCallLimit(apiCallLimitStartTimeMillis);
                }
                loginErrorAppResult = errorAction.result;
            }

            if (successAction != null) {
                boolean isSucceeded = persistence.applyMemberRefreshLoginSuccessAction(currentGeneratedMemberId, successAction.cookieSidString, successAction.responseTimeMillis);
                Logger.d("background-refresh : loginSuccessAction : applyMemberRefreshLoginSuccessResponse : " + "isSucceeded=" + isSucceeded);
                if (!isSucceeded) {
                    // A failed save in this block is reported through jmbAuthErrorAppResult, not
                    // loginErrorAppResult. It therefore takes the highest priority in the final
                    // result selection. The later blocks follow the same pattern.
                    jmbAuthErrorAppResult = FAILED_RETRY_LATER;
                }
            }
        } catch (Exception e) {
            Logger.d("background-refresh : loginErrorResult=" + loginErrorAppResult, e);
            loginErrorAppResult = FAILED_RETRY_LATER;
        }

        ApiRefreshResult profileErrorAppResult = null;
        try {
            final ResultAction<ProfileSuccessAction> action = profileAction;
            final ErrorAction errorAction = action.errorAction;
            final ProfileSuccessAction successAction = action.successAction;

            if (errorAction != null) {
                Logger.d("background-refresh : profileErrorAction : profileErrorAction.result=" + errorAction.result);

                Long apiCallLimitStartTimeMillis = errorAction.apiCallLimitStartTimeMillis;
                if (apiCallLimitStartTimeMillis != null) {
                    Logger.d("background-refresh : profileErrorAction : applyProfileApiCallLimitStartTime :" + Logger.formatTimeStamp(apiCallLimitStartTimeMillis));
                    // Profile throttling is stored through the JmbAuth limit as well, matching how
                    // its limit start is read at the top of the method.
                    persistence.applyJmbAuthApiCallLimit(apiCallLimitStartTimeMillis);
                }
                profileErrorAppResult = errorAction.result;
            }

            if (successAction != null) {
                final File fileMoveFrom = successAction.filesMoveFromTo[0];
                final File fileMoveTo = successAction.filesMoveFromTo[1];
                mvFileOrThrow(fileMoveFrom, fileMoveTo);
                boolean isSucceeded = persistence.applyMemberRefreshProfileSuccessAction(currentGeneratedMemberId, successAction.generatedProfileId, successAction.responseTimeMillis);
                Logger.d("background-refresh : profileSuccessAction : applyMemberRefreshProfileSuccessResponse : generatedProfileId=" + successAction.generatedProfileId + " isSucceeded=" + isSucceeded);
                if (!isSucceeded) {
                    jmbAuthErrorAppResult = FAILED_RETRY_LATER;
                }
            }
        } catch (Exception e) {
            Logger.d("background-refresh : profileErrorResult=" + profileErrorAppResult, e);
            profileErrorAppResult = FAILED_RETRY_LATER;
        }

        ApiRefreshResult checkSessionErrorAppResult = null;
        try {
            final ResultAction<CheckSessionSuccessAction> action = checkSessionAction;
            final ErrorAction errorAction = action.errorAction;
            final CheckSessionSuccessAction successAction = action.successAction;

            if (errorAction != null) {
                Logger.d("background-refresh : checkSessionErrorAction : checkSessionErrorAction.result=" + errorAction.result);
                Long apiCallLimitStartTimeMillis = errorAction.apiCallLimitStartTimeMillis;
                if (apiCallLimitStartTimeMillis != null) {
                    Logger.d("background-refresh : checkSessionErrorAction : applyCheckSessionApiCallLimitStartTime :" + Logger.formatTimeStamp(apiCallLimitStartTimeMillis));
                    // CheckSession throttling is also stored through the JmbAuth limit, matching
                    // how its limit start is read at the top of the method.
                    persistence.applyJmbAuthApiCallLimit(apiCallLimitStartTimeMillis);
                }
                checkSessionErrorAppResult = errorAction.result;
            }

            if (successAction != null) {
                boolean isSucceeded = persistence.applyMemberRefreshCheckSessionSuccessAction(currentGeneratedMemberId, successAction.responseTimeMillis);
                Logger.d("background-refresh : checkSessionSuccessAction : applyMemberRefreshCheckSessionSuccessAction : responseTimeMillis=" + successAction.responseTimeMillis + " isSucceeded=" + isSucceeded);
                if (!isSucceeded) {
                    jmbAuthErrorAppResult = FAILED_RETRY_LATER;
                }
            }
        } catch (Exception e) {
            Logger.d("background-refresh : checkSessionErrorResult=" + checkSessionErrorAppResult, e);
            checkSessionErrorAppResult = FAILED_RETRY_LATER;
        }

        ApiRefreshResult pnrFidsErrorAppResult = null;
        ApiRefreshResult pnrFidsRmErrorAppResult = null;
        try {
            final ResultAction<PnrFidsSuccessAction> action = pnrFidsAction;
            final ErrorAction errorAction = action.errorAction;
            final PnrFidsSuccessAction successAction = action.successAction;
            final ResultAction<PnrFidsRmSuccessAction> rmAction = pnrFidsRmAction;
            final ErrorAction rmErrorAction = rmAction.errorAction;
            final PnrFidsRmSuccessAction rmSuccessAction = rmAction.successAction;

            if (errorAction != null) {
                Logger.d("background-refresh : pnrFidsErrorAction : pnrFidsErrorAction.result=" + errorAction.result);

                Long apiCallLimitStartTimeMillis = errorAction.apiCallLimitStartTimeMillis;
                if (apiCallLimitStartTimeMillis != null) {
                    Logger.d("background-refresh : pnrFidsErrorAction : applyPnrFidsApiCallLimitStartTime :" + Logger.formatTimeStamp(apiCallLimitStartTimeMillis));
                    persistence.applyPnrFidsApiCallLimit(apiCallLimitStartTimeMillis);
                }

                // pnrFidsがエラーの場合はpnrFidsRmの結果を反映しない
                pnrFidsErrorAppResult = errorAction.result;
            } else {
                if (successAction != null) {
                    final String generatedPnrFidsId = successAction.generatedPnrFidsId;
                    // A null generated id means there are no files to move. The response time is
                    // still saved, with a null id.
                    if (generatedPnrFidsId != null) {
                        for (File[] filesMoveFromTo : successAction.filesMoveFromToList) {
                            mvFileOrThrow(filesMoveFromTo[0], filesMoveFromTo[1]);
                        }
                        boolean isSucceeded = persistence.applyMemberRefreshPnrFidsSuccessAction(currentGeneratedMemberId, generatedPnrFidsId, successAction.responseTimeMillis);
                        Logger.d("background-refresh : pnrFidsSuccessAction: applyMemberRefreshPnrFidsSuccessAction : generatedPnrFidsId=" + generatedPnrFidsId + " isSucceeded=" + isSucceeded);
                        if (!isSucceeded) {
                            jmbAuthErrorAppResult = FAILED_RETRY_LATER;
                        }
                    } else {
                        boolean isSucceeded = persistence.applyMemberRefreshPnrFidsSuccessAction(currentGeneratedMemberId, null, successAction.responseTimeMillis);
                        Logger.d("background-refresh : pnrFidsSuccessAction : applyMemberRefreshPnrFidsSuccessAction : generatedPnrFidsId=" + generatedPnrFidsId + " isSucceeded=" + isSucceeded);
                        if (!isSucceeded) {
                            jmbAuthErrorAppResult = FAILED_RETRY_LATER;
                        }
                    }
                }

                // The rm error only blocks the rm success result when it is not marked as
                // ignorable.
                if (rmErrorAction != null && !rmAction.isSuccessIgnoreError()) {
                    // 無視されないエラーの場合はpnrFidsRmの成功結果を反映しない
                    Logger.d("background-refresh : pnrFidsRmErrorAction : pnrFidsRmErrorAction.result=" + rmErrorAction.result);

                    Long apiCallLimitStartTimeMillis = rmErrorAction.apiCallLimitStartTimeMillis;
                    if (apiCallLimitStartTimeMillis != null) {
                        Logger.d("background-refresh : pnrFidsRmErrorAction : applyPnrFidsApiCallLimitStartTime :" + Logger.formatTimeStamp(apiCallLimitStartTimeMillis));
                        persistence.applyPnrFidsApiCallLimit(apiCallLimitStartTimeMillis);
                    }

                    // During the TRANSITIONAL period, every non-ignored rm error is reported as
                    // FAILED_RM_PNR_RETRY_LATER. The final result selection then turns that into
                    // SUCCEEDED with an offline message.
                    if (rmDateEnum.equals(RmDateEnum.TRANSITIONAL)) {
                        pnrFidsRmErrorAppResult = rmErrorAction.result.equals(FAILED_RM_PNR_RETRY_LATER) ? rmErrorAction.result : FAILED_RM_PNR_RETRY_LATER;
                    } else {
                        pnrFidsRmErrorAppResult = rmErrorAction.result;
                    }
                } else {
                    if (rmAction.isSuccessIgnoreError()) {
                        // 無視するエラーの場合
                        Logger.d("background-refresh : pnrFidsRmErrorAction : pnrFidsRmErrorAction.result=" + rmErrorAction.result);
                        // A barcode-info error does not start the PnrFids throttle. It is instead
                        // checked against the first reservation below.
                        boolean isBarcodeInfoError = rmErrorAction.result == FAILED_GET_BARCODE_INFO_RETRY_LATER;

                        Long apiCallLimitStartTimeMillis = rmErrorAction.apiCallLimitStartTimeMillis;
                        if (apiCallLimitStartTimeMillis != null && !isBarcodeInfoError) {
                            Logger.d("background-refresh : pnrFidsRmErrorAction : applyPnrFidsApiCallLimitStartTime :" + Logger.formatTimeStamp(apiCallLimitStartTimeMillis));
                            persistence.applyPnrFidsApiCallLimit(apiCallLimitStartTimeMillis);
                        }

                        // isFirstReservation stays false unless the error is a barcode-info error
                        // and a PnrFids success action exists. In that case the flight infos from
                        // DOMPNR, DOMPNRRM and the reservation are compared against the error
                        // board time.
                        boolean isFirstReservation = false;
                        if (isBarcodeInfoError) {
                            ApiPnrBaseEntity pnrApiE = null;
                            if (tasksMemberRefreshResult.pnrResult == null) {
                                // DOMPNRのレスポンスなし
                            } else if (!tasksMemberRefreshResult.pnrResult.isError()) {
                                pnrApiE = tasksMemberRefreshResult.pnrResult.getResponse().getEntity();
                            }
                            ApiPnrBaseEntity pnrRmApiE = null;
                            if (tasksMemberRefreshResult.pnrRmResult == null) {
                                // DOMPNRRMのレスポンスなし
                            } else if (!tasksMemberRefreshResult.pnrRmResult.isError()) {
                                pnrRmApiE = tasksMemberRefreshResult.pnrRmResult.getResponse().getEntity();
                            }
                            ApiRsvEntity rsvApiE = null;
                            if (tasksMemberRefreshResult.rsvResult == null) {
                                // 予約のレスポンスなし
                            } else if (!tasksMemberRefreshResult.rsvResult.isError()) {
                                rsvApiE = tasksMemberRefreshResult.rsvResult.getResponse().getEntity();
                            }
                            FlightInfoImpl[] pnrflightInfos = pnrApiE == null ? null : pnrApiE.getFlightInfos();
                            FlightInfoImpl[] rmPnrflightInfos = pnrRmApiE == null ? null : pnrRmApiE.getFlightInfos();
                            ApiRsvEntity.InterRsvInfo[] interRsvInfos = rsvApiE == null ? null : rsvApiE.interRsvInfos;

                            if (successAction != null) {
                                isFirstReservation = getIsFirstReservation(pnrflightInfos, rmPnrflightInfos, interRsvInfos, rmSuccessAction.errorBoardDateTimeMillis);
                            }
                            // For the first reservation the barcode-info error is kept as
                            // reported. Otherwise it is cleared here and replaced just below.
                            pnrFidsRmErrorAppResult = isFirstReservation ? rmErrorAction.result : null;
                        }

                        // An ignored error that does not concern the first reservation becomes
                        // FAILED_RM_PNR_RETRY_LATER during TRANSITIONAL, and FAILED_QR_DOM in
                        // every other period.
                        if (!isFirstReservation) {
                            if(rmDateEnum.equals(RmDateEnum.TRANSITIONAL)) {
                                Logger.d("background-refresh : pnrFidsRmErrorResult = " + rmErrorAction.result.name() + " -> FAILED_RM_PNR_RETRY_LATER");
                                pnrFidsRmErrorAppResult = FAILED_RM_PNR_RETRY_LATER;
                            } else {
                                Logger.d("background-refresh : pnrFidsRmErrorResult = " + rmErrorAction.result.name() +
                                    (isBarcodeInfoError ? " -> FAILED_QR_DOM" : ""));
                                pnrFidsRmErrorAppResult = FAILED_QR_DOM;
                            }
                        }
                    }

                    // The rm success result is applied both when there was no rm error and when
                    // the error was ignored. It is never applied after a non-ignored error.
                    if (rmSuccessAction != null) {
                        final String generatedPnrFidsId = rmSuccessAction.generatedPnrFidsId;
                        if (generatedPnrFidsId != null) {
                            for (File[] filesMoveFromTo : rmSuccessAction.filesMoveFromToList) {
                                mvFileOrThrow(filesMoveFromTo[0], filesMoveFromTo[1]);
                            }
                            boolean isSucceeded = persistence.applyMemberRefreshPnrFidsRmSuccessAction(currentGeneratedMemberId, generatedPnrFidsId, rmSuccessAction.responseTimeMillis);
                            Logger.d("background-refresh : pnrFidsRmSuccessAction: applyMemberRefreshPnrFidsRmSuccessAction : generatedPnrFidsId=" + generatedPnrFidsId + " isSucceeded=" + isSucceeded);
                            if (!isSucceeded) {
                                jmbAuthErrorAppResult = FAILED_RETRY_LATER;
                            }
                        } else {
                            boolean isSucceeded = persistence.applyMemberRefreshPnrFidsSuccessAction(currentGeneratedMemberId, null, rmSuccessAction.responseTimeMillis);
                            Logger.d("background-refresh : pnrFidsRmSuccessAction : applyMemberRefreshPnrFidsRmSuccessAction : generatedPnrFidsId=" + generatedPnrFidsId + " isSucceeded=" + isSucceeded);
                            if (!isSucceeded) {
                                jmbAuthErrorAppResult = FAILED_RETRY_LATER;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger.d("background-refresh : pnrFidsErrorResult=" + pnrFidsErrorAppResult, e);
            pnrFidsErrorAppResult = FAILED_RETRY_LATER;
        }

        ApiRefreshResult rsvFltErrorAppResult = null;
        try {
            final ResultAction<RsvFltSuccessAction> action = rsvFltAction;
            final ErrorAction errorAction = action.errorAction;
            final RsvFltSuccessAction successAction = action.successAction;

            // An RsvFlt error on its own is recorded here. When a success action is also present,
            // the success is saved first and the error is recorded afterwards.
            if (errorAction != null && successAction == null) {
                Logger.d("background-refresh : rsvFltErrorAction : rsvFltErrorAction.result=" + errorAction.result);

                Long apiCallLimitStartTimeMillis = errorAction.apiCallLimitStartTimeMillis;
                if (apiCallLimitStartTimeMillis != null) {
                    Logger.d("background-refresh : rsvFltErrorAction : applyRsvFltApiCallLimitStartTime :" + Logger.formatTimeStamp(apiCallLimitStartTimeMillis));
                    persistence.applyRsvFltApiCallLimit(apiCallLimitStartTimeMillis);
                }

                rsvFltErrorAppResult = errorAction.result;
            }

            if (successAction != null) {
                String generatedRsvFltId = successAction.generatedRsvFltId;
                if (generatedRsvFltId != null) {
                    for (File[] filesMoveFromTo : successAction.filesMoveFromToList) {
                        mvFileOrThrow(filesMoveFromTo[0], filesMoveFromTo[1]);
                    }
                    boolean isSucceeded = persistence.applyMemberRefreshRsvFltSuccessAction(currentGeneratedMemberId, generatedRsvFltId, successAction.responseTimeMillis);
                    Logger.d("background-refresh : rsvFltSuccessAction : applyMemberRefreshRsvFltSuccessAction : generatedRsvFltId=" + generatedRsvFltId + " isSucceeded=" + isSucceeded);
                    if (!isSucceeded) {
                        jmbAuthErrorAppResult = FAILED_RETRY_LATER;
                    }
                } else {
                    boolean isSucceeded = persistence.applyMemberRefreshRsvFltSuccessAction(currentGeneratedMemberId, null, successAction.responseTimeMillis);
                    Logger.d("background-refresh : rsvFltSuccessAction: applyMemberRefreshRsvFltSuccessAction : generatedRsvFltId=" + generatedRsvFltId + " isSucceeded=" + isSucceeded);
                    if (!isSucceeded) {
                        jmbAuthErrorAppResult = FAILED_RETRY_LATER;
                    }
                }

                // This is a partial success: the saved results stay in place and the error is
                // still reported.
                if (errorAction != null) {
                    Logger.d("background-refresh : rsvFltErrorAction : rsvFltErrorAction.result=" + errorAction.result);

                    Long apiCallLimitStartTimeMillis = errorAction.apiCallLimitStartTimeMillis;
                    if (apiCallLimitStartTimeMillis != null) {
                        Logger.d("background-refresh : rsvFltErrorAction : applyRsvFltApiCallLimitStartTime :" + Logger.formatTimeStamp(apiCallLimitStartTimeMillis));
                        persistence.applyRsvFltApiCallLimit(apiCallLimitStartTimeMillis);
                    }

                    rsvFltErrorAppResult = errorAction.result;
                }
            }
        } catch (Exception e) {
            Logger.d("background-refresh : rsvFltErrorResult=" + rsvFltErrorAppResult, e);
            rsvFltErrorAppResult = FAILED_RETRY_LATER;
        }

        // 優先順位: jmbAuth, login, profile, checkSession, pnrFids, pnrFidsRm, rsvFlt
        final ApiRefreshResult result;
        if (jmbAuthErrorAppResult != null) {
            result = jmbAuthErrorAppResult;
        } else if (loginErrorAppResult != null) {
            result = loginErrorAppResult;
        } else if (profileErrorAppResult != null) {
            result = profileErrorAppResult;
        } else if (checkSessionErrorAppResult != null) {
            result = checkSessionErrorAppResult;
        } else if (pnrFidsErrorAppResult != null) {
            result = pnrFidsErrorAppResult;
        } else if (pnrFidsRmErrorAppResult != null) {
            // FAILED_RM_PNR_RETRY_LATER counts as success, but only when no higher-priority error
            // is set. Its offline message is still shown further down.
            if (pnrFidsRmErrorAppResult.equals(FAILED_RM_PNR_RETRY_LATER)) {
                result = SUCCEEDED;
                Logger.d("background-refresh : pnrFidsRmErrorResult = FAILED_RM_PNR_RETRY_LATER -> SUCCEEDED");
            } else {
                result = pnrFidsRmErrorAppResult;
            }
        } else if (rsvFltErrorAppResult != null) {
            // FAILED_2DBC_INT also counts as success, but only when every higher-priority result
            // is null.
            if (rsvFltErrorAppResult.equals(FAILED_2DBC_INT)) {
                result = SUCCEEDED;
                Logger.d("background-refresh : rsvFltErrorResult = FAILED_2DBC_INT -> SUCCEEDED");
            } else {
                result = rsvFltErrorAppResult;
            }
        } else {
            result = SUCCEEDED;
        }

        // offlineメッセージ
        Logger.d("background-refresh : result=" + result);
        OfflinemodeMessageEnum offlinemodeMessageEnum = null;

        // A SUCCEEDED result can still carry an offline message taken from one of the two errors
        // downgraded above. For any other result, the message comes from the result itself.
        if (result.equals(SUCCEEDED)) {
            if (pnrFidsRmErrorAppResult != null && pnrFidsRmErrorAppResult.equals(FAILED_RM_PNR_RETRY_LATER)) {
                offlinemodeMessageEnum = pnrFidsRmErrorAppResult.offlinemodeMessageEnum;
            } else if (rsvFltErrorAppResult != null && rsvFltErrorAppResult.equals(FAILED_2DBC_INT)) {
                offlinemodeMessageEnum = rsvFltErrorAppResult.offlinemodeMessageEnum;
            }
        } else {
            offlinemodeMessageEnum = result.offlinemodeMessageEnum;
        }

        if(offlinemodeMessageEnum != null){
            Logger.d("background-refresh : setOfflinemodeMessage : offlinemodeMessageEnum=" + offlinemodeMessageEnum);
            // The message is stored with the flag set to true whenever any message was chosen
            // above.
            persistence.setOfflinemodeMessage(offlinemodeMessageEnum, true);
        }

        // A barcode-info error that carries a relogin action also shows an error dialog in
        // addition to being returned.
        if (result == FAILED_GET_BARCODE_INFO_RETRY_LATER && result.pendingActionReloginEnum != null) {
            persistence.showErrorDialog(result.pendingActionReloginEnum, masters);
        }
        return result;
    }

    /**
     * Refreshes domestic and international guest reservations plus weather in a single call. It
     * applies each outcome to persistence and returns one merged result. An offline-mode message
     * is stored whenever the merged result carries one.
     */
    private static ApiRefreshResult doGuestRefresh(Persistence persistence,
                                                   PersistentGuest overallData,
                                                   PersistentApis apis,
                                                   ApiRefreshType apiRefreshType,
                                                   ApiWeatherParam[] apiWeatherParams,
                                                   BackgroundWorkerApiRefreshSetting backgroundWorkerApiRefreshSetting,
                                                   Masters masters,
                                                   InputWorldwideSetting inputWorldwideSetting) {
        final long currentTimeMillis = System.currentTimeMillis();
        Logger.d("background-refresh : currentTimeMillis=" + Logger.formatTimeStamp(currentTimeMillis));

        // The market is null when there is no setting, no selected city, no masters, or the city
        // is not in jpIntCityMap. This is only logged, and disables the domestic refresh through
        // the check below.
        final String selectedCity = inputWorldwideSetting == null ? null : Val.getOrNull(inputWorldwideSetting.selectedCity);
        final CityInt tmpCity = selectedCity == null || masters == null ? null : masters.jpIntCityMap.get(selectedCity);
        final String market = tmpCity == null ? null : tmpCity.market;

        if (market == null) {
            Logger.w("選択された都市もしくはmarketがnull cityCode =" + selectedCity);
        }

        // The domestic reservation list is built only when the market is exactly "JAL_JR_JP".
        // Otherwise it stays null, and no domestic results are matched below.
        final boolean isGuestRefreshRsvFltEnabled = "JAL_JR_JP".equals(market);

        final ApiRefreshType.PnrFids pnrFidsRefreshType = apiRefreshType.pnrFids;
        final ApiRefreshType.RsvFlt rsvFltRefreshType = apiRefreshType.rsvFlt;

        if (rsvFltRefreshType != null) {
            // The international refresh needs masters, so fail fast here rather than inside the
            // tasks.
            Objects.requireNonNull(masters);
        }

        final Long currentLastApiCallLimitStartTimeMillisPnrFids = apis.lastApiCallLimitStartTimeMillisPnrFids;
        Logger.d("background-refresh : currentLastApiCallLimitStartTimeMillisPnrFids=" + Logger.formatTimeStamp(currentLastApiCallLimitStartTimeMillisPnrFids));

        final Long currentLastApiCallLimitStartTimeMillisRsvFlt = apis.lastApiCallLimitStartTimeMillisRsvFlt;
        Logger.d("background-refresh : currentLastApiCallLimitStartTimeMillisRsvFlt=" + Logger.formatTimeStamp(currentLastApiCallLimitStartTimeMillisRsvFlt));

        final Long guestRsvFltApiCallLimitDurationMillis = pnrFidsRefreshType == null ? null : pnrFidsRefreshType.apiCallLimitDurationMillis;
        Logger.d("background-refresh : pnrFidsApiCallLimitDurationMillis=" + guestRsvFltApiCallLimitDurationMillis);

        // When this is true and a PnrFids refresh was requested, no domestic reservations are
        // sent, and FAILED_RETRY_LATER is reported for that part.
        final boolean isWithinPnrFidsApiCallLimitInterval = Util.isWithinInterval(currentLastApiCallLimitStartTimeMillisPnrFids, guestRsvFltApiCallLimitDurationMillis, currentTimeMillis);
        Logger.d("background-refresh : isWithinPnrFidsApiCallLimitInterval=" + isWithinPnrFidsApiCallLimitInterval);

        final Long rsvFltApiCallLimitDurationMillis = rsvFltRefreshType == null ? null : rsvFltRefreshType.apiCallLimitDurationMillis;
        Logger.d("background-refresh : rsvFltApiCallLimitDurationMillis=" + rsvFltApiCallLimitDurationMillis);

        // When this is true and an international refresh was requested, no international
        // reservations are sent, and FAILED_RETRY_LATER is reported for that part.
        final boolean isWithinRsvFltApiCallLimitInterval = Util.isWithinInterval(currentLastApiCallLimitStartTimeMillisRsvFlt, rsvFltApiCallLimitDurationMillis, currentTimeMillis);
        Logger.d("background-refresh : isWithinRsvFltApiCallLimitInterval=" + isWithinRsvFltApiCallLimitInterval);

        final boolean shouldSetPnrFidsRetryLaterError = pnrFidsRefreshType != null && isWithinPnrFidsApiCallLimitInterval;

        Logger.d("background-refresh : shouldSetPnrFidsRetryLaterError=" + shouldSetPnrFidsRetryLaterError);

        final boolean shouldSetRsvFltRetryLaterError = rsvFltRefreshType != null && isWithinRsvFltApiCallLimitInterval;

        Logger.d("background-refresh : shouldSetRsvFltRetryLaterError=" + shouldSetRsvFltRetryLaterError);
        Logger.d("background-refresh : backgroundWorkerApiRefreshSetting=" + backgroundWorkerApiRefreshSetting);

        final PersistentGuestReservationDom[] guestReservationDoms;
        if (pnrFidsRefreshType != null
                && !shouldSetPnrFidsRetryLaterError
                && isGuestRefreshRsvFltEnabled) {
            guestReservationDoms = filterReservationDoms(pnrFidsRefreshType, overallData.reservationDoms, backgroundWorkerApiRefreshSetting, currentTimeMillis);
        } else {
            guestReservationDoms = null;
        }

        final PersistentGuestReservationInt[] guestReservationInts;
        if (rsvFltRefreshType != null
                && !shouldSetRsvFltRetryLaterError
        ) {
            guestReservationInts = filterReservationInts(rsvFltRefreshType, overallData.reservationInts, backgroundWorkerApiRefreshSetting, currentTimeMillis);
        } else {
            guestReservationInts = null;
        }

        Logger.d("background-refresh : guestReservationDoms.size=" + Util.getArraySize(guestReservationDoms));
        Logger.d("background-refresh : guestReservationInts.size=" + Util.getArraySize(guestReservationInts));

        final RmDateEnum rmDateEnum;
        {
            // BEFORE_TRANSITIONAL is used when masters or either of the two rm dates is missing.
            final RmDateEnum defaultValue = RmDateEnum.BEFORE_TRANSITIONAL;
            if (masters != null
                    && masters.rmDateList.get("rmTransitionalDate") != null
                    && masters.rmDateList.get("rmCompleteDate") != null
            ) {
                rmDateEnum = RmDateEnum.getByRmDate(
                        masters.rmDateList.get("rmTransitionalDate"),
                        masters.rmDateList.get("rmCompleteDate")
                );
            } else {
                rmDateEnum = defaultValue;
            }
        }

        final String domRmAuthToken = persistence.getCommon().domRmAuthToken;

        final ApiTasksGuestRefreshResult result;
        // A null worker setting selects the normal refresh. A non-null setting selects the
        // background-worker variant with the same arguments.
        if (backgroundWorkerApiRefreshSetting == null) {
            result = ApiTasks.executeGuestRefresh(
                    currentTimeMillis,
                    domRmAuthToken,
                    guestReservationDoms,
                    guestReservationInts,
                    apiWeatherParams,
                    masters,
                    rmDateEnum
            );
        } else {
            result = ApiTasks.executeGuestRefreshForBackgroundWorker(
                    currentTimeMillis,
                    domRmAuthToken,
                    guestReservationDoms,
                    guestReservationInts,
                    apiWeatherParams,
                    masters,
                    rmDateEnum
            );
        }

        // domRmAuthToken更新
        final TaskFetchResult<ApiDomRmAuthTokenParam, ApiDomRmAuthTokenEntity> domRmAuthTokenResult = result == null ? null : result.domRmAuthTokenResult;

        // The new token is applied before any results are processed. The Rm result actions also
        // receive this token result.
        applyNewDomRmAuthTokenIfResultSucceeded(persistence, domRmAuthTokenResult);

        // Results are stamped with the time after the API calls. Reservation filtering used
        // currentTimeMillis, taken before them.
        final long resultTimeMillis = System.currentTimeMillis();

        final List<TaskDownloadResult<ApiWeatherParam, ApiWeatherEntity>> weatherResults = result == null ? null : result.weatherResults;
        if (weatherResults != null) {
            // weather results


            for (TaskDownloadResult<ApiWeatherParam, ApiWeatherEntity> weatherResult : weatherResults) {
                Logger.d("background-refresh : weatherResult.isSucceeded()=" + weatherResult.isSucceeded());
                // Failed weather downloads are skipped. A failed file move is only logged and does
                // not affect the returned result.
                if (weatherResult.isSucceeded()) {
                    boolean isMvFileSucceeded = moveWeatherTempFileToFilesDirQuietly(resultTimeMillis, weatherResult.getResponse());
                    Logger.d("background-refresh : weather airportCode="
                            + weatherResult.getResponse().getParam().airportCode
                            + " moveWeatherTempFileToFilesDirQuietly.isSucceeded="
                            + isMvFileSucceeded
                    );
                }
            }
        }

        // There are two error slots, because reservations served by the PnrFids results ("旧IF" in
        // the logs) and by the Rm results ("新IF") are reported separately. Most writes use
        // firstNonNull, so the first error recorded in a slot wins. The QR-related branches below
        // overwrite the Rm slot directly.
        ApiRefreshResult pnrFidsErrorResult = null;
        ApiRefreshResult pnrRmFidsErrorResult = null;
        {
            if (shouldSetPnrFidsRetryLaterError) {
                pnrFidsErrorResult = ApiRefreshResult.FAILED_RETRY_LATER;
            } else {

                final List<ApiTasksGuestPnrFidsResult> pnrFidsResults = result == null ? null : result.pnrFidsResults;
                final List<ApiTasksGuestPnrFidsResult> pnrFidsRmResults = result == null ? null : result.pnrFidsRmResults;

                int pnrFidsResultsSize = 0, pnrFidsRmResultsSize = 0;
                // With both lists null, no domestic error is recorded, so the final result can
                // still be SUCCEEDED.
                if (pnrFidsResults == null && pnrFidsRmResults == null) {
                    Logger.w("background-refresh : pnrFidsResults = null / pnrFidsRmResults = null");
                } else {
                    // タスクごとの結果をマージする

                    pnrFidsResultsSize = pnrFidsResults == null ? 0 : pnrFidsResults.size();
                    pnrFidsRmResultsSize = pnrFidsRmResults == null ? 0 : pnrFidsRmResults.size();
                    final int guestReservationsSize = Util.getArraySize(guestReservationDoms);

                    // Each domestic reservation is expected to get exactly one result, from either
                    // list. Example: 3 reservations need PnrFids size plus Rm size to equal 3. On
                    // a mismatch, no per-reservation result is applied at all, and only
                    // FAILED_RETRY_LATER is reported.
                    if (guestReservationsSize != pnrFidsResultsSize + pnrFidsRmResultsSize) {
                        Logger.w("background-refresh : size unmatched : pnrFidsResultsSize=" + pnrFidsResultsSize + " + pnrFidsRmResultsSize=" + pnrFidsRmResultsSize + " != guestReservationsSize=" + guestReservationsSize);
                        // サイズ不一致は発生しない想定。発生したらとりあえずリトライさせる
                        pnrFidsErrorResult = ApiRefreshResult.FAILED_RETRY_LATER;
                    } else {

                        // This point is reached only when the sizes matched, so a null array here
                        // fails fast, outside the per-reservation try.
                        Objects.requireNonNull(guestReservationDoms);
                        final String firstReservationIdentifier = getFirstReservationIdentifier(guestReservationDoms, guestReservationInts, currentTimeMillis);

                        Logger.w("background-refresh : guestReservationsSize = " + guestReservationsSize + " / pnrFidsResultsSize = " + pnrFidsResultsSize + " / pnrFidsRmResultsSize = " + pnrFidsRmResultsSize);

                        int pnrFidsResultsIndex = 0;

                        for (int index = 0; index < guestReservationsSize; index++) {
                            final PersistentGuestReservationDom guestReservationDom = guestReservationDoms[index];

                            boolean isUsedForGuestRsvFlt = false;

                            GuestResultAction<GuestPnrFidsSuccessAction, ApiRefreshResult> guestResultAction = null;

                            // Domestic results are matched to reservations by position, with the
                            // PnrFids results used first. While index is below pnrFidsResultsSize,
                            // the index itself selects the result; after that, pnrFidsResultsIndex
                            // (the count of PnrFids results already used) selects it. Example: 3
                            // reservations, 1 PnrFids result and 2 Rm results. Index 0 takes
                            // PnrFids result 0 and the counter becomes 1. Indexes 1 and 2 skip
                            // this block.
                            if ((pnrFidsResultsSize != 0)
                                    && (index < pnrFidsResultsSize || pnrFidsResultsIndex < pnrFidsResultsSize)) {

                                // GuestPnrFids実行しているので結果が含まれてる
                                final ApiTasksGuestPnrFidsResult tasksGuestRefreshResultDataDom = pnrFidsResults.get((index < pnrFidsResultsSize) ? index : pnrFidsResultsIndex);

                                guestResultAction = toPnrFidsGuestRefreshResultAction(
                                        tasksGuestRefreshResultDataDom.pnrTaskResult,
                                        tasksGuestRefreshResultDataDom.fidsTaskResult,
                                        guestReservationDom,
                                        resultTimeMillis);

                                // A PnrFids action with neither a success nor an error outcome
                                // does not count as a match. The counter is not advanced, and the
                                // same reservation may then be served by an Rm result.
                                if (guestResultAction.successAction != null || guestResultAction.errorAction != null) {
                                    isUsedForGuestRsvFlt = true;
                                    pnrFidsResultsIndex++;
                                }
                            }

                            ApiTasksGuestPnrFidsResult tasksGuestRefreshResultDataRm = null;
                            GuestResultAction<GuestPnrFidsSuccessAction, ApiRefreshResult> pnrFidsRmGuestResultAction = null;

                            // Rm results are selected by index minus the number of PnrFids results
                            // used. In the example with 1 PnrFids and 2 Rm results, index 1 takes
                            // Rm result 0 and index 2 takes Rm result 1. A reservation already
                            // served by a PnrFids result never reads an Rm result.
                            if ((pnrFidsRmResultsSize != 0)
                                    && ((index - pnrFidsResultsSize) < pnrFidsRmResultsSize)
                                    && !isUsedForGuestRsvFlt
                            ) {
                                // GuestPnrFidsRm実行しているので結果が含まれてる
                                tasksGuestRefreshResultDataRm = pnrFidsRmResults.get((index - pnrFidsResultsIndex));

                                pnrFidsRmGuestResultAction = toPnrFidsGuestRefreshRmResultAction(
                                        domRmAuthTokenResult,
                                        tasksGuestRefreshResultDataRm.pnrTaskResult,
                                        tasksGuestRefreshResultDataRm.fidsTaskResult,
                                        tasksGuestRefreshResultDataRm.qrTaskResult,
                                        guestReservationDom,
                                        resultTimeMillis);
                            }

                            // The Rm action is used only when it carries an outcome. Otherwise
                            // guestResultAction becomes null and this reservation is skipped, with
                            // nothing written and no error recorded.
                            if (!isUsedForGuestRsvFlt) {
                                if (pnrFidsRmGuestResultAction != null
                                        && (pnrFidsRmGuestResultAction.successAction != null || pnrFidsRmGuestResultAction.errorAction != null)) {
                                    guestResultAction = pnrFidsRmGuestResultAction;
                                } else {
                                    guestResultAction = null;
                                }
                            }

                            if (guestResultAction != null) {
                                // 結果の処理
                                try {
                                    if (guestResultAction.isError() && !guestResultAction.isSuccessIgnoreError()) {

                                        final GuestErrorAction<ApiRefreshResult> errorResult = guestResultAction.getErrorAction();

                                        Logger.d("background-refresh : result error :" + errorResult.result);

                                        final Long apiCallLimitStartTimeMillis = errorResult.apiCallLimitStartTimeMillis;
                                        if (apiCallLimitStartTimeMillis != null) {
                                            Logger.d("background-refresh : result apiCallLimitStartTimeMillis :" + Logger.formatTimeStamp(apiCallLimitStartTimeMillis));
                                            // Records the call-limit start through persistence so
                                            // that later refreshes can hold back PnrFids calls.
                                            persistence.applyPnrFidsApiCallLimit(apiCallLimitStartTimeMillis);
                                        }

                                        final String generatedGuestIdForAppendNowUnavailable = errorResult.generatedGuestIdForAppendNowUnavailable;

                                        if (generatedGuestIdForAppendNowUnavailable != null) {
                                            Logger.d("background-refresh : result generatedGuestIdForAppendNowUnavailable :" + generatedGuestIdForAppendNowUnavailable);
                                            persistence.appendRegisteredGuestFlightInfoDomNowUnavailable(generatedGuestIdForAppendNowUnavailable);
                                        }

                                        // The error goes into the slot of the list that produced
                                        // it. The continue skips all success handling for this
                                        // reservation.
                                        if (isUsedForGuestRsvFlt) {
                                            pnrFidsErrorResult = ObjectUtils.firstNonNull(pnrFidsErrorResult, errorResult.result);
                                            continue;
                                        } else {
                                            pnrRmFidsErrorResult = ObjectUtils.firstNonNull(pnrRmFidsErrorResult, errorResult.result);
                                            continue;
                                        }


                                    }

                                    final GuestPnrFidsSuccessAction resultAction = guestResultAction.getSuccessAction();

                                    Logger.d("background-refresh : result success");

                                    // A failed removal is reported as retry-later in the slot of
                                    // the matching list. No other state is changed for this
                                    // reservation.
                                    if (resultAction.shouldRemove()) {
                                        final boolean isSucceeded = persistence.removeGuestRegistrationDom(resultAction.generatedGuestId, false);
                                        Logger.d("background-refresh : removeGuestRegistration generatedGuestId=" + resultAction.generatedGuestId + " isSucceeded=" + isSucceeded);
                                        if (!isSucceeded) {
                                            if (isUsedForGuestRsvFlt) {
                                                pnrFidsErrorResult = ObjectUtils.firstNonNull(pnrFidsErrorResult, ApiRefreshResult.FAILED_RETRY_LATER);
                                            } else {
                                                pnrRmFidsErrorResult = ObjectUtils.firstNonNull(pnrRmFidsErrorResult, ApiRefreshResult.FAILED_RETRY_LATER);
                                            }
                                        }
                                    } else {
                                        // A success that keeps the guest needs both the file list
                                        // and the PnrFids id. A missing value, or a failed file
                                        // move, throws into the catch below. Files are moved
                                        // before persistence is updated.
                                        Objects.requireNonNull(resultAction.filesMoveFromToList);
                                        Objects.requireNonNull(resultAction.generatedPnrFidsId);
                                        for (File[] fromToFile : resultAction.filesMoveFromToList) {
                                            mvFileOrThrow(fromToFile[0], fromToFile[1]);
                                        }

                                        final String ticketNumber;

                                        // A real ticket number is passed only for an Rm result
                                        // whose QR task succeeded and whose action is a clean
                                        // success. The stored number must also be non-empty and
                                        // not the literal text "null". Results from the PnrFids
                                        // list have no Rm data, so they always pass the literal
                                        // string "null".
                                        if (tasksGuestRefreshResultDataRm != null
                                                && tasksGuestRefreshResultDataRm.qrTaskResult != null
                                                && !tasksGuestRefreshResultDataRm.qrTaskResult.isError() // true->エラー false->正常
                                                && !guestResultAction.isSuccessIgnoreError() // true->エラーあるけど正常扱い
                                                && !StringUtils.isEmpty(guestReservationDom.flightTicketNumber)
                                                && !guestReservationDom.flightTicketNumber.equals("null")) {
                                            ticketNumber = guestReservationDom.flightTicketNumber;
                                        } else {
                                            // 条件を満たさない場合は文字列 "null" を渡す
                                            ticketNumber = "null";
                                        }

                                        final boolean isSucceeded = persistence.applyGuestRefreshSuccessResultDom(resultAction.apiPnrGuestParam, ticketNumber, resultAction.generatedGuestId, resultAction.generatedPnrFidsId, resultAction.responseTimeMillis);
                                        Logger.d("background-refresh : applyGuestRefreshSuccessResult generatedGuestId=" + resultAction.generatedGuestId + " isSucceeded=" + isSucceeded);
                                        Logger.d("background-refresh : " + (isUsedForGuestRsvFlt ? "旧IF = " : "新IF = ") + guestReservationDom.identifierOfGuestFlightInfo);
                                        if (isSucceeded) {
                                            if (guestResultAction.isSuccessIgnoreError()) {
                                                // 成功扱いだがエラー情報も持っている場合
                                                final GuestErrorAction<ApiRefreshResult> errorResult = guestResultAction.getErrorAction();

                                                Logger.d("background-refresh : result error :" + errorResult.result);

                                                // The barcode retry-later error is kept only for one
                                                // reservation. If the first reservation's identifier
                                                // is known, that is the reservation whose identifier
                                                // matches it. If not, it is the one at index 0. Any
                                                // other reservation with this error reports
                                                // FAILED_QR_DOM, unless the barcode error is already
                                                // in the slot. These are direct assignments, so they
                                                // can replace an earlier Rm error.
                                                if (errorResult.result == ApiRefreshResult.FAILED_GET_BARCODE_INFO_RETRY_LATER) {
                                                    if (firstReservationIdentifier != null) {
                                                        Logger.d("background-refresh : firstReservationIdentifier = " + firstReservationIdentifier);
                                                        // IFの優先順位に従い先頭のレスポンス.identifier == guestIdとなるguestのみを対象にする
                                                        if (guestReservationDom.identifierOfGuestFlightInfo.equals(firstReservationIdentifier)) {
                                                            pnrRmFidsErrorResult = ApiRefreshResult.FAILED_GET_BARCODE_INFO_RETRY_LATER;
                                                            Logger.d("background-refresh : guest-rmQr error = FAILED_GET_BARCODE_INFO_RETRY_LATER");
                                                        } else if (pnrRmFidsErrorResult == ApiRefreshResult.FAILED_GET_BARCODE_INFO_RETRY_LATER) {
                                                            Logger.d("background-refresh : guest-rmQr pnrRmFidsErrorResult = FAILED_GET_BARCODE_INFO_RETRY_LATER");
                                                        } else {
                                                            // QRのerrorのうちFAILED_QR_DOMが選択される
                                                            pnrRmFidsErrorResult = ApiRefreshResult.FAILED_QR_DOM;
                                                            Logger.d("background-refresh : guest-rmQr pnrRmFidsErrorResult = FAILED_QR_DOM");
                                                        }
                                                    } else {
                                                        // 先頭の予約が特定できない場合は先頭の要素のみを対象にする
                                                        if (index != 0) {
                                                            // Example: index 0 sets
                                                            // FAILED_GET_BARCODE_INFO_RETRY_LATER first. Index 1
                                                            // then hits this branch and leaves it unchanged
                                                            // rather than downgrading it to FAILED_QR_DOM.
                                                            if (pnrRmFidsErrorResult == ApiRefreshResult.FAILED_GET_BARCODE_INFO_RETRY_LATER) {
                                                                Logger.d("background-refresh : guest-rmQr pnrRmFidsErrorResult = FAILED_GET_BARCODE_INFO_RETRY_LATER");
                                                            } else {
                                                                // QRのerrorのうちFAILED_QR_DOMが選択される
                                                                pnrRmFidsErrorResult = ApiRefreshResult.FAILED_QR_DOM;
                                                                Logger.d("background-refresh : guest-rmQr pnrRmFidsErrorResult = FAILED_QR_DOM");
                                                            }
                                                        } else {
                                                            pnrRmFidsErrorResult = ApiRefreshResult.FAILED_GET_BARCODE_INFO_RETRY_LATER;
                                                            Logger.d("background-refresh : guest-rmQr error = FAILED_GET_BARCODE_INFO_RETRY_LATER");
                                                        }
                                                    }
                                                } else if (errorResult.result == ApiRefreshResult.FAILED_QR_DOM) {

                                                    // FAILED_QR_DOM still records the PnrFids call limit
                                                    // and replaces the Rm slot. The data was already
                                                    // applied above, so only the error reporting
                                                    // changes.
                                                    final Long apiCallLimitStartTimeMillis = errorResult.apiCallLimitStartTimeMillis;
                                                    if (apiCallLimitStartTimeMillis != null) {
                                                        Logger.d("background-refresh : result apiCallLimitStartTimeMillis :" + Logger.formatTimeStamp(apiCallLimitStartTimeMillis));
                                                        persistence.applyPnrFidsApiCallLimit(apiCallLimitStartTimeMillis);
                                                    }
                                                    pnrRmFidsErrorResult = errorResult.result;
                                                    continue;
                                                }

                                            }
                                        } else {
                                            // A failed persistence update is reported as
                                            // retry-later. The continue skips the
                                            // success-with-error handling above.
                                            if (isUsedForGuestRsvFlt) {
                                                pnrFidsErrorResult = ObjectUtils.firstNonNull(pnrFidsErrorResult, ApiRefreshResult.FAILED_RETRY_LATER);
                                                continue;
                                            } else {
                                                pnrRmFidsErrorResult = ObjectUtils.firstNonNull(pnrRmFidsErrorResult, ApiRefreshResult.FAILED_RETRY_LATER);
                                                continue;
                                            }
                                        }
                                    }

                                } catch (Exception e) {
                                    // The catch always writes the PnrFids slot, whichever list
                                    // produced the result. The loop then carries on with the next
                                    // reservation.
                                    Logger.w("background-refresh : pnrFidsErrorResult=" + pnrFidsErrorResult, e);
                                    pnrFidsErrorResult = ObjectUtils.firstNonNull(pnrFidsErrorResult, ApiRefreshResult.FAILED_RETRY_LATER);
                                }
                            }
                        }
                    }
                }
            }
        }

        ApiRefreshResult rsvFltErrorResult = null;
        {
            if (shouldSetRsvFltRetryLaterError) {
                rsvFltErrorResult = ApiRefreshResult.FAILED_RETRY_LATER;
            } else {
                final List<ApiTasksGuestRsvFltResult> rsvFltResults = result == null ? null : result.rsvFltResults;
                // With no international result list, no error is recorded, so this part does not
                // stop the final result from being SUCCEEDED.
                if (rsvFltResults != null) {
                    final int rsvFltResultsSize = rsvFltResults.size();
                    final int guestReservationsSize = Util.getArraySize(guestReservationInts);

                    // International results must match reservations one-to-one by index. A size
                    // mismatch reports only FAILED_RETRY_LATER and applies nothing.
                    if (guestReservationsSize != rsvFltResultsSize) {
                        Logger.w("background-refresh : size unmatched : rsvFltResultsSize=" + rsvFltResultsSize + " guestReservationsSize=" + guestReservationsSize);
                        // サイズ不一致は発生しない想定。発生したらとりあえずリトライさせる
                        rsvFltErrorResult = ApiRefreshResult.FAILED_RETRY_LATER;
                    } else {
                        Objects.requireNonNull(guestReservationInts);

                        for (int index = 0; index < rsvFltResultsSize; index++) {
                            final PersistentGuestReservationInt guestReservationInt = guestReservationInts[index];

                            final ApiTasksGuestRsvFltResult tasksGuestRefreshResultDataInt = rsvFltResults.get(index);

                            // A null result entry is skipped without recording any error.
                            if (tasksGuestRefreshResultDataInt != null) {
                                final TaskDownloadResult<ApiRsvGuestParam, ApiRsvEntity> rsvTaskResult = tasksGuestRefreshResultDataInt.rsvTaskResult;
                                final TaskDownloadResult<ApiFltFlightParam, ApiFltEntity> fltTaskResult = tasksGuestRefreshResultDataInt.fltTaskResult;
                                final TaskDownloadResult<ApiIntAztecParam, ApiIntAztecEntity> intAztecTaskResult = tasksGuestRefreshResultDataInt.intAztecTaskResult;

                                final GuestResultAction<GuestRsvFltSuccessAction, ApiRefreshResult> guestResultAction = toRsvFltGuestRefreshResultAction(
                                        rsvTaskResult,
                                        fltTaskResult,
                                        intAztecTaskResult,
                                        guestReservationInt,
                                        resultTimeMillis
                                );

                                try {
                                    // This is a hard error unless the action is marked as success
                                    // despite the error. In that case the data is applied first,
                                    // and the error is handled afterwards.
                                    if (guestResultAction.isError() && !guestResultAction.isSuccessIgnoreError()) {
                                        final GuestErrorAction<ApiRefreshResult> errorResult = guestResultAction.getErrorAction();

                                        Logger.d("background-refresh : result error :" + errorResult.result);

                                        final Long apiCallLimitStartTimeMillis = errorResult.apiCallLimitStartTimeMillis;
                                        if (apiCallLimitStartTimeMillis != null) {
                                            Logger.d("background-refresh : result apiCallLimitStartTimeMillis :" + Logger.formatTimeStamp(apiCallLimitStartTimeMillis));
                                            // Records the international call-limit start through
                                            // persistence, separate from the PnrFids limit.
                                            persistence.applyRsvFltApiCallLimit(apiCallLimitStartTimeMillis);
                                        }

                                        final String generatedGuestIdForAppendNowUnavailable = errorResult.generatedGuestIdForAppendNowUnavailable;

                                        if (generatedGuestIdForAppendNowUnavailable != null) {
                                            Logger.d("background-refresh : result generatedGuestIdForAppendNowUnavailable :" + generatedGuestIdForAppendNowUnavailable);
                                            persistence.appendRegisteredGuestFlightInfoIntNowUnavailable(generatedGuestIdForAppendNowUnavailable);
                                        }

                                        rsvFltErrorResult = ObjectUtils.firstNonNull(rsvFltErrorResult, errorResult.result);
                                        continue;
                                    }

                                    final GuestRsvFltSuccessAction resultAction = guestResultAction.getSuccessAction();

                                    Logger.d("background-refresh : result success");

                                    if (resultAction.shouldRemove()) {
                                        final boolean isSucceeded = persistence.removeGuestRegistrationInt(resultAction.generatedGuestId, false);
                                        Logger.d("background-refresh : removeGuestRegistration generatedGuestId=" + resultAction.generatedGuestId + " isSucceeded=" + isSucceeded);
                                        if (!isSucceeded) {
                                            rsvFltErrorResult = ObjectUtils.firstNonNull(rsvFltErrorResult, ApiRefreshResult.FAILED_RETRY_LATER);
                                            continue;
                                        }
                                    } else {
                                        Objects.requireNonNull(resultAction.filesMoveFromToList);
                                        Objects.requireNonNull(resultAction.generatedRsvFltId);
                                        for (File[] fromToFile : resultAction.filesMoveFromToList) {
                                            mvFileOrThrow(fromToFile[0], fromToFile[1]);
                                        }

                                        final String aztec;

                                        // The barcode is chosen in this order: the current
                                        // response's data if non-empty, then the earlier
                                        // response's data if non-empty, otherwise null. A missing
                                        // or failed Aztec task also yields null.
                                        if (intAztecTaskResult == null || intAztecTaskResult.isError() || intAztecTaskResult.getResponse().getEntity().data == null) {
                                            // aztecがnullの場合がある
                                            aztec = null;
                                        } else if (!StringUtils.isEmpty(intAztecTaskResult.getResponse().getEntity().data.barcodeData)) {
                                            aztec = intAztecTaskResult.getResponse().getEntity().data.barcodeData;
                                        } else {
                                            final TaskDownloadResponse<ApiIntAztecParam, ApiIntAztecEntity> beforeResponse = intAztecTaskResult.getBeforeResponse();

                                            if (beforeResponse != null && beforeResponse.getEntity().data != null && !StringUtils.isEmpty(beforeResponse.getEntity().data.barcodeData)) {
                                                aztec = beforeResponse.getEntity().data.barcodeData;
                                            } else {
                                                aztec = null;
                                            }
                                        }

                                        final boolean isSucceeded = persistence.applyGuestRefreshSuccessResultInt(
                                                resultAction.apiRsvGuestParam,
                                                aztec,
                                                resultAction.generatedGuestId,
                                                resultAction.generatedRsvFltId,
                                                resultAction.responseTimeMillis);
                                        Logger.d("background-refresh : applyGuestRefreshSuccessResult generatedGuestId=" + resultAction.generatedGuestId + " isSucceeded=" + isSucceeded);
                                        // A failed update is recorded with firstNonNull, and
                                        // processing continues. The success-with-error branch
                                        // below may still replace it.
                                        if (!isSucceeded) {
                                            rsvFltErrorResult = ObjectUtils.firstNonNull(rsvFltErrorResult, ApiRefreshResult.FAILED_PNR_INT);
                                        }

                                        // 成功扱いだがエラー情報も持っている場合
                                        if (guestResultAction.isSuccessIgnoreError()) {
                                            final GuestErrorAction<ApiRefreshResult> errorResult = guestResultAction.getErrorAction();
                                            Logger.d("background-refresh : result error :" + errorResult.result);

                                            final Long apiCallLimitStartTimeMillis = errorResult.apiCallLimitStartTimeMillis;
                                            if (apiCallLimitStartTimeMillis != null) {
                                                Logger.d("background-refresh : result apiCallLimitStartTimeMillis :" + Logger.formatTimeStamp(apiCallLimitStartTimeMillis));
                                                persistence.applyRsvFltApiCallLimit(apiCallLimitStartTimeMillis);
                                            }

                                            // A success that carries error information replaces
                                            // any earlier international error. This includes the
                                            // FAILED_PNR_INT set just above, because it is a
                                            // direct assignment rather than firstNonNull.
                                            rsvFltErrorResult = errorResult.result;
                                        }
                                    }
                                } catch (Exception e) {
                                    Logger.w("background-refresh : rsvFltErrorResult=" + rsvFltErrorResult, e);
                                    rsvFltErrorResult = ObjectUtils.firstNonNull(rsvFltErrorResult, ApiRefreshResult.FAILED_RETRY_LATER);
                                }
                            }
                        }
                    }
                }
            }
        }

        final ApiRefreshResult result2;
        // Priority of the final result: a PnrFids error first, then an Rm error, then an
        // international error. FAILED_2DBC_INT on its own counts as SUCCEEDED.
        if (pnrFidsErrorResult == null) {
            if (pnrRmFidsErrorResult != null) {
                result2 = pnrRmFidsErrorResult;
            } else if (rsvFltErrorResult != null) {
                if (rsvFltErrorResult.equals(ApiRefreshResult.FAILED_2DBC_INT)) {
                    result2 = ApiRefreshResult.SUCCEEDED;
                    Logger.d("background-refresh : rsvFltErrorResult = FAILED_2DBC_INT -> SUCCEEDED");
                } else {
                    result2 = rsvFltErrorResult;
                }
            } else {
                result2 = ApiRefreshResult.SUCCEEDED;
            }
        } else {
            result2 = pnrFidsErrorResult;
        }

        Logger.d("background-refresh : result=" + result2);

        final OfflinemodeMessageEnum resultOfflinemodeMessageEnum;

        if (result2.equals(ApiRefreshResult.SUCCEEDED)) {
            // FAILED_2DBC_INT is treated as success, but its offline-mode message is still stored.
            // Any other success stores no message.
            if (rsvFltErrorResult != null && rsvFltErrorResult.equals(ApiRefreshResult.FAILED_2DBC_INT)) {
                // FAILED_2DBC_INT は成功扱いだがメッセージは表示する
                resultOfflinemodeMessageEnum = rsvFltErrorResult.offlinemodeMessageEnum;
            } else {
                resultOfflinemodeMessageEnum = null;
            }
        } else {
            resultOfflinemodeMessageEnum = result2.offlinemodeMessageEnum;
        }

        if (resultOfflinemodeMessageEnum != null) {
            Logger.d("background-refresh : setOfflinemodeMessage : offlinemodeMessageEnum=" + resultOfflinemodeMessageEnum);
            persistence.setOfflinemodeMessage(resultOfflinemodeMessageEnum, true);
        }

        // The dialog is shown only for the barcode retry-later result, and only when that value
        // carries a relogin action.
        if (result2 == ApiRefreshResult.FAILED_GET_BARCODE_INFO_RETRY_LATER && result2.pendingActionReloginEnum != null) {
            persistence.showErrorDialog(result2.pendingActionReloginEnum, masters);
        }

        return result2;
    }

    /**
     * Returns the domestic reservations due for a PNR/FIDS background refresh. Returns null, never
     * an empty array, when the input is null or empty or nothing qualifies.
     */
    @Nullable
    private static PersistentGuestReservationDom[] filterReservationDoms(@Nullable final ApiRefreshType.PnrFids pnrFidsRefresh,
                                                                         @Nullable final PersistentGuestReservationDom[] reservationDoms,
                                                                         @Nullable final BackgroundWorkerApiRefreshSetting refreshSetting,
                                                                         final long tsRef) {
        PersistentGuestReservationDom[] shouldRefreshReservationDoms = null;
        if (reservationDoms != null && reservationDoms.length != 0) {
            final List<PersistentGuestReservationDom> matchingList = new ArrayList<>();
            for (PersistentGuestReservationDom reservationDom : reservationDoms) {
                Long pnrFidsRefreshLimitDurationMillis = pnrFidsRefresh == null ? null : pnrFidsRefresh.refreshLimitDurationMillis;
                Logger.d("background-refresh : pnrFidsRefreshLimitDurationMillis=" + pnrFidsRefreshLimitDurationMillis);
                // A reservation qualifies only if its last response is not within the limit
                // interval before tsRef and, when a refresh setting is given, that setting also
                // allows it for this guest. With a null setting the interval check alone decides.
                boolean shouldRefreshPnrFids =
                        !Util.isWithinInterval(reservationDom.lastResponseTimePnrFids, pnrFidsRefreshLimitDurationMillis, tsRef)
                                && (refreshSetting == null
                                || refreshSetting.shouldExecutePnrFidsInBackgroundApiRefreshForGuest(reservationDom.generatedGuestId,
                                reservationDom.lastResponseTimePnrFids, tsRef));
                Logger.d("background-refresh : lastResponseTimePnrFids=" + Logger.formatTimeStamp(reservationDom.lastResponseTimePnrFids)
                        + " identifierOfGuestFlightInfo=" + reservationDom.identifierOfGuestFlightInfo + " shouldRefresh=" + shouldRefreshPnrFids
                );
                if (shouldRefreshPnrFids) {
                    matchingList.add(reservationDom);
                }
            }
            if (!matchingList.isEmpty()) {
                shouldRefreshReservationDoms = matchingList.toArray(new PersistentGuestReservationDom[0]);
            }
        }
        return shouldRefreshReservationDoms;
    }

    /**
     * Same rule as filterReservationDoms, applied to international reservations and their RsvFlt
     * response time. Returns null rather than an empty array.
     */
    @Nullable
    private static PersistentGuestReservationInt[] filterReservationInts(@Nullable final ApiRefreshType.RsvFlt rsvFltRefresh,
                                                                         @Nullable final PersistentGuestReservationInt[] reservationInts,
                                                                         @Nullable final BackgroundWorkerApiRefreshSetting refreshSetting,
                                                                         final long tsRef) {
        PersistentGuestReservationInt[] shouldRefreshReservationInts = null;
        if (reservationInts != null && reservationInts.length != 0) {
            final List<PersistentGuestReservationInt> matchingList = new ArrayList<>();
            for (PersistentGuestReservationInt reservationInt : reservationInts) {
                Long rsvFltRefreshLimitDurationMillis = rsvFltRefresh == null ? null : rsvFltRefresh.refreshLimitDurationMillis;
                Logger.d("background-refresh : rsvFltRefreshLimitDurationMillis=" + rsvFltRefreshLimitDurationMillis);
                boolean shouldRefreshRsvFlt =
                        !Util.isWithinInterval(reservationInt.lastResponseTimeRsvFlt, rsvFltRefreshLimitDurationMillis, tsRef)
                                && (refreshSetting == null
                                || refreshSetting.shouldExecuteRsvFltInBackgroundApiRefreshForGuest(reservationInt.generatedGuestId,
                                reservationInt.lastResponseTimeRsvFlt, tsRef));
                Logger.d("background-refresh : lastResponseTimeRsvFlt=" + Logger.formatTimeStamp(reservationInt.lastResponseTimeRsvFlt)
                        + " identifierOfGuestFlightInfo=" + reservationInt.identifierOfGuestFlightInfo + " shouldRefresh=" + shouldRefreshRsvFlt
                );
                if (shouldRefreshRsvFlt) {
                    matchingList.add(reservationInt);
                }
            }
            if (!matchingList.isEmpty()) {
                shouldRefreshReservationInts = matchingList.toArray(new PersistentGuestReservationInt[0]);
            }
        }
        return shouldRefreshReservationInts;
    }

    /**
     * Returns the identifier of the reservation with the earliest boarding day across the domestic
     * and international lists. Returns null when both lists are empty or no boarding date parses.
     */
    @Nullable
    private static String getFirstReservationIdentifier(@Nullable PersistentGuestReservationDom[] reservationDoms,
                                                        @Nullable PersistentGuestReservationInt[] reservationInts,
                                                        final Long baseTimeMillis) {
        String identifierFirstReservation = null;
        if ((reservationDoms != null && reservationDoms.length != 0) || (reservationInts != null && reservationInts.length != 0)) {
            String identifierDomFirstReservation = null;
            Long boardTimeDomFirstReservation = null;
            boolean isFirstDom = true;
            if (reservationDoms != null && reservationDoms.length != 0) {
                for (PersistentGuestReservationDom reservationDom : reservationDoms) {
                    // The first element seeds the candidate even when its date fails to parse. Its
                    // identifier then stands unless a later element with a parseable date replaces
                    // it.
                    if (isFirstDom) {
                        identifierDomFirstReservation = reservationDom.identifierOfGuestFlightInfo;
                        try {
                            boardTimeDomFirstReservation = DateParser.YYYYMMDD.parseJst(reservationDom.boardDate);
                        } catch (Exception ignored) {
                            Logger.d("background-refresh : guest-rmQr"
                                    + " : 至近便判定 国内線至近便判定中パースエラー identifier = " + reservationDom.identifierOfGuestFlightInfo);
                        }
                        isFirstDom = false;
                        continue;
                    }
                    Long boardTimeMillis = null;
                    try {
                        boardTimeMillis = DateParser.YYYYMMDD.parseJst(reservationDom.boardDate);
                    } catch (Exception ignored) {
                        Logger.d("background-refresh : guest-rmQr : 至近便判定 国内線至近便判定中パースエラー"
                                + " identifier = " + reservationDom.identifierOfGuestFlightInfo);
                    }
                    // A parseable date always replaces an unparsed candidate. Among parsed dates
                    // only a strictly earlier day replaces, so on a tie the element earlier in the
                    // array wins.
                    if (boardTimeDomFirstReservation == null && boardTimeMillis != null) {
                        identifierDomFirstReservation = reservationDom.identifierOfGuestFlightInfo;
                        boardTimeDomFirstReservation = boardTimeMillis;
                    } else if (boardTimeDomFirstReservation != null && boardTimeMillis != null
                            && boardTimeDomFirstReservation > boardTimeMillis) {
                        identifierDomFirstReservation = reservationDom.identifierOfGuestFlightInfo;
                        boardTimeDomFirstReservation = boardTimeMillis;
                    }
                }
            }
            String identifierIntFirstReservation = null;
            Long boardTimeIntFirstReservation = null;
            boolean isFirstInt = true;
            if (reservationInts != null && reservationInts.length != 0) {
                for (PersistentGuestReservationInt reservationInt : reservationInts) {
                    if (isFirstInt) {
                        identifierIntFirstReservation = reservationInt.identifierOfGuestFlightInfo;
                        try {
                            // International reservations compare by segmentDepartureDate and
                            // domestic ones by boardDate. Both are parsed day-only in JST, so
                            // flights on the same day compare equal.
                            boardTimeIntFirstReservation = DateParser.YYYYMMDD.parseJst(reservationInt.segmentDepartureDate);
                        } catch (Exception ignored) {
                            Logger.d("background-refresh : guest-rmQr"
                                    + " : 至近便判定 国際線至近便判定中パースエラー identifier = " + reservationInt.identifierOfGuestFlightInfo);
                        }
                        isFirstInt = false;
                        continue;
                    }
                    Long boardTimeMillis = null;
                    try {
                        boardTimeMillis = DateParser.YYYYMMDD.parseJst(reservationInt.segmentDepartureDate);
                    } catch (Exception ignored) {
                        Logger.d("background-refresh : guest-rmQr"
                                + " : 至近便判定 国際線至近便判定中パースエラー identifier = " + reservationInt.identifierOfGuestFlightInfo);
                    }
                    if (boardTimeIntFirstReservation == null && boardTimeMillis != null) {
                        identifierIntFirstReservation = reservationInt.identifierOfGuestFlightInfo;
                        boardTimeIntFirstReservation = boardTimeMillis;
                    } else if (boardTimeIntFirstReservation != null && boardTimeMillis != null
                            && boardTimeIntFirstReservation > boardTimeMillis) {
                        identifierIntFirstReservation = reservationInt.identifierOfGuestFlightInfo;
                        boardTimeIntFirstReservation = boardTimeMillis;
                    }
                }
            }
            // A side whose candidate date never parsed counts as unknown here even if its
            // identifier was set, so it is never chosen. When both sides are unknown the result
            // stays null.
            if (boardTimeDomFirstReservation == null && boardTimeIntFirstReservation == null) {
                // 国内線、国際線共に一番近い予約データの搭乗日時が取得できない。
                Logger.d("background-refresh : guest-rmQr"
                        + " : 至近便判定 国内線・国際線の一番近い搭乗日時取得できず_至近便判定不可");
            } else if (boardTimeDomFirstReservation == null) {
                // 国内線の一番近い予約データの搭乗日時が取得できない。
                Logger.d("background-refresh : guest-rmQr"
                        + " : 至近便判定 国内線の一番近い搭乗日時取得できず_国際線が至近便");
                identifierFirstReservation = identifierIntFirstReservation;
            } else if (boardTimeIntFirstReservation == null) {
                // 国際線の一番近い予約データの搭乗日時が取得できない。
                Logger.d("background-refresh : guest-rmQr"
                        + " : 至近便判定 国際線の一番近い搭乗日時取得できず_国内線が至近便");
                identifierFirstReservation = identifierDomFirstReservation;
            } else if (boardTimeDomFirstReservation < boardTimeIntFirstReservation) {
                // 国内線が国際線より早い搭乗予定
                Logger.d("background-refresh : guest-rmQr"
                        + " : 至近便判定 国内線に国際線より早い便あり_国内線が至近便");
                identifierFirstReservation = identifierDomFirstReservation;
            } else {
                // 国際線が国内線より早いか同じ搭乗予定
                Logger.d("background-refresh : guest-rmQr"
                        + " : 至近便判定 国際線に国内線より早い便あり_国際線が至近便");
                // Also reached on an equal day, so a tie between domestic and international goes
                // to the international reservation.
                identifierFirstReservation = identifierIntFirstReservation;
            }
        } else {
            Logger.d("background-refresh : guest-rmQr"
                    + " : 至近便判定 国内線・国際線予約無し_判定不可");
        }
        return identifierFirstReservation;
    }

    /**
     * Decides whether the failing flight at errorBoardTimeMillis is the member's nearest one. It
     * is only when four things hold: no old-fare reservation exists, some new-fare flight departs
     * at exactly that time, no new-fare flight departs earlier, and no international segment
     * departs earlier.
     */
    private static boolean getIsFirstReservation(FlightInfoImpl[] oldFlightInfoImpls,
                                                 FlightInfoImpl[] errorFlightInfoImpls,
                                                 ApiRsvEntity.InterRsvInfo[] errorInterRsvInfos,
                                                 Long errorBoardTimeMillis) {
        if (errorBoardTimeMillis == null) {
            // エラー便の搭乗日時不明
            Logger.d("background-refresh : member-rmQr"
                    + " : 至近便判定 エラー便の搭乗日時不明_至近便判定不可");
            return false;
        } else if (errorFlightInfoImpls == null && errorInterRsvInfos == null) {
            // 新運賃予約・国際線予約無し
            Logger.d("background-refresh : member-rmQr"
                    + " : 至近便判定 新運賃予約・国際線予約無し_至近便判定不可");
            return false;
        } else if (oldFlightInfoImpls != null && oldFlightInfoImpls.length != 0) {
            // 旧運賃予約あり
            Logger.d("background-refresh : member-rmQr"
                    + " : 至近便判定 旧運賃予約あり_至近便ではない");
            return false;
        }
        boolean isEarlierThanError = false;
        // Returns at the first new-fare flight departing earlier. A flight at the same millisecond
        // only marks the error flight as present, and later flights are ignored.
        if (errorFlightInfoImpls != null && errorFlightInfoImpls.length != 0) {
            for (FlightInfoImpl craneFlightInfo : errorFlightInfoImpls) {
                if (craneFlightInfo.getDepDateTimeMillis() < errorBoardTimeMillis.longValue()) {
                    // エラー便より早い搭乗日時の便
                    Logger.d("background-refresh : member-rmQr"
                            + " : 至近便判定 エラー便の搭乗日より近い便あり_至近便ではない"
                            + " identifier = " + craneFlightInfo.getIdentifier());
                    return false;
                } else if (craneFlightInfo.getDepDateTimeMillis() == errorBoardTimeMillis.longValue()) {
                    // エラー便と同じ日時の便
                    isEarlierThanError = true;
                }
            }
        }
        // isEarlierThanError is set only by a new-fare flight departing at exactly the error time.
        // With errorFlightInfoImpls null or empty, this returns false even when international
        // reservations exist, so the international check below never runs.
        if (!isEarlierThanError) {
            Logger.d("background-refresh : member-rmQr"
                    + " : 至近便判定 エラー便の搭乗日より近い便もエラー便も無い_至近便判定不可");
            return false;
        }
        if (errorInterRsvInfos != null && errorInterRsvInfos.length != 0) {
            // 国際線予約
            for (ApiRsvEntity.InterRsvInfo interRsvInfo : errorInterRsvInfos) {
                Long interBoardTimeMillis;
                try {
                    // The first four characters of the departure time are taken as HHMM and
                    // appended to the eight-character date, giving twelve characters for
                    // YYYYMMDDHHMM. A time shorter than four characters throws here.
                    String departureTimeMinuteHour = interRsvInfo.segmentDepartureTime.substring(0, 4);
                    interBoardTimeMillis = DateParser.YYYYMMDDHHMM.parseJst(
                            interRsvInfo.segmentDepartureDate + departureTimeMinuteHour);
                } catch (Exception ignored) {
                    // An international segment whose time cannot be read makes the whole result
                    // false instead of being skipped.
                    return false;
                }
                // Only a strictly earlier segment disqualifies the error flight; a segment at the
                // same minute does not.
                if (interBoardTimeMillis < errorBoardTimeMillis) {
                    // エラー便の搭乗日時より早い便
                    Logger.d("background-refresh : member-rmQr"
                            + " : 至近便判定 国際線予約にエラー便の搭乗日より近い便あり_至近便ではない");
                    return false;
                }
            }
        }
        Logger.d("background-refresh : member-rmQr"
                + " : 至近便判定 エラー便 = 至近便");
        return true;
    }

    /**
     * Never throws. A null response means nothing to move and counts as success. Otherwise the
     * result is renameTo's outcome, or false on any exception.
     */
    private static boolean moveWeatherTempFileToFilesDirQuietly(
            final long fetchTimeMillis,
            @Nullable final TaskDownloadResponse<ApiWeatherParam, ApiWeatherEntity> response
    ) {
        if (response == null) {
            return true;
        }
        try {
            final File weatherFileTemp = response.getResponseFile();
            // The temp file is stamped with the fetch time before renaming, so the stored file's
            // modified time records when it was fetched. If stamping fails, the file is not moved.
            if (!weatherFileTemp.setLastModified(fetchTimeMillis)) {
                Logger.w();
                throw new Exception("failed to setLastModified.");
            }
            return weatherFileTemp.renameTo(FileHelper.Files.Weather.getFile(response.getParam().airportCode));
        } catch (Exception e) {
            Logger.d(e);
        }
        return false;
    }

    /**
     * A null result yields nothing. A network failure keeps its own code; every other download
     * failure becomes retry-later.
     */
    private static ResultAction<JmbAuthSuccessAction> toJmbAuthResultAction(
            @Nullable final TaskDownloadResult<ApiJmbAuthParam, ApiJmbAuthEntity> apiJmbAuthResult,
            @NonNull final String memberId,
            @NonNull final String toGeneratedJmbAuthId,
            final long responseTimeMillis) {
        try {
            if (apiJmbAuthResult == null) {
                return ResultAction.nothing();
            }
            if (apiJmbAuthResult.isError()) {
                final DownloadTaskErrorEnum error = apiJmbAuthResult.getError();
                switch (error) {
                    case FAILED_NETWORK_ERROR:
                        return ResultAction.error(ApiRefreshResult.FAILED_NETWORK_ERROR);
                    default:
                        return ResultAction.error(ApiRefreshResult.FAILED_RETRY_LATER);
                }
            } else {
                final TaskDownloadResponse<ApiJmbAuthParam, ApiJmbAuthEntity> resp = apiJmbAuthResult.getResponse();
                final ApiJmbAuthResultCodeEnum rCode = resp.getEntity().getResultCode();
                switch (rCode) {
                    // These result codes mean the member is logged out and asked to log in again.
                    case E01P0001:
                    case E00C0004:
                    case E01P0002:
                    case E00C0005:
                    case E00C0006:
                    case E00C0007:
                    case E01P0003:
                    case E01P0004:
                        return ResultAction.error(ApiRefreshResult.FAILED_LOGOUT_AND_REQUEST_LOGIN);
                    case I00C0000:
                        try {
                            // getFile can throw IOException, which becomes a plain retry-later
                            // error without responseTimeMillis.
                            final File[] jmbAuthFiles = {
                                    resp.getResponseFile(),
                                    FileHelper.Files.Member.JmbAuth.getFile(memberId, toGeneratedJmbAuthId),
                            };
                            return ResultAction.success(
                                    toGeneratedJmbAuthId,
                                    jmbAuthFiles,
                                    responseTimeMillis,
                                    resp.getEntity().getAuthInfo().authKey
                            );
                        } catch (IOException e) {
                            Logger.d(e);
                            return ResultAction.error(ApiRefreshResult.FAILED_RETRY_LATER);
                        }
                    // Unlisted result codes go through errorWithApiCallLimit with
                    // responseTimeMillis, unlike the other errors here.
                    default:
                        return ResultAction.errorWithApiCallLimit(ApiRefreshResult.FAILED_RETRY_LATER, responseTimeMillis);
                }
            }
        } catch (Exception e) {
            // Any unexpected exception, such as a missing entity or auth info, ends as retry-later
            // instead of propagating.
            Logger.w("background-refresh : unknown error", e);
            return ResultAction.error(ApiRefreshResult.FAILED_RETRY_LATER);
        }
    }

    /**
     * Maps a login API result. A null result yields nothing; a network failure keeps its own code,
     * and other failures become FAILED_CHECK_LOGIN.
     */
    private static ResultAction<LoginSuccessAction> toLoginResultAction(
            @Nullable final TaskApiResult<ApiLoginParam, ApiLoginEntity> apiLoginResult,
            final long responseTimeMillis) {
        try {
            if (apiLoginResult == null) {
                return ResultAction.nothing();
            }
            if (apiLoginResult.isError()) {
                final DownloadTaskErrorEnum error = apiLoginResult.getError();
                switch (error) {
                    case FAILED_NETWORK_ERROR:
                        return ResultAction.error(ApiRefreshResult.FAILED_NETWORK_ERROR);
                    default:
                        return ResultAction.error(ApiRefreshResult.FAILED_CHECK_LOGIN);
                }
            } else {
                final ApiLoginEntity resp = apiLoginResult.getResponse().getEntity();
                if (resp.isServiceIn()) {
                    if (resp.isSucceeded()) {
                        final ApiLoginResultCodeEnum rCode = resp.getSuccessEntity().getResultCode();
                        switch (rCode) {
                            case CO_AT1002:
                            case CO_AT1003:
                            case CS_AT1101:
                            case CO_AT1005:
                            case CO_AT5000:
                                return ResultAction.error(ApiRefreshResult.FAILED_CHECK_LOGIN_AND_REQUEST_LOGIN);
                            // CO_AT1004 alone reports an account lock; the other listed codes only
                            // ask for a fresh login.
                            case CO_AT1004:
                                return ResultAction.error(ApiRefreshResult.FAILED_ACCOUNT_LOCK_AND_REQUEST_LOGIN);
                            case CO_SC0003:
                                return ResultAction.successLogin(responseTimeMillis, resp.getCookieSidString());
                            default:
                                return ResultAction.errorWithApiCallLimit(ApiRefreshResult.FAILED_CHECK_LOGIN, responseTimeMillis);
                        }
                    } else {
                        // An in-service response that did not succeed fails without
                        // responseTimeMillis, so no call limit is attached.
                        return ResultAction.error(ApiRefreshResult.FAILED_CHECK_LOGIN);
                    }
                } else {
                    // サービス外は Cookie 無しで成功扱い
                    return ResultAction.successLogin(responseTimeMillis, null);
                }
            }
        } catch (Exception e) {
            Logger.w("background-refresh : unknown error", e);
            return ResultAction.error(ApiRefreshResult.FAILED_CHECK_LOGIN);
        }
    }

    /**
     * Profile download failures other than network map to FAILED_CHECK_LOGIN, not the retry-later
     * used for JMB auth.
     */
    private static ResultAction<ProfileSuccessAction> toProfileResultAction(
            @Nullable final TaskApiResult<ApiLoginParam, ApiLoginEntity> apiLoginResult,
            @Nullable final TaskDownloadResult<ApiProfileParam, ApiProfileEntity> apiProfileResult,
            @Nullable final TaskApiResult<ApiCheckSessionParam, ApiCheckSessionEntity> apiCheckSessionResult,
            @NonNull final String memberId,
            @NonNull final String toGeneratedProfileId,
            final long responseTimeMillis) {
        try {
            if (apiProfileResult == null) {
                return ResultAction.nothing();
            }
            if (apiProfileResult.isError()) {
                final DownloadTaskErrorEnum error = apiProfileResult.getError();
                switch (error) {
                    case FAILED_NETWORK_ERROR:
                        return ResultAction.error(ApiRefreshResult.FAILED_NETWORK_ERROR);
                    default:
                        return ResultAction.error(ApiRefreshResult.FAILED_CHECK_LOGIN);
                }
            } else {
                final TaskDownloadResponse<ApiProfileParam, ApiProfileEntity> resp = apiProfileResult.getResponse();
                final ApiProfileResultCodeEnum rCode = resp.getEntity().getResultCode();
                switch (rCode) {
                    case E00C0004:
                    case E00C0005:
                    case E00C0006:
                    case E00C0007:
                    case E09P0003:
                    case E09P0004:
                        return ResultAction.error(ApiRefreshResult.FAILED_CHECK_LOGIN_AND_REQUEST_LOGIN);
                    case I00C0000:
                        try {
                            // An IOException from getFile here becomes FAILED_CHECK_LOGIN without
                            // responseTimeMillis.
                            final File[] profileFiles = {
                                    resp.getResponseFile(),
                                    FileHelper.Files.Member.Profile.getFile(memberId, toGeneratedProfileId),
                            };
                            return ResultAction.successProfile(
                                    toGeneratedProfileId,
                                    profileFiles,
                                    responseTimeMillis
                            );
                        } catch (IOException e) {
                            Logger.d(e);
                            return ResultAction.error(ApiRefreshResult.FAILED_CHECK_LOGIN);
                        }
                    default:
                        return ResultAction.errorWithApiCallLimit(ApiRefreshResult.FAILED_CHECK_LOGIN, responseTimeMillis);
                }
            }
        } catch (Exception e) {
            Logger.w("background-refresh : unknown error", e);
            return ResultAction.error(ApiRefreshResult.FAILED_CHECK_LOGIN);
        }
    }

    /**
     * Returns nothing when check session was not run, or when a login result exists, whatever
     * check session returned. Any exception maps to FAILED_CHECK_SESSION.
     */
    private static ResultAction<CheckSessionSuccessAction> toCheckSessionResultAction(
            TaskApiResult<ApiCheckSessionParam, ApiCheckSessionEntity> checkSessionResult,
            TaskApiResult<ApiLoginParam, ApiLoginEntity> loginResult,
            long apiCallElapsedTime
    ) {
        try {
            if (checkSessionResult == null) {
                return ResultAction.nothing();
            }
            if (loginResult != null) {
                return ResultAction.nothing();
            }
            if (checkSessionResult.isError()) {
                DownloadTaskErrorEnum taskError = checkSessionResult.getError();
                // A null task error would make this switch throw NullPointerException, which the
                // catch below maps to FAILED_CHECK_SESSION.
                switch (taskError) {
                    case FAILED_NETWORK_ERROR:
                        return ResultAction.error(ApiRefreshResult.FAILED_NETWORK_ERROR);
                    default:
                        return ResultAction.error(ApiRefreshResult.FAILED_CHECK_SESSION);
                }
            }
            // A non-error result is assumed to carry a response and entity. A null here is also
            // handled by the catch.
            ApiCheckSessionEntity checkSessionEntity = checkSessionResult.getResponse().getEntity();
            boolean success = checkSessionEntity.isSucceeded();
            if (success) {
                // CheckSession ok
                return ResultAction.successCheckSession(apiCallElapsedTime);
            }

            boolean error = checkSessionEntity.isError();
            if (error) {
                ApiCheckSessionErrorCodeEnum errorCodeEnum = checkSessionEntity.getErrorCode();
                // Only these two codes ask for a new login. All other error codes apply the API
                // call limit using the elapsed time.
                switch (errorCodeEnum) {
                    case TK_API_104_400_0001:
                    case TK_API_104_401_0001:
                        return ResultAction.error(ApiRefreshResult.FAILED_CHECK_SESSION_AND_REQUEST_LOGIN);
                    default:
                        return ResultAction.errorWithApiCallLimit(ApiRefreshResult.FAILED_CHECK_SESSION, apiCallElapsedTime);
                }
            }

            // CheckSession ng かつ errorなし、不正なレスポンス
            return ResultAction.error(ApiRefreshResult.FAILED_CHECK_SESSION);
        } catch (Exception e) {
            Logger.w("background-refresh : unknown error", e);
            return ResultAction.error(ApiRefreshResult.FAILED_CHECK_SESSION);
        }
    }

    /**
     * The PNR is checked first: its task error, then its result code. Every FIDS result is then
     * checked for task errors before any FIDS file is queued, so one failed FIDS aborts the whole
     * refresh. Exceptions map to FAILED_RETRY_LATER.
     */
    private static ResultAction<PnrFidsSuccessAction> toPnrFidsResultAction(
            TaskDownloadResult<ApiPnrMemberParam, ApiPnrEntity> pnrResult,
            List<TaskDownloadResult<ApiFidsMemberParam, ApiFidsEntity>> fidsResults,
            String memberId, String generatedPnrFidsId, long apiCallTime
    ) {
        try {
            if (pnrResult == null) {
                // PNR Download API 未実行（処理中断状態にある場合）
                return ResultAction.nothing();
            }

            if (pnrResult.isError()) {
                DownloadTaskErrorEnum taskError = pnrResult.getError();
                switch (taskError) {
                    case FAILED_NETWORK_ERROR:
                        return ResultAction.error(ApiRefreshResult.FAILED_NETWORK_ERROR);
                    default:
                        return ResultAction.error(ApiRefreshResult.FAILED_RETRY_LATER);
                }
            }


            /**
             * PNR Download API成功 時の処理
             */
            TaskDownloadResponse<ApiPnrMemberParam, ApiPnrEntity> pnrDownloadResponse = pnrResult.getResponse();
            ApiPnrEntity pnrEntity = pnrDownloadResponse.getEntity();
            // A null result code throws in the switch, and the outer catch maps that to
            // FAILED_RETRY_LATER.
            ApiPnrMemberResultCodeEnum resultCodeEnum = pnrEntity.getMemberResultCode();


            switch(resultCodeEnum) {
                case I00C0000:
                    // PNRの見つかった場合
                    // ファイル保存（保存失敗 -> リトライ）

                    ArrayList<File[]> filesMoveFromToList = new ArrayList<>();
                    // If the destination file cannot be resolved, the refresh is retried later and
                    // no moves are returned.
                    try {
                        // PNR move_From_To
                        filesMoveFromToList.add(new File[]{
                                pnrDownloadResponse.getResponseFile(),
                                FileHelper.Files.Member.PnrFids.Pnr.getFile(memberId, generatedPnrFidsId)
                        });

                    } catch (IOException e) {
                        Logger.d(e);
                        return ResultAction.error(ApiRefreshResult.FAILED_RETRY_LATER);
                    }

                    // FIDS Download （PNRのみリトライ状態の場合はnull）
                    if (fidsResults != null && !fidsResults.isEmpty()) {
                        // いずれかのFIDSダウンロード時の error [この時点で中断]
                        for(TaskDownloadResult<ApiFidsMemberParam, ApiFidsEntity> taskResult : fidsResults) {
                            // The first failing FIDS decides the result. The remaining FIDS
                            // results are not examined.
                            if (taskResult.isError()) {
                                DownloadTaskErrorEnum taskError = taskResult.getError();
                                switch (taskError) {
                                    case FAILED_NETWORK_ERROR:
                                        return ResultAction.error(ApiRefreshResult.FAILED_NETWORK_ERROR);
                                    default:
                                        return ResultAction.error(ApiRefreshResult.FAILED_RETRY_LATER);
                                }
                            }
                        }

                        // Fids save
                        for(TaskDownloadResult<ApiFidsMemberParam, ApiFidsEntity> taskResult : fidsResults) {
                            TaskDownloadResponse<ApiFidsMemberParam, ApiFidsEntity> downloadResponse = taskResult.getResponse();
                            ApiFidsEntity fidsEntity = downloadResponse.getEntity();
                            ApiFidsResultCodeEnum fidsResultCodeEnum = fidsEntity.getResultCode();
                            ApiFidsBaseParam fidsParam = downloadResponse.getParam();

                            // I00C0000 queues the FIDS file. The skipped codes leave that FIDS
                            // unsaved while the overall result stays a success. The logout codes
                            // abort the whole refresh even though earlier FIDS files were already
                            // queued.
                            switch (fidsResultCodeEnum) {
                                case I00C0000:
                                    try {
                                        // FIDS move_From_To
                                        filesMoveFromToList.add(new File[]{
                                                downloadResponse.getResponseFile(),
                                                FileHelper.Files.Member.PnrFids.Fids.getFile(
                                                        memberId,
                                                        generatedPnrFidsId,
                                                        fidsParam.getFidsIdentifer()
                                                )
                                        });
                                    } catch (IOException e) {
                                        Logger.d(e);
                                        return ResultAction.error(ApiRefreshResult.FAILED_RETRY_LATER);
                                    }
                                    break;
                                case W08P0001:
                                case C00C0001:
                                case C00C0002:
                                case E00C0003:
                                    break;
                                case E00C0004:
                                case E00C0005:
                                case E00C0006:
                                case E00C0007:
                                    return ResultAction.error(ApiRefreshResult.FAILED_LOGOUT_AND_REQUEST_LOGIN);
                                default:
                                    return ResultAction.error(ApiRefreshResult.FAILED_RETRY_LATER);
                            }
                        }

                        // Success [Pnr+ Fids 保存]
                        return ResultAction.successPnrFids(generatedPnrFidsId, filesMoveFromToList, apiCallTime);
                    } else {
                        // PNRのみRetry状態、FIDS null

                        // Success [Pnr保存]
                        return ResultAction.successPnrFids(generatedPnrFidsId, filesMoveFromToList, apiCallTime);
                    }
                // No PNR was found. This is still a success, and nothing is saved.
                case W06P0001:
                    // PNRが取得できなかった場合
                    return ResultAction.successPnrFidsEmpty(apiCallTime);
                // The same codes that are skipped for a single FIDS fail the whole refresh here at
                // the PNR level, with the call limit applied.
                case C00C0001:
                case C00C0002:
                case E00C0003:
                    return ResultAction.errorWithApiCallLimit(ApiRefreshResult.FAILED_RETRY_LATER, apiCallTime);
                case E00C0004:
                case E00C0005:
                case E00C0006:
                case E00C0007:
                    return ResultAction.error(ApiRefreshResult.FAILED_LOGOUT_AND_REQUEST_LOGIN);
                default:
                    return ResultAction.errorWithApiCallLimit(ApiRefreshResult.FAILED_RETRY_LATER, apiCallTime);
            }

        } catch (Exception e) {
            Logger.w("background-refresh : unknown error", e);
            return ResultAction.error(ApiRefreshResult.FAILED_RETRY_LATER);
        }
    }

    /**
     * A non-null jalRmPnrResult means JAL retrieval was attempted. In that case every PnrRm task
     * error becomes FAILED_RM_PNR_RETRY_LATER, and the token result is only logged. Without it, a
     * 403 is first checked against the DOM auth token result. Any exception ends in
     * FAILED_PNR_DOM, even during the FIDS and QR stages.
     */
    private static ResultAction<PnrFidsRmSuccessAction> toPnrFidsRmResultAction(
            TaskFetchResult<ApiDomRmAuthTokenParam, ApiDomRmAuthTokenEntity> domRmAuthTokenTaskResult,
            TaskDownloadResult pnrRmResult,
            List<TaskDownloadResult<ApiFidsRequestParam, ApiDomRmFidsEntity>> fidsRmResults,
            TaskDownloadResult<ApiPnrMemberParam, ApiPnrEntity> jalRmPnrResult,
            List<TaskDownloadResult<ApiDomRmQrParam, ApiDomRmQrEntity>> rmQrResults,
            String memberId, String generatedPnrFidsId, long apiCallElapsedTime
    ) {
        try {
            if (pnrRmResult == null) {
                return ResultAction.nothing();
            }

            if (jalRmPnrResult == null) {
                /**
                 * JALの取得を試みていない場合
                 */
                if (pnrRmResult.isError()) {
                    boolean is403 = pnrRmResult.statusCodeEquals(HttpURLConnection.HTTP_FORBIDDEN);
                    String logTag = "background-refresh : PnrFidsRmResult " + (is403 ? "(403) " : "") + "/ PnrRmTaskError = ";
                    // A 403 is treated as a token problem only when a token result exists. A
                    // failed token task maps to the network or token error, and a token code other
                    // than I00C0000 returns FAILED_TOKEN with the call limit. A successful token
                    // falls through to the PNR task error mapping.
                    if (is403 && domRmAuthTokenTaskResult != null) {
                        if (domRmAuthTokenTaskResult.isError()) {
                            FetchTaskErrorEnum domRmAuthTokenTaskError = domRmAuthTokenTaskResult.getError();
                            Logger.d("background-refresh : PnrFidsRmResult (403) / TokenTaskError = " + domRmAuthTokenTaskError);
                            switch (domRmAuthTokenTaskError) {
                                case FAILED_NETWORK_ERROR:
                                    return ResultAction.error(ApiRefreshResult.FAILED_NETWORK_ERROR);
                                default:
                                    return ResultAction.error(ApiRefreshResult.FAILED_TOKEN);
                            }
                        }
                        ApiDomRmAuthTokenEntity domRmAuthTokenEntity = domRmAuthTokenTaskResult.getResponse().getEntity();
                        ApiDomRmAuthTokenResultCodeEnum authTokenResultCode = domRmAuthTokenEntity.getResultCode();
                        Logger.d("background-refresh : PnrFidsRmResult (403) / TokenResultCode = " + authTokenResultCode.name());
                        switch (authTokenResultCode) {
                            case I00C0000:
                                break;
                            default:
                                return ResultAction.errorWithApiCallLimit(ApiRefreshResult.FAILED_TOKEN, apiCallElapsedTime);
                        }
                    }

                    DownloadTaskErrorEnum pnrRmTaskError = pnrRmResult.getError();
                    Logger.d(logTag + pnrRmTaskError);

                    switch(pnrRmTaskError) {
                        case FAILED_NETWORK_ERROR:
                            return ResultAction.error(ApiRefreshResult.FAILED_NETWORK_ERROR);
                        default:
                            return ResultAction.error(ApiRefreshResult.FAILED_PNR_DOM);
                    }
                }
            } else {
                /**
                 * JALの取得を試みた場合
                 */
                if (pnrRmResult.isError()) {
                    boolean is403 = pnrRmResult.statusCodeEquals(HttpURLConnection.HTTP_FORBIDDEN);
                    String resultCodePart = "";
                    // The token code is read only when the token task did not fail. Otherwise the
                    // log shows the PNR task error name instead. Either way the result is the
                    // same.
                    if (is403 && domRmAuthTokenTaskResult != null && !domRmAuthTokenTaskResult.isError()) {
                        resultCodePart = "/ TokenResultCode = "
                                + domRmAuthTokenTaskResult.getResponse().getEntity().getResultCode().name();
                    }
                    String errorLog = "background-refresh : PnrFidsRmResult " + (is403 ? "(403) " : "")
                            + (StringUtils.isEmpty(resultCodePart) ? "/ PnrRmResultError = " + pnrRmResult.getError().name() : resultCodePart)
                            + " -> FAILED_RM_PNR_RETRY_LATER";
                    Logger.d(errorLog);
                    // PnrRm Service Error [RetryLater]
                    return ResultAction.error(ApiRefreshResult.FAILED_RM_PNR_RETRY_LATER);
                }
            }

            // At this point pnrRmResult is not an error, so this flag only records that JAL
            // retrieval was attempted.
            boolean jalRetriedSuccess = jalRmPnrResult != null;

            /**
             * PnrRm API success
             */
            TaskDownloadResponse pnrRmDownloadResponse = pnrRmResult.getResponse();
            // The response is raw-typed, so the entity must be an ApiPnrBaseEntity. A different
            // type throws ClassCastException, which the outer catch maps to FAILED_PNR_DOM.
            ApiPnrBaseEntity domRmPnrEntity = (ApiPnrBaseEntity) pnrRmDownloadResponse.getEntity();
            ApiPnrRmMemberResultCodeEnum pnrRmResultCodeEnum = domRmPnrEntity.getRmMemberResultCode();


            // The listed codes stop the save. They report FAILED_RM_PNR_RETRY_LATER when JAL was
            // attempted and FAILED_PNR_DOM otherwise, both with the call limit.
            switch (pnrRmResultCodeEnum) {
                case JSLCMNE001:
                case JSLCMNE002:
                case JSL031E001:
                case JSL031E002:
                case JSL031E003:
                case JSL031W001:
                case JSL031W002:
                case OTHERERROR:
                    if (jalRetriedSuccess) {
                        Logger.d("background-refresh : PnrFidsRmResult =  FAILED_RETRY_LATER -> FAILED_RM_PNR_RETRY_LATER");
                        return ResultAction.errorWithApiCallLimit(ApiRefreshResult.FAILED_RM_PNR_RETRY_LATER, apiCallElapsedTime);
                    } else {
                        return ResultAction.errorWithApiCallLimit(ApiRefreshResult.FAILED_PNR_DOM, apiCallElapsedTime);
                    }
                default:
                    // 上記以外は保存処理へ進む
                    break;
            }

            ArrayList<File[]> filesMoveFromToList = new ArrayList<>();
            try {
                // PNR move_From_To
                filesMoveFromToList.add(new File[]{
                        pnrRmDownloadResponse.getResponseFile(),
                        FileHelper.Files.Member.PnrFids.Pnr.getFile(memberId, generatedPnrFidsId)
                });

            } catch (IOException e) {
                Logger.d(e);
                return ResultAction.error(ApiRefreshResult.FAILED_PNR_DOM);
            }

            // Null and empty lists are treated alike. With neither FIDS nor QR results, only the
            // PNR move is returned.
            if ((fidsRmResults == null || fidsRmResults.isEmpty())
                    && (rmQrResults == null || rmQrResults.isEmpty())) {
                // Success [Pnr保存]
                return ResultAction.successRmPnrFids(generatedPnrFidsId, filesMoveFromToList, apiCallElapsedTime);
            }

            /**
             * Fids RM moveFromTo
             */
            if (fidsRmResults != null) {

                /**
                 * DOM認証Token結果の確認
                 */
                ArrayList<TaskDownloadResult<ApiFidsRequestParam, ApiDomRmFidsEntity>> fidsResultList = new ArrayList<>();
                for(TaskDownloadResult<ApiFidsRequestParam, ApiDomRmFidsEntity> fidsRmTaskResult : fidsRmResults) {
                    if (fidsRmTaskResult.isError()) {
                        // A 403 is checked against the token result only when one exists. If the
                        // token succeeded with I00C0000, the FIDS task error below still decides
                        // the outcome.
                        if (fidsRmTaskResult.statusCodeEquals(HttpURLConnection.HTTP_FORBIDDEN) && domRmAuthTokenTaskResult != null) {
                            if (domRmAuthTokenTaskResult.isError()) {
                                FetchTaskErrorEnum domRmAuthTokenTaskError = domRmAuthTokenTaskResult.getError();
                                switch (domRmAuthTokenTaskError) {
                                    case FAILED_NETWORK_ERROR:
                                        return ResultAction.error(ApiRefreshResult.FAILED_NETWORK_ERROR);
                                    default:
                                        return ResultAction.error(ApiRefreshResult.FAILED_TOKEN);
                                }
                            }

                            ApiDomRmAuthTokenEntity domRmAuthTokenEntity = domRmAuthTokenTaskResult.getResponse().getEntity();
                            ApiDomRmAuthTokenResultCodeEnum resultCode = domRmAuthTokenEntity.getResultCode();
                            switch (resultCode) {
                                case I00C0000:
                                    break;
                                case OTHERS:
                                    return ResultAction.errorWithApiCallLimit(ApiRefreshResult.FAILED_TOKEN, apiCallElapsedTime);
                                default:
                                    // Any token result code other than I00C0000 and OTHERS skips
                                    // this FIDS result entirely. It is neither saved nor reported
                                    // as an error, and the loop moves on.
                                    continue;
                            }
                        }

                        DownloadTaskErrorEnum taskError = fidsRmTaskResult.getError();
                        switch (taskError) {
                            case FAILED_NETWORK_ERROR:
                                return ResultAction.error(ApiRefreshResult.FAILED_NETWORK_ERROR);
                            default:
                                return ResultAction.error(ApiRefreshResult.FAILED_FIDS_DOM);
                        }
                    } else {
                        fidsResultList.add(fidsRmTaskResult);
                    }
                }

                /**
                 * Fids moveFromTo
                 */
                for(TaskDownloadResult<ApiFidsRequestParam, ApiDomRmFidsEntity> fidsRmTaskResult : fidsResultList) {
                    /**
                     * Fids move_From_To
                     */
                    TaskDownloadResponse<ApiFidsRequestParam, ApiDomRmFidsEntity> fidsRmDownloadResponse = fidsRmTaskResult.getResponse();
                    ApiDomRmFidsEntity rmFidsEntity = fidsRmDownloadResponse.getEntity();
                    ApiFidsRmResultCodeEnum rmFidsResultCodeEnum = rmFidsEntity.getRmResultCode();
                    ApiFidsRequestParam fidsParam = fidsRmDownloadResponse.getParam();
                    Logger.d("background-refresh : fidsResultCode=" + rmFidsResultCodeEnum);
                    // The move is queued before the result code is inspected. An OTHERS code then
                    // returns an error without the list; any other code keeps the file.
                    try {
                        filesMoveFromToList.add(new File[]{
                                fidsRmDownloadResponse.getResponseFile(),
                                FileHelper.Files.Member.PnrFids.Fids.getFile(
                                        memberId,
                                        generatedPnrFidsId,
                                        fidsParam.getFidsIdentifer()
                                )
                        });

                    } catch (IOException e) {
                        Logger.d(e);
                        return ResultAction.error(ApiRefreshResult.FAILED_FIDS_DOM);
                    }
                    // Only OTHERS aborts here. Every other FIDS RM code is saved as is.
                    switch (rmFidsResultCodeEnum) {
                        case OTHERS:
                            return ResultAction.errorWithApiCallLimit(ApiRefreshResult.FAILED_FIDS_DOM, apiCallElapsedTime);
                    }

                }
            }

            /**
             * Qr RM moveFromTo
             */
            ResultAction<PnrFidsRmSuccessAction> defaultResultAction = null;
            // A null defaultResultAction means plain success. Otherwise the stored
            // success-with-ignored-error result is returned.
            if (rmQrResults != null) {

                /**
                 * DOM認証Token結果の確認
                 */
                ArrayList<TaskDownloadResult<ApiDomRmQrParam, ApiDomRmQrEntity>> qrResultList = new ArrayList<>();
                for(TaskDownloadResult<ApiDomRmQrParam, ApiDomRmQrEntity> rmQrTaskResult : rmQrResults) {
                    if (rmQrTaskResult.isError()) {
                        // Unlike the FIDS loop, a token code other than OTHERS only logs here and
                        // then falls through to the QR task error mapping below, so the QR entry
                        // is never skipped.
                        if (rmQrTaskResult.statusCodeEquals(HttpURLConnection.HTTP_FORBIDDEN) && domRmAuthTokenTaskResult != null) {
                            /**
                             * DOM認証Tokenエラー(403)
                             */
                            if (domRmAuthTokenTaskResult.isError()) {
                                FetchTaskErrorEnum domRmAuthTokenTaskError = domRmAuthTokenTaskResult.getError();
                                Logger.d("background-refresh : domRmAuthTokenResult.taskError=" + domRmAuthTokenTaskError);
                                switch (domRmAuthTokenTaskError) {
                                    case FAILED_NETWORK_ERROR:
                                        return ResultAction.error(ApiRefreshResult.FAILED_NETWORK_ERROR);
                                    default:
                                        return ResultAction.error(ApiRefreshResult.FAILED_TOKEN);
                                }
                            }

                            ApiDomRmAuthTokenEntity domRmAuthTokenEntity = domRmAuthTokenTaskResult.getResponse().getEntity();
                            ApiDomRmAuthTokenResultCodeEnum resultCode = domRmAuthTokenEntity.getResultCode();
                            switch (resultCode) {
                                case OTHERS:
                                    return ResultAction.errorWithApiCallLimit(ApiRefreshResult.FAILED_TOKEN, apiCallElapsedTime);
                                default:
                                    Logger.d("background-refresh : domRmAuthTokenResult.ResultCode=" + resultCode + ": no qr_data -> SUCCESS");
                                    break;
                            }
                        }

                        /**
                         * QR TaskError
                         */
                        DownloadTaskErrorEnum qrTaskError = rmQrTaskResult.getError();
                        Logger.d("background-refresh : qrTaskError = " + qrTaskError);
                        // Only a network error aborts. Any other QR task error still ends in
                        // success with FAILED_QR_DOM attached, and each later failing QR replaces
                        // the previously stored result.
                        switch (qrTaskError) {
                            case FAILED_NETWORK_ERROR:
                                return ResultAction.error(ApiRefreshResult.FAILED_NETWORK_ERROR);
                            default:
                                // No departure time is known for a failed QR task, so null is
                                // passed.
                                defaultResultAction = ResultAction.successRmPnrFidsIgnoreError(
                                        ApiRefreshResult.FAILED_QR_DOM,
                                        generatedPnrFidsId, filesMoveFromToList, apiCallElapsedTime, null
                                );
                                break;
                        }
                    } else {
                        qrResultList.add(rmQrTaskResult);
                    }
                }


                /**
                 * QR moveFromTo
                 */
                for(TaskDownloadResult<ApiDomRmQrParam, ApiDomRmQrEntity> rmQrTaskResult : qrResultList) {
                    TaskDownloadResponse<ApiDomRmQrParam, ApiDomRmQrEntity> rmQrDownloadResponse = rmQrTaskResult.getResponse();
                    ApiDomRmQrParam rmQrParam = rmQrDownloadResponse.getParam();
                    // This key both names the QR file and is matched against each flight's QR
                    // identifier below. For example, pnrReference "P1" and ticketNumber "T1" give
                    // "P1_T1".
                    String barcodeRequestIdentifier = rmQrParam.pnrReference + "_" + rmQrParam.ticketNumber;

                    ApiDomRmQrEntity rmQrEntity = rmQrDownloadResponse.getEntity();
                    ApiDomRmQrErrorCodeEnum rmQrResultCodeEnum = rmQrEntity.getResultCode();
                    Logger.d("background-refresh : qrResultCode=" + rmQrResultCodeEnum);

                    /**
                     * QR move_From_To
                     */
                    try {
                        // The move pair is queued before the result code is checked, so QR error
                        // codes below still keep this file queued.
                        filesMoveFromToList.add(new File[]{
                                rmQrDownloadResponse.getResponseFile(),
                                FileHelper.Files.Member.PnrFids.Qr.getFile(memberId, generatedPnrFidsId, barcodeRequestIdentifier)
                        });

                    } catch (IOException e) {
                        Logger.d(e);
                        return ResultAction.error(ApiRefreshResult.FAILED_QR_DOM);
                    }


                    // These codes report FAILED_GET_BARCODE_INFO_RETRY_LATER along with the
                    // departure time of the matching flight. Any other code leaves the stored
                    // result unchanged.
                    switch (rmQrResultCodeEnum) {
                        case JSLCMNE003:
                        case JSLCMNE001:
                        case JSLCMNE002:
                        case UNKNOWN:
                        {
                            // 該当QRの便の出発日時を取得
                            FlightInfoImpl[] flightInfos = domRmPnrEntity.getFlightInfos();
                            Long errorBoardDateTimeMillis = null;
                            // If several flights carry the same QR identifier, the last match
                            // wins. With no match the time stays null. A null flight array or
                            // identifier throws here, and the outer catch returns FAILED_PNR_DOM.
                            for(FlightInfoImpl flightInfo : flightInfos) {
                                if (flightInfo.getQrIdentifier().equals(barcodeRequestIdentifier)) {
                                    errorBoardDateTimeMillis = flightInfo.getDepDateTimeMillis();
                                }
                            }
                            // 設定済みの結果を優先する場合は上書きしない
                            if (defaultResultAction != null
                                    && defaultResultAction.successAction != null
                                    && defaultResultAction.successAction.errorBoardDateTimeMillis != null
                                    && errorBoardDateTimeMillis != null
                                    && (defaultResultAction.successAction.errorBoardDateTimeMillis < errorBoardDateTimeMillis
                                    || (defaultResultAction.errorAction != null && defaultResultAction.errorAction.result == ApiRefreshResult.FAILED_QR_DOM))
                            ) {
                                // Keeps the earlier result only when both departure times are
                                // known and the stored one is earlier, or when the stored result
                                // is FAILED_QR_DOM. For example, a stored 1000 against a new 2000
                                // is kept, while a stored 3000 against a new 2000 is replaced. If
                                // either time is null, the new result replaces the stored one.
                                break;
                            }

                            defaultResultAction = ResultAction.successRmPnrFidsIgnoreError(
                                    ApiRefreshResult.FAILED_GET_BARCODE_INFO_RETRY_LATER,
                                    generatedPnrFidsId, filesMoveFromToList, apiCallElapsedTime, errorBoardDateTimeMillis
                            );
                            break;
                        }
                    }

                }
            }

            // A stored QR result takes precedence over plain success.
            return defaultResultAction == null
                    ? ResultAction.successRmPnrFids(generatedPnrFidsId, filesMoveFromToList, apiCallElapsedTime)
                    : defaultResultAction;

        } catch (Exception e) {
            Logger.w("background-refresh : unknown error", e);
            return ResultAction.error(ApiRefreshResult.FAILED_PNR_DOM);
        }
    }

    /**
     * Builds the result of a member refresh from the reservation result plus optional flight and
     * aztec results. Any exception not handled inside ends as FAILED_PNR_INT, and that includes a
     * NullPointerException from a missing entity.
     */
    private static ResultAction<RsvFltSuccessAction> toRsvFltResultAction(TaskDownloadResult<ApiRsvMemberParam, ApiRsvEntity> rsvResult, List<TaskDownloadResult<ApiFltFlightParam, ApiFltEntity>> fltResults, List<TaskDownloadResult<ApiIntAztecParam, ApiIntAztecEntity>> aztecResults, String memberId, String newGeneratedId, long responseTimeMillis, String rsvId) {
        try {
            // check rsvResult
            if (rsvResult == null) {
                Logger.d("background-refresh : rsvResult=" + rsvResult);
                return ResultAction.nothing();
            }
            if (rsvResult.isError()) {
                DownloadTaskErrorEnum rsvTaskError = rsvResult.getError();
                Logger.d("background-refresh : rsvResult.taskError=" + rsvTaskError);
                // Only a network error is reported as such. Every other task error becomes
                // FAILED_PNR_INT.
                switch (rsvTaskError) {
                    case FAILED_NETWORK_ERROR:
                        // ネットワークエラーのとき
                        return ResultAction.error(ApiRefreshResult.FAILED_NETWORK_ERROR);
                    default:
                        return ResultAction.error(ApiRefreshResult.FAILED_PNR_INT);
                }
            }
            TaskDownloadResponse<ApiRsvMemberParam, ApiRsvEntity> rsvResponse = rsvResult.getResponse();
            ApiRsvResultCodeEnum rsvResultCodeEnum = rsvResponse.getEntity().getResultCode();
            Logger.d("background-refresh : rsvResultCodeEnum=" + rsvResultCodeEnum);
            // 移動対象ファイル（移動元、移動先）のリスト
            final List<File[]> responseFileListToMove = new ArrayList<>();
            // まず、rsv downloaded result
            File newRsvFile;
            switch (rsvResultCodeEnum) {
                case NORMAL: {
                    try {
                        // actual-rsv file
                        newRsvFile = rsvResponse.getResponseFile();
                        responseFileListToMove.add(new File[]{
                                newRsvFile,
                                FileHelper.Files.Member.RsvFlt.Rsv.getFile(memberId, newGeneratedId),
                        });
                    } catch (IOException e) {
                        Logger.d(e);
                        return ResultAction.error(ApiRefreshResult.FAILED_PNR_INT);
                    }
                    break;
                }
                default: {
                    ApiRsvMemberErrCodeEnum rsvErrCodeEnum = rsvResponse.getEntity().getMemberErrCode();
                    Logger.d("background-refresh : rsvErrCodeEnum=" + rsvErrCodeEnum);
                    switch (rsvErrCodeEnum) {
                        // ERAP0014 is taken as "no reservations" and succeeds with an empty result
                        // instead of failing.
                        case ERAP0014:
                            // 予約なしとして空で成功
                            return ResultAction.successRsvFltEmpty(responseTimeMillis);

                        default:
                            // Every other member error code fails and carries the response time
                            // for the API call limit.
                            return ResultAction.errorWithApiCallLimit(ApiRefreshResult.FAILED_PNR_INT, responseTimeMillis);
                    }
                }
            }

            // With no flight or aztec results, only the reservation file is moved.
            if ((fltResults == null || fltResults.isEmpty()) && (aztecResults == null || aztecResults.isEmpty())) {
                return ResultAction.successRsvFlt(newGeneratedId, responseFileListToMove, responseTimeMillis);
            }
            ResultAction<RsvFltSuccessAction> fltError = null;
            ResultAction<RsvFltSuccessAction> intAztecResultAction = null;
            // member flt body
            if (fltResults != null && !fltResults.isEmpty()) {
                for (TaskDownloadResult<ApiFltFlightParam, ApiFltEntity> fltResult : fltResults) {
                    if (!fltResult.isError()) {
                        continue;
                    }
                    if (fltResult.isExistBeforeResult()) {
                        continue;
                    }
                    // fltError exists
                    DownloadTaskErrorEnum fltError404 = fltResult.getError();
                    Logger.d("background-refresh : fltResult.taskError=" + fltError404);
                    switch (fltError404) {
                        case FAILED_NETWORK_ERROR:
                            // ネットワークエラーのとき
                            return ResultAction.error(ApiRefreshResult.FAILED_NETWORK_ERROR);
                        default:
                            // Only a null aztec list fails here. An empty but non-null list
                            // records the error and lets the loop go on.
                            if (aztecResults == null) {
                                return ResultAction.error(ApiRefreshResult.FAILED_FIDS_INT);
                            }
                            // Later code only checks whether fltError is set, and then it always
                            // reports FAILED_FIDS_INT.
                            fltError = ResultAction.error(ApiRefreshResult.FAILED_2DBC_INT);
                            break;
                    }
                }
                // The second pass runs only when the first pass recorded no task error. If it did,
                // no flight files are added at all.
                if (fltError == null) {
                    for (TaskDownloadResult<ApiFltFlightParam, ApiFltEntity> fltResult : fltResults) {
                        // Reusing an earlier response still moves its file but counts the flight
                        // as a FIDS error. When the copy fails and aztec results exist, the error
                        // is still recorded below.
                        if (fltResult.isExistBeforeResult()) {
                            // 前回の結果を使う場合は FIDS エラーとして扱う
                            TaskDownloadResponse<ApiFltFlightParam, ApiFltEntity> beforeFltResponse = fltResult.getBeforeResponse();
                            try {
                                // add file
                                responseFileListToMove.add(new File[]{
                                        beforeFltResponse.getResponseFile(),
                                        FileHelper.Files.Member.RsvFlt.Flt.getFile(memberId, newGeneratedId, beforeFltResponse.getParam().fltIdentifier)
                                });
                            } catch (IOException e) {
                                // error
                                Logger.d(e);
                                if (aztecResults == null) {
                                    ApiRefreshResult pnrRefreshApiError = ApiRefreshResult.FAILED_FIDS_INT;
                                    return ResultAction.error(pnrRefreshApiError);
                                }
                            }

                            if (fltResult.isError()) {
                                Logger.d("background-refresh : fltResult.taskError=" + fltResult.getError());
                            } else {
                                Logger.d("background-refresh : fltErrCode=" + fltResult.getFltErrorCode());
                            }
                            if (aztecResults == null) {
                                ApiRefreshResult pnrRefreshApiError = ApiRefreshResult.FAILED_FIDS_INT;
                                return ResultAction.error(pnrRefreshApiError);
                            }
                            fltError = ResultAction.error(ApiRefreshResult.FAILED_FIDS_INT);
                            continue;
                        }
                        TaskDownloadResponse<ApiFltFlightParam, ApiFltEntity> fltResponse = fltResult.getResponse();
                        ApiFltResultCodeEnum fltResultCodeEnum = fltResponse.getEntity().getResultCode();
                        Logger.d("background-refresh : fltResultCode=" + fltResultCodeEnum);
                        // NORMAL queues the flight file. EFSY0001, EFAP0005 and EFAP0009 are
                        // accepted with no file. Any other error code becomes a FIDS error, or a
                        // hard failure when there is no aztec list.
                        switch (fltResultCodeEnum) {
                            case NORMAL:
                                try {
                                    responseFileListToMove.add(new File[]{
                                            fltResponse.getResponseFile(),
                                            FileHelper.Files.Member.RsvFlt.Flt.getFile(memberId, newGeneratedId, fltResponse.getParam().fltIdentifier)
                                    });
                                } catch (IOException e) {
                                    Logger.d(e);
                                    if (aztecResults == null) {
                                        ApiRefreshResult pnrRefreshApiError = ApiRefreshResult.FAILED_FIDS_INT;
                                        return ResultAction.error(pnrRefreshApiError);
                                    }
                                    fltError = ResultAction.error(ApiRefreshResult.FAILED_FIDS_INT);
                                }
                                break;
                            default:
                                ApiFltErrCodeEnum fltErrCodeEnum = fltResponse.getEntity().getErrCode();
                                Logger.d("background-refresh : fltErrCodeEnum=" + fltErrCodeEnum);
                                switch (fltErrCodeEnum) {
                                    case EFSY0001:
                                        // pass, proceed, no file to make
                                        break;
                                    case EFAP0005:
                                        // pass, proceed, no file to make
                                        break;
                                    case EFAP0009:
                                        // pass, proceed, no file to make
                                        break;
                                    default:
                                        if (aztecResults == null) {
                                            ApiRefreshResult pnrRefreshApiError = ApiRefreshResult.FAILED_FIDS_INT;
                                            return ResultAction.error(pnrRefreshApiError);
                                        }
                                        fltError = ResultAction.error(ApiRefreshResult.FAILED_FIDS_INT);
                                        break;
                                }
                                break;
                        }
                    }
                }
            }
            // member-int-aztec body
            if (aztecResults != null && !aztecResults.isEmpty()) {
                // A task error with no earlier result to fall back on stops at once. It reports
                // FAILED_2DBC_INT with the files collected so far, and that outranks any flight
                // error already recorded.
                for (TaskDownloadResult<ApiIntAztecParam, ApiIntAztecEntity> intAztecResult : aztecResults) {
                    if (!intAztecResult.isError()) {
                        continue;
                    }
                    if (intAztecResult.isExistBeforeResult()) {
                        continue;
                    }
                    // error exists
                    DownloadTaskErrorEnum intAztecError = intAztecResult.getError();
                    Logger.d("background-refresh : intAztecResult.taskError=" + intAztecError);
                    // エラーにせず、その時点で有効なファイル分のみ移動対象とする
                    return ResultAction.successRsvFltIgnoreError(ApiRefreshResult.FAILED_2DBC_INT, newGeneratedId, responseFileListToMove, responseTimeMillis);
                }
                // for checked no error
                for (TaskDownloadResult<ApiIntAztecParam, ApiIntAztecEntity> intAztecResult : aztecResults) {
                    if (intAztecResult.isExistBeforeResult()) {
                        // before exists
                        final TaskDownloadResponse<ApiIntAztecParam, ApiIntAztecEntity> beforeIntAztecResponse = intAztecResult.getBeforeResponse();
                        try {
                            // add file
                            responseFileListToMove.add(new File[]{
                                    beforeIntAztecResponse.getResponseFile(),
                                    FileHelper.Files.Member.RsvFlt.IntAztec.getFile(memberId, newGeneratedId, beforeIntAztecResponse.getParam().identifier)
                            });
                            // add barcode
                            for (ApiRsvEntity.InterRsvInfo interRsvInfo : rsvResponse.getEntity().interRsvInfos) {
                                if (beforeIntAztecResponse.getEntity().data == null
                                        || StringUtils.isEmpty(beforeIntAztecResponse.getParam().identifier)
                                        || !beforeIntAztecResponse.getParam().identifier.equals(interRsvInfo.getAztecIdentifier())) {
                                    continue;
                                }
                                String barcodeData;
                                // Barcode data from the response wins. Otherwise the value stored
                                // earlier under rsvId is used, and only when rsvId is non-empty.
                                if (!StringUtils.isEmpty(beforeIntAztecResponse.getEntity().data.barcodeData)) {
                                    barcodeData = beforeIntAztecResponse.getEntity().data.barcodeData;
                                } else {
                                    if (!StringUtils.isEmpty(rsvId)) {
                                        barcodeData = ApiTasks.getIntBarcodeStringIfFileExists(memberId, rsvId, interRsvInfo.getBarcodeIdentifier());
                                    } else {
                                        barcodeData = null;
                                    }

                                }
                                if (!StringUtils.isEmpty(barcodeData)) {
                                    // The barcode text is written as UTF-8 through the CIPHER
                                    // wrapper into a temp file, which is then queued for its
                                    // member destination.
                                    File barcodeFile = FileCreators.createTempMemberIntBarcodeDataTempFileCreator().create();
                                    ByteArrayInputStream barcodeInputStream = new ByteArrayInputStream(barcodeData.getBytes(StandardCharsets.UTF_8));
                                    try (FileOutputStream fos = FileUtils.openOutputStream(barcodeFile)) {
                                        IOUtils.copy(InputStreamWrappers.CIPHER.wrapForWrite(barcodeInputStream), fos);
                                    }
                                    responseFileListToMove.add(new File[]{
                                            barcodeFile,
                                            FileHelper.Files.Member.RsvFlt.BarcodeData.getFile(memberId, newGeneratedId, interRsvInfo.getBarcodeIdentifier())
                                    });
                                }
                                break;
                            }
                        } catch (IOException e) {
                            // error
                            Logger.d(e);
                            // On an I/O failure the aztec file may already be queued without its
                            // barcode. The result is still a success that carries FAILED_2DBC_INT.
                            return ResultAction.successRsvFltIgnoreError(ApiRefreshResult.FAILED_2DBC_INT, newGeneratedId, responseFileListToMove, responseTimeMillis);
                        }
                        if (intAztecResult.isError()) {
                            Logger.d("background-refresh : intAztecResult.taskError=" + intAztecResult.getError());
                        } else {
                            Logger.d("background-refresh : intAztecResultCode=" + intAztecResult.getAztecErrorCode());
                        }
                        // A flight error takes precedence, so the aztec-only outcome is kept only
                        // when none is recorded. Later aztec entries can replace it.
                        if (fltError == null) {
                            // int-aztec error only case
                            intAztecResultAction = ResultAction.successRsvFltIgnoreError(ApiRefreshResult.FAILED_2DBC_INT, newGeneratedId, responseFileListToMove, responseTimeMillis);
                        }
                        continue;
                    }
                    // actual download succeeded
                    TaskDownloadResponse<ApiIntAztecParam, ApiIntAztecEntity> intAztecResponse = intAztecResult.getResponse();
                    ApiIntAztecResultCodeEnum apiIntAztecResultCodeEnum = intAztecResponse.getEntity().getResultCode();
                    Logger.d("background-refresh : intAztecResultCode=" + apiIntAztecResultCodeEnum);
                    switch (apiIntAztecResultCodeEnum) {
                        // These result codes are accepted without any file and without recording
                        // an error.
                        case JSLCMNE001:
                        case JSL072E001:
                        case JSL072E002:
                        case JSL072E003:
                        case JSL072E004:
                            break;

                        // continue process
                        case NORMAL:
                        // NORMAL and these warning codes keep the aztec file and its barcode.
                        case JSL072W101:
                        case JSL072W102:
                        case JSL072W001:
                        case JSL072W002:
                        case JSL072W003:
                        case JSL072W004:
                        case JSL072W005:
                            try {
                                // aztec-int file
                                responseFileListToMove.add(new File[]{
                                        intAztecResponse.getResponseFile(),
                                        FileHelper.Files.Member.RsvFlt.IntAztec.getFile(memberId, newGeneratedId, intAztecResponse.getParam().identifier)
                                });
                                // add barcode
                                for (ApiRsvEntity.InterRsvInfo interRsvInfo : rsvResponse.getEntity().interRsvInfos) {
                                    if (intAztecResponse.getEntity().data == null
                                            || StringUtils.isEmpty(intAztecResponse.getParam().identifier)
                                            || !intAztecResponse.getParam().identifier.equals(interRsvInfo.getAztecIdentifier())) {
                                        continue;
                                    }
                                    String barcodeData;
                                    if (!StringUtils.isEmpty(intAztecResponse.getEntity().data.barcodeData)) {
                                        barcodeData = intAztecResponse.getEntity().data.barcodeData;
                                    } else {
                                        if (!StringUtils.isEmpty(rsvId)) {
                                            barcodeData = ApiTasks.getIntBarcodeStringIfFileExists(memberId, rsvId, interRsvInfo.getBarcodeIdentifier());
                                        } else {
                                            barcodeData = null;
                                        }
                                    }
                                    if (!StringUtils.isEmpty(barcodeData)) {
                                        File barcodeFile = FileCreators.createTempMemberIntBarcodeDataTempFileCreator().create();
                                        ByteArrayInputStream barcodeInputStream = new ByteArrayInputStream(barcodeData.getBytes(StandardCharsets.UTF_8));
                                        try (FileOutputStream fos = FileUtils.openOutputStream(barcodeFile)) {
                                            IOUtils.copy(InputStreamWrappers.CIPHER.wrapForWrite(barcodeInputStream), fos);
                                        }
                                        responseFileListToMove.add(new File[]{
                                                barcodeFile,
                                                FileHelper.Files.Member.RsvFlt.BarcodeData.getFile(memberId, newGeneratedId, interRsvInfo.getBarcodeIdentifier())
                                        });
                                    }
                                    break;
                                }
                            } catch (IOException e) {
                                // error
                                Logger.d(e);
                                return ResultAction.successRsvFltIgnoreError(ApiRefreshResult.FAILED_2DBC_INT, newGeneratedId, responseFileListToMove, responseTimeMillis);
                            }
                            break;

                        // Any other code counts as an aztec-only error unless a flight error is
                        // already recorded.
                        default:
                            if (fltError == null) {
                                // int-aztec error only case
                                intAztecResultAction = ResultAction.successRsvFltIgnoreError(ApiRefreshResult.FAILED_2DBC_INT, newGeneratedId, responseFileListToMove, responseTimeMillis);
                            }
                            break;
                    }
                }
            }
            // Precedence: a flight error comes first, then an aztec error, then full success.
            if (fltError != null) {
                return ResultAction.successRsvFltIgnoreError(ApiRefreshResult.FAILED_FIDS_INT, newGeneratedId, responseFileListToMove, responseTimeMillis);
            }
            if (intAztecResultAction != null) {
                return intAztecResultAction;
            }
            return ResultAction.successRsvFlt(newGeneratedId, responseFileListToMove, responseTimeMillis);
        } catch (Exception e) {
            Logger.w("background-refresh : unknown error", e);
            return ResultAction.error(ApiRefreshResult.FAILED_PNR_INT);
        }
    }

    /**
     * Builds the result of a guest registration from the pnr result and an optional fids result.
     * pnrTaskResult must not be null, and any exception ends as FAILED_RETRY_LATER.
     */
    private static GuestResultAction<GuestPnrFidsSuccessAction, GuestRegistrationResult> toPnrFidsGuestRegistrationResultAction(
            TaskDownloadResult<ApiPnrGuestParam, ApiPnrEntity> pnrTaskResult,
            TaskDownloadResult<ApiFidsGuestParam, ApiFidsEntity> fidsTaskResult,
            PersistentGuestReservationDom[] pastResults,
            long apiTimeFinishMillis) {
        try {
            // check pnrTaskResult
            if (pnrTaskResult.isError()) {
                // pnrTaskResult has exceptionError
                DownloadTaskErrorEnum pnrTaskError = pnrTaskResult.getError();
                Logger.d("background-refresh : pnrTaskResult.taskError=" + pnrTaskError);
                switch (pnrTaskError) {
                    case FAILED_NETWORK_ERROR:
                        // ネットワークエラーのとき
                        return GuestResultAction.error(GuestRegistrationResult.FAILED_NETWORK_ERROR);
                    default:
                        return GuestResultAction.error(GuestRegistrationResult.FAILED_RETRY_LATER);
                }
            }
            TaskDownloadResponse<ApiPnrGuestParam, ApiPnrEntity> pnrResponse = pnrTaskResult.getResponse();
            ApiPnrGuestParam pnrParam = pnrResponse.getParam();
            ApiPnrBaseEntity pnrBaseEntity = pnrResponse.getEntity();
            ApiPnrGuestResultCodeEnum guestResultCodeEnum = pnrBaseEntity.getGuestResultCode();
            Logger.d("background-refresh : pnrResultCodeEnum=" + guestResultCodeEnum);
            switch (guestResultCodeEnum) {
                // A normal code still fails unless the response contains the exact flight
                // requested by reference, board date, airline and flight number.
                case I00C0000: {
                    // 目的のデータが取得できたか確認
                    boolean isAllowedFlight = pnrBaseEntity.findFlightInfo(pnrParam.pnrReference, pnrParam.boardDate, pnrParam.airlineCode, pnrParam.flightNo) != null;
                    if (!isAllowedFlight) {
                        return GuestResultAction.error(GuestRegistrationResult.FAILED_RESERVATION_NOT_FOUND);
                    }
                    break;
                }

                // These codes ask the user to retry later and pass the finish time on for the API
                // call limit.
                case C00C0001:
                case C00C0002:
                case E00C0003:
                case E00C0004:
                case E00C0005:
                case E00C0006:
                case E00C0007: {
                    return GuestResultAction.errorWithApiCallLimit(GuestRegistrationResult.FAILED_RETRY_LATER, apiTimeFinishMillis);
                }

                // These codes all mean the reservation was not found.
                case W07P0001:
                case E07P0003:
                case E07P0004:
                case E07P0005:
                case W06P0001: {
                    return GuestResultAction.error(GuestRegistrationResult.FAILED_RESERVATION_NOT_FOUND);
                }

                case W07P0002: {
                    return GuestResultAction.error(GuestRegistrationResult.FAILED_ECO_ERROR);
                }

                default:
                    return GuestResultAction.error(GuestRegistrationResult.FAILED_OTHERS);
            }

            // 同じフライトが登録済みなら、その ID を使う
            String newGeneratedId;
            // pnrTaskResult cannot be an error here because the error case returned above, so the
            // param is always passed on.
            String sameGeneratedId = PersistentGuestReservationDom.findSameGuestFlightGeneratedGuestId(pastResults, pnrTaskResult.isError() ? null : pnrTaskResult.getResponse().getParam());
            if (sameGeneratedId != null) {
                Logger.d("background-refresh : same-guest-flight is already registered");
                newGeneratedId = sameGeneratedId;
            } else {
                Logger.d("background-refresh : new-guest-flight");
                newGeneratedId = IdHelper.generateRandomId();
            }
            // The fids ID is always new, even when the guest ID is reused.
            String fidsGeneratedId = IdHelper.generateRandomId();
            final List<File[]> responseFileListToMove = new ArrayList<>();
            // まず、pnr downloaded result
            try {
                responseFileListToMove.add(new File[]{
                        pnrResponse.getResponseFile(),
                        FileHelper.Files.Guest.PnrFids.Pnr.getFile(newGeneratedId, fidsGeneratedId)
                });
            } catch (IOException e) {
                // Failing to get the pnr file aborts the registration, because nothing can be
                // saved without it.
                Logger.d(e);
                return GuestResultAction.error(GuestRegistrationResult.FAILED_RETRY_LATER);
            }
            // pnr-save
            ApiPnrGuestParam paramToSave = pnrResponse.getParam();
            // fids 未設定
            if (fidsTaskResult == null) {
                return GuestResultAction.successToSave(paramToSave, newGeneratedId, fidsGeneratedId, responseFileListToMove, apiTimeFinishMillis);
            }
            // fids-set
            if (fidsTaskResult.isError()) {
                // fidsTaskError exists
                DownloadTaskErrorEnum fidsTaskError = fidsTaskResult.getError();
                Logger.d("background-refresh : fidsTaskResult.taskError=" + fidsTaskError);
                switch (fidsTaskError) {
                    case FAILED_NETWORK_ERROR:
                        // ネットワークエラーのとき
                        return GuestResultAction.error(GuestRegistrationResult.FAILED_NETWORK_ERROR);
                    // A fids error other than a network error still saves the pnr file without
                    // fids data.
                    default:
                        // ネットワークエラーではない error-runtime のとき
                        // 半端な状態で success する
                        return GuestResultAction.successToSave(paramToSave, newGeneratedId, fidsGeneratedId, responseFileListToMove, apiTimeFinishMillis);
                }
            }
            // now success
            TaskDownloadResponse<ApiFidsGuestParam, ApiFidsEntity> fidsTaskResponse = fidsTaskResult.getResponse();
            ApiFidsResultCodeEnum fidsTaskResultCode = fidsTaskResponse.getEntity().getResultCode();
            Logger.d("background-refresh : fidsResultCode=" + fidsTaskResultCode);
            String identifier = fidsTaskResponse.getParam().fidsIdentifier;
            // fids-download: 結果コードの序数で判定する
            int fidsResultOrdinal = fidsTaskResultCode.ordinal();
            switch (fidsResultOrdinal) {
                // Only this ordinal adds the fids file to the move list.
                case 3:
                    try {
                        // fids-file
                        responseFileListToMove.add(new File[]{
                                fidsTaskResponse.getResponseFile(),
                                FileHelper.Files.Guest.PnrFids.Fids.getFile(newGeneratedId, fidsGeneratedId, identifier)
                        });
                    } catch (IOException e) {
                        Logger.d(e);
                        return GuestResultAction.error(GuestRegistrationResult.FAILED_RETRY_LATER);
                    }
                    break;

                // These ordinals fail the whole registration, and the pnr file gathered above is
                // dropped.
                case 7:
                case 8:
                case 9:
                case 10:
                    return GuestResultAction.error(GuestRegistrationResult.FAILED_RETRY_LATER);

                // Any other ordinal still saves, with the pnr file only.
                default:
                    break;
            }

            return GuestResultAction.successToSave(paramToSave, newGeneratedId, fidsGeneratedId, responseFileListToMove, apiTimeFinishMillis);

        } catch (Exception e) {
            Logger.w("background-refresh : unknown error", e);
            return GuestResultAction.error(GuestRegistrationResult.FAILED_RETRY_LATER);
        }
    }

    /**
     * Turns the PNR result and the optional FIDS, QR and auth-token results of a guest
     * registration into one GuestResultAction. A null optional result means that call was not
     * made, and any exception thrown here becomes FAILED_RETRY_LATER.
     */
    private static GuestResultAction<GuestPnrFidsSuccessAction, GuestRegistrationResult>
    toPnrFidsGuestRegistrationRmResultAction(TaskFetchResult<ApiDomRmAuthTokenParam, ApiDomRmAuthTokenEntity> optionalDomRmAuthTokenResult,
                                             TaskDownloadResult<ApiPnrGuestParam, ApiPnrEntity> pnrTaskResult,
                                             TaskDownloadResult<ApiFidsGuestParam, ApiFidsEntity> optionalFidsTaskResult,
                                             TaskDownloadResult<ApiDomRmQrParam, ApiDomRmQrEntity> optionalQrTaskResult,
                                             PersistentGuestReservationDom[] persistentGuestReservations,
                                             long serverTime, String flightTicketNumber, boolean isFromHome) {
        try {
            if (pnrTaskResult.isError()) {
                // A PNR 403 is checked against the auth-token result first. A token fetch error
                // gives FAILED_RETRY_LATER without a call limit, and any token code other than
                // I00C0000 records the limit at serverTime. I00C0000 falls through to the plain
                // PNR error mapping.
                if (pnrTaskResult.statusCodeEquals(HttpURLConnection.HTTP_FORBIDDEN) && optionalDomRmAuthTokenResult != null) {
                    // -- pnr error 403 から resultCodeの判定処理 --
                    if (optionalDomRmAuthTokenResult.isError()) {
                        FetchTaskErrorEnum taskError = optionalDomRmAuthTokenResult.getError();
                        switch (taskError) {
                            case FAILED_NETWORK_ERROR:
                            default:
                        }
                        return GuestResultAction.error(GuestRegistrationResult.FAILED_RETRY_LATER);
                    }
                    ApiDomRmAuthTokenEntity entity = optionalDomRmAuthTokenResult.getResponse().getEntity();
                    ApiDomRmAuthTokenResultCodeEnum resultCode = entity.getResultCode();
                    switch (resultCode) {
                        case I00C0000:
                            break;
                        default:
                            return GuestResultAction.errorWithApiCallLimit(GuestRegistrationResult.FAILED_RETRY_LATER, serverTime);
                    }
                }
                // -- pnr error --
                DownloadTaskErrorEnum pnrTaskError = pnrTaskResult.getError();
                Logger.d("background-refresh : pnrTaskResult.taskError=" + pnrTaskError);
                switch (pnrTaskError) {
                    case FAILED_NETWORK_ERROR:
                        return GuestResultAction.error(GuestRegistrationResult.FAILED_NETWORK_ERROR);
                    default:
                        return GuestResultAction.error(GuestRegistrationResult.FAILED_RETRY_LATER);
                }
            }

            // ここから 正常系
            TaskDownloadResponse<ApiPnrGuestParam, ApiPnrEntity> pnrResponse = pnrTaskResult.getResponse();//正常系
            ApiPnrGuestParam pnrParam = pnrResponse.getParam();
            ApiPnrBaseEntity pnrEntity = pnrResponse.getEntity();
            ApiPnrRmGuestResultCodeEnum pnrResultCodeEnum = pnrEntity.getRmGuestResultCode();//正常系のときのコード
            Logger.d("background-refresh : pnrResultCodeEnum=" + pnrResultCodeEnum);
            // Codes not listed here, including success codes, fall to the default branch and
            // continue with the normal registration route.
            switch (pnrResultCodeEnum) {
                // -------------------------- retry later
                case JSLCMNE001:
                case JSLCMNE002:
                case JSL019E002:
                case JSL019W001:
                case JSL019W002:
                case JSL019W005:
                case JSL019E012:
                case OTHERERROR:
                    return GuestResultAction.errorWithApiCallLimit(GuestRegistrationResult.FAILED_RETRY_LATER, serverTime);

                // -------------------------- not found で終了
                case JSL019E001:
                case JSL019E006:
                case JSL019E008:
                case JSL019E009:
                case JSL019E010:
                case JSL019E011:
                case JSL019E013:
                case JSL019E014:
                case JSL019E015:
                    // isFromHome selects the barcode-specific not-found result. The null-flight
                    // case below always uses FAILED_RESERVATION_NOT_FOUND.
                    return GuestResultAction.error(isFromHome ? GuestRegistrationResult.FAILED_GET_BARCODE_RESERVATION_NOT_FOUND : GuestRegistrationResult.FAILED_RESERVATION_NOT_FOUND);

                // -------------------------- eco error で終了
                case JSL019E003:
                case JSL019E004:
                case JSL019E005:
                case JSL019E007:
                    return GuestResultAction.error(GuestRegistrationResult.FAILED_ECO_ERROR);

                // 正常ルートの処理として処理する(下に行かせる)
                default:

            }
            // 同じ便が登録済みか否か
            FlightInfoImpl targetFlightInfo = pnrEntity.findFlightInfo(pnrParam.pnrReference, pnrParam.boardDate, pnrParam.airlineCode, pnrParam.flightNo);
            if (targetFlightInfo == null) {
                return GuestResultAction.error(GuestRegistrationResult.FAILED_RESERVATION_NOT_FOUND);
            }

            // 該当便に「アップグレード待ち予約のご案内」を含むPnR/Fidsが存在する場合、はじくようにする。
            if (targetFlightInfo.getUpgradeStandbyReady()) {
                return GuestResultAction.error(GuestRegistrationResult.FAILED_UPGRADE_STANDBY_READY);
            }

            // setup guestId
            String findGeneratedGuestId =
                    PersistentGuestReservationDom.findSameGuestFlightGeneratedGuestId(persistentGuestReservations, pnrTaskResult.isError() ?
                            null : pnrTaskResult.getResponse().getParam());
            Logger.d("background-refresh : " + (findGeneratedGuestId == null ? "new-guest-flight" : "same-guest-flight is already registered"));
            // A guest flight that is already registered keeps its stored id, so its files stay
            // under the same guest. Otherwise a new random id is made.
            String generatedGuestId = findGeneratedGuestId != null ? findGeneratedGuestId : IdHelper.generateRandomId();
            // setup pnr refresh file id
            String pnrRefreshFileId = IdHelper.generateRandomId();
            // Each entry is a pair: the downloaded response file first, then its destination under
            // (guestId, pnrRefreshFileId). A fresh file id per call groups the PNR, FIDS and QR
            // files of this result.
            ArrayList<File[]> responseFileList = new ArrayList<>();
            // save pnr response file
            try {
                // If the destination path cannot be built, the result is FAILED_RETRY_LATER and
                // nothing is returned for saving.
                responseFileList.add(new File[]{
                        pnrResponse.getResponseFile(),
                        FileHelper.Files.Guest.PnrFids.Pnr.getFile(generatedGuestId, pnrRefreshFileId)
                });
            } catch (IOException e) {
                Logger.d(e);
                return GuestResultAction.error(GuestRegistrationResult.FAILED_RETRY_LATER);
            }
            ApiPnrGuestParam pnrRefreshParam = pnrResponse.getParam();

            // pnr success fids optional error以外は、処理する
            if (optionalFidsTaskResult != null) { // swallow error
                // Only network errors abort here. Any other FIDS failure is swallowed, and
                // registration carries on with the PNR file alone.
                if (optionalFidsTaskResult.isError()) {
                    // On a FIDS 403 with a token result, only a token network error stops
                    // registration. Every token result code continues without the FIDS file.
                    if (optionalFidsTaskResult.statusCodeEquals(HttpURLConnection.HTTP_FORBIDDEN) && optionalDomRmAuthTokenResult != null) {
                        // -- fids error 403 から resultCodeの判定処理 --
                        if (optionalDomRmAuthTokenResult.isError()) {
                            FetchTaskErrorEnum taskError = optionalDomRmAuthTokenResult.getError();
                            switch (taskError) {
                                case FAILED_NETWORK_ERROR:
                                    return GuestResultAction.error(GuestRegistrationResult.FAILED_NETWORK_ERROR);
                                default:
                            }
                        } else {
                            ApiDomRmAuthTokenEntity entity = optionalDomRmAuthTokenResult.getResponse().getEntity();
                            ApiDomRmAuthTokenResultCodeEnum resultCode = entity.getResultCode();
                            switch (resultCode) {
                                case I00C0000:
                                default:
                            }
                        }
                    } else {
                        // -- fids error --
                        DownloadTaskErrorEnum taskError = optionalFidsTaskResult.getError();
                        Logger.d("background-refresh : fidsTaskResult.taskError=" + taskError);
                        switch (taskError) {
                            case FAILED_NETWORK_ERROR:// pnr call は成功で、通信エラーのときはerrorとする
                                return GuestResultAction.error(GuestRegistrationResult.FAILED_NETWORK_ERROR);
                            default:
                        }
                    }
                } else {

                    TaskDownloadResponse fidsResponse = optionalFidsTaskResult.getResponse();
                    // pnr success fids success
                    ApiFidsRmResultCodeEnum fidsRmResultCode = ((ApiFidsBaseEntity) fidsResponse.getEntity()).getRmResultCode();
                    Logger.d("background-refresh : fidsResultCode=" + fidsRmResultCode);
                    // The identifier comes from the first disruption request. An empty array or an
                    // unexpected param type throws, which the outer catch turns into
                    // FAILED_RETRY_LATER.
                    String identifier = ((ApiFidsRequestParam) fidsResponse.getParam()).flightDisruptionRequest[0].getFidsIdentifier();
                    // Every FIDS result code saves the FIDS file, and an IOException from the path
                    // fails the whole registration.
                    switch (fidsRmResultCode) {
                        default:
                            // pnr, fids 成功 保存処理
                            try {
                                responseFileList.add(new File[]{
                                        fidsResponse.getResponseFile(),
                                        FileHelper.Files.Guest.PnrFids.Fids.getFile(generatedGuestId, pnrRefreshFileId, identifier)
                                });
                            } catch (IOException e) {
                                Logger.d(e);
                                return GuestResultAction.error(GuestRegistrationResult.FAILED_RETRY_LATER);
                            }
                            break;
                    }
                }
            }

            // 予約完了時にQRデータも登録する
            // DomRmQr
            if (optionalQrTaskResult != null) {
                // Checks run in this order: a token network error, then a QR network error, then a
                // generic barcode failure. From home, the PNR and FIDS files are still saved with
                // FAILED_GET_BARCODE_DATA_ERROR. Otherwise nothing is saved.
                if (optionalQrTaskResult.isError()) {
                    if (optionalDomRmAuthTokenResult != null && optionalDomRmAuthTokenResult.isError()) {
                        FetchTaskErrorEnum taskError = optionalDomRmAuthTokenResult.getError();
                        Logger.d("background-refresh : domRmAuthTokenResult.taskError=" + taskError);
                        switch (taskError) {
                            case FAILED_NETWORK_ERROR:
                                return GuestResultAction.error(GuestRegistrationResult.FAILED_NETWORK_ERROR);
                            default:
                        }
                    }
                    DownloadTaskErrorEnum taskError = optionalQrTaskResult.getError();
                    Logger.d("background-refresh : qrTaskResult.taskError=" + taskError);
                    switch (taskError) {
                        case FAILED_NETWORK_ERROR:
                            return GuestResultAction.error(GuestRegistrationResult.FAILED_NETWORK_ERROR);
                        default:
                    }

                    // From home, a failed QR call still counts as a registration, with an error
                    // result attached.
                    if (isFromHome) {
                        return GuestResultAction.successToSaveIgnoreError(GuestRegistrationResult.FAILED_GET_BARCODE_DATA_ERROR, pnrRefreshParam, generatedGuestId, pnrRefreshFileId, responseFileList, serverTime);
                    } else {
                        // ここで return して、停止
                        return GuestResultAction.error(GuestRegistrationResult.FAILED_GET_BARCODE_DATA_ERROR);
                    }
                } else {
                    TaskDownloadResponse<ApiDomRmQrParam, ApiDomRmQrEntity> response = optionalQrTaskResult.getResponse();
                    ApiDomRmQrEntity entity = response.getEntity();
                    // The QR file is named with the identifier from the matched PNR flight, not
                    // from the QR response.
                    String qrIdentifier = targetFlightInfo.getQrIdentifier();
                    ApiDomRmQrErrorCodeEnum qrResultCode = entity.getResultCode();
                    Logger.d("background-refresh : qrResultCode=" + qrResultCode);
                    // Only these three codes count as a barcode failure. Any other code, success
                    // included, saves the QR file.
                    switch (qrResultCode) {
                        case JSLCMNE001:
                        case JSLCMNE002:
                        case JSLCMNE003:
                            if (isFromHome) {
                                return GuestResultAction.successToSaveIgnoreError(GuestRegistrationResult.FAILED_GET_BARCODE_DATA_ERROR, pnrRefreshParam, generatedGuestId, pnrRefreshFileId, responseFileList, serverTime);
                            } else {
                                // ここで return して、停止
                                return GuestResultAction.error(GuestRegistrationResult.FAILED_GET_BARCODE_DATA_ERROR);
                            }
                        default:
                    }
                    // qr 保存処理
                    try {
                        responseFileList.add(new File[]{
                                response.getResponseFile(),
                                FileHelper.Files.Guest.PnrFids.Qr.getFile(generatedGuestId, pnrRefreshFileId, qrIdentifier)
                        });
                        // When a QR result is present, every path in this block returns. So the
                        // ticket-number check below runs only when optionalQrTaskResult is null.
                        return GuestResultAction.successToSave(pnrRefreshParam, generatedGuestId, pnrRefreshFileId, responseFileList, serverTime);
                    } catch (IOException e) {
                        Logger.d(e);
                        return GuestResultAction.error(GuestRegistrationResult.FAILED_RETRY_LATER);
                    }
                }
            }

            // The check applies only when a ticket number was entered. It is a mismatch when the
            // PNR flight has no original ticket number or an unequal one. The comparison is exact
            // and case-sensitive. Files are still saved, and only the result code reports the
            // mismatch.
            if (!StringUtils.isEmpty(flightTicketNumber) && (StringUtils.isEmpty(targetFlightInfo.getOriginalTktNo()) || !targetFlightInfo.getOriginalTktNo().equals(flightTicketNumber))) {
                // An empty PNR ticket number is logged as the text "null".
                Logger.d("background-refresh : guest-rmQr : flightTicketNumber is un match : pnrTktNo = " + (!StringUtils.isEmpty(targetFlightInfo.getOriginalTktNo()) ? targetFlightInfo.getOriginalTktNo() : "null") + " / inputTktNo = " + flightTicketNumber);
                if (isFromHome) {
                    return GuestResultAction.successToSaveIgnoreError(GuestRegistrationResult.FAILED_HOME_UNMATCH_TICKET_NUMBER, pnrRefreshParam, generatedGuestId, pnrRefreshFileId, responseFileList, serverTime);
                } else {
                    return GuestResultAction.successToSaveIgnoreError(GuestRegistrationResult.FAILED_RESERVATION_UNMATCH_TICKET_NUMBER, pnrRefreshParam, generatedGuestId, pnrRefreshFileId, responseFileList, serverTime);
                }
            }
            return GuestResultAction.successToSave(pnrRefreshParam, generatedGuestId, pnrRefreshFileId, responseFileList, serverTime);
        } catch (Exception e) {
            // Catches runtime failures such as casts, array indexing and nulls from the responses,
            // so the caller always gets a result.
            Logger.w("background-refresh : unknown error", e);
            return GuestResultAction.error(GuestRegistrationResult.FAILED_RETRY_LATER);
        }
    }

    /**
     * Turns a background refresh of one persisted guest reservation into an action.
     * persistentResult is dereferenced without a check; a null there ends in the catch as
     * FAILED_RETRY_LATER.
     */
    private static GuestResultAction<GuestPnrFidsSuccessAction, ApiRefreshResult>
    toPnrFidsGuestRefreshResultAction(TaskDownloadResult<ApiPnrGuestParam, ApiPnrEntity> pnrTaskResult, TaskDownloadResult<ApiFidsGuestParam, ApiFidsEntity> optionalFidsTaskResult, PersistentGuestReservationDom persistentResult, long serverTime) {
        try {
            if (pnrTaskResult.isError()) {
                // pnr error
                DownloadTaskErrorEnum pnrTaskError = pnrTaskResult.getError();
                Logger.d("background-refresh : pnrTaskResult.taskError=" + pnrTaskError);
                switch (pnrTaskError) {
                    case FAILED_NETWORK_ERROR:
                        return GuestResultAction.error(ApiRefreshResult.FAILED_NETWORK_ERROR);
                    default:
                        return GuestResultAction.error(ApiRefreshResult.FAILED_RETRY_LATER);
                }
            } else {
                // pnr success
                TaskDownloadResponse<ApiPnrGuestParam, ApiPnrEntity> pnrResponse = pnrTaskResult.getResponse();
                // A response for a different guest flight is ignored. nothing() neither saves nor
                // removes anything.
                boolean sameGuestFlight = persistentResult.isSameGuestFlight(pnrResponse.getParam());
                if (!sameGuestFlight) {
                    // A PNR response whose param does not match the stored guest flight is an
                    // abnormal case and is only logged.
                    Logger.w(); // ここは異常系の処理：異常パターン
                    return GuestResultAction.nothing();
                }
                // A refresh reuses the stored guest id but takes a new file id, so the new files
                // never share a path with an earlier refresh.
                String generatedGuestId = persistentResult.generatedGuestId;
                ApiPnrGuestParam pnrRefreshParam = pnrResponse.getParam();
                ApiPnrEntity pnrRefreshResponseEntity = pnrResponse.getEntity();
                ApiPnrGuestResultCodeEnum pnrResultCodeEnum = pnrRefreshResponseEntity.getGuestResultCode();
                Logger.d("background-refresh : pnrResultCodeEnum=" + pnrResultCodeEnum);
                switch (pnrResultCodeEnum) {
                    case I00C0000:
                        // setup pnr refresh file id
                        String pnrRefreshFileId = IdHelper.generateRandomId();
                        ArrayList<File[]> responseFileList = new ArrayList<>();
                        // pnr refresh success 保存処理
                        try {
                            responseFileList.add(new File[]{
                                    pnrResponse.getResponseFile(),
                                    FileHelper.Files.Guest.PnrFids.Pnr.getFile(generatedGuestId, pnrRefreshFileId)
                            });
                        } catch (IOException e) {
                            Logger.d(e);
                            return GuestResultAction.error(ApiRefreshResult.FAILED_RETRY_LATER);
                        }
                        // pnr success fids
                        if (optionalFidsTaskResult == null) {
                            return GuestResultAction.successToSave(pnrRefreshParam, generatedGuestId, pnrRefreshFileId, responseFileList, serverTime);
                        }
                        // pnr success fids optional error以外は、処理する
                        if (optionalFidsTaskResult.isError()) {
                            DownloadTaskErrorEnum taskError = optionalFidsTaskResult.getError();
                            Logger.d("background-refresh : fidsTaskResult.taskError=" + taskError);
                            switch (taskError) {
                                case FAILED_NETWORK_ERROR:// pnr call は成功で、通信エラーのときはerrorとする
                                    return GuestResultAction.error(ApiRefreshResult.FAILED_NETWORK_ERROR);
                                default:
                                    return GuestResultAction.error(ApiRefreshResult.FAILED_RETRY_LATER);
                            }
                        } else {
                            TaskDownloadResponse<ApiFidsGuestParam, ApiFidsEntity> fidsResponse = optionalFidsTaskResult.getResponse();
                            // pnr success fids success
                            ApiFidsResultCodeEnum fidsResultCode = fidsResponse.getEntity().getResultCode();
                            Logger.d("background-refresh : fidsResultCode=" + fidsResultCode);
                            // I00C0000 saves both files. The listed warning and error codes keep
                            // the PNR file only. Any other code fails the refresh.
                            switch (fidsResultCode) {
                                case I00C0000:
                                    // pnr, fids 成功 保存処理
                                    try {
                                        responseFileList.add(new File[]{
                                                fidsResponse.getResponseFile(),
                                                FileHelper.Files.Guest.PnrFids.Fids.getFile(generatedGuestId, pnrRefreshFileId, fidsResponse.getParam().fidsIdentifier)
                                        });
                                    } catch (IOException e) {
                                        Logger.d(e);
                                        return GuestResultAction.error(ApiRefreshResult.FAILED_RETRY_LATER);
                                    }
                                    break;
                                case C00C0001:
                                case C00C0002:
                                case E00C0003:
                                case W08P0001:
                                    // fids は保存せず pnr のみ保存する
                                    break;
                                default:
                                    // その他のエラーはpnrもエラーとして再試行促す
                                    return GuestResultAction.error(ApiRefreshResult.FAILED_RETRY_LATER);
                            }
                            return GuestResultAction.successToSave(pnrRefreshParam, generatedGuestId, pnrRefreshFileId, responseFileList, serverTime);
                        }
                    // The I00C0000 case returns on every path, so it never falls into these cases.
                    // W07P0001 and W07P0002 remove the stored reservation rather than report an
                    // error.
                    case W07P0001:
                    case W07P0002:
                        // 削除処理して終了
                        return GuestResultAction.successToRemove(pnrRefreshParam, generatedGuestId, serverTime);
                    case E07P0003:
                    case E07P0004:
                    case E07P0005:
                        // The guest id is passed along so the caller can tell which stored
                        // reservation is now unavailable.
                        return GuestResultAction.error(ApiRefreshResult.FAILED_GUEST_FLIGHT_INFO_IS_NOW_UNAVAILABLE, generatedGuestId);
                    case C00C0001:
                    case C00C0002:
                    case E00C0003:
                    case E00C0004:
                        // These codes record an API call limit at serverTime. The default branch
                        // does not.
                        return GuestResultAction.errorWithApiCallLimit(ApiRefreshResult.FAILED_RETRY_LATER, serverTime);
                    default:
                        return GuestResultAction.error(ApiRefreshResult.FAILED_RETRY_LATER);
                }
            }
        } catch (Exception e) {
            Logger.w("background-refresh : unknown error", e);
            return GuestResultAction.error(ApiRefreshResult.FAILED_RETRY_LATER);
        }
    }

	/**
	 * Maps the PNR, FIDS and QR download results of one guest refresh onto a single
	 * GuestResultAction. PNR is required. FIDS and QR are optional, where null means not
	 * requested, and are checked only after PNR has passed. errorWithApiCallLimit marks the cases
	 * the inline comments call retryable, and error marks the rest.
	 */
	private static GuestResultAction<GuestPnrFidsSuccessAction, ApiRefreshResult> toPnrFidsGuestRefreshRmResultAction(TaskFetchResult<ApiDomRmAuthTokenParam, ApiDomRmAuthTokenEntity> domRmAuthTokenResult,
	                                                                                                                  TaskDownloadResult<ApiPnrGuestParam, ApiPnrEntity> pnrTaskResult,
	                                                                                                                  TaskDownloadResult<ApiFidsGuestParam, ApiFidsEntity> fidsTaskResult,
	                                                                                                                  TaskDownloadResult<ApiDomRmQrParam, ApiDomRmQrEntity> qrTaskResult,
	                                                                                                                  PersistentGuestReservationDom pgdr,
	                                                                                                                  long startTime) {
		try {
			// Download PNR
			if (pnrTaskResult.isError()) {
				// * Check Error Code
				if (pnrTaskResult.statusCodeEquals(HttpURLConnection.HTTP_FORBIDDEN) && domRmAuthTokenResult != null) {
					if (domRmAuthTokenResult.isError()) {
						switch (domRmAuthTokenResult.getError()) {

							// E901 & オフライン : 再試行不可 ->  ネットワークエラー（.FAILED_NETWORK_ERROR）
							case FAILED_NETWORK_ERROR:
								return GuestResultAction.error(ApiRefreshResult.FAILED_NETWORK_ERROR);
							// 他 : 再試行不可 -> トークン取得エラー（.FAILED_TOKEN）
							default:
								return GuestResultAction.error(ApiRefreshResult.FAILED_TOKEN);
						}
					}

					ApiDomRmAuthTokenEntity domRmAuthTokenEntity = domRmAuthTokenResult.getResponse().getEntity();
					switch (domRmAuthTokenEntity.getResultCode()) {

						case I00C0000:
							break;
						// その他 : 再試行可能 -> 更新エラー（.FAILED_TOKEN）
						default:
							return GuestResultAction.errorWithApiCallLimit(ApiRefreshResult.FAILED_TOKEN, startTime);
					}
				}

				DownloadTaskErrorEnum pnrError = pnrTaskResult.getError();
				Logger.d("background-refresh : pnrTaskResult.taskError=" + pnrError);
				switch (pnrError) {

					// E901 & オフライン : 再試行不可 ->  ネットワークエラー（.FAILED_NETWORK_ERROR）
					case FAILED_NETWORK_ERROR:
						return GuestResultAction.error(ApiRefreshResult.FAILED_NETWORK_ERROR);
					// その他 : 再試行不可 -> 更新エラー（.FAILED_PNR_DOM）
					default:
						return GuestResultAction.error(ApiRefreshResult.FAILED_PNR_DOM);
				}
			}

			TaskDownloadResponse<ApiPnrGuestParam, ApiPnrEntity> response = pnrTaskResult.getResponse();
			ApiPnrGuestParam requestParam = response.getParam();
			// A response whose request no longer matches the stored guest flight is dropped with
			// no action, so a download for another flight never gets saved under this guest.
			if (!pgdr.isSameGuestFlight(requestParam)) {
				Logger.w();
				return GuestResultAction.nothing();
			}

			String newGuestId = pgdr.generatedGuestId;
			ApiPnrGuestParam pnrGuestParam = response.getParam();
			ApiPnrBaseEntity pnrEntity = response.getEntity();

			// Check apiResultCode
			ApiPnrRmGuestResultCodeEnum rmResultCode = pnrEntity.getRmGuestResultCode();
			Logger.d("background-refresh : pnrResultCodeEnum=" + rmResultCode);
			// Codes not listed here fall through and count as success. A null code makes the
			// switch throw, and the outer catch reports that as FAILED_PNR_DOM.
			switch (rmResultCode) {

				// その他 : 再試行可能 -> 更新エラー（.FAILED_PNR_DOM）
				case JSLCMNE001:
				case JSLCMNE002:
				case JSL019E002:
				case JSL019W001:
				case JSL019W002:
				case JSL019W005:
				case JSL019E012:
				case OTHERERROR:
					return GuestResultAction.errorWithApiCallLimit(ApiRefreshResult.FAILED_PNR_DOM, startTime);
				// JSL019E006 : 再試行不可 -> フライト不明: 存在しない場合以外
				// JSL019E008 : 再試行不可 -> フライト不明: 存在しない場合以外
				// JSL019E009 : 再試行不可 -> フライト不明: 存在しない場合以外
				// JSL019E010 : 再試行不可 -> フライト不明: 存在しない場合以外
				// JSL019E011 : 再試行不可 -> フライト不明: 存在しない場合以外
				// JSL019E013 : 再試行不可 -> フライト不明: 存在しない場合以外
				// JSL019E014 : 再試行不可 -> フライト不明: 存在しない場合以外
				// JSL019E015 : 再試行不可 -> フライト不明: 存在しない場合以外
				case JSL019E006:
				case JSL019E008:
				case JSL019E009:
				case JSL019E010:
				case JSL019E011:
				case JSL019E013:
				case JSL019E014:
				case JSL019E015:
					// Passes newGuestId so the result can be tied to the stored guest even though
					// nothing is saved.
					return GuestResultAction.error(ApiRefreshResult.FAILED_GUEST_FLIGHT_INFO_IS_NOW_UNAVAILABLE, newGuestId);
			}

			// One fileId is shared by the PNR, FIDS and QR files, so the saved set belongs to one
			// refresh. Each call draws a new id.
			String fileId = IdHelper.generateRandomId();

			// Each entry pairs the downloaded response file with its destination path. Nothing is
			// written here; the list is handed to the resulting action.
			ArrayList<File[]> saveLines = new ArrayList<>();

			try {
				saveLines.add(new File[] { response.getResponseFile(), FileHelper.Files.Guest.PnrFids.Pnr.getFile(newGuestId, fileId) });
			} catch (IOException e) {
				Logger.d(e);
				return GuestResultAction.error(ApiRefreshResult.FAILED_PNR_DOM);
			}

			// With neither optional task requested, the PNR file alone is a full success.
			if (fidsTaskResult == null && qrTaskResult == null) { // only pnr
				return GuestResultAction.successToSave(pnrGuestParam, newGuestId, fileId, saveLines, startTime);
			}

			// Download Fids
			if (fidsTaskResult != null) {

				if (fidsTaskResult.isError()) {
					// * Check Error Code
					if (fidsTaskResult.statusCodeEquals(HttpURLConnection.HTTP_FORBIDDEN) && domRmAuthTokenResult != null) {
						if (domRmAuthTokenResult.isError()) {
							switch (domRmAuthTokenResult.getError()) {

								// E901 & オフライン : 再試行不可 ->  ネットワークエラー（.FAILED_NETWORK_ERROR）
								case FAILED_NETWORK_ERROR:
									return GuestResultAction.error(ApiRefreshResult.FAILED_NETWORK_ERROR);
								// 他 : 再試行不可 -> トークン取得エラー（.FAILED_TOKEN）
								default:
									return GuestResultAction.error(ApiRefreshResult.FAILED_TOKEN);
							}
						}

						ApiDomRmAuthTokenEntity domRmAuthTokenEntity = domRmAuthTokenResult.getResponse().getEntity();
						// Unlike the PNR branch, only OTHERS stops here. Any other token result
						// code falls through to the FIDS task's own error.
						switch (domRmAuthTokenEntity.getResultCode()) {

							// その他 : 再試行可能 -> 更新エラー（.FAILED_TOKEN）
							case OTHERS:
								return GuestResultAction.errorWithApiCallLimit(ApiRefreshResult.FAILED_TOKEN, startTime);
						}
					}

					DownloadTaskErrorEnum fidsError = fidsTaskResult.getError();
					Logger.d("background-refresh : fidsTaskResult.taskError=" + fidsError);
					switch (fidsError) {

						// E901 & オフライン : 再試行不可 ->  ネットワークエラー（.FAILED_NETWORK_ERROR）
						case FAILED_NETWORK_ERROR:
							return GuestResultAction.error(ApiRefreshResult.FAILED_NETWORK_ERROR);
						// その他 : 再試行不可 -> 更新エラー（.FAILED_FIDS_DOM）
						default:
							return GuestResultAction.error(ApiRefreshResult.FAILED_FIDS_DOM);
					}
				}

				TaskDownloadResponse<ApiFidsGuestParam, ApiFidsEntity> fidsResponse = fidsTaskResult.getResponse();

				// Check ResultCode
				ApiFidsBaseEntity fidsEntity = fidsResponse.getEntity();
				ApiFidsRmResultCodeEnum fidsResultCode = fidsEntity.getRmResultCode();
				Logger.d("background-refresh : fidsResultCode=" + fidsResultCode);
				// Read before the result-code check, and assumes the request carries at least one
				// flightDisruptionRequest. An empty array or another param type throws into the
				// outer catch, which reports FAILED_PNR_DOM.
				String fidsIdentifier = ((ApiFidsRequestParam) (Object) fidsResponse.getParam()).flightDisruptionRequest[0].getFidsIdentifier();
				// Only OTHERS fails. Every other FIDS code saves the file.
				switch (fidsResultCode) {
					// その他 : -> 更新エラー（.FAILED_FIDS_DOM）
					case OTHERS:
						return GuestResultAction.errorWithApiCallLimit(ApiRefreshResult.FAILED_FIDS_DOM, startTime);
				}

				try {
					saveLines.add(new File[] { fidsResponse.getResponseFile(), FileHelper.Files.Guest.PnrFids.Fids.getFile(newGuestId, fileId, fidsIdentifier) });
				} catch (IOException e) {
					Logger.d(e);
					return GuestResultAction.error(ApiRefreshResult.FAILED_FIDS_DOM);
				}
			}

			// Download qr_data
			if (qrTaskResult != null) {

				if (qrTaskResult.isError()) {
					// * Check Error Code
					if (qrTaskResult.statusCodeEquals(HttpURLConnection.HTTP_FORBIDDEN) && domRmAuthTokenResult != null) {
						if (domRmAuthTokenResult.isError()) {
							FetchTaskErrorEnum tokenError = domRmAuthTokenResult.getError();
							Logger.d("background-refresh : domRmAuthTokenResult.taskError=" + tokenError);
							switch (tokenError) {

								// E901 & オフライン : 再試行不可 ->  ネットワークエラー（.FAILED_NETWORK_ERROR）
								case FAILED_NETWORK_ERROR:
									return GuestResultAction.error(ApiRefreshResult.FAILED_NETWORK_ERROR);
								// 他 : 再試行不可 -> トークン取得エラー（.FAILED_TOKEN）
								default:
									return GuestResultAction.error(ApiRefreshResult.FAILED_TOKEN);
							}
						}

						ApiDomRmAuthTokenEntity domRmAuthTokenEntity = domRmAuthTokenResult.getResponse().getEntity();
						switch (domRmAuthTokenEntity.getResultCode()) {

							// その他 : 再試行可能 -> 更新エラー（.FAILED_TOKEN）
							case OTHERS:
								return GuestResultAction.errorWithApiCallLimit(ApiRefreshResult.FAILED_TOKEN, startTime);
							// Any other token result does not fail the refresh, and control goes
							// on to the QR task's own error.
							default:
								Logger.d("background-refresh : domRmAuthTokenResult.ResultCode=" + domRmAuthTokenEntity.getResultCode() + ": no qr_data -> SUCCESS");
								break;
						}
					}

					DownloadTaskErrorEnum qrError = qrTaskResult.getError();
					Logger.d("background-refresh : qrTaskResult.taskError=" + qrError);
					switch (qrError) {

						// E901 & オフライン : 再試行不可 ->  ネットワークエラー（.FAILED_NETWORK_ERROR）
						case FAILED_NETWORK_ERROR:
							return GuestResultAction.error(ApiRefreshResult.FAILED_NETWORK_ERROR);
						// その他 : 再試行可能 -> QRエラー（.FAILED_QR_DOM）
						default:
							// A QR download failure other than a network error still saves the PNR
							// and FIDS files collected so far, and reports FAILED_QR_DOM alongside
							// them.
							return GuestResultAction.successToSaveIgnoreError(ApiRefreshResult.FAILED_QR_DOM, pnrGuestParam, newGuestId, fileId, saveLines, startTime);
					}
				}

				TaskDownloadResponse<ApiDomRmQrParam, ApiDomRmQrEntity> qrResponse = qrTaskResult.getResponse();
				ApiDomRmQrEntity qrEntity = qrResponse.getEntity();

				// The QR file is named after the flight that the PNR entity holds for the original
				// request. A failure in this lookup reaches the outer catch and is reported as
				// FAILED_PNR_DOM, not as a QR error.
				String qrIdentifier = pnrEntity.findFlightInfo(requestParam.pnrReference, requestParam.boardDate, requestParam.airlineCode, requestParam.flightNo).getQrIdentifier();

				// Check ResultCode
				ApiDomRmQrErrorCodeEnum qrResultCode = qrEntity.getResultCode();
				Logger.d("background-refresh : qrResultCode=" + qrResultCode);
				// These codes keep the PNR and FIDS files but skip the QR file. All other codes
				// save it.
				switch (qrResultCode) {

					// JSLCMNE001 : 再試行可能 -> QRエラー（.FAILED_GET_BARCODE_INFO_RETRY_LATER）
					case JSLCMNE001:
					case JSLCMNE002:
					case JSLCMNE003:
					case UNKNOWN:
						return GuestResultAction.successToSaveIgnoreError(ApiRefreshResult.FAILED_GET_BARCODE_INFO_RETRY_LATER, pnrGuestParam, newGuestId, fileId, saveLines, startTime);
				}

				try {
					saveLines.add(new File[] { qrResponse.getResponseFile(), FileHelper.Files.Guest.PnrFids.Qr.getFile(newGuestId, fileId, qrIdentifier) });
				} catch (IOException e) {
					Logger.d(e);
					// Unlike a failed QR download, a failure to resolve the QR destination
					// discards the whole batch, including the PNR and FIDS files.
					return GuestResultAction.error(ApiRefreshResult.FAILED_QR_DOM);
				}
			}

			return GuestResultAction.successToSave(pnrGuestParam, newGuestId, fileId, saveLines, startTime);
		} catch (Exception e) {
			// Any unexpected exception, from whichever stage threw it, is reported as
			// FAILED_PNR_DOM.
			Logger.w("background-refresh : unknown error", e);
			return GuestResultAction.error(ApiRefreshResult.FAILED_PNR_DOM);
		}
	}

	/**
	 * Guest Register RSV & FLT & AZTEC
	 */
	private static GuestResultAction<GuestRsvFltSuccessAction, GuestRegistrationResult> toRsvFltGuestRegistrationResultAction(TaskDownloadResult<ApiRsvGuestParam, ApiRsvEntity> rsvTaskResult,
	                                                                                                                          TaskDownloadResult<ApiFltFlightParam, ApiFltEntity> fltTaskResult,
	                                                                                                                          TaskDownloadResult<ApiIntAztecParam, ApiIntAztecEntity> intAztecTaskResult,
	                                                                                                                          PersistentGuestReservationInt[] pgris,
	                                                                                                                          long startTime,
	                                                                                                                          Masters masters) {

		// Registers a guest flight from RSV, plus optional FLT and AZTEC results, where null means
		// not requested. Only RSV can block registration. FLT and AZTEC failures, other than
		// network errors and the listed FLT codes, still register with whatever files were
		// collected. Unexpected exceptions report FAILED_RETRY_LATER.
		try {
			if (rsvTaskResult.isError()) {
				// * Check Error Code
				DownloadTaskErrorEnum rsvError = rsvTaskResult.getError();
				Logger.d("background-refresh : rsvTaskResult.taskError=" + rsvError);
				switch (rsvError) {

					// E901 & オフライン : 再試行不可 ->  ネットワークエラー（.FAILED_NETWORK_ERROR）
					case FAILED_NETWORK_ERROR:
						return GuestResultAction.error(GuestRegistrationResult.FAILED_NETWORK_ERROR);
						// その他 : 再試行不可 -> SQI受信失敗（.FAILED_RETRY_LATER）
					default:
						return GuestResultAction.error(GuestRegistrationResult.FAILED_RETRY_LATER);
				}
			}

			TaskDownloadResponse<ApiRsvGuestParam, ApiRsvEntity> rsvInfoApiResponse = rsvTaskResult.getResponse();
			ApiRsvGuestParam rsvParam = rsvInfoApiResponse.getParam();
			ApiRsvEntity rsvEntity = rsvInfoApiResponse.getEntity();

			// Check ResultCode
			ApiRsvResultCodeEnum rsvResultCodeEnum = rsvEntity.getResultCode();
			Logger.d("background-refresh : rsvResultCodeEnum=" + rsvResultCodeEnum);
			switch (rsvResultCodeEnum) {

				// NORMAL : 登録済みフライトかの精査 -> 既登録で登録可能
				case NORMAL:
					ApiRsvEntity.InterRsvInfo rsvInfo = rsvEntity.findInterRsvInfo(rsvParam.pnrRecordLocator, rsvParam.segmentDepartureDate, rsvParam.carrierCode, rsvParam.flightNumber);
					// The reservation must contain the requested flight and pass the availability
					// check against masters; otherwise nothing is saved.
					if (rsvInfo == null || !rsvInfo.isAvailable(masters)) {
						return GuestResultAction.error(GuestRegistrationResult.FAILED_RESERVATION_NOT_FOUND);
					}

					// rsvTaskResult cannot be in error at this point, so the request param is
					// always passed.
					String sameGuestIde = PersistentGuestReservationInt.findSameGuestFlightGeneratedGuestId(pgris, rsvTaskResult.isError() ? null : rsvTaskResult.getResponse().getParam());

					Logger.d("background-refresh : " + ((sameGuestIde == null) ? "new-guest-flight" : "same-guest-flight is already registered"));

					// Reusing the id of an already registered identical flight keeps one guest
					// entry per flight. The fileId is always new.
					String newGuestId = (sameGuestIde == null) ? IdHelper.generateRandomId() : sameGuestIde;
					String fileId = IdHelper.generateRandomId();

					ArrayList<File[]> saveLines = new ArrayList<>();

					try {
						saveLines.add(new File[] { rsvInfoApiResponse.getResponseFile(), FileHelper.Files.Guest.RsvFlt.Rsv.getFile(newGuestId, fileId) });
					} catch (IOException e) {
						Logger.d(e);
						return GuestResultAction.error(GuestRegistrationResult.FAILED_RETRY_LATER);
					}

					ApiRsvGuestParam rsvGuestDomParam = rsvInfoApiResponse.getParam();

					if (fltTaskResult == null && intAztecTaskResult == null) { // only rsv
						return GuestResultAction.successToSave(rsvGuestDomParam, newGuestId, fileId, saveLines, startTime);
					}

					// Download Flt fltTaskResult error
					if (fltTaskResult != null) {

						if (fltTaskResult.isError()) {
							// * Check Error Code
							DownloadTaskErrorEnum fltError = fltTaskResult.getError();
							Logger.d("background-refresh : fltTaskResult.taskError=" + fltError);
							// FLT failures other than network errors do not fail registration; the
							// RSV file is saved without FLT.
							switch (fltError) {

								// E901 & オフライン : 再試行不可 ->  ネットワークエラー（.FAILED_NETWORK_ERROR）
								case FAILED_NETWORK_ERROR:
									return GuestResultAction.error(GuestRegistrationResult.FAILED_NETWORK_ERROR);
									// その他 : -> rsv success
								default:
									break;
							}
						} else {

							TaskDownloadResponse<ApiFltFlightParam, ApiFltEntity> fltInfoApiResponse = fltTaskResult.getResponse();

							// Check ResultCode
							ApiFltEntity fltEntity = fltInfoApiResponse.getEntity();
							ApiFltResultCodeEnum fltResultCodeEnum = fltEntity.getResultCode();
							Logger.d("background-refresh : fltResultCode=" + fltResultCodeEnum);
							switch (fltResultCodeEnum) {

								case NORMAL:
									try {
										saveLines.add(new File[] { fltInfoApiResponse.getResponseFile(), FileHelper.Files.Guest.RsvFlt.Flt.getFile(newGuestId, fileId, fltInfoApiResponse.getParam().fltIdentifier) });
									} catch (IOException e) {
										Logger.d(e);
										return GuestResultAction.error(GuestRegistrationResult.FAILED_RETRY_LATER);
									}
									break;
								// その他 : 他
								default:
									// Check ResultCode
									ApiFltErrCodeEnum apiFltErrCodeEnum = fltInfoApiResponse.getEntity().getErrCode();
									Logger.d("background-refresh : fltErrCodeEnum=" + apiFltErrCodeEnum);
									// Codes not listed skip the FLT file but still register. A
									// null code throws into the outer catch and ends as
									// FAILED_RETRY_LATER.
									switch (apiFltErrCodeEnum) {

										// EFAP0001 : -> 再試行可能（.FAILED_RETRY_LATER）
										// EFAP0002 : -> 再試行可能（.FAILED_RETRY_LATER）
										// EFAP0003 : -> 再試行可能（.FAILED_RETRY_LATER）
										// EFAP0004 : -> 再試行可能（.FAILED_RETRY_LATER）
										// EFAP0006 : -> 再試行可能（.FAILED_RETRY_LATER）
										// EFAP0007 : -> 再試行可能（.FAILED_RETRY_LATER）
										// EFAP0008 : -> 再試行可能（.FAILED_RETRY_LATER）
										// EFSY0002 : -> 再試行可能（.FAILED_RETRY_LATER）
										case EFSY0002:
										case EFAP0001:
										case EFAP0002:
										case EFAP0003:
										case EFAP0004:
										case EFAP0006:
										case EFAP0007:
										case EFAP0008:
											return GuestResultAction.error(GuestRegistrationResult.FAILED_RETRY_LATER);
									}
							}
						}
					}

					// Download AZTEC intAztecTaskResult error
					if (intAztecTaskResult != null) {

						if (intAztecTaskResult.isError()) {
							// * Check Error Code
							DownloadTaskErrorEnum intAztecError = intAztecTaskResult.getError();
							Logger.d("background-refresh : intAztecTaskResult.taskError=" + intAztecError);
							switch (intAztecError) {

								// E901 & オフライン : 再試行不可 ->  ネットワークエラー（.FAILED_NETWORK_ERROR）
								case FAILED_NETWORK_ERROR:
									return GuestResultAction.error(GuestRegistrationResult.FAILED_NETWORK_ERROR);
									// その他 : -> rsv success
								default:
									break;
							}
						} else {

							TaskDownloadResponse<ApiIntAztecParam, ApiIntAztecEntity> intAztecInfoApiResponse = intAztecTaskResult.getResponse();

							// Check ResultCode
							ApiIntAztecEntity intAztecEntity = intAztecInfoApiResponse.getEntity();
							ApiIntAztecResultCodeEnum intAztecResultCodeEnum = intAztecEntity.getResultCode();
							Logger.d("background-refresh : intAztecResultCode=" + intAztecResultCodeEnum);
							// NORMAL and the listed warnings save the AZTEC file. Other codes skip
							// it silently, and registration still succeeds.
							switch (intAztecResultCodeEnum) {

								// NORMAL
								case NORMAL:

								case JSL072W101:
								case JSL072W102:

								case JSL072W001:
								case JSL072W002:
								case JSL072W003:
								case JSL072W004:
								case JSL072W005:
									try {
										saveLines.add(new File[] { intAztecInfoApiResponse.getResponseFile(), FileHelper.Files.Guest.RsvFlt.IntAztec.getFile(newGuestId, fileId, intAztecInfoApiResponse.getParam().identifier) });
									} catch (IOException e) {
										Logger.d(e);
										return GuestResultAction.error(GuestRegistrationResult.FAILED_RETRY_LATER);
									}
							}
						}
					}

					return GuestResultAction.successToSave(rsvGuestDomParam, newGuestId, fileId, saveLines, startTime);
				// その他 : 他
				default:
					// * Check Error Code
					ApiRsvGuestErrCodeEnum apiRsvGuestErrCodeEnum = rsvInfoApiResponse.getEntity().getGuestErrCode();
					Logger.d("background-refresh : rsvErrCodeEnum=" + apiRsvGuestErrCodeEnum);
					// ERAP0014 and ERAP0016 end without the API call limit. Every other code is
					// treated as retryable through errorWithApiCallLimit.
					switch (apiRsvGuestErrCodeEnum) {

						// ERAP0014 : -> 予約情報無し（.FAILED_RESERVATION_NOT_FOUND）
						// ERAP0016 : -> 予約情報無し（.FAILED_RESERVATION_NOT_FOUND）
						case ERAP0014:
						case ERAP0016:
							return GuestResultAction.error(GuestRegistrationResult.FAILED_RESERVATION_NOT_FOUND);
					}
					return GuestResultAction.errorWithApiCallLimit(GuestRegistrationResult.FAILED_RETRY_LATER, startTime);
			}
		} catch (Exception e) {
			Logger.w("background-refresh : unknown error", e);
			return GuestResultAction.error(GuestRegistrationResult.FAILED_RETRY_LATER);
		}
	}
    /**
     * Turns the reservation, flight and Aztec download results for one international guest
     * reservation into a single action. The reservation result decides first: when it failed or
     * belongs to another flight, the flight and Aztec results are never looked at. Only the
     * success paths, the remove path and the generic PNR error carry updateApiCount2; the other
     * errors are built without it.
     */
    private static GuestResultAction<GuestRsvFltSuccessAction, ApiRefreshResult> toRsvFltGuestRefreshResultAction(TaskDownloadResult<ApiRsvGuestParam, ApiRsvEntity> rsvTaskResult,
                                                                                                                 TaskDownloadResult<ApiFltFlightParam, ApiFltEntity> fltTaskResult,
                                                                                                                 TaskDownloadResult<ApiIntAztecParam, ApiIntAztecEntity> intAztecTaskResult,
                                                                                                                 PersistentGuestReservationInt reservationInt,
                                                                                                                 final long updateApiCount2) {
        try {
            // Only a network error is reported as such; every other task error becomes a PNR
            // failure.
            if (rsvTaskResult.isError()) {
                DownloadTaskErrorEnum taskError = rsvTaskResult.getError();
                Logger.d("background-refresh : rsvTaskResult.taskError=" + taskError);
                switch (taskError) {
                    case FAILED_NETWORK_ERROR:
                        return GuestResultAction.error(FAILED_NETWORK_ERROR);
                    default:
                        return GuestResultAction.error(FAILED_PNR_INT);
                }
            }
            TaskDownloadResponse<ApiRsvGuestParam, ApiRsvEntity> rsvTaskResponse = rsvTaskResult.getResponse();
            // The response was requested for a different guest flight than this reservation now
            // holds, so it is dropped without an error.
            if (!reservationInt.isSameGuestFlight(rsvTaskResponse.getParam())) {
                Logger.w();
                return GuestResultAction.nothing();
            }
            final String generatedGuestId = reservationInt.generatedGuestId;
            final ApiRsvGuestParam rsvParam = rsvTaskResponse.getParam();
            final ApiRsvResultCodeEnum rsvResultCodeEnum = rsvTaskResponse.getEntity().getResultCode();
            final String generatedRsvFltId;
 ArrayList<File[]> savingFileList;
 Logger.d("background-refresh : rsvResultCodeEnum=" + rsvResultCodeEnum);
            switch (rsvResultCodeEnum) {
                case NORMAL:
                    // A fresh id is made on every successful reservation download. Every file
                    // queued in this call uses it, so the files form one set apart from ones saved
                    // earlier.
                    generatedRsvFltId = IdHelper.generateRandomId(); // 正常なら generatedRsvFltId 更新
                    savingFileList = new ArrayList<File[]>();
                    try {
                        // API Download成功のJsonは保存
                        savingFileList.add(new File[]{rsvTaskResponse.getResponseFile(), FileHelper.Files.Guest.RsvFlt.Rsv.getFile(generatedGuestId, generatedRsvFltId)});
                    } catch (IOException e) {
                        Logger.d(e);
                        return GuestResultAction.error(FAILED_PNR_INT);
                    }
                    // Without flight or Aztec tasks, the reservation file alone makes a complete
                    // success.
                    if (fltTaskResult == null && intAztecTaskResult == null) {
                        return GuestResultAction.successToSave(rsvParam, generatedGuestId, generatedRsvFltId, savingFileList, updateApiCount2);
                    }
                    GuestResultAction<GuestRsvFltSuccessAction, ApiRefreshResult> fltErrorAction = null;
                    if (fltTaskResult != null) {
                        // A flight failure with no earlier response to fall back on. A network
                        // error aborts at once. Any other task error is only remembered, so the
                        // Aztec result below can still decide the outcome.
                        if (fltTaskResult.isError() && !fltTaskResult.isExistBeforeResult()) {
                            DownloadTaskErrorEnum taskError = fltTaskResult.getError();
                            Logger.d("background-refresh : fltTaskResult.taskError=" + taskError);
                            switch (taskError) {
                                case FAILED_NETWORK_ERROR:
                                    return GuestResultAction.error(FAILED_NETWORK_ERROR);
                                default:
                                    fltErrorAction = GuestResultAction.error(FAILED_FIDS_INT);
                                    break;
                            }
                        }  else if (fltTaskResult.isExistBeforeResult()) {
                            TaskDownloadResponse<ApiFltFlightParam, ApiFltEntity> fltTaskBeforeResponse = fltTaskResult.getBeforeResponse();
                            // API Download成功のJsonは保存
                            try {
                                savingFileList.add(new File[]{fltTaskBeforeResponse.getResponseFile(), FileHelper.Files.Guest.RsvFlt.Flt.getFile(generatedGuestId, generatedRsvFltId, fltTaskBeforeResponse.getParam().fltIdentifier)});
                            } catch (IOException e) {
                                Logger.d(e);
                                return GuestResultAction.error(FAILED_FIDS_INT);
                            }
                            if (fltTaskResult.isError()) {
                                Logger.d("background-refresh : fltResult.taskError=" + fltTaskResult.getError());
                            } else {
                                Logger.d("background-refresh : fltErrCode=" + fltTaskResult.getFltErrorCode());
                            }
                            if (intAztecTaskResult == null) {
                                return GuestResultAction.error(FAILED_FIDS_INT);
                            }
                            fltErrorAction = GuestResultAction.error(FAILED_2DBC_INT);
                        } else {
                            TaskDownloadResponse<ApiFltFlightParam, ApiFltEntity> fltTaskResponse = fltTaskResult.getResponse();
                            final ApiFltResultCodeEnum fltResultCodeEnum = fltTaskResponse.getEntity().getResultCode();
                            Logger.d("background-refresh : fltResultCode=" + fltResultCodeEnum);
                            switch (fltResultCodeEnum) {
                                case NORMAL:
                                    // API Download成功のJsonは保存
                                    try {
                                        savingFileList.add(new File[]{fltTaskResponse.getResponseFile(), FileHelper.Files.Guest.RsvFlt.Flt.getFile(generatedGuestId, generatedRsvFltId, fltTaskResponse.getParam().fltIdentifier)});
                                    } catch (IOException e) {
                                        Logger.d(e);
                                        return GuestResultAction.error(FAILED_FIDS_INT);
                                    }
                                    break;
                                default:
                                    final ApiFltErrCodeEnum errCodeEnum = fltTaskResponse.getEntity().getErrCode();
                                    Logger.d("background-refresh : fltErrCodeEnum=" + errCodeEnum);
                                    // These three codes are tolerated: no flight file is queued,
                                    // but no error is recorded, so the refresh can still succeed.
                                    // Any other code marks a FIDS error.
                                    switch (errCodeEnum) {
                                        case EFSY0001:
                                        case EFAP0005:
                                        case EFAP0009:
                                            break;
                                        default: // エラーデータを保存しない
                                            fltErrorAction = GuestResultAction.error(FAILED_FIDS_INT);
                                            break;
                                    }
                            }
                        }
                    }
                    if (intAztecTaskResult != null) {
                        if (intAztecTaskResult.isError() && !intAztecTaskResult.isExistBeforeResult()) {
                            Logger.d("background-refresh : intAztecTaskResult.taskError=" + intAztecTaskResult.getError());
                            // This returns before the final check, so a flight error held in
                            // fltErrorAction is dropped here. The reservation file and any flight
                            // files already queued are still saved, with FAILED_2DBC_INT reported
                            // alongside.
                            return GuestResultAction.successRsvFltIgnoreError(FAILED_2DBC_INT, rsvParam, generatedGuestId, generatedRsvFltId, savingFileList, updateApiCount2);
                        } else if (intAztecTaskResult.isExistBeforeResult()) {

                            TaskDownloadResponse<ApiIntAztecParam, ApiIntAztecEntity> intAztecTaskBeforeResponse = intAztecTaskResult.getBeforeResponse();
                            try {
                                savingFileList.add(new File[]{intAztecTaskBeforeResponse.getResponseFile(), FileHelper.Files.Guest.RsvFlt.IntAztec.getFile(generatedGuestId, generatedRsvFltId, intAztecTaskBeforeResponse.getParam().identifier)});
                            } catch (IOException e) {
                                Logger.d(e);
                                return GuestResultAction.error(FAILED_2DBC_INT);
                            }
                            if (intAztecTaskResult.isError()) {
                                Logger.d("background-refresh : intAztecResult.taskError=" + intAztecTaskResult.getError());
                            } else {
                                Logger.d("background-refresh : intAztecResultCode=" + intAztecTaskResult.getAztecErrorCode());
                            }
                            return GuestResultAction.successRsvFltIgnoreError(FAILED_2DBC_INT, rsvParam, generatedGuestId, generatedRsvFltId, savingFileList, updateApiCount2);
                        } else {

                            TaskDownloadResponse<ApiIntAztecParam, ApiIntAztecEntity> intAztecTaskResponse = intAztecTaskResult.getResponse();

                            final ApiIntAztecResultCodeEnum intAztecResultCodeEnum = intAztecTaskResponse.getEntity().getResultCode();
                            Logger.d("background-refresh : intAztecResultCode=" + intAztecResultCodeEnum);
                            // NORMAL and all the W codes count as a usable Aztec response and are
                            // queued for saving.
                            switch (intAztecResultCodeEnum) {
                            case NORMAL:
                            case JSL072W101:
                            case JSL072W102:
                            case JSL072W001:
                            case JSL072W002:
                            case JSL072W003:
                            case JSL072W004:
                            case JSL072W005:
                                try {
                                    savingFileList.add(new File[]{  intAztecTaskResponse.getResponseFile(),
                                                                    FileHelper.Files.Guest.RsvFlt.IntAztec
                                                                            .getFile(generatedGuestId,
                                                                                generatedRsvFltId,
                                                                                intAztecTaskResponse
                                                                                    .getParam().identifier)  });
                                    // The Aztec file is already queued, so a flight error noted
                                    // earlier becomes a 2DBC warning instead of failing the whole
                                    // refresh.
                                    if (fltErrorAction != null) {
                                        return GuestResultAction.successRsvFltIgnoreError(FAILED_2DBC_INT, rsvParam, generatedGuestId, generatedRsvFltId, savingFileList, updateApiCount2);
                                    } else {
                                        return GuestResultAction.successToSave(rsvParam, generatedGuestId, generatedRsvFltId, savingFileList, updateApiCount2);
                                    }
                                } catch (IOException e) {
                                    Logger.d(e);
                                    return GuestResultAction.error(FAILED_2DBC_INT);
                                }
                            // These error codes queue no Aztec file and fall through to the final
                            // check. It returns the noted flight error if there is one, otherwise
                            // success with the files gathered so far.
                            case JSLCMNE001:
                            case JSL072E001:
                            case JSL072E002:
                            case JSL072E003:
                            case JSL072E004:
                                break;
                            // Any other Aztec code keeps the reservation and flight files but
                            // reports FAILED_2DBC_INT.
                            default:
                                return GuestResultAction.successRsvFltIgnoreError(FAILED_2DBC_INT, rsvParam, generatedGuestId, generatedRsvFltId, savingFileList, updateApiCount2);
                            }
                        }
                    }
                    // Reached only when there is no Aztec task or it ended with one of the E codes
                    // above.
                    return fltErrorAction != null ? fltErrorAction : GuestResultAction.successToSave(rsvParam, generatedGuestId, generatedRsvFltId, savingFileList, updateApiCount2);
                default:
                    final ApiRsvGuestErrCodeEnum errCodeEnum = rsvTaskResponse.getEntity().getGuestErrCode();
                    Logger.d("background-refresh : rsvErrCodeEnum=" + errCodeEnum);
                    // ERAP0016 reports the guest flight info as unavailable for this guest id.
                    // Codes other than the two listed are PNR errors that carry the API call
                    // count.
                    switch (errCodeEnum) {
                        case ERAP0014: // GuestRsvFlt 削除
                            return GuestResultAction.successToRemove(rsvParam, generatedGuestId, updateApiCount2);
                        case ERAP0016:
                            return GuestResultAction.error(FAILED_GUEST_FLIGHT_INFO_IS_NOW_UNAVAILABLE, generatedGuestId);
                        default:
                            return GuestResultAction.errorWithApiCallLimit(FAILED_PNR_INT, updateApiCount2);
                    }
            }
        } catch (Exception e) {
            Logger.w("background-refresh : unknown error", e);
            return GuestResultAction.error(FAILED_FIDS_INT);
        }
    }

    /**
     * Rebuilds a member's entities from the JSON files saved earlier, parsing them on the
     * processing pool. Most parses are submitted first and awaited at the end, so the files are
     * read concurrently.
     */
    private static ApiMemberEntities loadApiMemberEntities(PersistentMember persistent, Masters masters) {
        final String generatedMemberId = persistent.generatedMemberId;
        final String generatedJmbAuthId = persistent.generatedJmbAuthId;
        final String generatedProfileId = persistent.generatedProfileId;
        final String generatedPnrFidsId = persistent.generatedPnrFidsId;
        final String generatedPnrFidsRmId = persistent.generatedPnrFidsRmId;
        final String generatedRsvFltId = persistent.generatedRsvFltId;

        final ExecutorService executorService = ThreadPools.forProcessing();
        // Auth and profile are parsed only when an id has been stored; otherwise their future
        // stays null.
        final Future<ApiJmbAuthEntity> jmbAuthFuture = generatedJmbAuthId == null ? null : submitParseOrNull(executorService, ApiTasks.createParseJmbAuthCallableIfFileExists(generatedMemberId, generatedJmbAuthId));
        final Future<ApiProfileEntity> profileFuture = generatedProfileId == null ? null : submitParseOrNull(executorService, ApiTasks.createParseProfileCallableIfFileExists(generatedMemberId, generatedProfileId));
        // Both PNR files are awaited right away because their flight infos decide which FIDS, QR
        // and weather files to parse next.
        final ApiPnrEntity apiPnrEntity = Util.getQuietly(submitParseOrNull(executorService, ApiTasks.createParsePnrMemberCallableIfFileExists(generatedMemberId, generatedPnrFidsId)));
        final ApiPnrBaseEntity domRmPnrEntity = Util.getQuietly(submitParseOrNull(executorService, ApiTasks.createParseDomRmPnrMemberCallableIfFileExists(generatedMemberId, generatedPnrFidsRmId)));

        List<FlightInfoImpl> flightInfoImplList = new ArrayList<>();
        // 通常の PTCPNR
        if(apiPnrEntity != null && apiPnrEntity.getFlightInfos() != null) {
            for(FlightInfoImpl flightInfoInterface : apiPnrEntity.getFlightInfos()) {
                flightInfoImplList.add(flightInfoInterface);
            }
        }

        if (domRmPnrEntity != null) {
            try {
                // A parse failure here is only printed; the DOMRM flight infos are still merged as
                // they stand.
                domRmPnrEntity.fixFlightInfo();
            } catch (ParseException e) {
                e.printStackTrace();
            }
            if(domRmPnrEntity.getFlightInfos() != null) {
                for(FlightInfoImpl flightInfoInterface : domRmPnrEntity.getFlightInfos()) {
                    flightInfoImplList.add(flightInfoInterface);
                }
            }
        }
        // 通常の PTCPNR と DOMRMPNR をマージ
        final FlightInfoImpl[] flightInfoImpls = flightInfoImplList.toArray(new FlightInfoImpl[flightInfoImplList.size()]);
        // Regular PNR flights come first, then DOMRM ones. With neither file present, the entity
        // is still built, from an empty array.
        final ApiPnrBaseEntity pnrBaseEntity = new ApiDomRmMemberPnrEntity(flightInfoImpls);

        // These are raw maps. FIDS futures are keyed by flight identifier and QR futures by QR
        // identifier; a repeated identifier keeps the later future.
        final Map fidsFutureMap = new HashMap<>();
        final Map qrFutureMap = new HashMap<>();
        final Map<String, Future<ApiWeatherEntity>> weatherFutureMap = new HashMap<>();
        final FlightInfoImpl[] flightInfos = pnrBaseEntity.getFlightInfos();
        if (flightInfos != null && flightInfos.length != 0) {
            final Set<String> downloadAirports = new HashSet<>();
            for (FlightInfoImpl flightInfo : flightInfos) {
                Future fidsFuture;
                Future qrFuture;
                // Flights with DOMRM applied read their FIDS and QR files under the DOMRM pnr-fids
                // id. Regular flights read FIDS under the normal id and get no QR.
                if (flightInfo.isDomRmApplied()) {
                    fidsFuture = submitParseOrNull(executorService, ApiTasks.createParseDomRmFidsMemberCallableIfFileExists(generatedMemberId, generatedPnrFidsRmId, flightInfo.getIdentifier()));
                    qrFuture = submitParseOrNull(executorService, ApiTasks.createParseQrMemberRmCallableIfFileExists(generatedMemberId, generatedPnrFidsRmId, flightInfo.getQrIdentifier()));
                } else {
                    fidsFuture = submitParseOrNull(executorService, ApiTasks.createParseFidsMemberCallableIfFileExists(generatedMemberId, generatedPnrFidsId, flightInfo.getIdentifier()));
                    qrFuture = null;
                }
                if (fidsFuture != null) {
                    fidsFutureMap.put(flightInfo.getIdentifier(), fidsFuture);
                }
                if (qrFuture != null) {
                    qrFutureMap.put(flightInfo.getQrIdentifier(), qrFuture);
                }

                final String apiDepApo = flightInfo.getDepApo();
                // Each airport's weather is parsed at most once in this loop, whether it appears
                // as departure or arrival.
                if (downloadAirports.add(apiDepApo)) {
                    final Future<ApiWeatherEntity> weatherFuture = submitParseOrNull(executorService, ApiTasks.createParseWeatherCallableIfFileExists(flightInfo.getDepApo()));
                    if (weatherFuture != null) {
                        weatherFutureMap.put(apiDepApo, weatherFuture);
                    }
                }
                final String apiArrApo = flightInfo.getArrApo();
                if (downloadAirports.add(apiArrApo)) {
                    final Future<ApiWeatherEntity> weatherFuture = submitParseOrNull(executorService, ApiTasks.createParseWeatherCallableIfFileExists(flightInfo.getArrApo()));
                    if (weatherFuture != null) {
                        weatherFutureMap.put(apiArrApo, weatherFuture);
                    }
                }
            }
        }
        // Awaited before the loop because its reservation infos decide which flight, Aztec,
        // barcode and weather files to read.
        final ApiRsvEntity apiRsvEntity = Util.getQuietly(submitParseOrNull(executorService, ApiTasks.createParseRsvMemberCallableIfFileExists(generatedMemberId, generatedRsvFltId)));
        final Map<String, Future<ApiFltEntity>> fltFutureMap = new HashMap<>();
        final Map<String, Future<ApiIntAztecEntity>> intAztecFutureMap = new HashMap<>();
        final Map<String, String> intBarcodeStringMap = new HashMap<>();
        if (apiRsvEntity != null) {
            final ApiRsvEntity.InterRsvInfo[] interRsvInfos = apiRsvEntity.interRsvInfos;
            // This set is separate from the one in the PNR loop. An airport seen in both loops is
            // parsed again, and its newer future replaces the earlier one in weatherFutureMap.
            final Set<String> downloadAirports = new HashSet<>();
            for (ApiRsvEntity.InterRsvInfo interRsvInfo : interRsvInfos) {
                // Reservations the masters reject get no flight, Aztec, barcode or weather files.
                if (!interRsvInfo.isAvailable(masters)) {
                    continue;
                }
                final Future<ApiFltEntity> fltFuture = submitParseOrNull(executorService, ApiTasks.createParseFltMemberCallableIfFileExists(generatedMemberId, generatedRsvFltId, interRsvInfo.getIdentifier()));
                if (fltFuture != null) {
                    fltFutureMap.put(interRsvInfo.getIdentifier(), fltFuture);
                }
                final Future<ApiIntAztecEntity> intAztecFuture = submitParseOrNull(executorService, ApiTasks.createParseIntAztecMemberCallableIfFileExists(generatedMemberId, generatedRsvFltId, interRsvInfo.getAztecIdentifier()));
                if (intAztecFuture != null) {
                    intAztecFutureMap.put(interRsvInfo.getAztecIdentifier(), intAztecFuture);
                }
                // Read directly on this thread rather than submitted to the pool. A null or empty
                // string is not stored.
                final String getIntAztecJsonStr = ApiTasks.getIntBarcodeStringIfFileExists(generatedMemberId, generatedRsvFltId, interRsvInfo.getBarcodeIdentifier());
                if (!StringUtils.isEmpty(getIntAztecJsonStr)) {
                    intBarcodeStringMap.put(interRsvInfo.getBarcodeIdentifier(), getIntAztecJsonStr);
                }

                final String originAirportCode = interRsvInfo.originAirportCode;
                if (downloadAirports.add(originAirportCode)) {
                    final Future<ApiWeatherEntity> originWeatherFuture = submitParseOrNull(executorService, ApiTasks.createParseWeatherCallableIfFileExists(originAirportCode));
                    if (originWeatherFuture != null) {
                        weatherFutureMap.put(originAirportCode, originWeatherFuture);
                    }
                }
                final String destinationAirportCode = interRsvInfo.destinationAirportCode;
                if (downloadAirports.add(destinationAirportCode)) {
                    final Future<ApiWeatherEntity> destinationWeatherFuture = submitParseOrNull(executorService, ApiTasks.createParseWeatherCallableIfFileExists(destinationAirportCode));
                    if (destinationWeatherFuture != null) {
                        weatherFutureMap.put(destinationAirportCode, destinationWeatherFuture);
                    }
                }
            }
        }
        // Awaited only after every parse has been submitted, so all of them can run together.
        final Map quietlyFidsMap = Util.getQuietly(fidsFutureMap);
        final Map quietlyQrFidsMap = Util.getQuietly(qrFutureMap);
        final Map<String, ApiFltEntity> quietlyFltMap = Util.getQuietly(fltFutureMap);
        final Map<String, ApiIntAztecEntity> quietlyIntAztecMap = Util.getQuietly(intAztecFutureMap);
        final ApiJmbAuthEntity quietlyJmbAuthEntity = Util.getQuietly(jmbAuthFuture);
        final ApiProfileEntity quietlyProfileEntity = Util.getQuietly(profileFuture);
        final Map<String, ApiWeatherEntity> quietlyWeatherMap = new HashMap<>();
        // Airports whose weather parse gives null are left out, so the map holds only airports
        // with weather.
        for (Map.Entry<String, Future<ApiWeatherEntity>> futureEntry : weatherFutureMap.entrySet()) {
            final ApiWeatherEntity weatherEntity = Util.getQuietly(futureEntry.getValue());
            if (weatherEntity == null) {
                continue;
            }
            quietlyWeatherMap.put(futureEntry.getKey(), weatherEntity);
        }
        return ApiMemberEntities.create(quietlyJmbAuthEntity,
                quietlyProfileEntity,
                pnrBaseEntity,
                quietlyFidsMap,
                quietlyQrFidsMap,
                quietlyWeatherMap,
                apiRsvEntity,
                quietlyFltMap,
                quietlyIntAztecMap,
                intBarcodeStringMap);
    }

    /**
     * Returns null only when neither the domestic nor the international map has any entry.
     */
    private static ApiGuestEntities loadApiGuestEntities(PersistentGuest guest, Masters masters) {
        final Map<String, String> rmDateList = masters.rmDateList;
        final HashMap<String, ApiGuestPnrFidsEntities> firstGuestFlightEntitiesMap      = loadApiGuestPnrFidsEntitiesMapOrNull(guest.reservationDoms, rmDateList);
        final HashMap<String, ApiGuestRsvFltEntities>  returnGuestFlightEntitiesMap     = loadApiGuestRsvFltEntitiesMapOrNull(guest.reservationInts, masters);
        return firstGuestFlightEntitiesMap == null && returnGuestFlightEntitiesMap == null ? null : ApiGuestEntities.create(firstGuestFlightEntitiesMap, returnGuestFlightEntitiesMap);
    }

    /**
     * Returns null for empty input or when no entry loads. Entries are keyed by
     * identifierOfGuestFlightInfo. Ones that fail to load are skipped, and a repeated identifier
     * keeps the later entry.
     */
    private static HashMap<String, ApiGuestPnrFidsEntities> loadApiGuestPnrFidsEntitiesMapOrNull(PersistentGuestReservationDom[] firstGuestFlightEntities, Map<String, String> rmDateList) {
        if (Util.isEmpty(firstGuestFlightEntities)) {
            return null;
        }
        HashMap<String, ApiGuestPnrFidsEntities> pnrFidsEntitiesMap = new HashMap<>();
        for (PersistentGuestReservationDom persisted : firstGuestFlightEntities) {
            final ApiGuestPnrFidsEntities entity = loadApiGuestPnrFidsEntities(
                    persisted.generatedGuestId,
                    persisted.generatedPnrFidsId,
                    persisted.pnrReference,
                    persisted.boardDate,
                    persisted.airlineCode,
                    persisted.flightNumber,
                    persisted.familyName,
                    persisted.firstName,
                    rmDateList);
            if (entity == null) {
                continue;
            }
            pnrFidsEntitiesMap.put(persisted.identifierOfGuestFlightInfo, entity);
        }
        return pnrFidsEntitiesMap.isEmpty() ? null : pnrFidsEntitiesMap;
    }

    /**
     * Same rules as the domestic loader, applied to international reservations. Lookups also go
     * through the masters.
     */
    private static HashMap<String, ApiGuestRsvFltEntities> loadApiGuestRsvFltEntitiesMapOrNull(PersistentGuestReservationInt[] guestRsvFltEntities, Masters masters) {
        if (Util.isEmpty(guestRsvFltEntities)) {
            return null;
        }
        HashMap<String, ApiGuestRsvFltEntities> rsvFltEntitiesMap = new HashMap<>();
        for (PersistentGuestReservationInt persisted : guestRsvFltEntities) {
            ApiGuestRsvFltEntities entity = loadApiGuestRsvFltEntities(
                    persisted.generatedGuestId,
                    persisted.generatedRsvFltId,
                    persisted.pnrRecordLocator,
                    persisted.segmentDepartureDate,
                    persisted.carrierCode,
                    persisted.flightNumber,
                    masters);
            if (entity == null) {
                continue;
            }
            rsvFltEntitiesMap.put(persisted.identifierOfGuestFlightInfo, entity);
        }
        return rsvFltEntitiesMap.isEmpty() ? null : rsvFltEntitiesMap;
    }

    /**
     * Holds the common state plus one of member or guest. The factory methods set the other to
     * null.
     */
    
    /**
     * {@link Common}、{@link Member}と{@link Guest}を同時に保持する
     * {@link Member}と{@link Guest}のどちらか(片方)はnull
     */
    static class CommonMemberGuest {
        final Common common;
        final Member member;
        final Guest guest;

        private CommonMemberGuest(final Common common, final Member member, final Guest guest) {
            this.common = common;
            this.member = member;
            this.guest = guest;
        }
        /**
         * The factories fill one slot and leave the other null, and common is kept in both cases.
         * Nothing here checks the passed member or guest, so passing null leaves both slots null.
         */
        static final CommonMemberGuest createMember(final Common common, final Member member) {
            return new CommonMemberGuest(common, member, null);
        }

        static final CommonMemberGuest createGuest(final Common common, final Guest guest) {
            return new CommonMemberGuest(common, null, guest);
        }
    }

    /**
     * Loads the guest PNR together with the FIDS, QR and weather for the one flight matching
     * carrier, date and airports. The RM dates choose between the old and new PNR IF.
     */
    private static ApiGuestPnrFidsEntities loadApiGuestPnrFidsEntities(
            final String directoryPath,
            final String guestKey,
            final String carrierCode,
            final String depSrcDate,
            final String depApo,
            final String arrApo,
            final String fltDate,
            final String timeZoneId,
            final Map<String, String> rmDatesMap) {

        // 並列処理実行用のExecutorService
        final ExecutorService service = ThreadPools.forProcessing();

        String rmSpecificDate = null;
        boolean isTransitionalRmDate = false;
        boolean isAfterMigrationRmDate = false;
        // All three RM dates must be present and non-empty. If any is missing, both flags stay
        // false and the old-IF path below is taken.
        if (rmDatesMap != null && rmDatesMap.size() != 0 &&
                rmDatesMap.get("rmTransitionalDate") != null && !rmDatesMap.get("rmTransitionalDate").equals("")
                && rmDatesMap.get("rmCompleteDate") != null && !rmDatesMap.get("rmCompleteDate").equals("")
                && rmDatesMap.get("rmSpecificDate") != null && !rmDatesMap.get("rmSpecificDate").equals("")
        ) {
            rmSpecificDate = rmDatesMap.get("rmSpecificDate");
            isTransitionalRmDate = RmDateEnum.getByRmDate(rmDatesMap.get("rmTransitionalDate"), rmDatesMap.get("rmCompleteDate")).equals(RmDateEnum.TRANSITIONAL);
            isAfterMigrationRmDate = RmDateEnum.getByRmDate(rmDatesMap.get("rmTransitionalDate"), rmDatesMap.get("rmCompleteDate")).equals(RmDateEnum.AFTER_MIGRATION);
        }

        // PNRの旧IF用、新IF用entity
        final ApiPnrEntity fixPnrEntity;
        final ApiPnrBaseEntity rmPnrEntity;
        // Exactly one of fixPnrEntity and rmPnrEntity is loaded, the other stays null. After
        // migration the new IF is always used. During the transition the choice depends on how
        // depSrcDate compares with rmSpecificDate.
        if (isAfterMigrationRmDate) {
            // RM対応後
            Logger.d("RM対応後 - ゲストPNR - 新IF");
            // 新PNR entity生成
            rmPnrEntity = Util.getQuietly(submitParseOrNull(service,
                    ApiTasks.createParsePnrGuestRmCallableIfFileExists(directoryPath, guestKey)));
            fixPnrEntity = null;
        } else if (isTransitionalRmDate) {
            // 過渡期
            if (RmDateEnum.afterRmSpecificDate(rmSpecificDate, depSrcDate)) {
                Logger.d("過渡期 - ゲストPNR - 新IF");
                // 新PNR entity生成
                rmPnrEntity = Util.getQuietly(submitParseOrNull(service,
                        ApiTasks.createParsePnrGuestRmCallableIfFileExists(directoryPath, guestKey)));

                fixPnrEntity = null;
            } else {
                Logger.d("過渡期 - ゲストPNR - 旧IF");
                // 旧PNR entity生成
                fixPnrEntity = Util.getQuietly(submitParseOrNull(service,
                        ApiTasks.createParsePnrGuestCallableIfFileExists(directoryPath, guestKey)));

                rmPnrEntity = null;

            }
        } else {
            // 過渡期前
            Logger.d("過渡期前 - ゲストPNR - 旧IF");

            // 旧PNR entity生成
            fixPnrEntity = Util.getQuietly(submitParseOrNull(service,
                    ApiTasks.createParsePnrGuestCallableIfFileExists(directoryPath, guestKey)));
            rmPnrEntity = null;
        }

        final ApiPnrBaseEntity pnrBaseEntity;
        // Flight infos from whichever entity was loaded are copied into one array. pnrBaseEntity
        // is therefore never null, but its array is empty when neither parse produced flights.
        List<FlightInfoImpl> flightInfoImplList = new ArrayList<>();
        if ( fixPnrEntity != null && fixPnrEntity.getFlightInfos() != null ){
            for(FlightInfoImpl flightInfoImpl: fixPnrEntity.getFlightInfos()) {
                flightInfoImplList.add(flightInfoImpl);
            }
        }
        // RM flight infos are fixed against fltDate and timeZoneId before they are copied. On
        // ParseException only the stack trace is printed, and the entries are still used as they
        // are.
        if (rmPnrEntity != null ){
            try {
                rmPnrEntity.fixFlightInfo(fltDate, timeZoneId);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            if ( rmPnrEntity.getFlightInfos() != null ){
                for (FlightInfoImpl flightInfoImpl : rmPnrEntity.getFlightInfos()) {
                    flightInfoImplList.add(flightInfoImpl);
                }
            }
        }
        FlightInfoImpl[] flightInfoImpls = flightInfoImplList.toArray(new FlightInfoImpl[flightInfoImplList.size()]);
        // An old-IF response keeps its own entity: its findFlightInfo matches the registration's
        // 2-letter airline code as the registration check did (the RM entity's wants 3 letters).
        pnrBaseEntity = fixPnrEntity != null ? fixPnrEntity : new ApiDomRmGuestPnrEntity(flightInfoImpls);

        // FIDS用future
        final Future<? extends ApiFidsBaseEntity> fidsEntityFuture;
        // QR用future
        final Future<? extends ApiDomRmQrEntity> qrEntityFuture;

        final Map<String, Future<? extends ApiWeatherEntity>> weatherEntityFutureMap = new HashMap<>();

        {
            // With no matching flight, no FIDS, QR or weather work is submitted, and the result is
            // built from the PNR alone.
            final FlightInfoImpl flightInfoImpl = pnrBaseEntity.findFlightInfo(carrierCode, depSrcDate, depApo, arrApo);
            if (flightInfoImpl == null) {
                fidsEntityFuture = null;
                qrEntityFuture = null;
            } else {
                // RM-applied flights use the RM FIDS parser and also load QR data. Other flights
                // use the old FIDS parser and have no QR.
                final boolean isRmApply = flightInfoImpl.isDomRmApplied();

                // FIDS future生成
                if(!isRmApply) {
                    fidsEntityFuture = submitParseOrNull(service,
                            ApiTasks.createParseFidsGuestCallableIfFileExists(directoryPath, guestKey, flightInfoImpl.getIdentifier()));
                    qrEntityFuture = null;
                } else {
                    fidsEntityFuture = submitParseOrNull(service,
                            ApiTasks.createParseFidsGuestRmCallableIfFileExists(directoryPath, guestKey, flightInfoImpl.getIdentifier()));
                    qrEntityFuture = submitParseOrNull(service,
                            ApiTasks.createParseQrGuestRmCallableIfFileExists(directoryPath, guestKey, flightInfoImpl.getQrIdentifier()));
                }

                // Prevents a second weather parse when the departure and arrival airports are the
                // same code.
                final Set<String> airportCodeSet = new HashSet<>();

                // 出発空港の天気情報future登録
                final String depApoKey = flightInfoImpl.getDepApo();
                // A null future means no callable was created for this airport. The airport is
                // then left out of the map rather than mapped to null.
                if (airportCodeSet.add(depApoKey)) {
                    final Future<? extends ApiWeatherEntity> future = submitParseOrNull(service, ApiTasks.createParseWeatherCallableIfFileExists(flightInfoImpl.getDepApo()));
                    if (future != null) {
                        weatherEntityFutureMap.put(depApoKey, future);
                    }
                }

                // 到着空港の天気情報future登録
                final String arrApoKey = flightInfoImpl.getArrApo();
                if (airportCodeSet.add(arrApoKey)) {
                    final Future<? extends ApiWeatherEntity> future = submitParseOrNull(service, ApiTasks.createParseWeatherCallableIfFileExists(flightInfoImpl.getArrApo()));
                    if (future != null) {
                        weatherEntityFutureMap.put(arrApoKey, future);
                    }
                }
            }
        }

        // FIDSを取得してフライト情報を補正する
        final ApiFidsBaseEntity fidsBaseEntity = Util.getQuietly(fidsEntityFuture);
        if (fidsBaseEntity != null) {
            try {
                fidsBaseEntity.fixFlightInfo();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        // QRデータ取得
        final ApiDomRmQrEntity qrEntity = Util.getQuietly(qrEntityFuture);

        // Airports whose weather result is null are skipped, so weatherMap holds only parsed
        // entities.
        final Map<String, ApiWeatherEntity> weatherMap = new HashMap<>();
        for (final Map.Entry<String, Future<? extends ApiWeatherEntity>> entry : weatherEntityFutureMap.entrySet()) {
            final ApiWeatherEntity ent = Util.getQuietly(entry.getValue());
            if (ent == null) {
                continue;
            }
            weatherMap.put(entry.getKey(), ent);
        }

        return ApiGuestPnrFidsEntities.createOrNull(pnrBaseEntity, fidsBaseEntity, qrEntity, weatherMap);
    }

    /**
     * Loads the guest reservation together with the FLT, AZTEC and weather for the matching
     * international reservation.
     */
    private static ApiGuestRsvFltEntities loadApiGuestRsvFltEntities(
            final String directoryPath,
            final String guestKey,
            final String carrierCode,
            final String depSrcDate,
            final String depApo,
            final String arrApo,
            final Masters masters) {

        // 並列処理実行用のExecutorService
        final ExecutorService service = ThreadPools.forProcessing();

        // The reservation is awaited first and on its own, because the FLT, AZTEC and weather
        // identifiers all come from it.
        final ApiRsvEntity rsvEntity = Util.getQuietly(submitParseOrNull(service,
                ApiTasks.createParseRsvGuestCallableIfFileExists(directoryPath, guestKey)));

        final Map<String, Future<? extends ApiWeatherEntity>> weatherEntityFutureMap = new HashMap<>();

        // FLT用future
        final Future<? extends ApiFltEntity> fltEntityFuture;
        // AZTEC用future
        final Future<? extends ApiIntAztecEntity> intAztecEntityFuture;

        final ApiRsvEntity.InterRsvInfo interRsvInfo;
        // interRsvInfo is assigned inside the condition. It is used only in this branch.
        if (rsvEntity != null && (interRsvInfo = rsvEntity.findInterRsvInfo(carrierCode, depSrcDate, depApo, arrApo)) != null) {
            // An unavailable reservation makes the whole result null, not just a partial result.
            if (!interRsvInfo.isAvailable(masters)) {
                return null;
            }

            final Set<String> airportCodeSet = new HashSet<>();

            fltEntityFuture = submitParseOrNull(service,
                    ApiTasks.createParseFltGuestCallableIfFileExists(directoryPath, guestKey, interRsvInfo.getIdentifier()));
            intAztecEntityFuture = submitParseOrNull(service,
                    ApiTasks.createParseIntAztecGuestCallableIfFileExists(directoryPath, guestKey, interRsvInfo.getAztecIdentifier()));

            // 出発空港の天気情報future登録
            final String originAirportCode = interRsvInfo.originAirportCode;
            if (airportCodeSet.add(originAirportCode)) {
                final Future<? extends ApiWeatherEntity> future = submitParseOrNull(service, ApiTasks.createParseWeatherCallableIfFileExists(originAirportCode));
                if (future != null) {
                    weatherEntityFutureMap.put(originAirportCode, future);
                }
            }

            // 到着空港の天気情報future登録
            final String destinationAirportCode = interRsvInfo.destinationAirportCode;
            if (airportCodeSet.add(destinationAirportCode)) {
                final Future<? extends ApiWeatherEntity> future = submitParseOrNull(service, ApiTasks.createParseWeatherCallableIfFileExists(destinationAirportCode));
                if (future != null) {
                    weatherEntityFutureMap.put(destinationAirportCode, future);
                }
            }
        } else {
            fltEntityFuture = null;
            intAztecEntityFuture = null;
        }

        final ApiFltEntity fltEntity = Util.getQuietly(fltEntityFuture);
        final ApiIntAztecEntity intAztecEntity = Util.getQuietly(intAztecEntityFuture);

        final Map<String, ApiWeatherEntity> weatherMap = new HashMap<>();
        for (final Map.Entry<String, Future<? extends ApiWeatherEntity>> entry : weatherEntityFutureMap.entrySet()) {
            final ApiWeatherEntity ent = Util.getQuietly(entry.getValue());
            if (ent == null) {
                continue;
            }
            weatherMap.put(entry.getKey(), ent);
        }

        return ApiGuestRsvFltEntities.createOrNull(rsvEntity, fltEntity, intAztecEntity, weatherMap);
    }


    /**
     * callableがnullならnullを返し、そうでなければserviceに投入してFutureを返す。
     */
    private static <Entity> Future<Entity> submitParseOrNull(final ExecutorService service, final Callable<Entity> callable) {
        // The factories return null when nothing should be parsed. Passing that null on as a null
        // future lets callers treat "nothing to load" the same way as a missing result.
        return callable == null ? null : service.submit(callable);
    }

    public CommonMemberGuest loadCommonMemberGuest(final Locale locale,
                                                   final PersistentCommonMemberGuest persistent,
                                                   final PersistentMasterfilesLastModified lastModified,
                                                   final Masters masters,
                                                   final InputWorldwideSetting worldwideSetting) {

        return createCommonMemberGuest(locale, persistent, lastModified, masters, worldwideSetting);
    }


    private CommonMemberGuest createCommonMemberGuest(final Locale locale,
                                                      final PersistentCommonMemberGuest persistent,
                                                      final PersistentMasterfilesLastModified lastModified,
                                                      final Masters masters,
                                                      final InputWorldwideSetting worldwideSetting) {

        final Common common;
        {
            common = createCommon(persistent.common, lastModified);
        }
        final Member member;
        final Guest guest;
        // A member takes precedence. The guest is built only when no member is persisted, so the
        // result never holds both.
        if (persistent.member != null) {
            member = createMember(locale, persistent.member, lastModified, masters, worldwideSetting);
            guest = null;
        } else {
            member = null;
            guest = createGuest(locale, persistent.guest, lastModified, masters, worldwideSetting);
        }

        return new CommonMemberGuest(common, member, guest);
    }  // 再利用可能なら使いまわす前回生成インスタンス

    /**
     * Returns the cached Common while its persisted inputs and the masterfiles timestamp are
     * unchanged. Otherwise it builds a new one and replaces the cache.
     */
    private Common createCommon(final PersistentCommon persistent,
                                final PersistentMasterfilesLastModified lastModified) {

        final Long masterfilesLastModified = lastModified.lastModified;

        // Read the volatile field once so the reuse check and the returned instance come from the
        // same cache object. There is no lock, so two concurrent callers may both miss and both
        // build; the last write wins.
        final CacheCommon cacheCommon = this.cacheCommon;
        if (cacheCommon != null && cacheCommon.canReuse(persistent, masterfilesLastModified)) {
            Logger.d("repository-cache : return cached-common-instance.");
            return cacheCommon.common;
        }

        Logger.d("repository-cache : create new-common-instance.");

        final String intEnc = persistent.intEnc;
        final Long lastResponseTimeIntEnc = persistent.lastResponseTimeIntEnc;

        final ExpirationValue<String> intEncValue;
        // If either the value or its response time is missing, the value counts as expired from
        // the start.
        if (intEnc == null || lastResponseTimeIntEnc == null) {
            intEncValue = ExpirationValues.alwaysExpired();
        } else {
            // The encoded value expires 1000 * 60 * 25 = 1,500,000 ms, which is 25 minutes, after
            // lastResponseTimeIntEnc.
            intEncValue = ExpirationValues.createIntervalExpiration(
                    intEnc,
                    lastResponseTimeIntEnc.longValue(),
                    1000L * 60 * 25
            );
        }

        final PendingActionReloginEnum pendingActionReloginEnum = persistent.pendingActionReloginEnum;

        final Common common = Common.create(
                masterfilesLastModified,
                intEncValue,
                pendingActionReloginEnum
        );

        // The cache keeps the raw inputs next to the built Common, so canReuse can compare them
        // with the next persistent state.
        this.cacheCommon = new CacheCommon(
                common,
                masterfilesLastModified,
                intEnc,
                lastResponseTimeIntEnc,
                pendingActionReloginEnum
        );

        return common;
    }  // 再利用可能なら使いまわす前回生成インスタンス

    /**
     * Builds the member's profile and its combined list of domestic PNR and international
     * reservation flights. The result is reused while the cache key is unchanged.
     */
    private Member createMember(final Locale locale,
                                final PersistentMember persistent,
                                final PersistentMasterfilesLastModified lastModified,
                                final Masters masters,
                                final InputWorldwideSetting worldwideSetting) {

        // メンバーのログイン情報

        final String authCookieHeader = persistent.authCookieHeader;

        // キャッシュ再利用判定に使うキー類

        final String generatedMemberId = persistent.generatedMemberId;
        final String generatedJmbAuthId = persistent.generatedJmbAuthId;
        final String generatedProfileId = persistent.generatedProfileId;
        final String generatedPnrFidsId = persistent.generatedPnrFidsId;
        final String generatedPnrFidsRmId = persistent.generatedPnrFidsRmId;
        final String generatedRsvFltId = persistent.generatedRsvFltId;

        final String jalDomAirportLastModified = lastModified.jalDomAirportLastModified;
        final String jalIntAirportLastModified = lastModified.jalIntAirportLastModified;

        // Same single read of the volatile field as in createCommon. Any change in locale, cookie
        // header, worldwide setting, a generated id or either airport master timestamp forces a
        // full reload. Other parts of masters are not part of the key.
        final CacheMember cacheMember = this.cacheMember;
        if (cacheMember != null && cacheMember.canReuse(locale, authCookieHeader, worldwideSetting, generatedMemberId,
                generatedJmbAuthId, generatedProfileId, generatedPnrFidsId, generatedPnrFidsRmId, generatedRsvFltId, jalDomAirportLastModified, jalIntAirportLastModified)
        ) {
            Logger.d("repository-cache : return cached-member-instance.");
            return cacheMember.member;
        }

        Logger.d("repository-cache : create new-member-instance.");

        // Member API entities are loaded only on a cache miss.
        final ApiMemberEntities entities = loadApiMemberEntities(persistent, masters);

        // メンバーのログイン情報

        final String memberIdentifier = persistent.identifier;
        final String memberJmb = persistent.jmb;
        final String memberPin = persistent.pin;

        final ExpirationValue<String> memberAuthKeyExpirationValue;
        // Without an auth key or its last JMB-auth response time, the key counts as expired from
        // the start.
        if (persistent.authKey == null || persistent.lastResponseTimeJmbAuth == null) {
            memberAuthKeyExpirationValue = ExpirationValues.alwaysExpired();
        } else {
            memberAuthKeyExpirationValue = ExpirationValues.createJmbAuthKeyExpiration(
                    persistent.authKey,
                    persistent.lastResponseTimeJmbAuth
            );
        }
        final String memberMemberNo = persistent.memberNo;
        final String memberValue1 = persistent.value;
        final String memberValue2 = persistent.value2;

        // メンバーのプロファイル

        final MemberInfoVo memberInfoVo = MemberInfoVo.create(entities.jmbAuthEntity, entities.profileEntity, locale, masters);
        // メンバー名
        final String memberJ1StNm;
        // The name is taken from the JMB auth entity first and from the profile only when that is
        // absent.
        if (entities.jmbAuthEntity != null) {
            memberJ1StNm = entities.jmbAuthEntity.getCustomerInfo().nbName;
        } else if (entities.profileEntity != null) {
            memberJ1StNm = entities.profileEntity.getCustomerInfo().nbName;
        } else {
            memberJ1StNm = null;
        }

        // メンバーのPNR

        final ApiPnrBaseEntity pnrEntity = entities.pnrEntity;
        final Map<String, ApiFidsBaseEntity> pnrFlightInfoIdentifierFidsEntityMap = entities.pnrFlightInfoIdentifierFidsEntityMap;
        final Map<String, ApiDomRmQrEntity> pnrQrIdentifierQrEntityMap = entities.pnrQrIdentifierQrEntityMap;

        // PNRと国際線リザベーションで共用する天気情報利用空港コード、フライト情報リスト
        final Set<String> weatherAirportCodeSet = new HashSet<>();
        final List<FlightInfoVo> flightInfoVoList = new ArrayList<>();

        if (pnrEntity != null) {
            final FlightInfoImpl[] pnrFlightInfos = pnrEntity.getFlightInfos();
            if (pnrFlightInfos != null && pnrFlightInfos.length != 0) {
                // This memo lives only for the PNR loop. The reservation loop below has its own,
                // so an airport in both sections gets its weather list built twice.
                final HashMap<String, VoWeatherInfoList> toOrdinaryAirportCodeVoWeatherInfoListMap = new HashMap<>();
                final Map<String, ApiWeatherEntity> toOrdinaryAirportCodeApiWeatherEntityMap = entities.airportCodeWeatherEntityMap;
                for (final FlightInfoImpl ne : pnrFlightInfos) {
                    // 該当するFIDSがなければnull
                    final ApiFidsBaseEntity fidsEntity;
                    {
                        if (pnrFlightInfoIdentifierFidsEntityMap == null) {
                            fidsEntity = null;
                        } else {
                            fidsEntity = pnrFlightInfoIdentifierFidsEntityMap.get(ne.getIdentifier());
                        }
                    }
                    if (fidsEntity != null) {
                        try {
                            // FIDS entities are looked up by flight identifier. Flights that share
                            // an identifier call fixFlightInfo on the same entity more than once.
                            fidsEntity.fixFlightInfo();
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                    final FlightInfoVo vo = FlightInfoVo.createOrNull(
                            locale,
                            ne,
                            fidsEntity == null ? null : fidsEntity.getFlightInfo(),
                            pnrQrIdentifierQrEntityMap == null ? null : pnrQrIdentifierQrEntityMap.get(ne.getQrIdentifier()),
                            memberJ1StNm,
                            persistent,
                            null,
                            createWeatherInfoListDynamically(
                                    toOrdinaryAirportCodeVoWeatherInfoListMap,
                                    toOrdinaryAirportCodeApiWeatherEntityMap,
                                    ne.getDepApo()
                            ),
                            createWeatherInfoListDynamically(
                                    toOrdinaryAirportCodeVoWeatherInfoListMap,
                                    toOrdinaryAirportCodeApiWeatherEntityMap,
                                    ne.getArrApo()
                            ),
                            masters
                    );

                    // A flight that yields no view object is dropped. Its airports are not added
                    // to the weather set, so the cache records only airports of listed flights.
                    if (vo == null) {
                        continue;
                    }

                    flightInfoVoList.add(vo);
                    weatherAirportCodeSet.add(ne.getDepApo());
                    weatherAirportCodeSet.add(ne.getArrApo());
                }
            }
        }

        // メンバーの国際線リザベーション

        final ApiRsvEntity rsvEntity = entities.rsvEntity;
        final Map<String, ApiFltEntity> rsvInterRsvInfoIdentifierFltEntityMap = entities.rsvInterRsvInfoIdentifierFltEntityMap;
        final Map<String, ApiIntAztecEntity> rsvInfoAztecIdentifierIntAztecEntityMap = entities.rsvInfoAztecIdentifierIntAztecEntityMap;
        final Map<String, String> intBarcodeDataMap = entities.intBarcodeDataMap;

        if (rsvEntity != null) {
            final ApiRsvEntity.InterRsvInfo[] rsvInterRsvInfos = rsvEntity.interRsvInfos;
            final HashMap<String, VoWeatherInfoList> toOrdinaryAirportCodeVoWeatherInfoListMap = new HashMap<>();
            final Map<String, ApiWeatherEntity> toOrdinaryAirportCodeApiWeatherEntityMap = entities.airportCodeWeatherEntityMap;
            for (final ApiRsvEntity.InterRsvInfo ne : rsvInterRsvInfos) {
                // Reservations that are not available under the current masters are skipped
                // entirely.
                if (!ne.isAvailable(masters)) {
                    continue;
                }

                final ApiFltEntity fltEntity;
                {
                    if (rsvInterRsvInfoIdentifierFltEntityMap == null) {
                        fltEntity = null;
                    } else {
                        fltEntity = rsvInterRsvInfoIdentifierFltEntityMap.get(ne.getIdentifier());
                    }
                }
                // A null FLT entity and a missing segment array both lead to the segment-less path
                // below.
                final ApiFltEntity.SeglegData[] seglegData;
                {
                    if (fltEntity == null) {
                        seglegData = null;
                    } else {
                        seglegData = fltEntity.seglegData;
                    }
                }
                final ApiIntAztecEntity intAztecEntity;
                {
                    if (rsvInfoAztecIdentifierIntAztecEntityMap == null) {
                        intAztecEntity = null;
                    } else {
                        intAztecEntity = rsvInfoAztecIdentifierIntAztecEntityMap.get(ne.getAztecIdentifier());
                    }
                }
                final String intBarcodeData;
                {
                    if (intBarcodeDataMap == null) {
                        intBarcodeData = null;
                    } else {
                        intBarcodeData = intBarcodeDataMap.get(ne.getBarcodeIdentifier());
                    }
                }

                final VoWeatherInfoList originVoWeatherInfoList = createWeatherInfoListDynamically(
                        toOrdinaryAirportCodeVoWeatherInfoListMap,
                        toOrdinaryAirportCodeApiWeatherEntityMap,
                        ne.originAirportCode
                );
                final VoWeatherInfoList destinationVoWeatherInfoList = createWeatherInfoListDynamically(
                        toOrdinaryAirportCodeVoWeatherInfoListMap,
                        toOrdinaryAirportCodeApiWeatherEntityMap,
                        ne.destinationAirportCode
                );

                final FlightInfoVo vo;
                // With no FLT segments, the view is built from the reservation alone.
                if (Util.isEmpty(seglegData)) {
                    vo = FlightInfoVo.createOrNull(
                            locale,
                            ne,
                            null,
                            intAztecEntity,
                            intBarcodeData,
                            memberJ1StNm,
                            persistent,
                            null,
                            originVoWeatherInfoList,
                            destinationVoWeatherInfoList,
                            masters
                    );
                } else {
                    FlightInfoVo v = null;
                    // The loop does not break, so v keeps the result for the last segment whose
                    // local departure date matches; if that last call returns null, v is null
                    // again and the segment-less fallback below runs even when an earlier segment
                    // matched.
                    for (final ApiFltEntity.SeglegData seg : seglegData) {
                        // Segments without a local departure date cannot match and are ignored.
                        if (StringUtils.isEmpty(seg.paxStdLocalYmd)) {
                            continue;
                        }
                        if (!ne.segmentDepartureDate.equals(seg.paxStdLocalYmd)) {
                            continue;
                        }

                        v = FlightInfoVo.createOrNull(
                                locale,
                                ne,
                                seg,
                                intAztecEntity,
                                intBarcodeData,
                                memberJ1StNm,
                                persistent,
                                null,
                                originVoWeatherInfoList,
                                destinationVoWeatherInfoList,
                                masters
                        );
                    }
                    if (v == null) {
                        // 出発日の一致するセグメントがない場合はセグメントなしで生成する
                        v = FlightInfoVo.createOrNull(
                                locale,
                                ne,
                                null,
                                intAztecEntity,
                                intBarcodeData,
                                memberJ1StNm,
                                persistent,
                                null,
                                originVoWeatherInfoList,
                                destinationVoWeatherInfoList,
                                masters
                        );
                    }
                    vo = v;
                }

                if (vo == null) {
                    continue;
                }

                flightInfoVoList.add(vo);
                weatherAirportCodeSet.add(ne.originAirportCode);
                weatherAirportCodeSet.add(ne.destinationAirportCode);
            }
        }

        // 選択都市のマーケットがJAL_JR_JPでなければtrue
        final String selectedCity = worldwideSetting == null ? null : Val.getOrNull(worldwideSetting.selectedCity);
        final CityInt selectedCityInt = selectedCity == null ? null : masters.jpIntCityMap.get(selectedCity);
        // Counts as international unless the selected city is found in jpIntCityMap and its market
        // equals the compared value. A missing setting, city or map entry all yield true.
        final boolean isIntl = !"JAL_JR_JP".equals(selectedCityInt == null ? null : selectedCityInt.market);

        // フライト情報が1件もなければnull
        final FlightInfoVo[] flightInfoVos = flightInfoVoList.isEmpty() ? null : flightInfoVoList.toArray(new FlightInfoVo[0]);

        final Member member = Member.create(memberIdentifier,
                memberJmb,
                memberPin,
                memberAuthKeyExpirationValue,
                authCookieHeader,
                memberMemberNo,
                memberValue1,
                memberValue2,
                memberInfoVo,
                FlightInfoListVo.create(flightInfoVos, isIntl)
        );

        // The cache is replaced only after the member is fully built. Its weather entries cover
        // the airports collected above.
        this.cacheMember = new CacheMember(
                member,
                locale,
                authCookieHeader,
                worldwideSetting,
                generatedMemberId,
                generatedJmbAuthId,
                generatedProfileId,
                generatedPnrFidsId,
                generatedPnrFidsRmId,
                generatedRsvFltId,
                jalDomAirportLastModified,
                jalIntAirportLastModified,
                createCacheInfoWeatherInfos(weatherAirportCodeSet)
        );

        return member;
    }

    /**
     * 空港コードごとのVoWeatherInfoListを、mapにキャッシュしながら取得する。
     */
    private static VoWeatherInfoList createWeatherInfoListDynamically(final HashMap<String, VoWeatherInfoList> toSimpleAirportCodeVoWeatherInfoListMap,
                                                                      final Map<String, ApiWeatherEntity> toOrdinaryAirportCodeApiWeatherEntityMap,
                                                                      final String airportCode) {

        // A null list returned by createWeatherInfoList is stored as a null value, so get() misses
        // again for that airport and the list is rebuilt on every later call.
        final VoWeatherInfoList currentList = toSimpleAirportCodeVoWeatherInfoListMap.get(airportCode);
        if (currentList == null) {
            final VoWeatherInfoList nextList = createWeatherInfoList(toOrdinaryAirportCodeApiWeatherEntityMap, airportCode);
            toSimpleAirportCodeVoWeatherInfoListMap.put(airportCode, nextList);
            return nextList;
        }
        return currentList;
    }

    private static VoWeatherInfoList createWeatherInfoList(Map<String, ApiWeatherEntity> weatherInfoMap, String airportCode) {
        ApiWeatherEntity weatherEntity = null;
        if (weatherInfoMap != null) {
            weatherEntity = weatherInfoMap.get(airportCode);
        }

        VoWeatherInfo[] weatherInfos = createWeatherInfos(weatherEntity);
        return VoWeatherInfoList.create(weatherInfos);
    }

    private static VoWeatherInfo[] createWeatherInfos(ApiWeatherEntity weatherEntity) {
        VoWeatherInfo[] weatherInfos = null;

        if (weatherEntity != null && weatherEntity.mrfAttr != null) {
            ApiWeatherEntity.Mrf[] mrfs = weatherEntity.mrfs;
            // A missing mrf array yields null, the same result as having no weather entity at all.
            if (mrfs == null) {
                return null;
            }

            ArrayList<VoWeatherInfo> weatherInfoArrayList = new ArrayList<>();
            // mrfAttr.time is in seconds and each mrf entry is one day after the previous one. For
            // example, time 1000 gives 1,000,000 ms for entry 0 and 1,000,000 + 2 × 86,400,000 =
            // 173,800,000 ms for entry 2.
            long baseTime = TimeUnit.SECONDS.toMillis(weatherEntity.mrfAttr.time);
            for (int i = 0; i < mrfs.length; i++) {
                ApiWeatherEntity.Mrf mrf = mrfs[i];
                weatherInfoArrayList.add(VoWeatherInfo.create(
                        mrf.wx.intValue(),
                        mrf.maxt.intValue(),
                        mrf.mint.intValue(),
                        baseTime + i * TimeUnit.DAYS.toMillis(1L)
                ));
            }

            // An empty forecast becomes null rather than an empty array.
            if (!weatherInfoArrayList.isEmpty()) {
                weatherInfos = weatherInfoArrayList.toArray(new VoWeatherInfo[0]);
            }
        }

        return weatherInfos;
    }

    private Guest createGuest(Locale appLocale, PersistentGuest persistentGuest, PersistentMasterfilesLastModified masterfilesLastModified, Masters masters, InputWorldwideSetting worldwideSetting) {
        PersistentGuestReservationDom[] guestReservationDoms = persistentGuest == null ? null : persistentGuest.reservationDoms;
        PersistentGuestReservationInt[] guestReservationInts = persistentGuest == null ? null : persistentGuest.reservationInts;

        String jalDomAirportMasterfileLastModified = masterfilesLastModified.jalDomAirportLastModified;
        String jalIntAirportMasterfileLastModified = masterfilesLastModified.jalIntAirportLastModified;

        /// キャッシュに残っているゲストのインスタンスを利用できる場合は、そのインスタンスを返して終了
        CacheGuest cacheGuest = this.cacheGuest;
        if (cacheGuest != null && cacheGuest.canReuse(appLocale, worldwideSetting, guestReservationDoms, guestReservationInts, jalDomAirportMasterfileLastModified, jalIntAirportMasterfileLastModified)) {
            Logger.d("repository-cache : return cached-guest-instance.");
            return cacheGuest.guest;
        }

        Logger.d("repository-cache : create new-guest-instance.");

        /// ゲストのインスタンスを生成
        ApiGuestEntities guestEntities = persistentGuest == null ? null : loadApiGuestEntities(persistentGuest, masters);
        HashSet<String> weatherAirportCodes = new HashSet<>();
        ArrayList<FlightInfoVo> flightInfoVoArrayList = new ArrayList<>();
        if (guestEntities != null) {
            /// 国内線のフライトを追加
            if (!Util.isEmpty(guestReservationDoms) && guestEntities.identifierOfGuestFlightInfoPnrFidsEntityMap != null) {
                Map<String, ApiGuestPnrFidsEntities> pnrFidsEntityMap = guestEntities.identifierOfGuestFlightInfoPnrFidsEntityMap;

                // Shared by all domestic reservations in this pass and kept separate from the
                // international pass.
                HashMap<String, VoWeatherInfoList> weatherInfoListMap = new HashMap<>();
                for (PersistentGuestReservationDom guestFlightInfoDom : guestReservationDoms) {
                    // Reservations with no fetched entities are left out of the list instead of
                    // failing the whole build.
                    ApiGuestPnrFidsEntities pnrFidsEntities = pnrFidsEntityMap.get(guestFlightInfoDom.identifierOfGuestFlightInfo);
                    if (pnrFidsEntities == null) {
                        continue;
                    }

                    Map<String, ApiWeatherEntity> weatherInfoMap = pnrFidsEntities.airportCodeWeatherEntityMap;

                    FlightInfoImpl flightInfo = pnrFidsEntities.pnrEntity.findFlightInfo(guestFlightInfoDom.pnrReference, guestFlightInfoDom.boardDate, guestFlightInfoDom.airlineCode, guestFlightInfoDom.flightNumber);
                    if (flightInfo == null) {
                        continue;
                    }

                    FlightInfoVo flightInfoVo = FlightInfoVo.createOrNull(
                            appLocale,
                            flightInfo,
                            pnrFidsEntities.fidsEntity == null ? null : pnrFidsEntities.fidsEntity.getFlightInfo(),
                            pnrFidsEntities.qrEntity == null ? null : pnrFidsEntities.qrEntity,
                            null,
                            null,
                            guestFlightInfoDom,
                            createWeatherInfoListDynamically(weatherInfoListMap, weatherInfoMap, flightInfo.getDepApo()),
                            createWeatherInfoListDynamically(weatherInfoListMap, weatherInfoMap, flightInfo.getArrApo()),
                            masters
                    );

                    if (flightInfoVo != null) {
                        flightInfoVoArrayList.add(flightInfoVo);
                        // Airport codes are recorded only for flights that produced a
                        // FlightInfoVo, so weather changes for other airports do not invalidate
                        // the cache.
                        weatherAirportCodes.add(flightInfo.getDepApo());
                        weatherAirportCodes.add(flightInfo.getArrApo());
                    }
                }
            }

            /// 国際線のフライトを追加
            if (!Util.isEmpty(guestReservationInts) && guestEntities.identifierOfGuestSeglegDataRsvFltEntityMap != null) {
                Map<String, ApiGuestRsvFltEntities> guestRsvFltEntityMap = guestEntities.identifierOfGuestSeglegDataRsvFltEntityMap;

                // A fresh map, so the international pass does not share entries with the domestic
                // one.
                HashMap<String, VoWeatherInfoList> weatherInfoListMap = new HashMap<>();
                for (PersistentGuestReservationInt guestFlightInfoInt : guestReservationInts) {
                    ApiGuestRsvFltEntities rsvFltEntities = guestRsvFltEntityMap.get(guestFlightInfoInt.identifierOfGuestFlightInfo);
                    if (rsvFltEntities == null) {
                        continue;
                    }

                    Map<String, ApiWeatherEntity> weatherInfoMap = rsvFltEntities.airportCodeWeatherEntityMap;

                    ApiRsvEntity.InterRsvInfo[] rsvInfos = rsvFltEntities.rsvEntity.findInterRsvInfos(guestFlightInfoInt.pnrRecordLocator, guestFlightInfoInt.segmentDepartureDate, guestFlightInfoInt.carrierCode, guestFlightInfoInt.flightNumber);
                    if (rsvInfos == null) {
                        continue;
                    }

                    for (ApiRsvEntity.InterRsvInfo rsvInfo : rsvInfos) {
                        if (rsvInfo == null) {
                            continue;
                        }

                        ApiFltEntity.SeglegData[] fltSeglegDataArray = rsvFltEntities.fltEntity == null ? null : rsvFltEntities.fltEntity.seglegData;
                        // Unavailable reservations are skipped before any weather lists or view
                        // objects are built for them.
                        if (!rsvInfo.isAvailable(masters)) {
                            continue;
                        }

                        ApiIntAztecEntity apiIntAztecEntity = rsvFltEntities.intAztecEntity == null ? null : rsvFltEntities.intAztecEntity;

                        VoWeatherInfoList originAirportWeatherInfoList = createWeatherInfoListDynamically(weatherInfoListMap, weatherInfoMap, rsvInfo.originAirportCode);
                        VoWeatherInfoList destinationAirportWeatherInfoList = createWeatherInfoListDynamically(weatherInfoListMap, weatherInfoMap, rsvInfo.destinationAirportCode);

                        // 対応する搭乗日の fltSeglegData から、FlightInfoVo を生成
                        FlightInfoVo flightInfoVo = null;
                        if (!Util.isEmpty(fltSeglegDataArray)) {
                            // No break: every segleg whose local departure date matches is tried,
                            // and the result of the last match is kept.
                            for (ApiFltEntity.SeglegData seglegData : fltSeglegDataArray) {
                                if (StringUtils.isEmpty(seglegData.paxStdLocalYmd) || !rsvInfo.segmentDepartureDate.equals(seglegData.paxStdLocalYmd)) {
                                    continue;
                                }

                                flightInfoVo = FlightInfoVo.createOrNull(appLocale, rsvInfo, seglegData, apiIntAztecEntity, null, null, null, guestFlightInfoInt, originAirportWeatherInfoList, destinationAirportWeatherInfoList, masters);
                            }
                        }

                        // 対応するレコードがなかった場合は、null を入力して FlightInfoVo を生成
                        if (flightInfoVo == null) {
                            flightInfoVo = FlightInfoVo.createOrNull(appLocale, rsvInfo, null, apiIntAztecEntity, null, null, null, guestFlightInfoInt, originAirportWeatherInfoList, destinationAirportWeatherInfoList, masters);
                        }

                        if (flightInfoVo != null) {
                            flightInfoVoArrayList.add(flightInfoVo);
                            weatherAirportCodes.add(rsvInfo.originAirportCode);
                            weatherAirportCodes.add(rsvInfo.destinationAirportCode);
                        }
                    }
                }
            }
        }

        // The date selection is shown only when the selected city exists in the master and its
        // market is "JAL_JR_JP". No setting, no city, or an unknown city hides it.
        boolean hideFlightDateSelection;

        String selectedCity = worldwideSetting == null ? null : Val.getOrNull(worldwideSetting.selectedCity);
        CityInt selectedCityInt = selectedCity == null ? null : masters.jpIntCityMap.get(selectedCity);
        if (selectedCityInt != null && "JAL_JR_JP".equals(selectedCityInt.market)) {
            hideFlightDateSelection = false;
        } else {
            hideFlightDateSelection = true;
        }

        // No flights is passed on as null, not as an empty array.
        FlightInfoVo[] flightInfoVos = flightInfoVoArrayList.isEmpty() ? null : flightInfoVoArrayList.toArray(new FlightInfoVo[0]);
        FlightInfoListVo flightInfoListVo = FlightInfoListVo.create(flightInfoVos, hideFlightDateSelection);
        Guest guest = Guest.create(flightInfoListVo);

        // Replaces the whole cache entry in one volatile write. A reader sees either the old entry
        // or the new one, never a mix of the two.
        this.cacheGuest = new CacheGuest(guest, appLocale, worldwideSetting, createCacheInfoGuestFlightInfoDom(guestReservationDoms), createCacheInfoGuestFlightInfoInt(guestReservationInts), jalDomAirportMasterfileLastModified, jalIntAirportMasterfileLastModified, createCacheInfoWeatherInfos(weatherAirportCodes));
        return guest;
    }

    private static CacheInfoWeatherInfo[] createCacheInfoWeatherInfos(Collection<String> airportCodeCollection) {
        // With no airports the weather check in canReuse is skipped entirely.
        if (airportCodeCollection == null || airportCodeCollection.isEmpty()) {
            return null;
        }

        ArrayList<CacheInfoWeatherInfo> cacheInfoWeatherInfos = new ArrayList<>();
        for (String airportCode : airportCodeCollection) {
            // Stores the file's last-modified value at build time, for
            // CacheInfoWeatherInfo.canReuse to compare against later.
            cacheInfoWeatherInfos.add(new CacheInfoWeatherInfo(airportCode, FileHelper.Files.Weather.getFileLastModified(airportCode)));
        }

        return cacheInfoWeatherInfos.toArray(new CacheInfoWeatherInfo[0]);
    }

    private static CacheInfoGuestFlightInfoDom[] createCacheInfoGuestFlightInfoDom(PersistentGuestReservationDom[] reservationDoms) {
        if (reservationDoms == null || reservationDoms.length == 0) {
            return null;
        }

        ArrayList<CacheInfoGuestFlightInfoDom> cacheInfoGuestFlightInfoDoms = new ArrayList<>();
        for (PersistentGuestReservationDom reservationDom : reservationDoms) {
            // Only the IDs and the availability flag are captured, so changes to other reservation
            // fields do not invalidate the cached guest.
            cacheInfoGuestFlightInfoDoms.add(new CacheInfoGuestFlightInfoDom(reservationDom.generatedGuestId, reservationDom.generatedPnrFidsId, reservationDom.isNowUnavailable));
        }

        return cacheInfoGuestFlightInfoDoms.toArray(new CacheInfoGuestFlightInfoDom[0]);
    }

    private static CacheInfoGuestFlightInfoInt[] createCacheInfoGuestFlightInfoInt(PersistentGuestReservationInt[] reservationInts) {
        if (reservationInts == null || reservationInts.length == 0) {
            return null;
        }

        ArrayList<CacheInfoGuestFlightInfoInt> cacheInfoGuestFlightInfoInts = new ArrayList<>();
        for (PersistentGuestReservationInt reservationInt : reservationInts) {
            cacheInfoGuestFlightInfoInts.add(new CacheInfoGuestFlightInfoInt(reservationInt.generatedGuestId, reservationInt.generatedRsvFltId, reservationInt.isNowUnavailable));
        }

        return cacheInfoGuestFlightInfoInts.toArray(new CacheInfoGuestFlightInfoInt[0]);
    }

    /**
     * Only network error and timeout are mapped one to one. Every other error becomes
     * FAILED_OTHERS. A null error throws when the switch runs.
     */
    private MemberLoginResult decideDownloadTaskResult(DownloadTaskErrorEnum error) {
        switch (error) {
            case FAILED_NETWORK_ERROR:
                return MemberLoginResult.FAILED_NETWORK_ERROR;
            case FAILED_NETWORK_TIMEOUT:
                return MemberLoginResult.FAILED_NETWORK_TIMEOUT;
            default:
                return MemberLoginResult.FAILED_OTHERS;
        }
    }

    private static void applyNewDomRmAuthTokenIfResultSucceeded(Persistence persistence, TaskFetchResult<ApiDomRmAuthTokenParam, ApiDomRmAuthTokenEntity> result) {
        String newDomRmAuthToken = findNewDomRmAuthToken(result);
        // A null token leaves the stored token untouched.
        if (newDomRmAuthToken != null) {
            Logger.d("background-refresh : 最新の認証トークンを保存");
            persistence.applyDomRmAuthTokenSuccessResult(newDomRmAuthToken);
        }
    }

    /**
     * Returns a token only when the fetch succeeded and the entity itself reports success.
     * Otherwise it returns null and nothing is stored.
     */
    private static String findNewDomRmAuthToken(TaskFetchResult<ApiDomRmAuthTokenParam, ApiDomRmAuthTokenEntity> result) {
        if (result == null) {
            return null;
        }

        // getResponse is only called on a successful result.
        ApiDomRmAuthTokenEntity entity = result.isSucceeded() ? result.getResponse().getEntity() : null;
        if (entity != null && entity.isSucceeded()) {
            return entity.getDomRmAuthToken();
        } else {
            return null;
        }
    }

    /**
     * Remembers one airport's weather file timestamp so that a later rewrite of the file can be
     * detected.
     */
    private static class CacheInfoWeatherInfo {
        /**
         * This holds the date recorded when the member cache was built. Each canReuse call
         * compares it against a fresh read for the same airportCode.
         */
        final String airportCode;
        final Long weatherFileLastModified;
        
        private CacheInfoWeatherInfo(final String airportCode, final Long weatherFileLastModified) {
            this.airportCode = airportCode;
            this.weatherFileLastModified = weatherFileLastModified;
        }

        /**
         * Objects.equals treats null as equal to null, so a value that was null at build time and
         * is still null counts as unchanged.
         */
        boolean canReuse() {
            final Long newWeatherFileLastModified = FileHelper.Files.Weather.getFileLastModified(airportCode);
            // Objects.equals compares the Long values, not the boxes. A null stored date matches
            // only a null new date.
            return Objects.equals(weatherFileLastModified, newWeatherFileLastModified);
        }
    }

    private static class CacheInfoGuestFlightInfoInt {
        final String generatedGuestId;
        final String generatedRsvFltId;
        final boolean isNowUnavailable;

        CacheInfoGuestFlightInfoInt(String generatedGuestId, String generatedRsvFltId, boolean isNowUnavailable) {
            this.generatedGuestId = generatedGuestId;
            this.generatedRsvFltId = generatedRsvFltId;
            this.isNowUnavailable = isNowUnavailable;
        }

        boolean canReuse(String guestId, String rsvFltId, boolean isNowUnavailable) {
            return Objects.equals(this.generatedGuestId, guestId)
                    && Objects.equals(this.generatedRsvFltId, rsvFltId)
                    && this.isNowUnavailable == isNowUnavailable;
        }
    }

    private static class CacheInfoGuestFlightInfoDom {
        final String generatedGuestId;
        final String generatedPnrFidsId;
        final boolean isNowUnavailable;

        CacheInfoGuestFlightInfoDom(String generatedGuestId, String generatedPnrFidsId, boolean isNowUnavailable) {
            this.generatedGuestId = generatedGuestId;
            this.generatedPnrFidsId = generatedPnrFidsId;
            this.isNowUnavailable = isNowUnavailable;
        }

        boolean canReuse(String guestId, String pnrFidsId, boolean isNowUnavailable) {
            return Objects.equals(this.generatedGuestId, guestId)
                    && Objects.equals(this.generatedPnrFidsId, pnrFidsId)
                    && this.isNowUnavailable == isNowUnavailable;
        }
    }

    /**
     * One snapshot of a built guest, together with every input that decides whether it may be
     * returned again.
     */
    private static class CacheGuest {
        final Guest guest;
        final Locale appLocale;
        final InputWorldwideSetting worldwideSetting;
        final CacheInfoGuestFlightInfoDom[] cacheInfoGuestFlightInfoDoms;
        final CacheInfoGuestFlightInfoInt[] cacheInfoGuestFlightInfoInts;
        final String jalDomAirportMasterfileLastModified;
        final String jalIntAirportMasterfileLastModified;
        final CacheInfoWeatherInfo[] cacheInfoWeatherInfos;

        private CacheGuest(Guest guest, Locale appLocale, InputWorldwideSetting worldwideSetting, CacheInfoGuestFlightInfoDom[] cacheInfoGuestFlightInfoDoms, CacheInfoGuestFlightInfoInt[] cacheInfoGuestFlightInfoInts, String jalDomAirportMasterfileLastModified, String jalIntAirportMasterfileLastModified, CacheInfoWeatherInfo[] cacheInfoWeatherInfos) {
            this.guest = guest;
            this.appLocale = appLocale;
            this.worldwideSetting = worldwideSetting;
            this.cacheInfoGuestFlightInfoDoms = cacheInfoGuestFlightInfoDoms;
            this.cacheInfoGuestFlightInfoInts = cacheInfoGuestFlightInfoInts;
            this.jalDomAirportMasterfileLastModified = jalDomAirportMasterfileLastModified;
            this.jalIntAirportMasterfileLastModified = jalIntAirportMasterfileLastModified;
            this.cacheInfoWeatherInfos = cacheInfoWeatherInfos;
        }

        boolean canReuse(Locale appLocale, InputWorldwideSetting worldwideSetting, PersistentGuestReservationDom[] guestReservationDoms, PersistentGuestReservationInt[] guestReservationInts, String jalDomAirportMasterfileLastModified, String jalIntAirportMasterfileLastModified) {
            String cachedLanguageCode = AppLocales.getLanguageCodeByAppLocale(this.appLocale);
            String languageCode = AppLocales.getLanguageCodeByAppLocale(appLocale);
            // Only the derived language code and the country of the locale are compared, plus two
            // fields of the worldwide setting. A locale that differs in nothing else reuses the
            // cached guest.
            if (!Objects.equals(cachedLanguageCode, languageCode) || !Objects.equals(this.appLocale.getCountry(), appLocale.getCountry()) || !Objects.equals(this.worldwideSetting.appLanguage, worldwideSetting.appLanguage) || !Objects.equals(this.worldwideSetting.selectedCity, worldwideSetting.selectedCity)) {
                return false;
            }

            // Checked before the positional loops below: they read guestReservationDoms[i] up to
            // the cached length, so a shorter current array would be indexed out of bounds.
            if (isRegistrationCntChanged(this.cacheInfoGuestFlightInfoDoms, guestReservationDoms)) {
                return false;
            }

            if (isRegistrationCntChanged(this.cacheInfoGuestFlightInfoInts, guestReservationInts)) {
                return false;
            }

            if (!Objects.equals(this.jalDomAirportMasterfileLastModified, jalDomAirportMasterfileLastModified)) {
                return false;
            }

            if (!Objects.equals(this.jalIntAirportMasterfileLastModified, jalIntAirportMasterfileLastModified)) {
                return false;
            }

            // Entries are compared by index, so the same reservations stored in a different order
            // also rebuild the guest.
            if (!Util.isEmpty(this.cacheInfoGuestFlightInfoDoms) && !Util.isEmpty(guestReservationDoms)) {
                for (int i = 0; i < this.cacheInfoGuestFlightInfoDoms.length; i++) {
                    CacheInfoGuestFlightInfoDom cacheInfo = this.cacheInfoGuestFlightInfoDoms[i];
                    PersistentGuestReservationDom register = guestReservationDoms[i];
                    if (!cacheInfo.canReuse(register.generatedGuestId, register.generatedPnrFidsId, register.isNowUnavailable)) {
                        return false;
                    }
                }
            }

            if (!Util.isEmpty(this.cacheInfoGuestFlightInfoInts) && !Util.isEmpty(guestReservationInts)) {
                for (int i = 0; i < this.cacheInfoGuestFlightInfoInts.length; i++) {
                    CacheInfoGuestFlightInfoInt cacheInfo = this.cacheInfoGuestFlightInfoInts[i];
                    PersistentGuestReservationInt register = guestReservationInts[i];
                    if (!cacheInfo.canReuse(register.generatedGuestId, register.generatedRsvFltId, register.isNowUnavailable)) {
                        return false;
                    }
                }
            }

            // Weather is detected as changed only through each airport file's last-modified value,
            // recorded when the guest was built.
            if (this.cacheInfoWeatherInfos != null) {
                for (CacheInfoWeatherInfo cacheInfoWeatherInfo : this.cacheInfoWeatherInfos) {
                    if (!cacheInfoWeatherInfo.canReuse()) {
                        return false;
                    }
                }
            }

            return true;
        }

        /**
         * The cached arrays are null rather than empty when there were no reservations, so a null
         * array must count as size 0 for "none" to match "none".
         */
        private static <T, U> boolean isRegistrationCntChanged(T[] cacheInfos, U[] registers) {
            return Util.getArraySize(cacheInfos, 0) != Util.getArraySize(registers, 0);
        }
    }
    
    /**
     * API処理結果のデータ保持
     * 何も起きていない場合は
     * {@link #errorAction}
     * {@link #successAction}
     * の両方がnull
     */
    private static class ResultAction<SuccessAction> {
        final ErrorAction errorAction;
        final SuccessAction successAction;
        private ResultAction(ErrorAction errorAction, SuccessAction successAction) {
            this.errorAction = errorAction;
            this.successAction = successAction;
        }
        /** メンバーログアウトの結果判定をおこなう */
        boolean shouldMemberLogout() {
            // A plain success or a nothing result never asks for logout. Only the recorded error
            // result decides.
            if (errorAction != null) {
                return errorAction.result.shouldMemberLogout;
            }
            return false;
        }
        /** API処理の結果を取得する */
        ApiRefreshResult getResultAction() {
            if (errorAction == null) {
                return null; // errorAction = null ... 処理が無い又は成功
            } else {
                return errorAction.result; // errorAction = not null ... エラー又は処理成功したができなかったものがある
            }
        }
        
        /** このAPIがエラーとなっているかを取得する */
        boolean isError() {
            return errorAction != null;
        }
        
        /** このAPIがSuccessとして記録されているかを取得する(エラー有り) */
        boolean isSuccessIgnoreError() {
            // This is true only for results built by the IgnoreError factories, the only ones that
            // fill both slots. A plain success has errorAction null, so this returns false for it.
            return isError() && successAction != null;
        }
        
        /** このAPIの結果で処理するエラーを取得する。得る前にエラーチェックを済ませておくこと */
        ApiRefreshResult getErrorResult() {
            // When no error is recorded this throws NullPointerException, whereas getResultAction
            // returns null in the same case.
            Objects.requireNonNull(errorAction);
            return errorAction.result;
        }
        
        /**
         * Both slots are null, the same state as "nothing happened". isError and
         * isSuccessIgnoreError are both false.
         */
        private static final <SuccessAction> ResultAction<SuccessAction> nothing() {
            return new ResultAction<>(null, null);
        }
        private static final <SuccessAction> ResultAction<SuccessAction> error(final ApiRefreshResult result) {
            return new ResultAction<>(new ErrorAction(result, null), null);
        }
        private static final <SuccessAction> ResultAction<SuccessAction> errorWithApiCallLimit(final ApiRefreshResult result, final Long apiCallLimitStartTimeMillis) {
            return new ResultAction<>(new ErrorAction(result, apiCallLimitStartTimeMillis), null);
        }
        private static final ResultAction<JmbAuthSuccessAction> success(final String generatedJmbAuthId, final File[] filesMoveFromTo, final long responseTimeMillis, String authKey) {
            return new ResultAction<>(null, new JmbAuthSuccessAction(generatedJmbAuthId, filesMoveFromTo, responseTimeMillis, authKey));
        }
        private static final ResultAction<LoginSuccessAction> successLogin(final long responseTimeMillis, final String cookieSidString) {
            return new ResultAction<>(null, new LoginSuccessAction(responseTimeMillis, cookieSidString));
        }
        private static final ResultAction<ProfileSuccessAction> successProfile(final String generatedProfileId, final File[] filesMoveFromTo, final long responseTimeMillis) {
            return new ResultAction<>(null, new ProfileSuccessAction(generatedProfileId, filesMoveFromTo, responseTimeMillis));
        }
        private static final ResultAction<CheckSessionSuccessAction> successCheckSession(final long responseTimeMillis) {
            return new ResultAction<>(null, new CheckSessionSuccessAction(responseTimeMillis));
        }
        /**
         * This is a success with a null id and a null file list. The null id tells an empty result
         * apart from one that carries files.
         */
        private static final ResultAction<PnrFidsSuccessAction> successPnrFidsEmpty(final long responseTimeMillis) {
            return new ResultAction<>(null, new PnrFidsSuccessAction(null, null, responseTimeMillis));
        }
        private static final ResultAction<PnrFidsSuccessAction> successPnrFids(final String generatedPnrFidsId, final List<File[]> filesMoveFromToList, final long responseTimeMillis) {
            return new ResultAction<>(null, new PnrFidsSuccessAction(generatedPnrFidsId, filesMoveFromToList, responseTimeMillis));
        }
        
        private static final ResultAction<PnrFidsRmSuccessAction> successRmPnrFids(final String generatedPnrFidsId, final List<File[]> filesMoveFromToList, final long responseTimeMillis) {
            return new ResultAction<>(null, new PnrFidsRmSuccessAction(generatedPnrFidsId, filesMoveFromToList, responseTimeMillis));
        }
        
        private static final <SuccessAction> ResultAction<PnrFidsRmSuccessAction> successRmPnrFidsIgnoreError(final ApiRefreshResult result, final String generatedPnrFidsId, final List<File[]> filesMoveFromToList, final long responseTimeMillis, Long errorBoardDateTimeMillis) {
            // The response time is stored twice: in the success action, and in the error's
            // apiCallLimitStartTimeMillis slot. Both slots are filled, so isError and
            // isSuccessIgnoreError are both true for this result.
            return new ResultAction<>(new ErrorAction(result, responseTimeMillis),
                    new PnrFidsRmSuccessAction(generatedPnrFidsId, filesMoveFromToList, responseTimeMillis, errorBoardDateTimeMillis));
        }
        
        /**
         * Same shape as successPnrFidsEmpty: a success whose id and file list are both null.
         */
        private static final ResultAction<RsvFltSuccessAction> successRsvFltEmpty(final long responseTimeMillis) {
            return new ResultAction<>(null, new RsvFltSuccessAction(null, null, responseTimeMillis));
        }
        private static final ResultAction<RsvFltSuccessAction> successRsvFlt(final String generatedRsvFltId, final List<File[]> filesMoveFromToList, final long responseTimeMillis) {
            return new ResultAction<>(null, new RsvFltSuccessAction(generatedRsvFltId, filesMoveFromToList, responseTimeMillis));
        }
        private static final ResultAction<RsvFltSuccessAction> successRsvFltIgnoreError(final ApiRefreshResult result, final String generatedRsvFltId, final List<File[]> filesMoveFromToList, final long responseTimeMillis) {
            // As in successRmPnrFidsIgnoreError, responseTimeMillis also fills the error's
            // apiCallLimitStartTimeMillis. The data is kept for saving while the error is still
            // reported.
            return new ResultAction<>(new ErrorAction(result, responseTimeMillis),
                    new RsvFltSuccessAction(generatedRsvFltId, filesMoveFromToList, responseTimeMillis));
        }
    }
    
    /**
     * PnrFidsRm再取得
     */
    private static class PnrFidsRmSuccessAction {
        final String generatedPnrFidsId;
        final List<File[]> filesMoveFromToList;
        final long responseTimeMillis;
        /**
         * This field is not final. It stays null unless the five-argument constructor is used, and
         * only successRmPnrFidsIgnoreError uses that one.
         */
        Long errorBoardDateTimeMillis = null;
        
        private PnrFidsRmSuccessAction(final String generatedPnrFidsId, final List<File[]> filesMoveFromToList, final long responseTimeMillis) {
            this.generatedPnrFidsId = generatedPnrFidsId;
            this.filesMoveFromToList = filesMoveFromToList;
            this.responseTimeMillis = responseTimeMillis;
        }
        
        private PnrFidsRmSuccessAction(final String generatedPnrFidsId, final List<File[]> filesMoveFromToList, final long responseTimeMillis, Long errorBoardDateTimeMillis) {
            this.generatedPnrFidsId = generatedPnrFidsId;
            this.filesMoveFromToList = filesMoveFromToList;
            this.responseTimeMillis = responseTimeMillis;
            this.errorBoardDateTimeMillis = errorBoardDateTimeMillis;
        }
    }
    
    private static class GuestPnrFidsSuccessAction {
        final ApiPnrGuestParam apiPnrGuestParam;
        final String generatedGuestId;
        final String generatedPnrFidsId;
        final List<File[]> filesMoveFromToList;
        final long responseTimeMillis;
        private GuestPnrFidsSuccessAction(final ApiPnrGuestParam apiPnrGuestParam, final String generatedGuestId, final String generatedPnrFidsId, final List<File[]> filesMoveFromToList, final long responseTimeMillis) {
            this.apiPnrGuestParam = apiPnrGuestParam;
            this.generatedGuestId = generatedGuestId;
            this.generatedPnrFidsId = generatedPnrFidsId;
            this.filesMoveFromToList = filesMoveFromToList;
            this.responseTimeMillis = responseTimeMillis;
        }
        public static GuestPnrFidsSuccessAction createToSave(final ApiPnrGuestParam apiPnrGuestParam, final String generatedGuestId, final String generatedPnrFidsId, final List<File[]> filesMoveFromToList, final long responseTimeMillis) {
            return new GuestPnrFidsSuccessAction(apiPnrGuestParam, generatedGuestId, generatedPnrFidsId, filesMoveFromToList, responseTimeMillis);
        }
        /** generatedPnrFidsIdがnullのものは削除対象 */
        public static GuestPnrFidsSuccessAction createToRemove(final ApiPnrGuestParam apiPnrGuestParam, final String generatedGuestId, final long responseTimeMillis) {
            // The file list is null as well as the id, so a removal entry carries no files to
            // move.
            return new GuestPnrFidsSuccessAction(apiPnrGuestParam, generatedGuestId, null, null, responseTimeMillis);
        }
        /**
         * Removal is signalled only by a null generatedPnrFidsId. A null id passed to createToSave
         * therefore makes the entry look like one to remove.
         */
        private boolean shouldRemove() { return generatedPnrFidsId == null; }
    }
    private static class GuestRsvFltSuccessAction {
        final ApiRsvGuestParam apiRsvGuestParam;
        final String generatedGuestId;
        final String generatedRsvFltId;
        final List<File[]> filesMoveFromToList;
        final long responseTimeMillis;
        private GuestRsvFltSuccessAction(final ApiRsvGuestParam apiRsvGuestParam, final String generatedGuestId, final String generatedRsvFltId, final List<File[]> filesMoveFromToList, final long responseTimeMillis) {
            this.apiRsvGuestParam = apiRsvGuestParam;
            this.generatedGuestId = generatedGuestId;
            this.generatedRsvFltId = generatedRsvFltId;
            this.filesMoveFromToList = filesMoveFromToList;
            this.responseTimeMillis = responseTimeMillis;
        }
        public static GuestRsvFltSuccessAction createToSave(final ApiRsvGuestParam apiRsvGuestParam, final String generatedGuestId, final String generatedRsvFltId, final List<File[]> filesMoveFromToList, final long responseTimeMillis) {
            return new GuestRsvFltSuccessAction(apiRsvGuestParam, generatedGuestId, generatedRsvFltId, filesMoveFromToList, responseTimeMillis);
        }
        /** generatedRsvFltIdがnullのものは削除対象 */
        public static GuestRsvFltSuccessAction createToRemove(final ApiRsvGuestParam apiRsvGuestParam, final String generatedGuestId, final long responseTimeMillis) {
            return new GuestRsvFltSuccessAction(apiRsvGuestParam, generatedGuestId, null, null, responseTimeMillis);
        }
        /**
         * Removal is signalled only by a null generatedRsvFltId. A null id passed to createToSave
         * therefore makes the entry look like one to remove.
         */
        private boolean shouldRemove() { return generatedRsvFltId == null; }
    }
    
    private static class GuestResultAction<SuccessAction, ErrorResult> {
        final GuestErrorAction<ErrorResult> errorAction;
        final SuccessAction successAction;
        private GuestResultAction(final GuestErrorAction<ErrorResult> errorAction, final SuccessAction successAction) {
            this.errorAction = errorAction;
            this.successAction = successAction;
        }
        
        boolean isError() {
            return errorAction != null;
        }
        
        boolean isSuccessIgnoreError() {
            return isError() && successAction != null;
        }
        
        /**
         * Throws NullPointerException when no error is recorded, so check isError first.
         */
        GuestErrorAction<ErrorResult> getErrorAction() {
            return Objects.requireNonNull(errorAction);
        }
        
        /**
         * Throws NullPointerException when no success is recorded. Error-only results built by
         * error or errorWithApiCallLimit have none.
         */
        SuccessAction getSuccessAction() {
            return Objects.requireNonNull(successAction);
        }
        
        /**
         * Both slots are null, so isError and isSuccessIgnoreError are both false.
         */
        private static final <SuccessAction, ErrorResult> GuestResultAction<SuccessAction, ErrorResult> nothing() {
            return new GuestResultAction<>(null, null);
        }
        private static final <SuccessAction, ErrorResult> GuestResultAction<SuccessAction, ErrorResult> error(final ErrorResult result) {
            return new GuestResultAction<>(new GuestErrorAction<>(result, null, null), null);
        }
        private static final <SuccessAction, ErrorResult> GuestResultAction<SuccessAction, ErrorResult> errorWithApiCallLimit(final ErrorResult result, final Long apiCallLimitStartTimeMillis) {
            return new GuestResultAction<>(new GuestErrorAction<>(result, apiCallLimitStartTimeMillis, null), null);
        }
        /**
         * This overload differs from error(result) only in carrying the guest id. The call limit
         * time stays null.
         */
        private static final <SuccessAction, ErrorResult> GuestResultAction<SuccessAction, ErrorResult> error(final ErrorResult result, final String generatedGuestIdForAppendNowUnavailable) {
            return new GuestResultAction<>(new GuestErrorAction<>(result, null, generatedGuestIdForAppendNowUnavailable), null);
        }
        
        private static final <ErrorResult> GuestResultAction<GuestPnrFidsSuccessAction, ErrorResult> successToRemove(final ApiPnrGuestParam apiPnrGuestParam, final String generatedGuestId, final long responseTimeMillis) {
            return new GuestResultAction<>(null, GuestPnrFidsSuccessAction.createToRemove(apiPnrGuestParam, generatedGuestId, responseTimeMillis));
        }
        private static final <ErrorResult> GuestResultAction<GuestPnrFidsSuccessAction, ErrorResult> successToSave(final ApiPnrGuestParam apiPnrGuestParam, final String generatedGuestId, final String generatedPnrFidsId, final List<File[]> filesMoveFromToList, final long responseTimeMillis) {
            return new GuestResultAction<>(null, GuestPnrFidsSuccessAction.createToSave(apiPnrGuestParam, generatedGuestId, generatedPnrFidsId, filesMoveFromToList, responseTimeMillis));
        }
        private static final <ErrorResult> GuestResultAction<GuestPnrFidsSuccessAction, ErrorResult> successToSaveIgnoreError(final ErrorResult result, final ApiPnrGuestParam apiPnrGuestParam, final String generatedGuestId, final String generatedPnrFidsId, final List<File[]> filesMoveFromToList, final long responseTimeMillis) {
            // The response time also fills the error's apiCallLimitStartTimeMillis, so this result
            // is both an error and a success to save.
            return new GuestResultAction<>(new GuestErrorAction<>(result, responseTimeMillis, null),
                    GuestPnrFidsSuccessAction.createToSave(apiPnrGuestParam, generatedGuestId, generatedPnrFidsId, filesMoveFromToList, responseTimeMillis));
        }
        
        private static final <ErrorResult> GuestResultAction<GuestRsvFltSuccessAction, ErrorResult> successToRemove(final ApiRsvGuestParam apiRsvGuestParam, final String generatedGuestId, final long responseTimeMillis) {
            return new GuestResultAction<>(null, GuestRsvFltSuccessAction.createToRemove(apiRsvGuestParam, generatedGuestId, responseTimeMillis));
        }
        private static final <ErrorResult> GuestResultAction<GuestRsvFltSuccessAction, ErrorResult> successToSave(final ApiRsvGuestParam apiRsvGuestParam, final String generatedGuestId, final String generatedRsvFltId, final List<File[]> filesMoveFromToList, final long responseTimeMillis) {
            return new GuestResultAction<>(null, GuestRsvFltSuccessAction.createToSave(apiRsvGuestParam, generatedGuestId, generatedRsvFltId, filesMoveFromToList, responseTimeMillis));
        }
        private static final <ErrorResult> GuestResultAction<GuestRsvFltSuccessAction, ErrorResult> successRsvFltIgnoreError(final ErrorResult result, final ApiRsvGuestParam apiRsvGuestParam, final String generatedGuestId, final String generatedRsvFltId, final List<File[]> filesMoveFromToList, final long responseTimeMillis) {
            // The response time also fills the error's apiCallLimitStartTimeMillis, so this result
            // is both an error and a success to save.
            return new GuestResultAction<>(new GuestErrorAction<>(result, responseTimeMillis, null),
                    GuestRsvFltSuccessAction.createToSave(apiRsvGuestParam, generatedGuestId, generatedRsvFltId, filesMoveFromToList, responseTimeMillis));
        }
        
    }
    
    private static class CacheCommon {
        final Common common;
        /**
         * This is compared with the masterfile date passed to canReuse. A change there alone is
         * enough to stop reuse.
         */
        final Long masterfilesLastModified;
        final String intEnc;
        final Long lastResponseTimeIntEnc;
        final PendingActionReloginEnum pendingActionReloginEnum;
        
        private CacheCommon(final Common common, final Long masterfilesLastModified, final String intEnc, final Long lastResponseTimeIntEnc, final PendingActionReloginEnum pendingActionReloginEnum) {
            this.common = common;
            this.masterfilesLastModified = masterfilesLastModified;
            this.intEnc = intEnc;
            this.lastResponseTimeIntEnc = lastResponseTimeIntEnc;
            this.pendingActionReloginEnum = pendingActionReloginEnum;
        }
        
        boolean canReuse(final PersistentCommon common, final Long masterfileLastModified) {
            // The Longs are compared by value with Objects.equals, and two nulls count as equal.
            // The enum is compared with ==, which is enough for enum constants. The common
            // argument must be non-null, since its fields are read directly. The common field
            // itself is not part of the check; it is the value handed back on reuse.
            return Objects.equals(this.masterfilesLastModified, masterfileLastModified) &&
                    Objects.equals(this.intEnc, common.intEnc) &&
                    Objects.equals(this.lastResponseTimeIntEnc, common.lastResponseTimeIntEnc) &&
                    pendingActionReloginEnum == common.pendingActionReloginEnum;
        }
    }
    
    private static class CacheMember {
        /**
         * The fields after member form the key that canReuse checks against new values. appLocale
         * and worldwideSetting must be non-null for that check to run.
         */
        final Member member;
        final Locale appLocale;
        final String authCookieHeader;
        final InputWorldwideSetting worldwideSetting;
        final String generatedMemberId;
        final String generatedJmbAuthId;
        final String generatedProfileId;
        final String generatedPnrFidsId;
        final String generatedPnrFidsRmId;
        final String generatedRsvFltId;
        final String jalDomAirportMasterfileLastModified;
        final String jalIntAirportMasterfileLastModified;
        final CacheInfoWeatherInfo[] cacheInfoWeatherInfos;
        
        private CacheMember(final Member member, final Locale appLocale, final String authCookieHeader,
                final InputWorldwideSetting worldwideSetting, final String generatedMemberId, final String generatedJmbAuthId,
                final String generatedProfileId, final String generatedPnrFidsId, final String generatedPnrFidsRmId,
                final String generatedRsvFltId, final String jalDomAirportMasterfileLastModified,
                final String jalIntAirportMasterfileLastModified,
                final CacheInfoWeatherInfo[] cacheInfoWeatherInfos) {
            this.member = member;
            this.appLocale = appLocale;
            this.authCookieHeader = authCookieHeader;
            this.worldwideSetting = worldwideSetting;
            this.generatedMemberId = generatedMemberId;
            this.generatedJmbAuthId = generatedJmbAuthId;
            this.generatedProfileId = generatedProfileId;
            this.generatedPnrFidsId = generatedPnrFidsId;
            this.generatedPnrFidsRmId = generatedPnrFidsRmId;
            this.generatedRsvFltId = generatedRsvFltId;
            this.jalDomAirportMasterfileLastModified = jalDomAirportMasterfileLastModified;
            this.jalIntAirportMasterfileLastModified = jalIntAirportMasterfileLastModified;
            this.cacheInfoWeatherInfos = cacheInfoWeatherInfos;
        }
        
        boolean canReuse(final Locale locale, final String authCookieHeader, final InputWorldwideSetting newWorldwideSetting,
                final String newGeneratedId, final String newGeneratedJmbAuthId, final String newGeneratedProfileId,
                final String newGeneratedPnrFidsId, final String newGeneratedPnrFidsRmId, final String newGeneratedRsvFltId,
                final String newJalDomAirportMasterfileLastModified, final String newJalIntAirportMasterfileLastModified) {
            // Reuse needs every check below to pass, in this order: locale, cookie header,
            // settings and generated ids, then the weather files. The language is compared through
            // AppLocales, so two locales that map to the same language code count as equal. The
            // country is compared as is, and the variant is not compared at all. Both
            // this.appLocale and locale must be non-null, because getCountry is called on each.
            if (Objects.equals(AppLocales.getLanguageCodeByAppLocale(this.appLocale),
                    AppLocales.getLanguageCodeByAppLocale(locale)) &&
                    Objects.equals(this.appLocale.getCountry(), locale.getCountry())) {
                if (Objects.equals(this.authCookieHeader, authCookieHeader)) {
                    // Only appLanguage and selectedCity of the worldwide setting are compared, so
                    // other fields of InputWorldwideSetting never stop reuse. Both settings must
                    // be non-null. A null id equals only a null id, so an id that appears or
                    // disappears between builds blocks reuse.
                    if (Objects.equals(this.worldwideSetting.appLanguage, newWorldwideSetting.appLanguage) &&
                            Objects.equals(this.worldwideSetting.selectedCity, newWorldwideSetting.selectedCity) &&
                            Objects.equals(this.generatedMemberId, newGeneratedId) &&
                            Objects.equals(this.generatedJmbAuthId, newGeneratedJmbAuthId) &&
                            Objects.equals(this.generatedProfileId, newGeneratedProfileId) &&
                            Objects.equals(this.generatedPnrFidsId, newGeneratedPnrFidsId) &&
                            Objects.equals(this.generatedPnrFidsRmId, newGeneratedPnrFidsRmId) &&
                            Objects.equals(this.generatedRsvFltId, newGeneratedRsvFltId) &&
                            Objects.equals(this.jalDomAirportMasterfileLastModified, newJalDomAirportMasterfileLastModified) &&
                            Objects.equals(this.jalIntAirportMasterfileLastModified, newJalIntAirportMasterfileLastModified)) {
                        // 天気ファイルが更新されていれば再利用しない
                        if (cacheInfoWeatherInfos != null) {
                            // If cacheInfoWeatherInfos is null or empty, no weather file is read
                            // and the cache is reused. Otherwise the first airport whose file date
                            // differs returns false, and later airports are not read. The cheaper
                            // field comparisons run first, so FileHelper is reached only when
                            // everything else already matches.
                            for (final CacheInfoWeatherInfo weatherInfo : cacheInfoWeatherInfos) {
                                if (!weatherInfo.canReuse()) {
                                    return false;
                                }
                            }
                        }
                        return true;
                    }
                }
            }
            return false;
        }
    }
}
