package jp.co.norvolin.dom.repositories;

import android.os.SystemClock;
import androidx.lifecycle.MutableLiveData;
import java.io.File;
import java.util.Objects;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import jp.co.norvolin.dom.apis.ApiFltEntity;
import jp.co.norvolin.dom.apis.ApiFltFlightParam;
import jp.co.norvolin.dom.apis.ApiIntAztecEntity;
import jp.co.norvolin.dom.apis.ApiIntAztecParam;
import jp.co.norvolin.dom.apis.ApiRsvEntity;
import jp.co.norvolin.dom.apis.ApiRsvGuestParam;
import jp.co.norvolin.dom.apis.ApiTasks;
import jp.co.norvolin.dom.apis.ApiTasksGuestRegistrationResult;
import jp.co.norvolin.dom.apis.ApiTasksGuestRsvFltResult;
import jp.co.norvolin.dom.enums.GuestRegistrationResult;
import jp.co.norvolin.dom.heplers.JalHelper;
import jp.co.norvolin.dom.masters.Masters;
import jp.co.norvolin.dom.persistences.Persistence;
import jp.co.norvolin.dom.persistences.PersistentGuest;
import jp.co.norvolin.dom.tasks.TaskDownloadResponse;
import jp.co.norvolin.dom.tasks.TaskDownloadResult;
import jp.co.norvolin.dom.tasks.TaskFetchResult;
import jp.co.norvolin.dom.threadpools.ThreadPools;
import jp.co.norvolin.dom.utils.LocalTime;
import jp.co.norvolin.dom.utils.Logger;
import org.apache.commons.lang3.StringUtils;

class MainApiRepository {
    private final MutableLiveData<Boolean> isGuestRegistrationRunningLiveData;

    /**
     * Carries the error result to return plus optional extra data; only the result field is read
     * in this method.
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
}
