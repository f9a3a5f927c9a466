package jp.co.norvolin.dom.repositories;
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
import java.io.File;
import java.net.HttpCookie;
import java.util.List;
import java.util.Objects;
import jp.co.norvolin.dom.apis.ApiDomRmAuthTokenEntity;
import jp.co.norvolin.dom.apis.ApiDomRmAuthTokenParam;
import jp.co.norvolin.dom.apis.ApiPnrBaseEntity;
import jp.co.norvolin.dom.apis.ApiRsvEntity;
import jp.co.norvolin.dom.apis.ApiTasks;
import jp.co.norvolin.dom.apis.ApiTasksMemberRefreshResult;
import jp.co.norvolin.dom.apis.ApiWeatherEntity;
import jp.co.norvolin.dom.apis.ApiWeatherParam;
import jp.co.norvolin.dom.apis.FlightInfoImpl;
import jp.co.norvolin.dom.enums.ApiRefreshResult;
import jp.co.norvolin.dom.enums.ApiRefreshType;
import jp.co.norvolin.dom.enums.OfflinemodeMessageEnum;
import jp.co.norvolin.dom.enums.RmDateEnum;
import jp.co.norvolin.dom.heplers.IdHelper;
import jp.co.norvolin.dom.inputs.InputWorldwideSetting;
import jp.co.norvolin.dom.masters.Masters;
import jp.co.norvolin.dom.persistences.Persistence;
import jp.co.norvolin.dom.persistences.PersistentApis;
import jp.co.norvolin.dom.persistences.PersistentMember;
import jp.co.norvolin.dom.salesforce.MarketingCloudManager;
import jp.co.norvolin.dom.tasks.TaskDownloadResult;
import jp.co.norvolin.dom.tasks.TaskFetchResult;
import jp.co.norvolin.dom.utils.BackgroundWorkerApiRefreshSetting;
import jp.co.norvolin.dom.utils.CityInt;
import jp.co.norvolin.dom.utils.Logger;
import jp.co.norvolin.dom.utils.Util;
import jp.co.norvolin.dom.utils.Val;

/**
 * Turns member API task results into persisted member state, throttles and a single refresh
 * result.
 */
class MainApiRepository {
    /**
     * Carries an RsvFlt success until it is applied. Each array in the list is a pair in which
     * index 0 is the temp file and index 1 is its destination.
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

    static private class CheckSessionSuccessAction {
        final long responseTimeMillis;

        private CheckSessionSuccessAction(long responseTimeMillis) {
            this.responseTimeMillis = responseTimeMillis;
        }
    }

    /**
     * Carries a Profile success. filesMoveFromTo holds exactly one source and destination pair.
     */
    static private class ProfileSuccessAction {
        @Nullable final String generatedProfileId;
        @NonNull final File[] filesMoveFromTo;
        final long responseTimeMillis;

        private ProfileSuccessAction(
            @Nullable String generatedProfileId,
            @NonNull File[] filesMoveFromTo,
            long responseTimeMillis
        ) {
            this.generatedProfileId = generatedProfileId;
            this.filesMoveFromTo = filesMoveFromTo;
            this.responseTimeMillis = responseTimeMillis;
        }
    }

    /**
     * Carries a Login success together with the session cookie value to persist.
     */
    static private class LoginSuccessAction {
        final long responseTimeMillis;
        @NonNull final String cookieSidString;

        private LoginSuccessAction(long responseTimeMillis, @NonNull String cookieSidString) {
            this.responseTimeMillis = responseTimeMillis;
            this.cookieSidString = cookieSidString;
        }
    }

    /**
     * Carries a JmbAuth success together with its single file pair and the auth key to persist.
     */
    static private class JmbAuthSuccessAction {
        @Nullable final String generatedJmbAuthId;
        @NonNull final File[] filesMoveFromTo;
        final long responseTimeMillis;
        @NonNull final String authKey;

        private JmbAuthSuccessAction(@Nullable String generatedJmbAuthId, @NonNull File[] filesMoveFromTo, long responseTimeMillis, @NonNull String authKey) {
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
    static private class ErrorAction {
        @NonNull final ApiRefreshResult result;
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
}
