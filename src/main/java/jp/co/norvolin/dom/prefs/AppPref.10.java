package jp.co.norvolin.dom.prefs;

import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import jp.co.norvolin.dom.cryptors.Cryptor;
import jp.co.norvolin.dom.cryptors.Cryptors;
import jp.co.norvolin.dom.enums.OfflinemodeMessageEnum;
import jp.co.norvolin.dom.enums.PendingActionReloginEnum;
import jp.co.norvolin.dom.persistences.PersistentCommon;
import jp.co.norvolin.dom.persistences.PersistentMember;
import jp.co.norvolin.dom.utils.FirebaseAnalyticsManager;

/**
 * Settings are grouped into nested classes, each with its own key PREFIX under "V100.". Readers go
 * through sp(). Writers stage changes on an editor the caller supplies.
 */
public class AppPref {

    //region group

    /**
     * 認証に関する設定値群
     */
    public static class Member {

        /**
         * Keys are PREFIX plus a suffix, for example "V100.Member" + ".jmb" = "V100.Member.jmb".
         * Changing PREFIX or a suffix leaves values saved under the old key unread.
         */
        private static final String PREFIX = "V100.Member";

        private static final String KEY_JMB = PREFIX + ".jmb";
        private static final String KEY_PIN = PREFIX + ".pin";
        private static final String KEY_AUTHKEY = PREFIX + ".authKey";
        private static final String KEY_AUTHCOOKIE_HEADER = PREFIX + ".authCookieHeader";
        private static final String KEY_MEMBERNO = PREFIX + ".memberNo";
        private static final String KEY_VALUE = PREFIX + ".value";
        private static final String KEY_VALUE2 = PREFIX + ".value2";
        private static final String KEY_BVIDS = PREFIX + ".bvIds";
        private static final String KEY_MEMIND = PREFIX + ".memInd";
        private static final String KEY_SERVICE_IN = PREFIX + ".serviceIn";
        private static final String KEY_JSESSIONID = PREFIX + ".jsessionid";
        // ご生年月日
        private static final String KEY_PRMBIRTHDAY = PREFIX + ".prmBirthday";
        // JMBステイタスコード
        private static final String KEY_JMBSTATUS = PREFIX + ".jmbstatus";

        // # 各種取得時間

        // JMB-Auth
        private static final String KEY_LAST_RESPONSE_TIME_JMB_AUTH = PREFIX + ".lastResponseTimeJmbAuth";
        // Login
        private static final String KEY_LAST_RESPONSE_TIME_LOGIN = PREFIX + ".lastResponseTimeLogin";
        // Profile
        private static final String KEY_LAST_RESPONSE_TIME_PROFILE = PREFIX + ".lastResponseTimeProfile";
        // PNR-FIDS
        private static final String KEY_LAST_RESPONSE_TIME_PNR_FIDS = PREFIX + ".lastResponseTimePnrFids";
        // RSV-FLT
        private static final String KEY_LAST_RESPONSE_TIME_RSV_FLT = PREFIX + ".lastResponseTimeRsvFlt";
        // MEMBER
        private static final String KEY_GENERATED_MEMBER_ID = PREFIX + ".generatedMemberId";
        // JMB-AUTH
        private static final String KEY_GENERATED_JMB_AUTH_ID = PREFIX + ".generatedJmbAuthId";
        // INT-AUTH
        private static final String KEY_GENERATED_INT_AUTH_ID = PREFIX + ".generatedIntAuthId";
        // PROFILE
        private static final String KEY_GENERATED_PROFILE_ID = PREFIX + ".generatedProfileId";
        // PNR_FIDS
        private static final String KEY_GENERATED_PNR_FIDS_ID = PREFIX + ".generatedPnrFidsId";
        /**
         * This is the Rm variant of the PNR/FIDS ID. It has its own key but no response-time key
         * of its own.
         */
        private static final String KEY_GENERATED_PNR_FIDS_RM_ID = PREFIX + ".generatedPnrFidsRmId";
        // RSV-FLT
        private static final String KEY_GENERATED_RSV_FLT_ID = PREFIX + ".generatedRsvFltId";

