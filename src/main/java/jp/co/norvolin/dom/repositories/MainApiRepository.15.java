package jp.co.norvolin.dom.repositories;
import java.io.File;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import jp.co.norvolin.dom.apis.ApiPnrGuestParam;
import jp.co.norvolin.dom.apis.ApiRsvGuestParam;
import jp.co.norvolin.dom.enums.ApiRefreshResult;
import jp.co.norvolin.dom.enums.PendingActionReloginEnum;
import jp.co.norvolin.dom.heplers.FileHelper;
import jp.co.norvolin.dom.inputs.InputWorldwideSetting;
import jp.co.norvolin.dom.persistences.PersistentCommon;
import jp.co.norvolin.dom.sources.Common;
import jp.co.norvolin.dom.sources.Guest;
import jp.co.norvolin.dom.sources.Member;
import jp.co.norvolin.dom.utils.AppLocales;

/**
 * 外部APIによる取得データリポジトリ
 */
class MainApiRepository {
    
    /**
     * {@link Common}、{@link Member}と{@link Guest}を同時に保持する
     * {@link Member}と{@link Guest}のどちらか(片方)はnull
     */
    static class CommonMemberGuest {
        final Common common;
        final Member member;
        final Guest guest;
        private CommonMemberGuest(Common common, Member member, Guest guest) {
            this.common = common;
            this.member = member;
            this.guest = guest;
        }
        /**
         * The factories fill one slot and leave the other null, and common is kept in both cases.
         * Nothing here checks the passed member or guest, so passing null leaves both slots null.
         */
        static final CommonMemberGuest createMember(Common common, Member member) { return new CommonMemberGuest(common, member, null); }
        static final CommonMemberGuest createGuest(Common common, Guest guest) { return new CommonMemberGuest(common, null, guest); }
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
     * エラー発生のデータ保持
     */
    private static class ErrorAction {
        final ApiRefreshResult result;
        /**
         * This is null unless built by errorWithApiCallLimit or by an IgnoreError factory.
         */
        final Long apiCallLimitStartTimeMillis;
        private ErrorAction(final ApiRefreshResult result, final Long apiCallLimitStartTimeMillis) {
            this.result = result;
            this.apiCallLimitStartTimeMillis = apiCallLimitStartTimeMillis;
        }
    }
    
    /**
     * JMB認証成功のデータ保持
     */
    private static class JmbAuthSuccessAction {
        final String generatedJmbAuthId;
        final File[] filesMoveFromTo;
        final long responseTimeMillis;
        final String authKey;
        private JmbAuthSuccessAction(final String generatedJmbAuthId, final File[] filesMoveFromTo, final long responseTimeMillis, String authKey) {
            this.generatedJmbAuthId = generatedJmbAuthId;
            this.filesMoveFromTo = filesMoveFromTo;
            this.responseTimeMillis = responseTimeMillis;
            this.authKey = authKey;
        }
    }
    
    /**
     * セッションキー再取得
     */
    private static class LoginSuccessAction {
        final String cookieSidString;
        final long responseTimeMillis;
        private LoginSuccessAction(final long responseTimeMillis, final String cookieSidString) {
            this.responseTimeMillis = responseTimeMillis;
            this.cookieSidString = cookieSidString;
        }
    }
    
    /**
     * プロフィール再取得
     */
    private static class ProfileSuccessAction {
        final String generatedProfileId;
        final File[] filesMoveFromTo;
        final long responseTimeMillis;
        private ProfileSuccessAction(final String generatedProfileId, final File[] filesMoveFromTo, final long responseTimeMillis) {
            this.generatedProfileId = generatedProfileId;
            this.filesMoveFromTo = filesMoveFromTo;
            this.responseTimeMillis = responseTimeMillis;
        }
    }
    
    /**
     * セッションのチェック
     */
    private static class CheckSessionSuccessAction {
        final long responseTimeMillis;
        private CheckSessionSuccessAction(final long responseTimeMillis) {
            this.responseTimeMillis = responseTimeMillis;
        }
    }
    
    /**
     * PnrFids再取得
     */
    private static class PnrFidsSuccessAction {
        final String generatedPnrFidsId;
        final List<File[]> filesMoveFromToList;
        final long responseTimeMillis;
        private PnrFidsSuccessAction(final String generatedPnrFidsId, final List<File[]> filesMoveFromToList, final long responseTimeMillis) {
            this.generatedPnrFidsId = generatedPnrFidsId;
            this.filesMoveFromToList = filesMoveFromToList;
            this.responseTimeMillis = responseTimeMillis;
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
    
    /**
     * RsvFlt再取得
     */
    private static class RsvFltSuccessAction {
        final String generatedRsvFltId;
        final List<File[]> filesMoveFromToList;
        final long responseTimeMillis;
        private RsvFltSuccessAction(final String generatedRsvFltId, final List<File[]> filesMoveFromToList, final long responseTimeMillis) {
            this.generatedRsvFltId = generatedRsvFltId;
            this.filesMoveFromToList = filesMoveFromToList;
            this.responseTimeMillis = responseTimeMillis;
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
        
        boolean canReuse() {
            final Long newWeatherFileLastModified = FileHelper.Files.Weather.getFileLastModified(airportCode);
            // Objects.equals compares the Long values, not the boxes. A null stored date matches
            // only a null new date.
            return Objects.equals(weatherFileLastModified, newWeatherFileLastModified);
        }
    }
    
}
