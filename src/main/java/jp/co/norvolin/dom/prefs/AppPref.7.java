package jp.co.norvolin.dom.prefs;

import android.content.SharedPreferences;
import android.os.Build;

import jp.co.norvolin.dom.cryptors.Cryptor;
import jp.co.norvolin.dom.cryptors.Cryptors;
import jp.co.norvolin.dom.enums.JpModeEnum;
import jp.co.norvolin.dom.inputs.InputAgreement;
import jp.co.norvolin.dom.inputs.InputJp;
import jp.co.norvolin.dom.inputs.InputLogin;
import jp.co.norvolin.dom.inputs.InputMessageBox;
import jp.co.norvolin.dom.inputs.InputNotificationSetting;
import jp.co.norvolin.dom.inputs.InputOnboarding;
import jp.co.norvolin.dom.inputs.InputRegionSetting;
import jp.co.norvolin.dom.inputs.InputWorldwideSetting;
import jp.co.norvolin.dom.persistences.PersistentApis;
import jp.co.norvolin.dom.persistences.PersistentNoticeLastModified;
import jp.co.norvolin.dom.utils.Val;

/**
 * SharedPreferenceのキーを一元的に管理するクラス
 *
 * 【キーの命名規約】
 *  [バージョン].[カテゴリ].[（カテゴリ)].[具体的見名]
 */
public class AppPref {
    /**
     * Every key string here is persisted on the device. Renaming one orphans values already
     * written under the old name, and the matching get falls back to its default. All keys are
     * compile-time constants, so declaring them below the methods that use them is fine.
     */
    public static class Inputs {
        /** ログインに関する入力値永続化キーの定義*/
        public static class Login {
            private static final String PREFIX = "V100.Inputs.Login";

            public static void put(SharedPreferences.Editor editor, String jmbInput, String pinInput) {
                // Both login values go through a cryptor from Cryptors.App, and get decodes them
                // with one from the same source. Both sides must keep using the same cryptor, or
                // values already on the device will no longer decode.
                final Cryptor cryptor = Cryptors.App.createCryptor();

                AppPref.putOrRemove(editor, KEY_JMB_INPUT, jmbInput, cryptor);
                AppPref.putOrRemove(editor, KEY_PIN_INPUT, pinInput, cryptor);
            }

            public static InputLogin get() {
                final Cryptor cryptor = Cryptors.App.createCryptor();

                return InputLogin.createForLoad(
                        AppPref.getString(sp(), KEY_JMB_INPUT, cryptor)
                        , AppPref.getString(sp(), KEY_PIN_INPUT, cryptor));
            }

            private static final String KEY_JMB_INPUT = PREFIX + ".jmbInput";
            private static final String KEY_PIN_INPUT = PREFIX + ".pinInput";
            private static final String KEY_PASSWORD_ALERT_LAST_CHECK_DATE = PREFIX + ".passwordAlertLastCheckDate";

            /** パスワードのみを削除*/
            public static void removePassword(SharedPreferences.Editor editor) {
                // Only the PIN key is dropped. The JMB number key stays.
                AppPref.remove(editor, KEY_PIN_INPUT);
            }
            /** パスワードアラート表示最終日付キーの削除*/
            public static void removePasswordAlertLastCheckDate(SharedPreferences.Editor editor) {
                AppPref.remove(editor, KEY_PASSWORD_ALERT_LAST_CHECK_DATE);
            }
            /** パスワードアラート表示最終日付キーの取得*/
            public static String getPasswordAlertLastCheckDate() {
                // The alert date is read without a cryptor and written with a plain putString. It
                // must stay unencrypted on both sides; changing only one of them breaks the round
                // trip.
                return AppPref.getString(sp(), KEY_PASSWORD_ALERT_LAST_CHECK_DATE);
            }
            /** パスワードアラート表示最終日付キーの保存*/
            public static void putPasswordAlertLastCheckDate(SharedPreferences.Editor editor, String lastCheckDate) {
                editor.putString(KEY_PASSWORD_ALERT_LAST_CHECK_DATE, lastCheckDate);
            }

        }

        /** オンボーディング関する入力値永続化キーの定義*/
        public static class Onboarding {
            private static final String PREFIX = "V100.Inputs.Onboarding";

            public static void put(SharedPreferences.Editor editor, InputOnboarding onboarding) {
                AppPref.setIfNotNull(editor, KEY_LAST_ONBOARDING_VERSION, onboarding.lastOnboardingVersion);
            }

