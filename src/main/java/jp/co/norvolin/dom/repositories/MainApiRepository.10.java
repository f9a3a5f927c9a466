package jp.co.norvolin.dom.repositories;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import jp.co.norvolin.dom.apis.ApiDomRmAuthTokenEntity;
import jp.co.norvolin.dom.apis.ApiDomRmAuthTokenParam;
import jp.co.norvolin.dom.apis.ApiDomRmQrEntity;
import jp.co.norvolin.dom.apis.ApiDomRmQrParam;
import jp.co.norvolin.dom.apis.ApiFidsBaseEntity;
import jp.co.norvolin.dom.apis.ApiFidsEntity;
import jp.co.norvolin.dom.apis.ApiFidsGuestParam;
import jp.co.norvolin.dom.apis.ApiFidsRequestParam;
import jp.co.norvolin.dom.apis.ApiPnrBaseEntity;
import jp.co.norvolin.dom.apis.ApiPnrEntity;
import jp.co.norvolin.dom.apis.ApiPnrGuestParam;
import jp.co.norvolin.dom.apis.FlightInfoImpl;
import jp.co.norvolin.dom.enums.ApiDomRmAuthTokenResultCodeEnum;
import jp.co.norvolin.dom.enums.ApiDomRmQrErrorCodeEnum;
import jp.co.norvolin.dom.enums.ApiFidsResultCodeEnum;
import jp.co.norvolin.dom.enums.ApiFidsRmResultCodeEnum;
import jp.co.norvolin.dom.enums.ApiPnrGuestResultCodeEnum;
import jp.co.norvolin.dom.enums.ApiPnrRmGuestResultCodeEnum;
import jp.co.norvolin.dom.enums.ApiRefreshResult;
import jp.co.norvolin.dom.enums.DownloadTaskErrorEnum;
import jp.co.norvolin.dom.enums.FetchTaskErrorEnum;
import jp.co.norvolin.dom.enums.GuestRegistrationResult;
import jp.co.norvolin.dom.heplers.FileHelper;
import jp.co.norvolin.dom.heplers.IdHelper;
import jp.co.norvolin.dom.persistences.PersistentGuestReservationDom;
import jp.co.norvolin.dom.tasks.TaskDownloadResponse;
import jp.co.norvolin.dom.tasks.TaskDownloadResult;
import jp.co.norvolin.dom.tasks.TaskFetchResult;
import jp.co.norvolin.dom.utils.Logger;
import org.apache.commons.lang3.StringUtils;

/*
　MainApiRepository is responsible for data management related to the API.
　In simple words, this means that this class hides the detailed structure of the API,
　data source, etc. from the class in the Presentation Layer and Domain Layer, and treats the API like an object.
　With this mechanism, the internal contents put in this class are quite complicated,
　but the users in the Presentation Layer and Domain Layer can make calls as easy as making function calls.
 */
class MainApiRepository {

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
                if (pnrTaskResult.statusCodeEquals(403) && optionalDomRmAuthTokenResult != null) {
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
                            null : (ApiPnrGuestParam) pnrTaskResult.getResponse().getParam());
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
                    if (optionalFidsTaskResult.statusCodeEquals(403) && optionalDomRmAuthTokenResult != null) {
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
}
