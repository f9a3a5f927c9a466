/*
 * Has two halves. The first is factories that wrap a saved response file in a TaskParseCallable.
 * The second is synchronous request chains (member login, member refresh, guest registration and
 * guest refresh) that build OkHttp requests, run each download on the calling thread and collect
 * every step's result object. One step feeds the next through entityOrNull, which turns a skipped
 * or failed result into null so that the dependent calls are simply not made. Domestic bookings go
 * to the old endpoints, the RM endpoints or both, chosen by RmDateEnum, and the RM calls need a
 * bearer token that is fetched only when none is passed in.
 */
package jp.co.norvolin.dom.apis;

import com.google.gson.Gson;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import jp.co.norvolin.dom.enums.DownloadTaskErrorEnum;
import jp.co.norvolin.dom.enums.FetchTaskErrorEnum;
import jp.co.norvolin.dom.enums.RmDateEnum;
import jp.co.norvolin.dom.heplers.FileHelper;
import jp.co.norvolin.dom.masters.Masters;
import jp.co.norvolin.dom.persistences.PersistentGuestReservationDom;
import jp.co.norvolin.dom.persistences.PersistentGuestReservationInt;
import jp.co.norvolin.dom.tasks.FileCreator;
import jp.co.norvolin.dom.tasks.FileCreators;
import jp.co.norvolin.dom.tasks.InputStreamWrapper;
import jp.co.norvolin.dom.tasks.InputStreamWrappers;
import jp.co.norvolin.dom.tasks.ParsingFunction;
import jp.co.norvolin.dom.tasks.ParsingFunctions;
import jp.co.norvolin.dom.tasks.TaskApiCallable;
import jp.co.norvolin.dom.tasks.TaskApiResult;
import jp.co.norvolin.dom.tasks.TaskDownloadCallable;
import jp.co.norvolin.dom.tasks.TaskDownloadResult;
import jp.co.norvolin.dom.tasks.TaskFetchCallable;
import jp.co.norvolin.dom.tasks.TaskFetchResult;
import jp.co.norvolin.dom.tasks.TaskParseCallable;
import jp.co.norvolin.dom.utils.Logger;
import jp.co.norvolin.dom.utils.Util;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * API のタスク群です。保存済みのレスポンスファイル（{@link FileHelper.Files}）を読むパース処理を作ります。
 * 会員・ゲストのデータは暗号化して保存されるので {@link #PERSONAL} で、天気は {@link #PUBLIC} で読みます。
 */
public class ApiTasks {
    /** 会員・ゲストのレスポンス（バーコードと同じく暗号化して保存） */
    static final InputStreamWrapper PERSONAL = InputStreamWrappers.CIPHER;
    /** 天気のレスポンス（マスタファイルと同じく平文で保存） */
    static final InputStreamWrapper PUBLIC = InputStreamWrappers.NO_WRAP;

    /** 会員・予約・運航情報 API のホスト。 */
    private static final String API_BASE_URL = "https://sp.airline.example/api/";
    /** 国際線（予約・運航・搭乗券・暗号化トークン）API のホスト。 */
    private static final String INT_API_BASE_URL = "https://book-i.norvolin.co.jp/JLInt/api/";
    /** 新予約システム（国内線 RM）API のホスト。 */
    private static final String DOM_RM_API_BASE_URL = "https://booking.norvolin.co.jp/jl/dom-pbkg/api/";
    /** ログイン API（ApiLoginResponseParser がこの URL で l_sid クッキーを読む）。 */
    private static final String LOGIN_URL = "https://login.carrier.example/account/login";
    /**
     * The session cookie name. builder sends it as a single "l_sid=<value>" Cookie header.
     */
    private static final String COOKIE_NAME_SID = "l_sid";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * One shared Gson instance serializes every JSON request body in jsonPost.
     */
    private static final Gson GSON = new Gson();

    private ApiTasks() {
    }

    /** 保存先を開くときの IOException を通すための関数です。 */
    private interface FileGetter {
        File get() throws IOException;
    }

    /**
     * ファイルがあればパース処理を返し、無ければ（名前が無いときも）null を返します。
     */
    private static <Entity> Callable<Entity> createParseCallableIfFileExists(final boolean exists,
                                                                           final FileGetter fileGetter,
                                                                           final InputStreamWrapper inputStreamWrapper,
                                                                           final ParsingFunction<Entity> parsingFunction) {
        // The caller computes exists before any file is opened, so a missing file, or a null id,
        // never reaches getFile.
        if (!exists) {
            return null;
        }
        try {
            // getFile runs only here, after the existence check. An IOException while opening the
            // file is logged and reported as null, the same result as a missing file.
            return new TaskParseCallable<>(fileGetter.get(), inputStreamWrapper, parsingFunction);
        } catch (IOException e) {
            Logger.d(e);
            return null;
        }
    }

    //region 会員
    public static Callable<ApiJmbAuthEntity> createParseJmbAuthCallableIfFileExists(final String memberId, final String jmbAuthId) {
        // The null check runs first, and && short-circuits, so exists never receives a null id.
        // For example, a null jmbAuthId makes the condition false and the method returns null
        // without touching the disk.
        return createParseCallableIfFileExists(!Util.isAnyNull(memberId, jmbAuthId) && FileHelper.Files.Member.JmbAuth.exists(memberId, jmbAuthId),
                () -> FileHelper.Files.Member.JmbAuth.getFile(memberId, jmbAuthId), PERSONAL, ParsingFunctions.API_JMB_AUTH);
    }

    public static Callable<ApiProfileEntity> createParseProfileCallableIfFileExists(final String memberId, final String profileId) {
        return createParseCallableIfFileExists(!Util.isAnyNull(memberId, profileId) && FileHelper.Files.Member.Profile.exists(memberId, profileId),
                () -> FileHelper.Files.Member.Profile.getFile(memberId, profileId), PERSONAL, ParsingFunctions.API_PROFILE);
    }

    public static Callable<ApiPnrEntity> createParsePnrMemberCallableIfFileExists(final String memberId, final String pnrFidsId) {
        return createParseCallableIfFileExists(!Util.isAnyNull(memberId, pnrFidsId) && FileHelper.Files.Member.PnrFids.Pnr.exists(memberId, pnrFidsId),
                () -> FileHelper.Files.Member.PnrFids.Pnr.getFile(memberId, pnrFidsId), PERSONAL, ParsingFunctions.API_PNR);
    }

    public static Callable<ApiDomRmMemberPnrEntity> createParseDomRmPnrMemberCallableIfFileExists(final String memberId, final String pnrFidsRmId) {
        // Reads the same Pnr file location as the old member booking, keyed by the RM id. Only the
        // parsing function differs.
        return createParseCallableIfFileExists(!Util.isAnyNull(memberId, pnrFidsRmId) && FileHelper.Files.Member.PnrFids.Pnr.exists(memberId, pnrFidsRmId),
                () -> FileHelper.Files.Member.PnrFids.Pnr.getFile(memberId, pnrFidsRmId), PERSONAL, ParsingFunctions.API_DOM_RM_PNR_MEMBER);
    }

    public static Callable<ApiFidsEntity> createParseFidsMemberCallableIfFileExists(final String memberId, final String pnrFidsId, final String name) {
        return createParseCallableIfFileExists(!Util.isAnyNull(memberId, pnrFidsId, name) && FileHelper.Files.Member.PnrFids.Fids.exists(memberId, pnrFidsId, name),
                () -> FileHelper.Files.Member.PnrFids.Fids.getFile(memberId, pnrFidsId, name), PERSONAL, ParsingFunctions.API_FIDS);
    }

    public static Callable<ApiDomRmFidsEntity> createParseDomRmFidsMemberCallableIfFileExists(final String memberId, final String pnrFidsRmId, final String name) {
        // Like the RM booking, the RM FIDS data shares the Fids location with the old format and
        // is told apart only by the id and the parser.
        return createParseCallableIfFileExists(!Util.isAnyNull(memberId, pnrFidsRmId, name) && FileHelper.Files.Member.PnrFids.Fids.exists(memberId, pnrFidsRmId, name),
                () -> FileHelper.Files.Member.PnrFids.Fids.getFile(memberId, pnrFidsRmId, name), PERSONAL, ParsingFunctions.API_DOM_RM_FIDS);
    }

    public static Callable<ApiDomRmQrEntity> createParseQrMemberRmCallableIfFileExists(final String memberId, final String pnrFidsRmId, final String name) {
        return createParseCallableIfFileExists(!Util.isAnyNull(memberId, pnrFidsRmId, name) && FileHelper.Files.Member.PnrFids.Qr.exists(memberId, pnrFidsRmId, name),
                () -> FileHelper.Files.Member.PnrFids.Qr.getFile(memberId, pnrFidsRmId, name), PERSONAL, ParsingFunctions.API_DOM_RM_QR);
    }

    public static Callable<ApiRsvEntity> createParseRsvMemberCallableIfFileExists(final String memberId, final String rsvFltId) {
        return createParseCallableIfFileExists(!Util.isAnyNull(memberId, rsvFltId) && FileHelper.Files.Member.RsvFlt.Rsv.exists(memberId, rsvFltId),
                () -> FileHelper.Files.Member.RsvFlt.Rsv.getFile(memberId, rsvFltId), PERSONAL, ParsingFunctions.API_RSV);
    }

    public static Callable<ApiFltEntity> createParseFltMemberCallableIfFileExists(final String memberId, final String rsvFltId, final String name) {
        return createParseCallableIfFileExists(!Util.isAnyNull(memberId, rsvFltId, name) && FileHelper.Files.Member.RsvFlt.Flt.exists(memberId, rsvFltId, name),
                () -> FileHelper.Files.Member.RsvFlt.Flt.getFile(memberId, rsvFltId, name), PERSONAL, ParsingFunctions.API_FLT);
    }

    public static Callable<ApiIntAztecEntity> createParseIntAztecMemberCallableIfFileExists(final String memberId, final String rsvFltId, final String name) {
        return createParseCallableIfFileExists(!Util.isAnyNull(memberId, rsvFltId, name) && FileHelper.Files.Member.RsvFlt.IntAztec.exists(memberId, rsvFltId, name),
                () -> FileHelper.Files.Member.RsvFlt.IntAztec.getFile(memberId, rsvFltId, name), PERSONAL, ParsingFunctions.API_INT_AZTEC);
    }

    /**
     * 保存済みのバーコード文字列（暗号化した UTF-8）を返します。ファイルが無い、読めないときは null です。
     */
    public static String getIntBarcodeStringIfFileExists(final String memberId, final String rsvFltId, final String name) {
        // Applies the same null and existence rule as the parse factories, but reads the whole
        // file right away instead of returning a Callable.
        if (Util.isAnyNull(memberId, rsvFltId, name) || !FileHelper.Files.Member.RsvFlt.BarcodeData.exists(memberId, rsvFltId, name)) {
            return null;
        }
        // The file stream is decrypted through PERSONAL, and try-with-resources closes it on both
        // success and failure.
        try (InputStream inputStream = PERSONAL.wrapForRead(FileUtils.openInputStream(
                FileHelper.Files.Member.RsvFlt.BarcodeData.getFile(memberId, rsvFltId, name)))) {
            return IOUtils.toString(inputStream, StandardCharsets.UTF_8);
        } catch (IOException e) {
            Logger.d(e);
            return null;
        }
    }
    //endregion

    //region ゲスト
    public static Callable<ApiPnrEntity> createParsePnrGuestCallableIfFileExists(final String guestId, final String pnrFidsId) {
        return createParseCallableIfFileExists(!Util.isAnyNull(guestId, pnrFidsId) && FileHelper.Files.Guest.PnrFids.Pnr.exists(guestId, pnrFidsId),
                () -> FileHelper.Files.Guest.PnrFids.Pnr.getFile(guestId, pnrFidsId), PERSONAL, ParsingFunctions.API_PNR);
    }

    public static Callable<ApiDomRmGuestPnrEntity> createParsePnrGuestRmCallableIfFileExists(final String guestId, final String pnrFidsId) {
        // The guest RM booking reads the same Pnr file as the old guest booking with the same id.
        // Only the parser differs.
        return createParseCallableIfFileExists(!Util.isAnyNull(guestId, pnrFidsId) && FileHelper.Files.Guest.PnrFids.Pnr.exists(guestId, pnrFidsId),
                () -> FileHelper.Files.Guest.PnrFids.Pnr.getFile(guestId, pnrFidsId), PERSONAL, ParsingFunctions.API_DOM_RM_PNR_GUEST);
    }

    public static Callable<ApiFidsEntity> createParseFidsGuestCallableIfFileExists(final String guestId, final String pnrFidsId, final String name) {
        return createParseCallableIfFileExists(!Util.isAnyNull(guestId, pnrFidsId, name) && FileHelper.Files.Guest.PnrFids.Fids.exists(guestId, pnrFidsId, name),
                () -> FileHelper.Files.Guest.PnrFids.Fids.getFile(guestId, pnrFidsId, name), PERSONAL, ParsingFunctions.API_FIDS);
    }

    public static Callable<ApiDomRmFidsEntity> createParseFidsGuestRmCallableIfFileExists(final String guestId, final String pnrFidsId, final String name) {
        return createParseCallableIfFileExists(!Util.isAnyNull(guestId, pnrFidsId, name) && FileHelper.Files.Guest.PnrFids.Fids.exists(guestId, pnrFidsId, name),
                () -> FileHelper.Files.Guest.PnrFids.Fids.getFile(guestId, pnrFidsId, name), PERSONAL, ParsingFunctions.API_DOM_RM_FIDS);
    }

    public static Callable<ApiDomRmQrEntity> createParseQrGuestRmCallableIfFileExists(final String guestId, final String pnrFidsId, final String name) {
        return createParseCallableIfFileExists(!Util.isAnyNull(guestId, pnrFidsId, name) && FileHelper.Files.Guest.PnrFids.Qr.exists(guestId, pnrFidsId, name),
                () -> FileHelper.Files.Guest.PnrFids.Qr.getFile(guestId, pnrFidsId, name), PERSONAL, ParsingFunctions.API_DOM_RM_QR);
    }

    public static Callable<ApiRsvEntity> createParseRsvGuestCallableIfFileExists(final String guestId, final String rsvFltId) {
        return createParseCallableIfFileExists(!Util.isAnyNull(guestId, rsvFltId) && FileHelper.Files.Guest.RsvFlt.Rsv.exists(guestId, rsvFltId),
                () -> FileHelper.Files.Guest.RsvFlt.Rsv.getFile(guestId, rsvFltId), PERSONAL, ParsingFunctions.API_RSV);
    }

    public static Callable<ApiFltEntity> createParseFltGuestCallableIfFileExists(final String guestId, final String rsvFltId, final String name) {
        return createParseCallableIfFileExists(!Util.isAnyNull(guestId, rsvFltId, name) && FileHelper.Files.Guest.RsvFlt.Flt.exists(guestId, rsvFltId, name),
                () -> FileHelper.Files.Guest.RsvFlt.Flt.getFile(guestId, rsvFltId, name), PERSONAL, ParsingFunctions.API_FLT);
    }

    public static Callable<ApiIntAztecEntity> createParseIntAztecGuestCallableIfFileExists(final String guestId, final String rsvFltId, final String name) {
        return createParseCallableIfFileExists(!Util.isAnyNull(guestId, rsvFltId, name) && FileHelper.Files.Guest.RsvFlt.IntAztec.exists(guestId, rsvFltId, name),
                () -> FileHelper.Files.Guest.RsvFlt.IntAztec.getFile(guestId, rsvFltId, name), PERSONAL, ParsingFunctions.API_INT_AZTEC);
    }
    //endregion

    /** 天気（空港コードごとのファイル） */
    public static Callable<ApiWeatherEntity> createParseWeatherCallableIfFileExists(final String airportCode) {
        // Weather is keyed only by airport code, and it is read through PUBLIC, which does not
        // decrypt.
        return createParseCallableIfFileExists(airportCode != null && FileHelper.Files.Weather.exists(airportCode),
                () -> FileHelper.Files.Weather.getFile(airportCode), PUBLIC, ParsingFunctions.API_WEATHER);
    }

    // ==================================================================
    // 要求の組み立て
    // ==================================================================
    private static Request.Builder builder(String url, String cookieSid) {
        Request.Builder builder = new Request.Builder().url(url);
        // Without a sid no Cookie header is added, so the login, auth and guest calls go out
        // without a session.
        if (cookieSid != null) {
            builder.addHeader("Cookie", COOKIE_NAME_SID + "=" + cookieSid);
        }
        return builder;
    }

    private static Request formPost(String url, String cookieSid, String... namesAndValues) {
        FormBody.Builder form = new FormBody.Builder();
        // Reads the arguments as name and value pairs. The i + 1 < length test drops a trailing
        // name that has no value, and a pair whose value is null is skipped. For example, ("a",
        // "1", "b", null, "c") adds only a=1.
        for (int i = 0; i + 1 < namesAndValues.length; i += 2) {
            if (namesAndValues[i + 1] != null) {
                form.add(namesAndValues[i], namesAndValues[i + 1]);
            }
        }
        // Every form request is a POST, with the optional sid cookie from builder.
        return builder(url, cookieSid).post(form.build()).build();
    }

    private static Request get(String url, String cookieSid, String... namesAndValues) {
        HttpUrl.Builder httpUrl = HttpUrl.get(url).newBuilder();
        for (int i = 0; i + 1 < namesAndValues.length; i += 2) {
            // Uses the same pairing rule as formPost, so a null value leaves its parameter out of
            // the query string instead of sending it empty.
            if (namesAndValues[i + 1] != null) {
                httpUrl.addQueryParameter(namesAndValues[i], namesAndValues[i + 1]);
            }
        }
        return builder(httpUrl.build().toString(), cookieSid).get().build();
    }

    private static Request jsonPost(String url, String bearerToken, Object body) {
        // The body is Gson's JSON form of the object with the UTF-8 JSON media type. A null bearer
        // token means no Authorization header, which is how the international JSON calls are sent.
        Request.Builder builder = new Request.Builder().url(url).post(RequestBody.create(JSON, GSON.toJson(body)));
        if (bearerToken != null) {
            builder.addHeader("Authorization", "Bearer " + bearerToken);
        }
        return builder.build();
    }

    private static <P, E> TaskDownloadResult<P, E> download(P param, Request request, FileCreator fileCreator, ParsingFunction<E> parsing) {
        try {
            // Every download made through this helper is saved through CIPHER. Weather builds its
            // own callable with NO_WRAP because it is read back through PUBLIC.
            return new TaskDownloadCallable<>(param, request, fileCreator, InputStreamWrappers.CIPHER, parsing).call();
        } catch (Exception e) {
            Logger.d(e);
            // An exception from the call is logged and becomes a FAILED_OTHERS failure with no
            // response, so callers receive a result object instead of an exception.
            return TaskDownloadResult.failure(DownloadTaskErrorEnum.FAILED_OTHERS, null);
        }
    }

    private static <E> E entityOrNull(TaskDownloadResult<?, E> result) {
        // Returns null for a skipped step (null result) or an error result, and otherwise the
        // parsed entity. Callers test this null to decide whether the dependent calls run.
        return (result == null || result.isError()) ? null : result.getResponse().getEntity();
    }

    // ------------------------------------------------------------------
    // 各 API
    // ------------------------------------------------------------------
    private static TaskDownloadResult<ApiJmbAuthParam, ApiJmbAuthEntity> jmbAuth(String jmb, String pin) {
        ApiJmbAuthParam param = new ApiJmbAuthParam(jmb, pin);
        // Sent with no session cookie. The member number and PIN go as form fields and are also
        // kept in the param returned with the result.
        return download(param, formPost(API_BASE_URL + "jmb/auth", null, "jmbNo", param.jmb, "pin", param.pin),
                FileCreators.createTempMemberJmbAuthTempFileCreator(), ParsingFunctions.API_JMB_AUTH);
    }

    private static TaskDownloadResult<ApiIntAuthParam, ApiIntAuthEntity> intAuth(String jmb, String pin) {
        ApiIntAuthParam param = new ApiIntAuthParam(jmb, pin);
        return download(param, formPost(INT_API_BASE_URL + "auth", null, "memberNo", param.jmb, "pin", param.pin),
                FileCreators.createTempMemberIntAuthTempFileCreator(), ParsingFunctions.API_INT_AUTH);
    }

    private static TaskDownloadResult<ApiProfileParam, ApiProfileEntity> profile(String cookieSid, String jmb) {
        ApiProfileParam param = new ApiProfileParam(cookieSid, jmb);
        return download(param, get(API_BASE_URL + "member/profile", param.cookieSid, "jmbNo", param.jmb),
                FileCreators.createTempMemberProfileTempFileCreator(), ParsingFunctions.API_PROFILE);
    }

    private static TaskApiResult<ApiLoginParam, ApiLoginEntity> login(String jmb, String pin) {
        ApiLoginParam param = new ApiLoginParam(jmb, pin);
        try {
            // Login goes through TaskApiCallable instead of download, but it is still saved
            // encrypted to the member login temp file.
            return new TaskApiCallable<>(param, formPost(LOGIN_URL, null, "id", param.id, "password", param.password),
                    FileCreators.createTempMemberLoginTempFileCreator(), InputStreamWrappers.CIPHER, ParsingFunctions.API_LOGIN).call();
        } catch (Exception e) {
            Logger.d(e);
            return TaskApiResult.failure(DownloadTaskErrorEnum.FAILED_OTHERS, null);
        }
    }

    private static TaskApiResult<ApiCheckSessionParam, ApiCheckSessionEntity> checkSession(String cookieSid) {
        ApiCheckSessionParam param = new ApiCheckSessionParam(cookieSid);
        try {
            // The session token travels only as the l_sid cookie, and the request has no query
            // parameters.
            return new TaskApiCallable<>(param, get(API_BASE_URL + "member/session", param.cookieSid),
                    FileCreators.createTempMemberCheckSessionTempFileCreator(), InputStreamWrappers.CIPHER, ParsingFunctions.API_CHECK_SESSION).call();
        } catch (Exception e) {
            Logger.d(e);
            return TaskApiResult.failure(DownloadTaskErrorEnum.FAILED_OTHERS, null);
        }
    }

    private static TaskFetchResult<ApiDomRmAuthTokenParam, ApiDomRmAuthTokenEntity> domRmAuthToken(long currentTimeMillis) {
        ApiDomRmAuthTokenParam param = ApiDomRmAuthTokenParam.create(currentTimeMillis);
        // Every field comes from the param built from the current time, so the same values are
        // kept with the result. Any field that is null is left out of the form.
        Request request = formPost(DOM_RM_API_BASE_URL + "auth/token", null, "linkId", param.linkId, "appType", param.appType,
                "grant_type", param.grant_type, "hv_sid", param.hv_sid, "dt_sid", param.dt_sid);
        try {
            return new TaskFetchCallable<>(param, request, ParsingFunctions.API_DOM_RM_AUTH_TOKEN).call();
        } catch (Exception e) {
            Logger.d(e);
            return TaskFetchResult.failure(FetchTaskErrorEnum.FAILED_OTHERS);
        }
    }

    /** 保存済みのトークンが無ければ取得する。取得した結果（取得しなければ null）を返す。 */
    private static TaskFetchResult<ApiDomRmAuthTokenParam, ApiDomRmAuthTokenEntity> domRmAuthTokenIfNeeded(long currentTimeMillis, String domRmAuthToken) {
        // A token passed in takes precedence, so the returned result is null whenever one was
        // supplied. A new token is fetched only when the passed value is null.
        return domRmAuthToken != null ? null : domRmAuthToken(currentTimeMillis);
    }

    private static String tokenOf(String domRmAuthToken, TaskFetchResult<ApiDomRmAuthTokenParam, ApiDomRmAuthTokenEntity> result) {
        // The supplied token is used first. Otherwise the fetched token is used, but only if the
        // fetch succeeded and the entity reports success. For example, with no supplied token and
        // a failed fetch the method returns null, and every RM call that depends on it is skipped.
        if (domRmAuthToken != null) {
            return domRmAuthToken;
        }
        if (result == null || result.isError() || !result.getResponse().getEntity().isSucceeded()) {
            return null;
        }
        return result.getResponse().getEntity().getDomRmAuthToken();
    }

    private static TaskDownloadResult<ApiWeatherParam, ApiWeatherEntity> weather(ApiWeatherParam param) {
        // Domestic airports are queried by location, area and airport code, and other airports by
        // airport code only. Any null part is dropped by get.
        Request request = param.isJpAirport
                ? get(API_BASE_URL + "weather/dom", null, "loc", param.weatherLoc, "area", param.weatherAreaCode, "ap", param.weatherApCode)
                : get(API_BASE_URL + "weather/int", null, "ap", param.weatherApCode);
        try {
            // Weather is written straight to its per-airport file, not to a temp file, and without
            // encryption. This matches the PUBLIC read in createParseWeatherCallableIfFileExists.
            return new TaskDownloadCallable<>(param, request, FileCreators.createFilesWeatherFileCreator(param.airportCode),
                    InputStreamWrappers.NO_WRAP, ParsingFunctions.API_WEATHER).call();
        } catch (Exception e) {
            Logger.d(e);
            return TaskDownloadResult.failure(DownloadTaskErrorEnum.FAILED_OTHERS, null);
        }
    }

    private static List<TaskDownloadResult<ApiWeatherParam, ApiWeatherEntity>> weathers(ApiWeatherParam[] params) {
        // A null array gives null, which means no weather step was made. Null entries are skipped,
        // so the list can be shorter than the array.
        if (params == null) {
            return null;
        }
        List<TaskDownloadResult<ApiWeatherParam, ApiWeatherEntity>> results = new ArrayList<>();
        for (ApiWeatherParam param : params) {
            if (param != null) {
                results.add(weather(param));
            }
        }
        return results;
    }

    private static <P> TaskDownloadResult<P, ApiFidsEntity> fids(P param, String boardDate, String depApo,
            String arrApo, String airline, String flightNum, String authKey, String cookieSid, boolean isMember) {
        // For guests, authKey and cookieSid are null. The form then leaves authKey out and no
        // Cookie header is sent.
        Request request = formPost(API_BASE_URL + "dom/fids", cookieSid, "boardDate", boardDate, "depApo", depApo, "arrApo", arrApo,
                "airline", airline, "flightNum", flightNum, "authKey", authKey);
        // The isMember flag chooses only the temp file the response is saved to. The request is
        // the same either way.
        return download(param, request, isMember ? FileCreators.createTempMemberFidsTempFileCreator() : FileCreators.createTempGuestFidsTempFileCreator(),
                ParsingFunctions.API_FIDS);
    }

    private static TaskDownloadResult<ApiFidsRequestParam, ApiDomRmFidsEntity> fidsRm(FlightInfoImpl flight, String token, boolean isMember) {
        // Sends one disruption entry per call. The airline is passed for two fields, and the board
        // date is the year, month and day strings joined with no separator.
        ApiFidsRequestParam param = new ApiFidsRequestParam(new ApiFidsRequestParam.FlightDisruption[]{
                new ApiFidsRequestParam.FlightDisruption(flight.getDepartureDateTime(), flight.getAirLine(), flight.getAirLine(),
                        flight.getFlightNo(), flight.getDepApo(), flight.getArrApo(), flight.getBoardYear() + flight.getBoardMonth() + flight.getBoardDay())});
        TaskDownloadResult<ApiFidsRequestParam, ApiDomRmFidsEntity> result = download(param, jsonPost(DOM_RM_API_BASE_URL + "flight/disruption", token, param),
                isMember ? FileCreators.createTempMemberFidsTempFileCreator() : FileCreators.createTempGuestFidsTempFileCreator(),
                ParsingFunctions.API_DOM_RM_FIDS);
        ApiDomRmFidsEntity fids = entityOrNull(result);
        // fixFlightInfo runs only on a parsed entity. A ParseException is logged and the download
        // result is returned as it is.
        if (fids != null) {
            try {
                // The result code the refreshes check, read from the answer.
                fids.fixFlightInfo();
            } catch (ParseException e) {
                Logger.d(e);
            }
        }
        return result;
    }

    private static TaskDownloadResult<ApiDomRmQrParam, ApiDomRmQrEntity> qrRm(FlightInfoImpl flight, String ticketNumber, String token, boolean isMember) {
        // The ticket number comes from the caller: the member path passes the flight's original
        // ticket number and the guest path passes the number the guest entered.
        ApiDomRmQrParam param = ApiDomRmQrParam.create(ticketNumber, flight.getPnrReference(), flight.getFirstName(), flight.getLastName(), flight.getTitle());
        return download(param, jsonPost(DOM_RM_API_BASE_URL + "boarding/qr", token, param),
                isMember ? FileCreators.createTempMemberQrTempFileCreator() : FileCreators.createTempGuestQrTempFileCreator(),
                ParsingFunctions.API_DOM_RM_QR);
    }

    private static TaskDownloadResult<ApiFltFlightParam, ApiFltEntity> flt(ApiRsvEntity.InterRsvInfo info, boolean isMember) {
        ApiFltFlightParam param = ApiFltFlightParam.createDep(info.carrierCode, info.flightNumber, info.segmentDepartureDate, info.getIdentifier());
        // The query is built from the param's own fields, so the request matches the param kept
        // with the result. Null fields are omitted.
        Request request = get(INT_API_BASE_URL + "flight/status", null, "indSearch", param.indSearch, "carrierCode", param.carrierCode,
                "flightNo", param.flightNo, "indDate", param.indDate, "searchDate", param.searchDate);
        return download(param, request, isMember ? FileCreators.createTempMemberFltTempFileCreator() : FileCreators.createTempGuestFltTempFileCreator(),
                ParsingFunctions.API_FLT);
    }

    private static TaskDownloadResult<ApiIntAztecParam, ApiIntAztecEntity> intAztec(ApiRsvEntity.InterRsvInfo info, boolean isMember) {
        ApiIntAztecParam param = ApiIntAztecParam.create(info.lastnameUniversal, info.firstnameUniversal, info.segmentDepartureDate,
                info.carrierCode, info.flightNumber, info.pnrRecordLocator, info.originAirportCode, info.getAztecIdentifier());
        // The body is a RequestParam derived from param, not param itself, while param is the
        // value kept with the result.
        return download(param, jsonPost(INT_API_BASE_URL + "boarding/aztec", null, ApiIntAztecParam.RequestParam.create(param)),
                isMember ? FileCreators.createTempMemberIntAztecTempFileCreator() : FileCreators.createTempGuestIntAztecTempFileCreator(),
                ParsingFunctions.API_INT_AZTEC);
    }

    /** 国際線予約の各区間について、運航情報と搭乗券（Aztec）を取得する。 */
    private static void fltAndAztec(ApiRsvEntity rsv, Masters masters, long currentTimeMillis, boolean isMember,
            List<TaskDownloadResult<ApiFltFlightParam, ApiFltEntity>> fltResults,
            List<TaskDownloadResult<ApiIntAztecParam, ApiIntAztecEntity>> intAztecResults) {
        // With no reservation or no segments, both lists are left as they were passed in.
        if (rsv == null || rsv.interRsvInfos == null) {
            return;
        }
        for (ApiRsvEntity.InterRsvInfo info : rsv.interRsvInfos) {
            // With masters, a segment that is not available gets neither call. Without masters, no
            // segment is filtered here.
            if (masters != null && !info.isAvailable(masters)) {
                continue;
            }
            // Flight status is fetched when masters is null or shouldExecuteFlt agrees. The Aztec
            // call is made for every segment that passed the availability check, so the two lists
            // can differ in length.
            if (masters == null || info.shouldExecuteFlt(currentTimeMillis, masters, null, info)) {
                fltResults.add(flt(info, isMember));
            }
            intAztecResults.add(intAztec(info, isMember));
        }
    }

    // ==================================================================
    // 国際線予約ページ用の暗号化トークン
    // ==================================================================
    public static Callable<TaskFetchResult<ApiIntEncParam, ApiIntEncEntity>> createIntEncCallable(long currentTimeMillis) {
        ApiIntEncParam param = ApiIntEncParam.create(currentTimeMillis);
        // The callable is returned without being run. The time in its query is fixed when this
        // method runs, not when the callable is called.
        return new TaskFetchCallable<>(param, get(INT_API_BASE_URL + "enc", null, "time", String.valueOf(param.currentTimeMillis)),
                ParsingFunctions.API_INT_ENC);
    }

    // ==================================================================
    // 会員ログイン
    // ==================================================================
    /** ログイン → 認証キー（国内・国際）→ プロフィール。ログインに失敗したら以降は行わない（サービスイン前の 205 はクッキーなしで認証キーへ進む）。 */
    public static ApiTasksMemberLoginResult executeMemberLogin(String jmb, String pin) {
        TaskApiResult<ApiLoginParam, ApiLoginEntity> loginResult = login(jmb, pin);
        // Because && binds tighter than ||, the chain stops when login errored or when it is
        // service-in and not succeeded. A login that is not service-in continues even without
        // success, with no cookie.
        if (loginResult.isError() || loginResult.getResponse().getEntity().isServiceIn() && !loginResult.getResponse().getEntity().isResultSucceeded()) {
            return ApiTasksMemberLoginResult.create(loginResult, null, null, null);
        }
        // A session cookie is taken only from a service-in login. Otherwise cookieSid is null and
        // the profile step below is skipped, giving a null profile result.
        String cookieSid = loginResult.getResponse().getEntity().isServiceIn() ? loginResult.getResponse().getEntity().getCookieSidString() : null;
        // The domestic and international auth calls always run once login passed the check above,
        // whether or not a cookie was obtained.
        TaskDownloadResult<ApiJmbAuthParam, ApiJmbAuthEntity> jmbAuthResult = jmbAuth(jmb, pin);
        TaskDownloadResult<ApiIntAuthParam, ApiIntAuthEntity> intAuthResult = intAuth(jmb, pin);
        TaskDownloadResult<ApiProfileParam, ApiProfileEntity> profileResult = cookieSid == null ? null : profile(cookieSid, jmb);
        return ApiTasksMemberLoginResult.create(loginResult, jmbAuthResult, intAuthResult, profileResult);
    }

    // ==================================================================
    // 会員の更新
    // ==================================================================
    public static ApiTasksMemberRefreshResult executeMemberRefresh(long currentTimeMillis, Long lastResponseTimeJmbAuth,
            String generatedMemberId, String generatedJmbAuthId, String generatedProfileId, String jmb, String pin,
            String generatedPnrFidsId, String generatedPnrFidsRmId, String generatedRsvFltId, String authKey,
            String domRmAuthToken, String sessionToken, boolean mustExecuteJmbAuth, boolean mustExecuteCheckSession,
            boolean mustExecuteProfile, boolean shouldExecutePnrFids, boolean shouldExecuteRsvFlt,
            ApiWeatherParam[] weatherParams, Masters masters, RmDateEnum rmDateEnum) {
        // The foreground entry point and the background worker entry point both forward to the
        // same private body with the same values.
        return doMemberRefresh(currentTimeMillis, jmb, pin, authKey, domRmAuthToken, sessionToken, mustExecuteJmbAuth,
                mustExecuteCheckSession, mustExecuteProfile, shouldExecutePnrFids, shouldExecuteRsvFlt, weatherParams, masters, rmDateEnum);
    }

    /** バックグラウンド更新（引数の並びだけが前景用と異なる）。 */
    public static ApiTasksMemberRefreshResult executeMemberRefreshForBackgroundWorker(long currentTimeMillis, Long lastResponseTimeJmbAuth,
            String generatedMemberId, String generatedJmbAuthId, String generatedProfileId, String generatedPnrFidsId,
            String generatedPnrFidsRmId, String generatedRsvFltId, String jmb, String pin, String authKey,
            String sessionToken, String domRmAuthToken, boolean mustExecuteJmbAuth, boolean mustExecuteCheckSession,
            boolean mustExecuteProfile, boolean shouldExecutePnrFids, boolean shouldExecuteRsvFlt,
            ApiWeatherParam[] weatherParams, Masters masters, RmDateEnum rmDateEnum) {
        return doMemberRefresh(currentTimeMillis, jmb, pin, authKey, domRmAuthToken, sessionToken, mustExecuteJmbAuth,
                mustExecuteCheckSession, mustExecuteProfile, shouldExecutePnrFids, shouldExecuteRsvFlt, weatherParams, masters, rmDateEnum);
    }

    private static ApiTasksMemberRefreshResult doMemberRefresh(long currentTimeMillis, String jmb, String pin, String authKey,
            String domRmAuthToken, String sessionToken, boolean mustExecuteJmbAuth, boolean mustExecuteCheckSession,
            boolean mustExecuteProfile, boolean shouldExecutePnrFids, boolean shouldExecuteRsvFlt,
            ApiWeatherParam[] weatherParams, Masters masters, RmDateEnum rmDateEnum) {
        // 認証：未ログイン時は認証キーを取り直す
        TaskDownloadResult<ApiJmbAuthParam, ApiJmbAuthEntity> jmbAuthResult = mustExecuteJmbAuth ? jmbAuth(jmb, pin) : null;
        // A successful jmbAuth with auth info replaces the passed authKey, so every reservation
        // call below uses the new key. If jmbAuth was skipped or failed, the caller's authKey
        // stays.
        ApiJmbAuthEntity jmbAuthEntity = entityOrNull(jmbAuthResult);
        if (jmbAuthEntity != null && jmbAuthEntity.getAuthInfo() != null) {
            authKey = jmbAuthEntity.getAuthInfo().authKey;
        }
        TaskApiResult<ApiCheckSessionParam, ApiCheckSessionEntity> checkSessionResult =
                (mustExecuteCheckSession && sessionToken != null) ? checkSession(sessionToken) : null;
        TaskDownloadResult<ApiProfileParam, ApiProfileEntity> profileResult =
                (mustExecuteProfile && sessionToken != null) ? profile(sessionToken, jmb) : null;
        // Gates both reservation branches. With neither an auth key nor a session token, no
        // booking call is made and the related results stay null.
        final boolean hasAuth = authKey != null || sessionToken != null;

        // 国内線予約・運航情報（新旧システムの切替日で使い分け、過渡期は両方）
        TaskDownloadResult<ApiPnrMemberParam, ApiPnrEntity> pnrResult = null;
        TaskDownloadResult<ApiPnrMemberParam, ApiDomRmMemberPnrEntity> pnrRmResult = null;
        TaskFetchResult<ApiDomRmAuthTokenParam, ApiDomRmAuthTokenEntity> domRmAuthTokenResult = null;
        List<TaskDownloadResult<ApiFidsMemberParam, ApiFidsEntity>> fidsResults = null;
        List<TaskDownloadResult<ApiFidsRequestParam, ApiDomRmFidsEntity>> fidsRmResults = null;
        List<TaskDownloadResult<ApiDomRmQrParam, ApiDomRmQrEntity>> qrResults = null;
        if (shouldExecutePnrFids && hasAuth) {
            final ApiPnrMemberParam pnrParam = new ApiPnrMemberParam(jmb, authKey, sessionToken);
            // The old endpoints run unless the value is AFTER_MIGRATION, and the RM endpoints
            // below run for TRANSITIONAL or AFTER_MIGRATION. TRANSITIONAL therefore runs both.
            if (rmDateEnum != RmDateEnum.AFTER_MIGRATION) {
                // The session token goes as the l_sid cookie through pnrParam.authCookie, and the
                // auth key as a form field.
                pnrResult = download(pnrParam, formPost(API_BASE_URL + "dom/pnr/member", pnrParam.authCookie,
                        "jmbNo", pnrParam.jmb, "authKey", pnrParam.authKey), FileCreators.createTempMemberPnrTempFileCreator(), ParsingFunctions.API_PNR);
                ApiPnrEntity pnr = entityOrNull(pnrResult);
                if (pnr != null && pnr.getFlightInfos() != null) {
                    fidsResults = new ArrayList<>();
                    for (FlightInfoImpl flight : pnr.getFlightInfos()) {
                        // The board date is the year, month and day strings joined with no
                        // separator. The same value goes both into the param kept with the result
                        // and into the request.
                        String boardDate = flight.getBoardYear() + flight.getBoardMonth() + flight.getBoardDay();
                        ApiFidsMemberParam fidsParam = new ApiFidsMemberParam(jmb, authKey, sessionToken, boardDate, flight.getDepApo(),
                                flight.getArrApo(), flight.getAirLine(), flight.getFlightNo(), flight.getIdentifier());
                        // One FIDS call is made per flight, in order, on the calling thread, so
                        // the list keeps the booking's flight order.
                        fidsResults.add(fids(fidsParam, boardDate, flight.getDepApo(), flight.getArrApo(), flight.getAirLine(),
                                flight.getFlightNo(), authKey, sessionToken, true));
                    }
                }
            }
            if (rmDateEnum == RmDateEnum.TRANSITIONAL || rmDateEnum == RmDateEnum.AFTER_MIGRATION) {
                // Fetches a token only when none was passed in. A null token skips every RM call,
                // and pnrRmResult, fidsRmResults and qrResults then stay null.
                domRmAuthTokenResult = domRmAuthTokenIfNeeded(currentTimeMillis, domRmAuthToken);
                String token = tokenOf(domRmAuthToken, domRmAuthTokenResult);
                if (token != null) {
                    // The same pnrParam object used for the old form call becomes the JSON body
                    // here, and the bearer token is the RM token.
                    pnrRmResult = download(pnrParam, jsonPost(DOM_RM_API_BASE_URL + "booking/member", token, pnrParam),
                            FileCreators.createTempMemberPnrTempFileCreator(), ParsingFunctions.API_DOM_RM_PNR_MEMBER);
                    ApiDomRmMemberPnrEntity pnrRm = entityOrNull(pnrRmResult);
                    if (pnrRm != null) {
                        try {
                            // The result code and the member's flights, read from the answer.
                            pnrRm.fixFlightInfo();
                        } catch (ParseException e) {
                            Logger.d(e);
                        }
                    }
                    // flightInfos is read after fixFlightInfo has run. A null list skips both the
                    // FIDS and the QR calls and leaves their lists null.
                    if (pnrRm != null && pnrRm.flightInfos != null) {
                        fidsRmResults = new ArrayList<>();
                        qrResults = new ArrayList<>();
                        for (FlightInfoImpl flight : pnrRm.flightInfos) {
                            fidsRmResults.add(fidsRm(flight, token, true));
                            // QR is requested only for flights marked barcode-available, so
                            // qrResults can be shorter than fidsRmResults.
                            if (flight.isGetMemberBarcodeDataAvailable()) {
                                qrResults.add(qrRm(flight, flight.getOriginalTktNo(), token, true));
                            }
                        }
                    }
                }
            }
        }

        // 国際線予約・運航情報・搭乗券
        TaskDownloadResult<ApiRsvMemberParam, ApiRsvEntity> rsvResult = null;
        List<TaskDownloadResult<ApiFltFlightParam, ApiFltEntity>> fltResults = null;
        List<TaskDownloadResult<ApiIntAztecParam, ApiIntAztecEntity>> intAztecResults = null;
        if (shouldExecuteRsvFlt && hasAuth) {
            ApiProfileEntity profileEntity = entityOrNull(profileResult);
            // The name parts come from the nbName in jmbAuth's customer info. If jmbAuth was
            // skipped or failed, or the name is missing, all three parts are sent as null.
            String nbName = (jmbAuthEntity != null && jmbAuthEntity.getCustomerInfo() != null) ? jmbAuthEntity.getCustomerInfo().nbName : null;
            NameUniversal name = nbName == null ? null : NameUniversal.createFromNbName(nbName);
            ApiRsvMemberParam rsvParam = new ApiRsvMemberParam(jmb, authKey, sessionToken,
                    name == null ? null : name.lastNameUniversal, name == null ? null : name.firstNameUniversal,
                    name == null ? null : name.middleNameUniversal);
            // The international member reservation is sent with no bearer token and no cookie. The
            // member is identified only by the fields of rsvParam.
            rsvResult = download(rsvParam, jsonPost(INT_API_BASE_URL + "reservation/member", null, rsvParam),
                    FileCreators.createTempMemberRsvTempFileCreator(), ParsingFunctions.API_RSV);
            // Both lists are created before fltAndAztec runs, so a failed reservation call gives
            // empty lists, not null.
            fltResults = new ArrayList<>();
            intAztecResults = new ArrayList<>();
            fltAndAztec(entityOrNull(rsvResult), masters, currentTimeMillis, true, fltResults, intAztecResults);
        }

        // Weather requests run last, after all reservation calls, and are always made when weather
        // params are given.
        return ApiTasksMemberRefreshResult.succeeded(jmbAuthResult, domRmAuthTokenResult, null, pnrResult, profileResult,
                checkSessionResult, pnrRmResult, fidsResults, fidsRmResults, qrResults, weathers(weatherParams), rsvResult,
                fltResults, intAztecResults);
    }

    // ==================================================================
    // ゲストの登録・更新
    // ==================================================================
    private static ApiTasksGuestPnrFidsResult guestPnrFids(String pnrReference, String boardDate, String airlineCode, String flightNo,
            String familyName, String firstName) {
        ApiPnrGuestParam param = new ApiPnrGuestParam(pnrReference, boardDate, airlineCode, flightNo, familyName, firstName);
        TaskDownloadResult<ApiPnrGuestParam, ApiPnrEntity> pnrResult = download(param, formPost(API_BASE_URL + "dom/pnr/guest", null,
                "pnrReference", param.pnrReference, "boardDate", param.boardDate, "airlineCode", param.airlineCode,
                "flightNo", param.flightNo, "familyName", param.familyName, "firstName", param.firstName),
                FileCreators.createTempGuestPnrTempFileCreator(), ParsingFunctions.API_PNR);
        ApiPnrEntity pnr = entityOrNull(pnrResult);
        // The guest's flight is found in the booking by the four values entered. FIDS is fetched
        // only for that one flight, and nothing further happens when it is not found.
        FlightInfoImpl flight = pnr == null ? null : pnr.findFlightInfo(pnrReference, boardDate, airlineCode, flightNo);
        TaskDownloadResult<ApiFidsGuestParam, ApiFidsEntity> fidsResult = null;
        if (flight != null) {
            ApiFidsGuestParam fidsParam = new ApiFidsGuestParam(boardDate, flight.getDepApo(), flight.getArrApo(), flight.getAirLine(),
                    flight.getFlightNo(), flight.getIdentifier());
            fidsResult = fids(fidsParam, boardDate, flight.getDepApo(), flight.getArrApo(), flight.getAirLine(), flight.getFlightNo(),
                    null, null, false);
        }
        // The QR slot is always null on the old path, because only the RM path requests barcodes.
        return ApiTasksGuestPnrFidsResult.succeeded(pnrResult, fidsResult, null);
    }

    private static ApiTasksGuestPnrFidsResult guestPnrFidsRm(String token, String pnrReference, String boardDate, String airlineCode,
            String flightNo, String familyName, String firstName, String flightTicketNumber) {
        ApiPnrGuestParam param = new ApiPnrGuestParam(pnrReference, boardDate, airlineCode, flightNo, familyName, firstName);
        TaskDownloadResult<ApiPnrGuestParam, ApiDomRmGuestPnrEntity> pnrResult = download(param,
                jsonPost(DOM_RM_API_BASE_URL + "booking/guest", token, param.rmParam),
                FileCreators.createTempGuestPnrTempFileCreator(), ParsingFunctions.API_DOM_RM_PNR_GUEST);
        ApiDomRmGuestPnrEntity pnr = entityOrNull(pnrResult);
        if (pnr != null) {
            try {
                // The booking's flights for the traveller searched (the registration finds its flight among them).
                pnr.fixFlightInfo(familyName, firstName);
            } catch (ParseException e) {
                Logger.d(e);
            }
        }
        TaskDownloadResult<ApiFidsRequestParam, ApiDomRmFidsEntity> fidsResult = null;
        TaskDownloadResult<ApiDomRmQrParam, ApiDomRmQrEntity> qrResult = null;
        // The flight is looked up after fixFlightInfo, so it is searched among the flights that
        // call filled in for this traveller.
        FlightInfoImpl flight = pnr == null ? null : pnr.findFlightInfo(pnrReference, boardDate, airlineCode, flightNo);
        if (flight != null) {
            // FIDS runs for the matched flight even when no barcode is requested.
            fidsResult = fidsRm(flight, token, false);
            // The barcode is asked with the ticket number the guest entered (stored as "null" when none was).
            if (flight.isGetBarcodeDataAvailable() && !StringUtils.isEmpty(flightTicketNumber) && !flightTicketNumber.equals("null")) {
                qrResult = qrRm(flight, flightTicketNumber, token, false);
            }
        }
        return ApiTasksGuestPnrFidsResult.succeeded(pnrResult, fidsResult, qrResult);
    }

    private static ApiTasksGuestRsvFltResult guestRsvFlt(String pnrRecordLocator, String segmentDepartureDate, String carrierCode,
            String flightNumber, String lastNameUniversal, String firstNameUniversal, Masters masters, long currentTimeMillis) {
        ApiRsvGuestParam param = new ApiRsvGuestParam(pnrRecordLocator, segmentDepartureDate, carrierCode, flightNumber,
                lastNameUniversal, firstNameUniversal);
        TaskDownloadResult<ApiRsvGuestParam, ApiRsvEntity> rsvResult = download(param, jsonPost(INT_API_BASE_URL + "reservation/guest", null, param),
                FileCreators.createTempGuestRsvTempFileCreator(), ParsingFunctions.API_RSV);
        ApiRsvEntity rsv = entityOrNull(rsvResult);
        ApiRsvEntity.InterRsvInfo info = rsv == null ? null : rsv.findInterRsvInfo(pnrRecordLocator, segmentDepartureDate, carrierCode, flightNumber);
        TaskDownloadResult<ApiFltFlightParam, ApiFltEntity> fltResult = null;
        TaskDownloadResult<ApiIntAztecParam, ApiIntAztecEntity> intAztecResult = null;
        if (info != null) {
            // Uses the same rule as member segments: with masters, flight status follows
            // shouldExecuteFlt, and without masters it is always fetched. Aztec is fetched
            // whenever the segment is found.
            if (masters == null || info.shouldExecuteFlt(currentTimeMillis, masters, null, info)) {
                fltResult = flt(info, false);
            }
            intAztecResult = intAztec(info, false);
        }
        return ApiTasksGuestRsvFltResult.succeeded(rsvResult, fltResult, intAztecResult);
    }

    public static ApiTasksGuestRegistrationResult<ApiTasksGuestPnrFidsResult> executeGuestRegistrationDom(long currentTimeMillis,
            String pnrReference, String boardDate, String airlineCode, String flightNo, String familyName, String firstName,
            boolean isDomRmApplied, String domRmAuthToken, String flightTicketNumber) {
        // Without RM no token is fetched, so the auth slot is null and only the old booking and
        // FIDS calls run.
        if (!isDomRmApplied) {
            return ApiTasksGuestRegistrationResult.succeeded(null, guestPnrFids(pnrReference, boardDate, airlineCode, flightNo, familyName, firstName));
        }
        TaskFetchResult<ApiDomRmAuthTokenParam, ApiDomRmAuthTokenEntity> authResult = domRmAuthTokenIfNeeded(currentTimeMillis, domRmAuthToken);
        String token = tokenOf(domRmAuthToken, authResult);
        // A missing token gives a null result, but authResult is still returned so the caller can
        // see why the booking was not requested.
        ApiTasksGuestPnrFidsResult result = token == null ? null
                : guestPnrFidsRm(token, pnrReference, boardDate, airlineCode, flightNo, familyName, firstName, flightTicketNumber);
        return ApiTasksGuestRegistrationResult.succeeded(authResult, result);
    }

    public static ApiTasksGuestRegistrationResult<ApiTasksGuestRsvFltResult> executeGuestRegistrationInt(long currentTimeMillis,
            String pnrRecordLocator, String segmentDepartureDate, String carrierCode, String flightNumber, String lastNameUniversal,
            String firstNameUniversal, Masters masters, String domRmAuthToken) {
        // International registration never uses the RM token, so its auth slot is always null.
        return ApiTasksGuestRegistrationResult.succeeded(null, guestRsvFlt(pnrRecordLocator, segmentDepartureDate, carrierCode,
                flightNumber, lastNameUniversal, firstNameUniversal, masters, currentTimeMillis));
    }

    public static ApiTasksGuestRefreshResult executeGuestRefresh(long currentTimeMillis, String domRmAuthToken,
            PersistentGuestReservationDom[] reservationDoms, PersistentGuestReservationInt[] reservationInts,
            ApiWeatherParam[] weatherParams, Masters masters, RmDateEnum rmDateEnum) {
        TaskFetchResult<ApiDomRmAuthTokenParam, ApiDomRmAuthTokenEntity> authResult = null;
        List<ApiTasksGuestPnrFidsResult> pnrFidsResults = null;
        List<ApiTasksGuestPnrFidsResult> pnrFidsRmResults = null;
        if (reservationDoms != null) {
            pnrFidsResults = new ArrayList<>();
            pnrFidsRmResults = new ArrayList<>();
            String token = null;
            // This is the same rule as in the member refresh: the old calls run unless
            // AFTER_MIGRATION, and the RM calls run only in the TRANSITIONAL and AFTER_MIGRATION
            // periods.
            boolean useRm = rmDateEnum == RmDateEnum.TRANSITIONAL || rmDateEnum == RmDateEnum.AFTER_MIGRATION;
            // At most one token is obtained per refresh, and only when there is at least one
            // domestic reservation. All reservations in the loop share it.
            if (useRm && reservationDoms.length > 0) {
                authResult = domRmAuthTokenIfNeeded(currentTimeMillis, domRmAuthToken);
                token = tokenOf(domRmAuthToken, authResult);
            }
            for (PersistentGuestReservationDom r : reservationDoms) {
                // For each reservation the old call runs unless AFTER_MIGRATION. The RM call runs
                // whenever a token exists, and the token can only be set when useRm is true, so a
                // supplied domRmAuthToken is ignored outside the RM periods.
                if (rmDateEnum != RmDateEnum.AFTER_MIGRATION) {
                    pnrFidsResults.add(guestPnrFids(r.pnrReference, r.boardDate, r.airlineCode, r.flightNumber, r.familyName, r.firstName));
                }
                if (token != null) {
                    pnrFidsRmResults.add(guestPnrFidsRm(token, r.pnrReference, r.boardDate, r.airlineCode, r.flightNumber, r.familyName,
                            r.firstName, r.flightTicketNumber));
                }
            }
        }
        List<ApiTasksGuestRsvFltResult> rsvFltResults = null;
        if (reservationInts != null) {
            rsvFltResults = new ArrayList<>();
            // Each international reservation gets its own booking, status and Aztec calls in array
            // order. An empty array gives an empty list, while a null array leaves the result
            // null.
            for (PersistentGuestReservationInt r : reservationInts) {
                rsvFltResults.add(guestRsvFlt(r.pnrRecordLocator, r.segmentDepartureDate, r.carrierCode, r.flightNumber,
                        r.lastNameUniversal, r.firstNameUniversal, masters, currentTimeMillis));
            }
        }
        return ApiTasksGuestRefreshResult.succeeded(authResult, pnrFidsResults, pnrFidsRmResults, rsvFltResults, weathers(weatherParams));
    }

    public static ApiTasksGuestRefreshResult executeGuestRefreshForBackgroundWorker(long currentTimeMillis, String domRmAuthToken,
            PersistentGuestReservationDom[] reservationDoms, PersistentGuestReservationInt[] reservationInts,
            ApiWeatherParam[] weatherParams, Masters masters, RmDateEnum rmDateEnum) {
        // The background worker path runs exactly the same refresh as the foreground path.
        return executeGuestRefresh(currentTimeMillis, domRmAuthToken, reservationDoms, reservationInts, weatherParams, masters, rmDateEnum);
    }
}