            public static InputOnboarding get() {
                return InputOnboarding.createForLoad(
                        AppPref.getInteger(sp(), KEY_LAST_ONBOARDING_VERSION)
                );
            }

            private static final String KEY_LAST_ONBOARDING_VERSION = PREFIX + ".lastOnboardingVersion";
        }

        /** 同意書に関する入力値永続化キーの定義*/
        public static class Agreement {
            private static final String PREFIX = "V100.Inputs.Agreement";

            public static void put(SharedPreferences.Editor editor, InputAgreement agreement) {
                AppPref.setIfNotNull(editor, KEY_LAST_AGREEMENT_VERSION, agreement.lastAgreementVersion);
            }

            public static InputAgreement get() {
                return InputAgreement.createForLoad(
                        AppPref.getInteger(sp(), KEY_LAST_AGREEMENT_VERSION)
                );
            }

            private static final String KEY_LAST_AGREEMENT_VERSION = PREFIX + ".lastAgreementVersion";
        }

        public static class Jp {
            /**
             * Key: "V100.Inputs.Jp.jpmode". The mode is stored by its identifier and read back
             * through JpModeEnum.findByIdentifier.
             */
            private static final String PREFIX = "V100.Inputs.Jp";

            private static final String KEY_JPMODE = PREFIX + ".jpmode";
            private static final String KEY_SHOULD_SHOW_MEMBER_LOGIN_SCREEN = PREFIX + ".shouldShowMemberLoginScreen";

            public static void put(SharedPreferences.Editor editor, InputJp jp) {
                // A null jpmode wrapper leaves the stored mode untouched. A wrapper holding null
                // passes null to putOrRemove instead. This keeps "no change" distinct from
                // "clear".
                if(jp.jpmode != null) {
                    final JpModeEnum jme = jp.jpmode.get();
                    AppPref.putOrRemove(editor, KEY_JPMODE, jme == null ? null : jme.identifier);
                }

                AppPref.setIfNotNull(editor, KEY_SHOULD_SHOW_MEMBER_LOGIN_SCREEN, jp.shouldShowMemberLoginScreen);
            }

            public static InputJp get() {
                final SharedPreferences sp = sp();

                // When the key is absent, shouldShowMemberLoginScreen defaults to true.
                return InputJp.createForLoad(JpModeEnum.findByIdentifier(AppPref.getString(sp, KEY_JPMODE)),
                        AppPref.getBoolean(sp, KEY_SHOULD_SHOW_MEMBER_LOGIN_SCREEN, true));
            }

            /** shouldShowMemberLoginScreenの保存*/
            public static void putShouldShowMemberLoginScreen(SharedPreferences.Editor editor, Boolean shouldShowMemberLoginScreen) {
                // Unlike put, this passes a null flag to putOrRemove rather than skipping the
                // write.
                AppPref.putOrRemove(editor, KEY_SHOULD_SHOW_MEMBER_LOGIN_SCREEN, shouldShowMemberLoginScreen);
            }
        }

        /** ワールドワイド設定のキーの定義*/
        public static class WorldwideSetting {
            private static final String PREFIX = "V100.Inputs.WorldwideSetting";

            public static void put(SharedPreferences.Editor editor, InputWorldwideSetting worldwideSetting) {
                AppPref.setIfNotNull(editor, KEY_APP_LANGUAGE, worldwideSetting.appLanguage);
                AppPref.setIfNotNull(editor, KEY_SELECTED_CITY, worldwideSetting.selectedCity);
                AppPref.setIfNotNull(editor, KEY_SET_REGION, worldwideSetting.showRegionSetting);
            }

            public static InputWorldwideSetting get() {
                final SharedPreferences sp = sp();

                // Without a stored city, DEFAULT_REGION ("TYO") is returned.
                final String selectedCity = AppPref.getString(sp, KEY_SELECTED_CITY, DEFAULT_REGION);

                // An absent setRegion key reads as true.
                return InputWorldwideSetting.createForLoad(
                        AppPref.getString(sp, KEY_APP_LANGUAGE)
                        , selectedCity
                        , AppPref.getBoolean(sp, KEY_SET_REGION, true));
            }