        /**
         * 永続化情報をクリアする
         */
        public static void clear(SharedPreferences.Editor editor) {
            // KEY_SERVICE_IN is not in this list, so the service-in flag outlives a clear and
            // keeps its last value until the next login result rewrites it.
            remove(editor,
                    KEY_JMB,
                    KEY_PIN,
                    KEY_AUTHKEY,
                    KEY_AUTHCOOKIE_HEADER,
                    KEY_MEMBERNO,
                    KEY_VALUE,
                    KEY_VALUE2,
                    KEY_BVIDS,
                    KEY_MEMIND,
                    KEY_JSESSIONID,
                    KEY_PRMBIRTHDAY,
                    KEY_JMBSTATUS,
                    KEY_GENERATED_MEMBER_ID,
                    KEY_GENERATED_JMB_AUTH_ID,
                    KEY_GENERATED_INT_AUTH_ID,
                    KEY_GENERATED_PROFILE_ID,
                    KEY_GENERATED_PNR_FIDS_ID,
                    KEY_GENERATED_PNR_FIDS_RM_ID,
                    KEY_GENERATED_RSV_FLT_ID,
                    KEY_LAST_RESPONSE_TIME_JMB_AUTH,
                    KEY_LAST_RESPONSE_TIME_LOGIN,
                    KEY_LAST_RESPONSE_TIME_PROFILE,
                    KEY_LAST_RESPONSE_TIME_PNR_FIDS,
                    KEY_LAST_RESPONSE_TIME_RSV_FLT);
            // Firebase Analyticsのユーザプロパティをクリアする
            FirebaseAnalyticsManager.getInstance(jp.co.norvolin.dom.App.getInstance().getApplicationContext())
                    .setUserPropertyUuid(null);
            // Both analytics calls act at once, whether or not the caller later applies or
            // discards the editor.
            FirebaseAnalyticsManager.getInstance(jp.co.norvolin.dom.App.getInstance().getApplicationContext())
                            .setUserId(null);

        }

        /**
         * PNR/FIDS系のレスポンス取得時間のクリア
         */
        public static void clearResponseTimePnrFids(SharedPreferences.Editor editor) {
            // Only the time is removed. The PNR/FIDS IDs stay in place.
            remove(editor, KEY_LAST_RESPONSE_TIME_PNR_FIDS);
        }

        /**
         * 生成されたMemberIdの取得
         *
         * @return 生成されたMemberId
         */
        @Nullable
        public static String getGeneratedMemberId() {
            // The ID is read without the cryptor, like the other generated IDs.
            return getString(sp(), KEY_GENERATED_MEMBER_ID);
        }

        /**
         * 認証情報の取得
         *
         * @return 永続化された認証情報
         */
        @Nullable
        public static PersistentMember getMember() {
            // A new cryptor is made for each read.
            Cryptor cryptor = Cryptors.App.createCryptor();
            final SharedPreferences sp = sp();
            // The JMB entry is read twice, first without the cryptor and then through it, and
            // createOrNull receives both forms in that order. The generated IDs and response times
            // are stored without the cryptor.
            return PersistentMember.createOrNull(getString(sp, KEY_JMB),
                    getString(sp, KEY_JMB, cryptor), // 大切な個人情報JMBをcryptする
                    getString(sp, KEY_PIN, cryptor), // 大切な個人情報PINをcryptする
                    getString(sp, KEY_AUTHKEY, cryptor), // 大切な情報authKeyをcryptする
                    getString(sp, KEY_AUTHCOOKIE_HEADER, cryptor), // 大切な情報authCookieHeaderをcryptする
                    getString(sp, KEY_MEMBERNO, cryptor), // 大切な情報memberNoをcryptする
                    getString(sp, KEY_VALUE, cryptor), // 大切な情報valueをcryptする
                    getString(sp, KEY_VALUE2, cryptor), // 大切な情報value2をcryptする
                    getString(sp, KEY_GENERATED_MEMBER_ID),
                    getString(sp, KEY_GENERATED_JMB_AUTH_ID),
                    getString(sp, KEY_GENERATED_INT_AUTH_ID),
                    getString(sp, KEY_GENERATED_PROFILE_ID),
                    getString(sp, KEY_GENERATED_PNR_FIDS_ID),
                    getString(sp, KEY_GENERATED_PNR_FIDS_RM_ID),
                    getString(sp, KEY_GENERATED_RSV_FLT_ID),
                    getLong(sp, KEY_LAST_RESPONSE_TIME_JMB_AUTH),
                    getLong(sp, KEY_LAST_RESPONSE_TIME_LOGIN),
                    getLong(sp, KEY_LAST_RESPONSE_TIME_PROFILE),
                    getLong(sp, KEY_LAST_RESPONSE_TIME_PNR_FIDS),
                    getLong(sp, KEY_LAST_RESPONSE_TIME_RSV_FLT));
        }

