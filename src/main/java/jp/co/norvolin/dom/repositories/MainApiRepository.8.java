package jp.co.norvolin.dom.repositories;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import jp.co.norvolin.dom.apis.ApiCheckSessionEntity;
import jp.co.norvolin.dom.apis.ApiCheckSessionParam;
import jp.co.norvolin.dom.apis.ApiDomRmAuthTokenEntity;
import jp.co.norvolin.dom.apis.ApiDomRmAuthTokenParam;
import jp.co.norvolin.dom.apis.ApiDomRmFidsEntity;
import jp.co.norvolin.dom.apis.ApiDomRmQrEntity;
import jp.co.norvolin.dom.apis.ApiDomRmQrParam;
import jp.co.norvolin.dom.apis.ApiFidsBaseParam;
import jp.co.norvolin.dom.apis.ApiFidsEntity;
import jp.co.norvolin.dom.apis.ApiFidsMemberParam;
import jp.co.norvolin.dom.apis.ApiFidsRequestParam;
import jp.co.norvolin.dom.apis.ApiLoginEntity;
import jp.co.norvolin.dom.apis.ApiLoginParam;
import jp.co.norvolin.dom.apis.ApiPnrBaseEntity;
import jp.co.norvolin.dom.apis.ApiPnrEntity;
import jp.co.norvolin.dom.apis.ApiPnrMemberParam;
import jp.co.norvolin.dom.apis.FlightInfoImpl;
import jp.co.norvolin.dom.enums.ApiCheckSessionErrorCodeEnum;
import jp.co.norvolin.dom.enums.ApiDomRmAuthTokenResultCodeEnum;
import jp.co.norvolin.dom.enums.ApiDomRmQrErrorCodeEnum;
import jp.co.norvolin.dom.enums.ApiFidsResultCodeEnum;
import jp.co.norvolin.dom.enums.ApiFidsRmResultCodeEnum;
import jp.co.norvolin.dom.enums.ApiPnrMemberResultCodeEnum;
import jp.co.norvolin.dom.enums.ApiPnrRmMemberResultCodeEnum;
import jp.co.norvolin.dom.enums.ApiRefreshResult;
import jp.co.norvolin.dom.enums.DownloadTaskErrorEnum;
import jp.co.norvolin.dom.enums.FetchTaskErrorEnum;
import jp.co.norvolin.dom.heplers.FileHelper;
import jp.co.norvolin.dom.tasks.TaskApiResult;
import jp.co.norvolin.dom.tasks.TaskDownloadResponse;
import jp.co.norvolin.dom.tasks.TaskDownloadResult;
import jp.co.norvolin.dom.tasks.TaskFetchResult;
import jp.co.norvolin.dom.utils.Logger;
import org.apache.commons.lang3.StringUtils;

class MainApiRepository {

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
                    boolean is403 = pnrRmResult.statusCodeEquals(403);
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
                    boolean is403 = pnrRmResult.statusCodeEquals(403);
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
                        if (fidsRmTaskResult.statusCodeEquals(403) && domRmAuthTokenTaskResult != null) {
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
                        if (rmQrTaskResult.statusCodeEquals(403) && domRmAuthTokenTaskResult != null) {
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
     * Each File[] pair is {downloaded response file, destination}, in that order. Destinations are
     * resolved from the member id and the generated PNR/FIDS id.
     */
    private static class PnrFidsSuccessAction {
        final String generatedPnrFidsId;
        final List<File[]> filesMoveFromToList;
        final long responseTimeMillis;

        private PnrFidsSuccessAction(String generatedPnrFidsId, List<File[]> filesMoveFromToList, long responseTimeMillis) {
            this.generatedPnrFidsId = generatedPnrFidsId;
            this.filesMoveFromToList = filesMoveFromToList;
            this.responseTimeMillis = responseTimeMillis;
        }
    }

    /**
     * Holds only the elapsed API call time of a successful check session.
     */
    private static class CheckSessionSuccessAction {
        final long responseTimeMillis;

        private CheckSessionSuccessAction(long responseTimeMillis) {
            this.responseTimeMillis = responseTimeMillis;
        }
    }

}
