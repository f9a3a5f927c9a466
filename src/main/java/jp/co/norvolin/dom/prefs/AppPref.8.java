package jp.co.norvolin.dom.prefs;

import android.content.SharedPreferences;
import jp.co.norvolin.dom.persistences.PersistentGuest;
import jp.co.norvolin.dom.persistences.PersistentMasterfilesLastModified;

public class AppPref {

    /**
     * Keys are built by string concatenation. For example, the Holiday key is
     * "V100.Masterfiles.holiday.lastModified". Changing any PREFIX or suffix string moves the key,
     * and values saved under the old key are no longer read.
     */
    public static class Masterfiles {
        /**
         * Every nested key starts with this string, so editing it moves all of them at once.
         */
        private static final String PREFIX = "V100.Masterfiles";
        /**
         * This key sits directly under PREFIX as "V100.Masterfiles.lastModified". It is read as a
         * long, while the per-file keys are read as strings.
         */
        private static final String KEY_LAST_MODIFIED = PREFIX + ".lastModified";

        /**
         * Only stages the change on the editor. The caller must commit or apply it.
         */
        public static void putLastModified(SharedPreferences.Editor editor, long lastModified) {
            putOrRemove(editor, KEY_LAST_MODIFIED, lastModified);
        }

        public static Long getLastModified() {
            return getLong(sp(), KEY_LAST_MODIFIED);
        }

        public static void clearLastModified(SharedPreferences.Editor editor) {
            remove(editor, KEY_LAST_MODIFIED);
        }

        /**
         * Writes every key through the caller's editor, and nothing reaches storage until the
         * caller calls commit() or apply(). That lets this be batched with other edits into one
         * save. The parameter order differs from the write order below, so match parameters by
         * name, not position.
         */
        public static void putMasterfilesLastModified(SharedPreferences.Editor editor,
                                                      String holidayLastModified,
                                                      String jalDomLastModified,
                                                      String jalDomAirportLastModified,
                                                      String jalIntLastModified,
                                                      String jalIntAirportLastModified,
                                                      String mobileCampainsLastModified,
                                                      String confMasterLastModified,
                                                      String jalDomDpLastModified,
                                                      String jalDomDpAirportLastModified,
                                                      String jalInflightMeal,
                                                      String notificationWordingConfig,
                                                      String regionConfig,
                                                      String jalDomRmConfig,
                                                      String reviewConfig,
                                                      String hide2dbcConfig,
                                                      String webViewCloseAlertList,
                                                      String promotionDeleteTimes) {
            // Each key is distinct, so the order of these writes has no effect on the result.
            putOrRemove(editor, JalDom.KEY_LAST_MODIFIED, jalDomLastModified);
            putOrRemove(editor, Holiday.KEY_LAST_MODIFIED, holidayLastModified);
            putOrRemove(editor, JalDomAirport.KEY_LAST_MODIFIED, jalDomAirportLastModified);
            putOrRemove(editor, JalInt.KEY_LAST_MODIFIED, jalIntLastModified);
            putOrRemove(editor, JalIntAirport.KEY_LAST_MODIFIED, jalIntAirportLastModified);
            putOrRemove(editor, MobileCampaigns.KEY_LAST_MODIFIED, mobileCampainsLastModified);
            putOrRemove(editor, ConfMaster.KEY_LAST_MODIFIED, confMasterLastModified);
            putOrRemove(editor, JalDomDp.KEY_LAST_MODIFIED, jalDomDpLastModified);
            putOrRemove(editor, JalDomDpAirport.KEY_LAST_MODIFIED, jalDomDpAirportLastModified);
            putOrRemove(editor, JalInflightMeal.KEY_LAST_MODIFIED, jalInflightMeal);
            putOrRemove(editor, NotificationWord.KEY_LAST_MODIFIED, notificationWordingConfig);
            putOrRemove(editor, RegionConfig.KEY_LAST_MODIFIED, regionConfig);
            putOrRemove(editor, JalDomRmConfig.KEY_LAST_MODIFIED, jalDomRmConfig);
            putOrRemove(editor, ReviewConfig.KEY_LAST_MODIFIED, reviewConfig);
            putOrRemove(editor, Hide2dbcConfig.KEY_LAST_MODIFIED, hide2dbcConfig);
            putOrRemove(editor, AccessList.KEY_LAST_MODIFIED, webViewCloseAlertList);
            putOrRemove(editor, PromotionDeleteTimes.KEY_LAST_MODIFIED, promotionDeleteTimes);
        }