        /**
         * Checker: Loginの結果全てをputする
         */
        public static void putMemberLoginSuccessResult(SharedPreferences.Editor editor,
                                                                @Nullable String jmb,
                                                                @Nullable String pin,
                                                                @Nullable String authKey,
                                                                @Nullable String authCookieHeader,
                                                                @Nullable String memberNo,
                                                                @Nullable String value,
                                                                @Nullable String value2,
                                                                @Nullable String bvIds,
                                                                @Nullable String memInd,
                                                                @Nullable String jsessionid,
                                                                @Nullable String prmBirthday,
                                                                @Nullable String jmbStatus,
                                                                @Nullable String generatedMemberId,
                                                                @Nullable String generatedJmbAuthId,
                                                                @Nullable String generatedIntAuthId,
                                                                @Nullable String generatedProfileId,
                                                                long lastResponseTime) {
            // A single cryptor instance encodes every secret field of this result. The generated
            // IDs below are stored without it.
            Cryptor cryptor = Cryptors.App.createCryptor();
            putOrRemove(editor, KEY_JMB, jmb, cryptor); // 大切な個人情報JMBをcryptする
            putOrRemove(editor, KEY_PIN, pin, cryptor); // 大切な個人情報PINをcryptする
            putOrRemove(editor, KEY_AUTHKEY, authKey, cryptor); // 大切な情報authKeyをcryptする
            putOrRemove(editor, KEY_AUTHCOOKIE_HEADER, authCookieHeader, cryptor); // 大切な情報authCookieHeaderをcryptする
            putOrRemove(editor, KEY_MEMBERNO, memberNo, cryptor); // 大切な情報memberNoをcryptする
            putOrRemove(editor, KEY_VALUE, value, cryptor); // 大切な情報valueをcryptする
            putOrRemove(editor, KEY_VALUE2, value2, cryptor); // 大切な情報value2をcryptする
            putOrRemove(editor, KEY_BVIDS, bvIds, cryptor); // 大切な情報bvIdsをcryptする
            putOrRemove(editor, KEY_MEMIND, memInd, cryptor);
            putOrRemove(editor, KEY_JSESSIONID, jsessionid, cryptor);
            putOrRemove(editor, KEY_PRMBIRTHDAY, prmBirthday, cryptor);
            putOrRemove(editor, KEY_JMBSTATUS, jmbStatus, cryptor);
            putOrRemove(editor, KEY_GENERATED_MEMBER_ID, generatedMemberId);
            putOrRemove(editor, KEY_GENERATED_JMB_AUTH_ID, generatedJmbAuthId);
            putOrRemove(editor, KEY_GENERATED_INT_AUTH_ID, generatedIntAuthId);
            putOrRemove(editor, KEY_GENERATED_PROFILE_ID, generatedProfileId);
            // The PNR/FIDS, Rm and RSV-FLT IDs and their times are dropped on every login.
            // getMember therefore returns null and absent times for them until each refresh writes
            // them again.
            remove(editor, KEY_GENERATED_PNR_FIDS_ID);
            remove(editor, KEY_GENERATED_PNR_FIDS_RM_ID);
            remove(editor, KEY_GENERATED_RSV_FLT_ID);
            // 各取得時間
            putOrRemove(editor, KEY_LAST_RESPONSE_TIME_JMB_AUTH, lastResponseTime);
            // The JMB-AUTH and login times both get the same login response time.
            putOrRemove(editor, KEY_LAST_RESPONSE_TIME_LOGIN, lastResponseTime);
            // The ternary has type Long, so a login without a generated profile ID passes null
            // here instead of stamping a profile time.
            putOrRemove(editor, KEY_LAST_RESPONSE_TIME_PROFILE, (generatedProfileId == null ? null : lastResponseTime));
            // The PNR/FIDS and RSV-FLT times are cleared together with their IDs, so they cannot
            // outlive the login that replaced them.
            remove(editor, KEY_LAST_RESPONSE_TIME_PNR_FIDS);
            remove(editor, KEY_LAST_RESPONSE_TIME_RSV_FLT);
            // authCookieHeaderの有無でサービスイン状態を保存する
            if (authCookieHeader != null) {
                // The service-in flag is true only when the login returned an auth cookie header.
                // It is set only here, and the refresh methods below never change it.
                putOrRemove(editor, KEY_SERVICE_IN, true);
            } else {
                putOrRemove(editor, KEY_SERVICE_IN, false);
            }
            // Firebase Analyticsユーザ属性にJMB会員番号を設定する
            FirebaseAnalyticsManager.getInstance(jp.co.norvolin.dom.App.getInstance().getApplicationContext())
                    .setUserPropertyUuid(jmb);
            // The analytics user ID follows the JMB number passed to this login result.
            FirebaseAnalyticsManager.getInstance(jp.co.norvolin.dom.App.getInstance().getApplicationContext())
                    .setUserId(jmb);

        }

