package jp.co.norvolin.dom.repositories;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import jp.co.norvolin.dom.apis.ApiFidsEntity;
import jp.co.norvolin.dom.apis.ApiFidsGuestParam;
import jp.co.norvolin.dom.apis.ApiFltEntity;
import jp.co.norvolin.dom.apis.ApiFltFlightParam;
import jp.co.norvolin.dom.apis.ApiIntAztecEntity;
import jp.co.norvolin.dom.apis.ApiIntAztecParam;
import jp.co.norvolin.dom.apis.ApiPnrBaseEntity;
import jp.co.norvolin.dom.apis.ApiPnrEntity;
import jp.co.norvolin.dom.apis.ApiPnrGuestParam;
import jp.co.norvolin.dom.apis.ApiRsvEntity;
import jp.co.norvolin.dom.apis.ApiRsvMemberParam;
import jp.co.norvolin.dom.apis.ApiTasks;
import jp.co.norvolin.dom.enums.ApiFidsResultCodeEnum;
import jp.co.norvolin.dom.enums.ApiFltErrCodeEnum;
import jp.co.norvolin.dom.enums.ApiFltResultCodeEnum;
import jp.co.norvolin.dom.enums.ApiIntAztecResultCodeEnum;
import jp.co.norvolin.dom.enums.ApiPnrGuestResultCodeEnum;
import jp.co.norvolin.dom.enums.ApiRefreshResult;
import jp.co.norvolin.dom.enums.ApiRsvMemberErrCodeEnum;
import jp.co.norvolin.dom.enums.ApiRsvResultCodeEnum;
import jp.co.norvolin.dom.enums.DownloadTaskErrorEnum;
import jp.co.norvolin.dom.enums.GuestRegistrationResult;
import jp.co.norvolin.dom.heplers.FileHelper;
import jp.co.norvolin.dom.heplers.IdHelper;
import jp.co.norvolin.dom.persistences.PersistentGuestReservationDom;
import jp.co.norvolin.dom.tasks.FileCreators;
import jp.co.norvolin.dom.tasks.InputStreamWrappers;
import jp.co.norvolin.dom.tasks.TaskDownloadResponse;
import jp.co.norvolin.dom.tasks.TaskDownloadResult;
import jp.co.norvolin.dom.utils.Logger;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Turns finished download task results into result actions, each holding (source, destination)
 * file pairs that the caller is expected to move.
 */
class MainApiRepository {

    /**
     * Success payload of a member reservation/flight refresh: the generated ID, the (from, to)
     * file pairs to move, and the response time.
     */
    private static class RsvFltSuccessAction {

        final String generatedRsvFltId;
        final List<File[]> filesMoveFromToList;
        final long responseTimeMillis;

        private RsvFltSuccessAction(String generatedRsvFltId, List<File[]> filesMoveFromToList, long responseTimeMillis) {
            this.generatedRsvFltId = generatedRsvFltId;
            this.filesMoveFromToList = filesMoveFromToList;
            this.responseTimeMillis = responseTimeMillis;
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
}
