package jp.co.norvolin.dom.repositories;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import jp.co.norvolin.dom.apis.ApiCheckSessionEntity;
import jp.co.norvolin.dom.apis.ApiCheckSessionParam;
import jp.co.norvolin.dom.apis.ApiJmbAuthEntity;
import jp.co.norvolin.dom.apis.ApiJmbAuthParam;
import jp.co.norvolin.dom.apis.ApiLoginEntity;
import jp.co.norvolin.dom.apis.ApiLoginParam;
import jp.co.norvolin.dom.apis.ApiProfileEntity;
import jp.co.norvolin.dom.apis.ApiProfileParam;
import jp.co.norvolin.dom.apis.ApiRsvEntity;
import jp.co.norvolin.dom.apis.ApiWeatherEntity;
import jp.co.norvolin.dom.apis.ApiWeatherParam;
import jp.co.norvolin.dom.apis.FlightInfoImpl;
import jp.co.norvolin.dom.enums.ApiJmbAuthResultCodeEnum;
import jp.co.norvolin.dom.enums.ApiLoginResultCodeEnum;
import jp.co.norvolin.dom.enums.ApiProfileResultCodeEnum;
import jp.co.norvolin.dom.enums.ApiRefreshResult;
import jp.co.norvolin.dom.enums.ApiRefreshType;
import jp.co.norvolin.dom.enums.DownloadTaskErrorEnum;
import jp.co.norvolin.dom.heplers.FileHelper;
import jp.co.norvolin.dom.persistences.PersistentGuestReservationDom;
import jp.co.norvolin.dom.persistences.PersistentGuestReservationInt;
import jp.co.norvolin.dom.tasks.TaskApiResult;
import jp.co.norvolin.dom.tasks.TaskDownloadResponse;
import jp.co.norvolin.dom.tasks.TaskDownloadResult;
import jp.co.norvolin.dom.utils.BackgroundWorkerApiRefreshSetting;
import jp.co.norvolin.dom.utils.DateParser;
import jp.co.norvolin.dom.utils.Logger;
import jp.co.norvolin.dom.utils.Util;

class MainApiRepository {

    /**
     * Holds what a successful JMB auth response leaves to apply. filesMoveFromTo has the
     * downloaded temp file at index 0 and its destination among the member's JmbAuth files at
     * index 1.
     */
    private static class JmbAuthSuccessAction {
        @NonNull
        final String generatedJmbAuthId;
        @NonNull
        final File[] filesMoveFromTo;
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
     * Same layout as JmbAuthSuccessAction: index 0 is the temp profile response file, index 1 the
     * member's Profile file for generatedProfileId.
     */
    private static class ProfileSuccessAction {
        @NonNull
        final String generatedProfileId;
        @NonNull
        final File[] filesMoveFromTo;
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
     * cookieSidString is null when the login API reports it is out of service, which still counts
     * as success.
     */
    private static class LoginSuccessAction {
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

}