        /**
         * Auth(JMB-AUTH): 自動更新 JMB認証AuthAPIの結果をputする
         */
        public static void putMemberRefreshJmbAuthSuccessResult(SharedPreferences.Editor editor,
                                                                @Nullable String authKey,
                                                                @Nullable String generatedJmbAuthId,
                                                                long lastResponseTime) {
            // A new cryptor is made for each write.
            Cryptor cryptor = Cryptors.App.createCryptor();
            // authKeyで更新
            putOrRemove(editor, KEY_AUTHKEY, authKey, cryptor);
            putOrRemove(editor, KEY_GENERATED_JMB_AUTH_ID, generatedJmbAuthId);
            putOrRemove(editor, KEY_LAST_RESPONSE_TIME_JMB_AUTH, lastResponseTime);
            // A JMB-auth refresh drops the auth cookie header together with the profile ID and
            // time, so a later INT-AUTH and profile refresh has to refill them.
            remove(editor, KEY_AUTHCOOKIE_HEADER);
            // 発行されたキーはクリア
            remove(editor, KEY_GENERATED_PROFILE_ID);
            remove(editor, KEY_LAST_RESPONSE_TIME_PROFILE);
        }

        /**
         * Auth(INT-AUTH): 自動更新 会員認証Authの結果をputする
         */
        public static void putMemberRefreshLoginSuccessResult(SharedPreferences.Editor editor,
                                                              @Nullable String authCookieHeader,
                                                              long lastResponseTime) {
            // Only the cookie header goes through the cryptor here.
            Cryptor cryptor = Cryptors.App.createCryptor();
            // Auth-Cookieで更新
            putOrRemove(editor, KEY_AUTHCOOKIE_HEADER, authCookieHeader, cryptor);
            putOrRemove(editor, KEY_LAST_RESPONSE_TIME_LOGIN, lastResponseTime);
            // An INT-AUTH refresh keeps only the new cookie header and the login time. The
            // authKey, member data, profile values and INT-AUTH ID stay absent until the next full
            // login result rewrites them.
            remove(editor, KEY_AUTHKEY);
            remove(editor, KEY_MEMBERNO);
            remove(editor, KEY_VALUE);
            remove(editor, KEY_VALUE2);
            remove(editor, KEY_BVIDS);
            remove(editor, KEY_MEMIND);
            // Member Profile設定値
            remove(editor, KEY_JSESSIONID);
            remove(editor, KEY_PRMBIRTHDAY);
            remove(editor, KEY_JMBSTATUS);
            remove(editor, KEY_GENERATED_INT_AUTH_ID);
        }