            private static final String KEY_APP_LANGUAGE = PREFIX + ".appLanguage";
            private static final String KEY_SELECTED_CITY = PREFIX + ".selectedCity";
            private static final String KEY_SET_REGION = PREFIX + ".setRegion";
            private static final String DEFAULT_REGION = "TYO";
        }

        /** 地域設定画面 */
        public static class RegionSetting {
            private static final String PREFIX = "V100.Inputs.RegionSetting";

            public static void put(SharedPreferences.Editor editor, InputRegionSetting regionSetting) {
                AppPref.setIfNotNull(editor, KEY_LAST_REGION_SETTING_VERSION, regionSetting.lastRegionSettingVersion);
            }

            public static InputRegionSetting get() {
                return InputRegionSetting.createForLoad(
                        AppPref.getInteger(sp(), KEY_LAST_REGION_SETTING_VERSION)
                );
            }

            private static final String KEY_LAST_REGION_SETTING_VERSION = PREFIX + "lastRegionSettingVersion";
        }

        /** 通知設定画面 */
        public static class NotificationSetting {
            private static final String PREFIX = "V100.Inputs.NotificationSetting";

            public static void clear(SharedPreferences.Editor editor) {
                AppPref.remove(editor, KEY_USE_NOTIFICATION_OF_IRREGULARS, KEY_USE_NOTIFICATION_OF_BOARDING_ANNOUNCEMENTS, KEY_USE_NOTIFICATION_OF_APP_UPDATES);
            }

            public static void put(SharedPreferences.Editor editor, InputNotificationSetting notificationSetting) {
                AppPref.setIfNotNull(editor, KEY_USE_NOTIFICATION_OF_IRREGULARS, notificationSetting.useNotificationOfIrregulars);
                AppPref.setIfNotNull(editor, KEY_USE_NOTIFICATION_OF_BOARDING_ANNOUNCEMENTS, notificationSetting.useNotificationOfBoardingAnnouncements);
                AppPref.setIfNotNull(editor, KEY_USE_NOTIFICATION_OF_APP_UPDATES, notificationSetting.useNotificationOfAppUpdates);
                AppPref.setIfNotNull(editor, KEY_USE_NOTIFICATION_OF_PROMOTIONS, notificationSetting.useNotificationOfPromotions);
            }

            public static InputNotificationSetting get() {
                // From API level 26 on, the stored flags are never read and every category reports
                // enabled. Values written by put take effect only on older devices.
                if (Build.VERSION.SDK_INT >= 26) return InputNotificationSetting.ALL_TRUE;

                final SharedPreferences sp = sp();
                return InputNotificationSetting.createForLoad(
                        AppPref.getBoolean(sp, KEY_USE_NOTIFICATION_OF_IRREGULARS)
                        , AppPref.getBoolean(sp, KEY_USE_NOTIFICATION_OF_BOARDING_ANNOUNCEMENTS)
                        , AppPref.getBoolean(sp, KEY_USE_NOTIFICATION_OF_APP_UPDATES)
                        , AppPref.getBoolean(sp, KEY_USE_NOTIFICATION_OF_PROMOTIONS)
                );
            }

            private static final String KEY_USE_NOTIFICATION_OF_IRREGULARS = PREFIX + ".useNotificationOfIrregulars";
            private static final String KEY_USE_NOTIFICATION_OF_BOARDING_ANNOUNCEMENTS = PREFIX + ".useNotificationOfBoardingAnnouncements";
            private static final String KEY_USE_NOTIFICATION_OF_APP_UPDATES = PREFIX + ".useNotificationOfAppUpdates";
            private static final String KEY_USE_NOTIFICATION_OF_PROMOTIONS = PREFIX + ".useNotificationOfPromotions";
        }

        /** インボックス画面 */
        public static class Inbox {
            private static final String PREFIX = "V100.Inputs.Inbox";
            private static final String KEY_LAST_DISPLAY_NOTIFICATION_ID_ARRAY = PREFIX + ".lastDisplayNotificationIdArray";
            private static final String KEY_LAST_DISPLAY_NOTIFICATION_ID_ARRAY_FOR_REFRESH = PREFIX + ".lastDisplayNotificationIdArrayForRefresh";
            private static final String KEY_NOTICE_UPDATED = PREFIX + ".noticeUpdated";
            private static final String KEY_NOTIFICATION_UPDATED = PREFIX + ".notificationUpdated";
            private static final String KEY_NOTIFICATION_UPDATED_FOR_REFRESH = PREFIX + ".notificationUpdatedForRefresh";
            private static final String KEY_NOTIFICATION_EXIST = PREFIX + ".notificationExists";
            private static final String KEY_NOTIFICATION_UNREAD_EXIST = PREFIX + ".notificationUnReadExists";
            private static final String KEY_MC_REFRESH_LAST_UPDATE_TIME = PREFIX + ".mcRefreshLastUpdateMillis";
            private static final String KEY_MC_DATA_LAST_UPDATE_TIME = PREFIX + ".mcDataLastUpdateMillis";