        /**
         * Uses the same keys and the same editor contract as putMasterfilesLastModified. It
         * differs only in going through putIfNotNull for each value.
         */
        public static void putMasterfilesLastModifiedIfNotNull(SharedPreferences.Editor editor,
                                                               String holidayLastModified,
                                                               String jalDomLastModified,
                                                               String jalDomAirportLastModified,
                                                               String jalIntLastModified,
                                                               String jalIntAirportLastModified,
                                                               String mobileCampainsLastModified,
                                                               String confMasterLastModified,
                                                               String jalDomDpLastModified,
                                                               String jalDomDpAirportLastModified,
                                                               String jalInflightMeal,
                                                               String notificationWordingConfig,
                                                               String regionConfig,
                                                               String jalDomRmConfig,
                                                               String reviewConfig,
                                                               String hide2dbcConfig,
                                                               String webViewCloseAlertList,
                                                               String promotionDeleteTimes) {
            putIfNotNull(editor, Holiday.KEY_LAST_MODIFIED, holidayLastModified);
            putIfNotNull(editor, JalDom.KEY_LAST_MODIFIED, jalDomLastModified);
            putIfNotNull(editor, JalDomAirport.KEY_LAST_MODIFIED, jalDomAirportLastModified);
            putIfNotNull(editor, JalInt.KEY_LAST_MODIFIED, jalIntLastModified);
            putIfNotNull(editor, JalIntAirport.KEY_LAST_MODIFIED, jalIntAirportLastModified);
            putIfNotNull(editor, MobileCampaigns.KEY_LAST_MODIFIED, mobileCampainsLastModified);
            putIfNotNull(editor, ConfMaster.KEY_LAST_MODIFIED, confMasterLastModified);
            putIfNotNull(editor, JalDomDp.KEY_LAST_MODIFIED, jalDomDpLastModified);
            putIfNotNull(editor, JalDomDpAirport.KEY_LAST_MODIFIED, jalDomDpAirportLastModified);
            putIfNotNull(editor, JalInflightMeal.KEY_LAST_MODIFIED, jalInflightMeal);
            putIfNotNull(editor, NotificationWord.KEY_LAST_MODIFIED, notificationWordingConfig);
            putIfNotNull(editor, RegionConfig.KEY_LAST_MODIFIED, regionConfig);
            putIfNotNull(editor, JalDomRmConfig.KEY_LAST_MODIFIED, jalDomRmConfig);
            putIfNotNull(editor, ReviewConfig.KEY_LAST_MODIFIED, reviewConfig);
            putIfNotNull(editor, Hide2dbcConfig.KEY_LAST_MODIFIED, hide2dbcConfig);
            putIfNotNull(editor, AccessList.KEY_LAST_MODIFIED, webViewCloseAlertList);
            putIfNotNull(editor, PromotionDeleteTimes.KEY_LAST_MODIFIED, promotionDeleteTimes);
        }