        /**
         * サービスインリフレッシュ：成功時の時間取得のみ
         */
        public static void putMemberRefreshLoginBeforeSericeInResult(SharedPreferences.Editor editor,
                                                              long lastResponseTime) {
            // Only the login time moves here, and no credential or ID is touched.
            putOrRemove(editor, KEY_LAST_RESPONSE_TIME_LOGIN, lastResponseTime);
        }

        /**
         * Checker: sessionチェック
         */
        public static void putMemberRefreshCheckSessionSuccessResult(SharedPreferences.Editor editor,
                                                                     long lastResponseTime) {

            // A successful session check only refreshes the login time.
            putOrRemove(editor, KEY_LAST_RESPONSE_TIME_LOGIN, lastResponseTime);
        }

        /**
         * Profile: 自動更新 Profile取得系の結果をputする
         */
        public static void putMemberRefreshProfileSuccessResult(SharedPreferences.Editor editor,
                                                                @Nullable String generatedProfileId,
                                                                long lastResponseTime) {
            Cryptor cryptor = Cryptors.App.createCryptor();
            putOrRemove(editor, KEY_GENERATED_PROFILE_ID, generatedProfileId);
            putOrRemove(editor, KEY_LAST_RESPONSE_TIME_PROFILE, lastResponseTime);
            // A profile refresh removes the generated JMB-AUTH ID, so getMember then passes null
            // for it.
            remove(editor, KEY_GENERATED_JMB_AUTH_ID);
        }

        /**
         * Pnr/Fids: 自動更新 Pnr/Fids取得系(着信/出発)の結果をputする
         */
        public static void putMemberRefreshPnrFidsSuccessResult(SharedPreferences.Editor editor,
                                                                @Nullable String generatedPnrFidsId,
                                                                long lastResponseTime) {
            putOrRemove(editor, KEY_GENERATED_PNR_FIDS_ID, generatedPnrFidsId);
            // The PNR/FIDS time is also written by the Rm result below.
            putOrRemove(editor, KEY_LAST_RESPONSE_TIME_PNR_FIDS, lastResponseTime);
        }

        /**
         * Pnr/Fids: 自動更新 Pnr/Fids取得系(Rm)の結果をputする
         */
        public static void putMemberRefreshPnrFidsRmSuccessResult(SharedPreferences.Editor editor,
                                                                  @Nullable String generatedPnrFidsRmId,
                                                                  long lastResponseTime) {
            // The Rm ID has its own key, separate from KEY_GENERATED_PNR_FIDS_ID.
            putOrRemove(editor, KEY_GENERATED_PNR_FIDS_RM_ID, generatedPnrFidsRmId);
            // This shares KEY_LAST_RESPONSE_TIME_PNR_FIDS with the PNR/FIDS result, so the stored
            // time is that of whichever of the two results was written last.
            putOrRemove(editor, KEY_LAST_RESPONSE_TIME_PNR_FIDS, lastResponseTime);
        }

        /**
         * RsvFlt: 自動更新 RsvFltの結果をputする
         */
        public static void putMemberRefreshRsvFltSuccessResult(SharedPreferences.Editor editor,
                                                               @Nullable String generatedRsvFltId,
                                                               long lastResponseTime) {
            // This is the only writer of the RSV-FLT ID and time besides the login result, which
            // removes them.
            putOrRemove(editor, KEY_GENERATED_RSV_FLT_ID, generatedRsvFltId);
            putOrRemove(editor, KEY_LAST_RESPONSE_TIME_RSV_FLT, lastResponseTime);
        }
    }

    // 共通のresponse, lastResponseTimeを保持する
    public static class Common {
        private static final String PREFIX = "V100.Common";

        private static final String KEY_INT_ENC = PREFIX + ".intEnc";
        private static final String KEY_LAST_RESPONSE_TIME_INT_ENC = PREFIX + ".lastResponseTimeIntEnc";
        private static final String KEY_DOM_RM_AUTH_TOKEN = PREFIX + ".domRmAuthToken";

        /**
         * This key is "V100.Common.pendingActionRelogin", which is a different entry from
         * PendingAction's "V100.PendingAction.relogin". A value written through one class is not
         * seen by the other.
         */
        private static final String KEY_PENDING_ACTION_RELOGIN = PREFIX + ".pendingActionRelogin";
        private static final String KEY_IS_OPEN_ACCORDION = PREFIX + ".isOpenAccordion";