            /**
             * put writes the primary keys only. The ...ForRefresh copies change only through
             * putLastDisplay and putLastUpdated.
             */
            public static void put(SharedPreferences.Editor editor, InputMessageBox messageBox) {
                AppPref.setIfNotNull(editor, KEY_LAST_DISPLAY_NOTIFICATION_ID_ARRAY, messageBox.lastDisplayNotificationIdArray);
                AppPref.setIfNotNull(editor, KEY_NOTICE_UPDATED, messageBox.isNoticeUpdated);
                AppPref.setIfNotNull(editor, KEY_NOTIFICATION_UPDATED, messageBox.isNotificationUpdated);
                AppPref.setIfNotNull(editor, KEY_MC_REFRESH_LAST_UPDATE_TIME, messageBox.marketingCloudRefreshLastUpdateMillis);
                AppPref.setIfNotNull(editor, KEY_MC_DATA_LAST_UPDATE_TIME, messageBox.marketingCloudDataLastUpdateMillis);
                AppPref.setIfNotNull(editor, KEY_NOTIFICATION_EXIST, messageBox.isNotificationExists);
                AppPref.setIfNotNull(editor, KEY_NOTIFICATION_UNREAD_EXIST, messageBox.isUnReadNotificationExists);
            }
            public static InputMessageBox get() {
                final SharedPreferences sp = sp();

                return InputMessageBox.createForLoad(
                        AppPref.getStringArray(sp, KEY_LAST_DISPLAY_NOTIFICATION_ID_ARRAY)
                        , AppPref.getBoolean(sp, KEY_NOTICE_UPDATED)
                        , AppPref.getBoolean(sp, KEY_NOTIFICATION_UPDATED)
                        , AppPref.getLong(sp,KEY_MC_REFRESH_LAST_UPDATE_TIME)
                        , AppPref.getLong(sp,KEY_MC_DATA_LAST_UPDATE_TIME)
                        , AppPref.getBoolean(sp, KEY_NOTIFICATION_EXIST)
                        , AppPref.getBoolean(sp, KEY_NOTIFICATION_UNREAD_EXIST)
                    );
            }
            /**
             * This writes a separate key from the one put uses. getLastDisplay reads this key
             * back, and clear removes only this key.
             */
            public static void putLastDisplay(SharedPreferences.Editor editor, Val<String[]> lastDisplayNotificationIdArray) {
                AppPref.setIfNotNull(editor, KEY_LAST_DISPLAY_NOTIFICATION_ID_ARRAY_FOR_REFRESH, lastDisplayNotificationIdArray);
            }
            public static String[] getLastDisplay() {
                final SharedPreferences sp = sp();
                return AppPref.getStringArray(sp, KEY_LAST_DISPLAY_NOTIFICATION_ID_ARRAY_FOR_REFRESH);
            }
            /**
             * Only the refresh copy of the displayed-ID array is removed. The array written by put
             * stays.
             */
            public static void clear(SharedPreferences.Editor editor) {
                AppPref.remove(editor, KEY_LAST_DISPLAY_NOTIFICATION_ID_ARRAY_FOR_REFRESH);
            }
            /**
             * This writes the refresh copy of the updated flag. The flag saved by put under
             * KEY_NOTIFICATION_UPDATED is not touched.
             */
            public static void putLastUpdated(SharedPreferences.Editor editor, Val<Boolean> isNotificationUpdated) {
                AppPref.setIfNotNull(editor, KEY_NOTIFICATION_UPDATED_FOR_REFRESH, isNotificationUpdated);
            }
            public static Boolean getLastUpdated() {
                final SharedPreferences sp = sp();
                return AppPref.getBoolean(sp, KEY_NOTIFICATION_UPDATED_FOR_REFRESH);
            }
        }
    }