        public static PersistentMasterfilesLastModified getMasterfilesLastModified() {
            // One instance serves every read below instead of calling sp() once per key.
            final SharedPreferences sp = sp();
            // Arguments are positional and all but the first are String, so a swapped line still
            // compiles and pairs a stored value with the wrong field. Keep this list in the same
            // order as the create parameters.
            return PersistentMasterfilesLastModified.create(
                    getLong(sp, KEY_LAST_MODIFIED),
                    getString(sp, Holiday.KEY_LAST_MODIFIED),
                    getString(sp, JalDom.KEY_LAST_MODIFIED),
                    getString(sp, JalDomAirport.KEY_LAST_MODIFIED),
                    getString(sp, JalInt.KEY_LAST_MODIFIED),
                    getString(sp, JalIntAirport.KEY_LAST_MODIFIED),
                    getString(sp, MobileCampaigns.KEY_LAST_MODIFIED),
                    getString(sp, ConfMaster.KEY_LAST_MODIFIED),
                    getString(sp, JalDomDp.KEY_LAST_MODIFIED),
                    getString(sp, JalDomDpAirport.KEY_LAST_MODIFIED),
                    getString(sp, JalInflightMeal.KEY_LAST_MODIFIED),
                    getString(sp, NotificationWord.KEY_LAST_MODIFIED),
                    getString(sp, RegionConfig.KEY_LAST_MODIFIED),
                    getString(sp, JalDomRmConfig.KEY_LAST_MODIFIED),
                    getString(sp, ReviewConfig.KEY_LAST_MODIFIED),
                    getString(sp, Hide2dbcConfig.KEY_LAST_MODIFIED),
                    getString(sp, LccDomainList.KEY_LAST_MODIFIED),
                    getString(sp, AccessList.KEY_LAST_MODIFIED),
                    getString(sp, PromotionDeleteTimes.KEY_LAST_MODIFIED));
        }

        /**
         * Removes only the per-file keys. The top-level KEY_LAST_MODIFIED is cleared separately by
         * clearLastModified.
         */
        public static void clearMasterfilesLastModified(SharedPreferences.Editor editor) {
            remove(editor,
                    JalDom.KEY_LAST_MODIFIED,
                    Holiday.KEY_LAST_MODIFIED,
                    JalDomAirport.KEY_LAST_MODIFIED,
                    JalInt.KEY_LAST_MODIFIED,
                    JalIntAirport.KEY_LAST_MODIFIED,
                    MobileCampaigns.KEY_LAST_MODIFIED,
                    ConfMaster.KEY_LAST_MODIFIED,
                    JalDomDp.KEY_LAST_MODIFIED,
                    JalDomDpAirport.KEY_LAST_MODIFIED,
                    JalInflightMeal.KEY_LAST_MODIFIED,
                    NotificationWord.KEY_LAST_MODIFIED,
                    RegionConfig.KEY_LAST_MODIFIED,
                    JalDomRmConfig.KEY_LAST_MODIFIED,
                    ReviewConfig.KEY_LAST_MODIFIED,
                    Hide2dbcConfig.KEY_LAST_MODIFIED,
                    LccDomainList.KEY_LAST_MODIFIED,
                    PromotionDeleteTimes.KEY_LAST_MODIFIED);
        }

        /**
         * The nested classes only hold key constants. Their fields are private, yet Masterfiles
         * can read them because Java lets an enclosing class access private members of its nested
         * classes.
         */
        public static class Holiday {
            private static final String PREFIX = Masterfiles.PREFIX + ".holiday";
            private static final String KEY_LAST_MODIFIED = PREFIX + ".lastModified";
        }

        public static class JalDom {
            private static final String PREFIX = Masterfiles.PREFIX + ".jalDom";
            private static final String KEY_LAST_MODIFIED = PREFIX + ".lastModified";
        }

        public static class JalDomAirport {
            private static final String PREFIX = Masterfiles.PREFIX + ".jalDomAirport";
            private static final String KEY_LAST_MODIFIED = PREFIX + ".lastModified";
        }

        public static class JalInt {
            private static final String PREFIX = Masterfiles.PREFIX + ".jalInt";
            private static final String KEY_LAST_MODIFIED = PREFIX + ".lastModified";
        }