        public static PersistentCommon getCommon() {
            Cryptor cryptor = Cryptors.App.createCryptor();
            final SharedPreferences sp = sp();
            // The int-enc value is read without the cryptor, and the Rm auth token is read through
            // it. The same split applies on the write side.
            return PersistentCommon.create(getString(sp, KEY_INT_ENC),
                    getLong(sp, KEY_LAST_RESPONSE_TIME_INT_ENC),
                    getString(sp, KEY_DOM_RM_AUTH_TOKEN, cryptor),
                    PendingActionReloginEnum.findByIdentifier(getString(sp, KEY_PENDING_ACTION_RELOGIN)),
                    getString(sp, KEY_IS_OPEN_ACCORDION));
        }

        /**
         * lastResponseTime is boxed, so a null can be passed and is handed to putOrRemove
         * unchanged.
         */
        public static void putIntEnc(SharedPreferences.Editor editor, @Nullable String intEnc, Long lastResponseTime) {
            putOrRemove(editor, KEY_INT_ENC, intEnc);
            putOrRemove(editor, KEY_LAST_RESPONSE_TIME_INT_ENC, lastResponseTime);
        }

        public static void putDomRmAuthToken(SharedPreferences.Editor editor, @Nullable String domRmAuthToken) {
            Cryptor cryptor = Cryptors.App.createCryptor();
            // The token goes through the cryptor, matching the cryptor read in getCommon.
            putOrRemove(editor, KEY_DOM_RM_AUTH_TOKEN, domRmAuthToken, cryptor);
        }

        public static void putPendingActionRelogin(SharedPreferences.Editor editor, @NonNull PendingActionReloginEnum pendingActionReloginEnum) {
            // The enum is stored by its identifier, and getCommon maps it back with
            // findByIdentifier.
            putOrRemove(editor, KEY_PENDING_ACTION_RELOGIN, pendingActionReloginEnum.identifier);
        }

        public static void removePendingActionRelogin(SharedPreferences.Editor editor) {
            remove(editor, KEY_PENDING_ACTION_RELOGIN);
        }

        // アコーディオンの開閉状態を保存する(nullの場合は削除)
        public static void putIsOpenAccordion(SharedPreferences.Editor editor, @Nullable String isOpenAccordion) {
            putOrRemove(editor, KEY_IS_OPEN_ACCORDION, isOpenAccordion);
        }

        @Nullable
        public static String getIsOpenAccordion() {
            // The open state is kept as a String, not a boolean, and callers compare its text.
            return getString(sp(), KEY_IS_OPEN_ACCORDION);
        }
    }

    //endregion group

    //region multiple

    /**
     * 再ログイン待ちの動作を永続化する値群
     */
    public static class PendingAction {

        private static final String PREFIX = "V100.PendingAction";

        private static final String KEY_RELOGIN = PREFIX + ".relogin";

        public static PendingActionReloginEnum getReloginEnum() {
            // The stored identifier is mapped back through findByIdentifier, including when
            // nothing is stored.
            return PendingActionReloginEnum.findByIdentifier(getString(sp(), KEY_RELOGIN));
        }

        public static void putRelogin(@NonNull SharedPreferences.Editor editor, @NonNull PendingActionReloginEnum pendingActionReloginEnum) {
            // Unlike Common.putPendingActionRelogin, this writes with putString directly on the
            // editor, and the caller must commit or apply it.
            editor.putString(KEY_RELOGIN, pendingActionReloginEnum.identifier);
        }
    }

    /**
     * 完全にApp内部で永続化したい値群
     */
    public static class App {

        private static final String PREFIX = "V100.App";

        private static final String KEY_LAST_APP_VERSION_CODE = PREFIX + ".lastAppVersionCode";
        // 最終アプリレビュー日時
        private static final String KEY_LAST_REVIEW_DATE = PREFIX + ".lastReviewDate";
        // 通知認可設定完了
        private static final String KEY_NOTIFICATION_PERMISSION_ALREADY_SETTINGS = PREFIX + ".notificationPermissionAlreadySettings";

