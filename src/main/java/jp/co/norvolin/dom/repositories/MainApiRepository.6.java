package jp.co.norvolin.dom.repositories;
import java.io.File;
import java.util.List;
import java.util.Objects;
import jp.co.norvolin.dom.apis.ApiDomRmAuthTokenEntity;
import jp.co.norvolin.dom.apis.ApiDomRmAuthTokenParam;
import jp.co.norvolin.dom.apis.ApiFltEntity;
import jp.co.norvolin.dom.apis.ApiFltFlightParam;
import jp.co.norvolin.dom.apis.ApiIntAztecEntity;
import jp.co.norvolin.dom.apis.ApiIntAztecParam;
import jp.co.norvolin.dom.apis.ApiRsvEntity;
import jp.co.norvolin.dom.apis.ApiRsvGuestParam;
import jp.co.norvolin.dom.apis.ApiTasks;
import jp.co.norvolin.dom.apis.ApiTasksGuestPnrFidsResult;
import jp.co.norvolin.dom.apis.ApiTasksGuestRefreshResult;
import jp.co.norvolin.dom.apis.ApiTasksGuestRsvFltResult;
import jp.co.norvolin.dom.apis.ApiWeatherEntity;
import jp.co.norvolin.dom.apis.ApiWeatherParam;
import jp.co.norvolin.dom.enums.ApiRefreshResult;
import jp.co.norvolin.dom.enums.ApiRefreshType;
import jp.co.norvolin.dom.enums.OfflinemodeMessageEnum;
import jp.co.norvolin.dom.enums.RmDateEnum;
import jp.co.norvolin.dom.inputs.InputWorldwideSetting;
import jp.co.norvolin.dom.masters.Masters;
import jp.co.norvolin.dom.persistences.Persistence;
import jp.co.norvolin.dom.persistences.PersistentApis;
import jp.co.norvolin.dom.persistences.PersistentGuest;
import jp.co.norvolin.dom.persistences.PersistentGuestReservationDom;
import jp.co.norvolin.dom.persistences.PersistentGuestReservationInt;
import jp.co.norvolin.dom.tasks.TaskDownloadResponse;
import jp.co.norvolin.dom.tasks.TaskDownloadResult;
import jp.co.norvolin.dom.tasks.TaskFetchResult;
import jp.co.norvolin.dom.utils.BackgroundWorkerApiRefreshSetting;
import jp.co.norvolin.dom.utils.CityInt;
import jp.co.norvolin.dom.utils.Logger;
import jp.co.norvolin.dom.utils.Util;
import jp.co.norvolin.dom.utils.Val;
import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;

class MainApiRepository {

    /**
     * Describes how to report a failed guest refresh. It holds the result value, an optional
     * call-limit start time to record, and an optional guest id to mark as now unavailable. A null
     * field means that step is skipped.
     */
    private static class GuestErrorAction<ErrorResult> {
        final ErrorResult result;
        final Long apiCallLimitStartTimeMillis;
        final String generatedGuestIdForAppendNowUnavailable;

        private GuestErrorAction(ErrorResult result,
                                 Long apiCallLimitStartTimeMillis,
                                 String generatedGuestIdForAppendNowUnavailable) {
            this.result = result;
            this.apiCallLimitStartTimeMillis = apiCallLimitStartTimeMillis;
            this.generatedGuestIdForAppendNowUnavailable = generatedGuestIdForAppendNowUnavailable;
        }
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
                                            pnrFidsErrorResult = ObjectUtils.firstNonNull(pnrFidsErrorResult, (ApiRefreshResult) errorResult.result);
                                            continue;
                                        } else {
                                            pnrRmFidsErrorResult = ObjectUtils.firstNonNull(pnrRmFidsErrorResult, (ApiRefreshResult) errorResult.result);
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

                                        rsvFltErrorResult = ObjectUtils.firstNonNull(rsvFltErrorResult, (ApiRefreshResult) errorResult.result);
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

}