        public static class JalIntAirport {
            private static final String PREFIX = Masterfiles.PREFIX + ".jalIntAirport";
            private static final String KEY_LAST_MODIFIED = PREFIX + ".lastModified";
        }

        public static class MobileCampaigns {
            private static final String PREFIX = Masterfiles.PREFIX + ".mobileCampaigns";
            private static final String KEY_LAST_MODIFIED = PREFIX + ".lastModified";
        }

        public static class ConfMaster {
            private static final String PREFIX = Masterfiles.PREFIX + ".confMaster";
            private static final String KEY_LAST_MODIFIED = PREFIX + ".lastModified";
        }

        public static class JalDomDp {
            private static final String PREFIX = Masterfiles.PREFIX + ".jalDomDp";
            private static final String KEY_LAST_MODIFIED = PREFIX + ".lastModified";
        }

        public static class JalDomDpAirport {
            private static final String PREFIX = Masterfiles.PREFIX + ".jalDomDpAirport";
            private static final String KEY_LAST_MODIFIED = PREFIX + ".lastModified";
        }

        public static class JalInflightMeal {
            /**
             * The segment is "inflightMeal", without the "Jal" that the class name carries.
             */
            private static final String PREFIX = Masterfiles.PREFIX + ".inflightMeal";
            private static final String KEY_LAST_MODIFIED = PREFIX + ".lastModified";
        }

        public static class NotificationWord {
            private static final String PREFIX = Masterfiles.PREFIX + ".notificationWordingConfig";
            private static final String KEY_LAST_MODIFIED = PREFIX + ".lastModified";
        }

        public static class RegionConfig {
            private static final String PREFIX = Masterfiles.PREFIX + ".regionConfig";
            private static final String KEY_LAST_MODIFIED = PREFIX + ".lastModified";
        }

        public static class JalDomRmConfig {
            private static final String PREFIX = Masterfiles.PREFIX + ".jalDomRmConfig";
            private static final String KEY_LAST_MODIFIED = PREFIX + ".lastModified";
        }

        public static class ReviewConfig {
            private static final String PREFIX = Masterfiles.PREFIX + ".reviewConfig";
            private static final String KEY_LAST_MODIFIED = PREFIX + ".lastModified";
        }

        public static class Hide2dbcConfig {
            private static final String PREFIX = Masterfiles.PREFIX + ".hide2dbcConfig";
            private static final String KEY_LAST_MODIFIED = PREFIX + ".lastModified";
        }

        public static class LccDomainList {
            private static final String PREFIX = Masterfiles.PREFIX + ".lccDomainList";
            private static final String KEY_LAST_MODIFIED = PREFIX + ".lastModified";
        }

        public static class AccessList {
            /**
             * The key segment is "webViewCloseAlertList", not the class name. Renaming the class
             * leaves stored keys unchanged, but editing this string does not.
             */
            private static final String PREFIX = Masterfiles.PREFIX + ".webViewCloseAlertList";
            private static final String KEY_LAST_MODIFIED = PREFIX + ".lastModified";
        }

        public static class PromotionDeleteTimes {
            private static final String PREFIX = Masterfiles.PREFIX + ".promotionDeleteTimes";
            private static final String KEY_LAST_MODIFIED = PREFIX + ".lastModified";
        }
    }

    /**
     * ゲストの予約を保持するための設定
     */
    public static class Guest {
        /**
         * A separate namespace from the Masterfiles keys.
         */
        private static final String PREFIX = "V100.Guest";

        /**
         * Stages removals on the caller's editor, so nothing is written until commit or apply.
         */
        public static void clear(SharedPreferences.Editor editor) {
            ReservationDom.clear(editor);
            ReservationInt.clear(editor);
        }

        /**
         * Combines domestic and international guest reservations into one object, passed in that
         * order.
         */
        public static PersistentGuest getGuest() {
            return PersistentGuest.create(ReservationDom.getGuestReservations(), ReservationInt.getGuestReservations());
        }
    }

}