    /** 各APIのコール制限開始時刻を保存するキーの定義 */
    public static class Apis {
        /**
         * Each nested class below extends this prefix with its own API name, so the three
         * call-limit keys never collide.
         */
        private static final String PREFIX = "V100.Apis";

        /** APIコール制限開始時刻（ミリ秒単位） */
        public static PersistentApis getApis() {
            final SharedPreferences sp = sp();

            // The argument order (JmbAuth, PnrFids, RsvFlt) must match the parameter order of
            // PersistentApis.create. All three are Long, so a swap would still compile.
            return PersistentApis.create(
                    AppPref.getLong(sp, JmbAuth.KEY_LAST_API_CALL_LIMIT_START_TIME_MILLIS)
                    , AppPref.getLong(sp, PnrFids.KEY_LAST_API_CALL_LIMIT_START_TIME_MILLIS)
                    , AppPref.getLong(sp, RsvFlt.KEY_LAST_API_CALL_LIMIT_START_TIME_MILLIS)
            );
        }

        /**
         * Stores the start time of the call limit in milliseconds. getApis reads it back together
         * with the other two.
         */
        public static class JmbAuth {
            /**
             * Apis.PREFIX is qualified because this class's own PREFIX hides it. The resulting key
             * is "V100.Apis.JmbAuth.lastApiCallLimitStartTimeMillis".
             */
            private static final String PREFIX = Apis.PREFIX + ".JmbAuth";

            public static void putApiCallLimitStartTimeMillis(SharedPreferences.Editor editor, Long lastApiCallLimitStartTimeMillis) {
                AppPref.putOrRemove(editor, KEY_LAST_API_CALL_LIMIT_START_TIME_MILLIS, lastApiCallLimitStartTimeMillis);
            }

            public static void removeApiCallLimitStartTimeMillis(SharedPreferences.Editor editor) {
                AppPref.remove(editor, KEY_LAST_API_CALL_LIMIT_START_TIME_MILLIS);
            }

            private static final String KEY_LAST_API_CALL_LIMIT_START_TIME_MILLIS = PREFIX + ".lastApiCallLimitStartTimeMillis";
        }

        public static class PnrFids {
            private static final String PREFIX = Apis.PREFIX + ".PnrFids";

            public static void putApiCallLimitStartTimeMillis(SharedPreferences.Editor editor, Long lastApiCallLimitStartTimeMillis) {
                AppPref.putOrRemove(editor, KEY_LAST_API_CALL_LIMIT_START_TIME_MILLIS, lastApiCallLimitStartTimeMillis);
            }

            public static void removeApiCallLimitStartTimeMillis(SharedPreferences.Editor editor) {
                AppPref.remove(editor, KEY_LAST_API_CALL_LIMIT_START_TIME_MILLIS);
            }

            private static final String KEY_LAST_API_CALL_LIMIT_START_TIME_MILLIS = PREFIX + ".lastApiCallLimitStartTimeMillis";
        }

        public static class RsvFlt {
            private static final String PREFIX = Apis.PREFIX + ".RsvFlt";

            public static void putApiCallLimitStartTimeMillis(SharedPreferences.Editor editor, Long lastApiCallLimitStartTimeMillis) {
                AppPref.putOrRemove(editor, KEY_LAST_API_CALL_LIMIT_START_TIME_MILLIS, lastApiCallLimitStartTimeMillis);
            }

            public static void removeApiCallLimitStartTimeMillis(SharedPreferences.Editor editor) {
                AppPref.remove(editor, KEY_LAST_API_CALL_LIMIT_START_TIME_MILLIS);
            }

            private static final String KEY_LAST_API_CALL_LIMIT_START_TIME_MILLIS = PREFIX + ".lastApiCallLimitStartTimeMillis";
        }
    }

    /** Noticeの Masterfileに関する各種情報を表すキーの定義 */
    public static class NoticeMasterfiles {
        /**
         * The read notice identifiers, updated identifiers and important notice titles are stored
         * as string arrays under this prefix. The per-file last-modified keys use their own
         * prefixes below.
         */
        private static final String PREFIX = "V100.NoticeMasterfiles";