        /**
         * 最後に起動したAppバージョンコード
         *
         * @return 最後に起動したAppバージョンコード
         */
        public static int getLastAppVersionCode() {
            // This returns 0 when no version code has ever been stored.
            return getInt(sp(), KEY_LAST_APP_VERSION_CODE, 0);
        }

        public static void putLastAppVersionCode(@NonNull SharedPreferences.Editor editor, int appVersionCode) {
            // The write lands only when the caller commits or applies the editor.
            editor.putInt(KEY_LAST_APP_VERSION_CODE, appVersionCode);
        }

        /**
         * 前回のアプリ内評価ダイアログを出した日時を取得
         */
        @Nullable
        public static String getLastReviewDate() {
            return getString(sp(), KEY_LAST_REVIEW_DATE);
        }

        /**
         * 前回のアプリ内評価ダイアログを出した日時を保持
         */
        public static void putLastReviewDate(@NonNull SharedPreferences.Editor editor, @Nullable String dateStr) {
            // On a SharedPreferences editor, putString with a null value works like remove.
            editor.putString(KEY_LAST_REVIEW_DATE, dateStr);
        }

        /**
         * 通知認可設定完了済かどうかを示すフラグを取得
         * 未保存の場合はtrueを返す
         * @return true:通知認可設定完了済/false:未実施
         */
        public static boolean getNotificationPermissionAlreadySettings() {
            return getBoolean(sp(), KEY_NOTIFICATION_PERMISSION_ALREADY_SETTINGS, true);
        }

        /**
         * 通知認可設定完了済かどうかを示すフラグを永続化して保持
         */
        public static void putNotificationPermissionAlreadySettings(@NonNull SharedPreferences.Editor editor, boolean isNotificationPermissionAlreadySettings) {
            // Storing false overrides the default of true used when nothing is stored.
            editor.putBoolean(KEY_NOTIFICATION_PERMISSION_ALREADY_SETTINGS, isNotificationPermissionAlreadySettings);
        }
    }

    /**
     * メンテナンスメッセージ関連
     *
     * SharedPreferencesに保存
     */
    public static class OfflinemodeMessage {

        private static final String PREFIX = "V100.OfflinemodeMessage";

        // ID
        private static final String KEY_MESSAGE_ID = PREFIX + ".messageId";
        // Tag
        private static final String KEY_MESSAGE_TAG = PREFIX + ".messageTag";

        /**
         * メンテナンスメッセージ情報クリア
         */
        public static void clear(@NonNull SharedPreferences.Editor editor) {
            // This clears the same two keys as clearMessage.
            remove(editor,
                    KEY_MESSAGE_ID,
                    KEY_MESSAGE_TAG
            );
        }

        /**
         * メンテナンスメッセージID取得
         */
        @Nullable
        public static OfflinemodeMessageEnum getMessage() {
            // The ID is read as an Integer, so findById receives the missing value when nothing is
            // stored.
            return OfflinemodeMessageEnum.findById(getInteger(sp(), KEY_MESSAGE_ID));
        }

        /**
         * メンテナンスメッセージTag取得
         */
        @Nullable
        public static String getMessageTag() {
            return getString(sp(), KEY_MESSAGE_TAG);
        }

        /**
         * メンテナンスメッセージ情報保存
         */
        public static void putMessage(SharedPreferences.Editor editor, OfflinemodeMessageEnum message) {
            // The message must not be null, because message.id is read before anything is written.
            putOrRemove(editor, KEY_MESSAGE_ID, message.id);
            putOrRemove(editor, KEY_MESSAGE_TAG, message.tag);
        }

        /**
         * メンテナンスメッセージ情報クリア
         */
        public static void clearMessage(SharedPreferences.Editor editor) {
            // This is identical to clear.
            remove(editor,
                    KEY_MESSAGE_ID,
                    KEY_MESSAGE_TAG
            );
        }

        /**
         * メンテナンスメッセージIDクリア
         */
        public static void removeMessageText(SharedPreferences.Editor editor) {
            // Only the ID is removed and the tag stays. getMessageTag still returns the old tag
            // while getMessage looks up a missing ID.
            remove(editor, KEY_MESSAGE_ID);
        }
    }
    //endregion multiple
}