        public static void putLastModified(SharedPreferences.Editor editor, long lastModified) {
            // The primitive parameter can never be null. Boxing it selects the Long overload of
            // putOrRemove.
            AppPref.putOrRemove(editor, KEY_LAST_MODIFIED, Long.valueOf(lastModified));
        }
        public static Long getLastModified() {
            return AppPref.getLong(sp(), KEY_LAST_MODIFIED);
        }
        public static void clearLastModified(SharedPreferences.Editor editor) {
            AppPref.remove(editor, KEY_LAST_MODIFIED);
        }
        public static void clear(SharedPreferences.Editor editor) {
            // Clears the read identifiers and titles. The lastModified key is removed only through
            // clearLastModified.
            AppPref.remove(editor, KEY_READ_IDENTIFIERS);
            AppPref.remove(editor, KEY_READ_TITLES);
        }
        public static void putNoticeIdentifiers(SharedPreferences.Editor editor, String[] identifiers) {
            AppPref.putOrRemove(editor, KEY_READ_IDENTIFIERS, identifiers);
        }
        public static void putUpdatedNoticeIdentifiers(SharedPreferences.Editor editor, String[] identifiers) {
            AppPref.putOrRemove(editor, KEY_READ_UPDATED_IDENTIFIERS, identifiers);
        }
        public static void putImportantNoticeTitles(SharedPreferences.Editor editor, String[] titles) {
            AppPref.putOrRemove(editor, KEY_READ_TITLES, titles);
        }
        public static String[] getNoticeIdentifiers() {
            return AppPref.getStringArray(sp(), KEY_READ_IDENTIFIERS);
        }
        public static String[] getUpdatedNoticeIdentifiers() {
            return AppPref.getStringArray(sp(), KEY_READ_UPDATED_IDENTIFIERS);
        }
        public static String[] getImportantNoticeTitles() {
            return AppPref.getStringArray(sp(), KEY_READ_TITLES);
        }

        /** 各マスターファイルの最終更新日時のキー */
        public static class JalNotice {
            /**
             * This prefix lies outside NoticeMasterfiles.PREFIX, giving
             * "V100.Masterfiles.jalNotice.lastModified". Moving it under "V100.NoticeMasterfiles"
             * would leave values already stored under the old key unread.
             */
            private static final String PREFIX = "V100.Masterfiles.jalNotice";

            private static final String KEY_LAST_MODIFIED = PREFIX + ".lastModified";
        }

        public static class JalImportantNotice {
            private static final String PREFIX = "V100.Masterfiles.jalImportantNotice";

            private static final String KEY_LAST_MODIFIED = PREFIX + ".lastModified";
        }

        /** 以下のプリファレンス情報を一括で保存 */
        public static void putMasterfilesLastModifiedIfNotNull(SharedPreferences.Editor editor,
                                                          String jalNoticeLastModified,
                                                          String jalImportantNoticeLastModified) {
            // Each file's value is passed separately, so one file's key can be written without the
            // other.
            AppPref.putIfNotNull(editor, JalNotice.KEY_LAST_MODIFIED, jalNoticeLastModified);
            AppPref.putIfNotNull(editor, JalImportantNotice.KEY_LAST_MODIFIED, jalImportantNoticeLastModified);
        }
        /** 以下のプリファレンス情報を一括で取得 */
        public static PersistentNoticeLastModified getNoticeMasterfilesLastModified() {
            final SharedPreferences sp = sp();

            // The first value is this class's own lastModified, stored as a Long. The two per-file
            // keys hold strings written by putMasterfilesLastModifiedIfNotNull.
            return PersistentNoticeLastModified.create(
                    AppPref.getLong(sp, KEY_LAST_MODIFIED)
                    , AppPref.getString(sp, JalNotice.KEY_LAST_MODIFIED)
                    , AppPref.getString(sp, JalImportantNotice.KEY_LAST_MODIFIED)
            );
        }


        /** 以下のプリファレンス情報を一括で削除 */
        public static void clearNoticeMasterfilesLastModified(SharedPreferences.Editor editor) {
            // Only the two per-file keys are removed. The class-level lastModified survives and is
            // cleared by clearLastModified.
            AppPref.remove(editor, JalNotice.KEY_LAST_MODIFIED, JalImportantNotice.KEY_LAST_MODIFIED);
        }

        private static final String KEY_LAST_MODIFIED = PREFIX + ".lastModified";
        private static final String KEY_READ_IDENTIFIERS = PREFIX + ".noticeIdentifiers";
        private static final String KEY_READ_UPDATED_IDENTIFIERS = PREFIX + ".noticeUpdatedIdentifiers";
        private static final String KEY_READ_TITLES = PREFIX + ".importantNoticeTitles";
    }
}
