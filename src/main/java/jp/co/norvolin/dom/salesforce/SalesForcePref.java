/*
 * Stores and reloads, in one named SharedPreferences file, an access token record, two boolean
 * flags, and two lists of push records (push information and push opening results). Each nested
 * class owns a group of keys built by chaining PREFIX strings. Each group writes through an Editor
 * supplied by the caller and reads straight from the preferences. Lists are stored column-wise:
 * put splits an array of objects into one parallel array per field, each under its own key. get
 * reads every column back, checks the lengths together with checkSameArraySizes, and rebuilds
 * objects index by index. The outer put and get of PushInformation and OpeningResult join a Keys
 * group and a Values group by position, while the token's string fields pass through a Cryptor on
 * both write and read.
 */
package jp.co.norvolin.dom.salesforce;

import android.content.SharedPreferences;

import java.util.ArrayList;

import jp.co.norvolin.dom.cryptors.Cryptor;
import jp.co.norvolin.dom.cryptors.Cryptors;
import jp.co.norvolin.dom.notifications.BasePref;
import jp.co.norvolin.dom.vos.AccessTokenVo;

/**
 * Static-only holder with no instance state. Every value lives in the preferences returned by
 * sp(). The nested classes reach it through that private method and through inherited helpers such
 * as putOrRemove, remove, the typed getters and checkSameArraySizes.
 */
class SalesForcePref extends BasePref {
    /**
     * Name of the preferences file that every group shares. Changing it points every read at a
     * different store, so values written under the old name are no longer found.
     */
    private static final String PREF_NAME = "SalesForcePref";
    /**
     * Root of every key. Keys are built by chaining PREFIX strings down the nesting: V100 +
     * .MarketingCloudManager + .AccessToken + .accessToken gives
     * V100.MarketingCloudManager.AccessToken.accessToken. Changing this string renames every key
     * at once, so values stored earlier are no longer read.
     */
    private static final String PREFIX = "V100";

    /**
     * Fetches the shared preferences by name through the base-class sp(String). Nested classes
     * call this private overload directly, which Java allows because they are members of this
     * class.
     */
    private static SharedPreferences sp() {
        return sp(PREF_NAME);
    }

    /**
     * Opens a new Editor on the same file. The put and clear methods in this class take an editor
     * from the caller and never call commit or apply on it themselves. Several groups can
     * therefore be staged in one editor, and committing is left to whoever created it.
     */
    public static SharedPreferences.Editor edit() {
        return sp().edit();
    }

    /**
     * Namespace class whose only own member is PREFIX; each nested group appends its own segment
     * to it.
     */
    public static class MarketingCloudManager {
        /**
         * Qualified as SalesForcePref.PREFIX because a bare PREFIX here would name this field
         * itself inside its own initializer. The result is V100.MarketingCloudManager.
         */
        private static final String PREFIX = SalesForcePref.PREFIX + ".MarketingCloudManager";

        /**
         * Access token group: put writes the token fields and get rebuilds an AccessTokenVo. A
         * separate failure counter shares the same prefix but is written only by its own methods.
         */
        public static class AccessToken {
            /**
             * This PREFIX shadows the outer one, so every key below starts with
             * V100.MarketingCloudManager.AccessToken.
             */
            private static final String PREFIX =
                    MarketingCloudManager.PREFIX + ".AccessToken";
            private static final String KEY_ACCESS_TOKEN =
                    PREFIX + ".accessToken";
            private static final String KEY_TOKEN_TYPE =
                    PREFIX + ".tokenType";
            private static final String KEY_EXPIRES_IN =
                    PREFIX + ".expiresIn";
            private static final String KEY_SCOPE =
                    PREFIX + ".scope";
            private static final String KEY_REST_INSTANCE_URL =
                    PREFIX + ".restInstanceUrl";
            private static final String KEY_SOAP_INSTANCE_URL =
                    PREFIX + ".soapInstanceUrl";
            /**
             * Written by put from the record. clearLastResponseTime removes only this key and
             * leaves the rest of the token in place.
             */
            private static final String KEY_LAST_RESPONSE_TIME =
                    PREFIX + ".lastResponseTime";
            /**
             * This field is not part of AccessTokenVo: put and get ignore it. Only the counter
             * methods below and clear touch this key.
             */
            private static final String KEY_ACQUISITION_FAILURES_NUMBER =
                    PREFIX + ".acquisitionFailuresNumber";

            /**
             * Removes all eight keys of this group, including the failure counter that put never
             * writes. Once the editor is committed, get has no token key left to read.
             */
            public static void clear(SharedPreferences.Editor edit) {
                SalesForcePref.remove(edit,
                        KEY_ACCESS_TOKEN,
                        KEY_TOKEN_TYPE,
                        KEY_EXPIRES_IN,
                        KEY_SCOPE,
                        KEY_REST_INSTANCE_URL,
                        KEY_SOAP_INSTANCE_URL,
                        KEY_LAST_RESPONSE_TIME,
                        KEY_ACQUISITION_FAILURES_NUMBER
                );
            }

            /**
             * Stages the six token fields of param into the caller's editor and leaves the
             * acquisition failure counter unchanged. param and param.expiresIn must be non-null,
             * because expiresIn is unboxed with longValue().
             */
            public static void put(SharedPreferences.Editor edit, AccessTokenVo param) {
                // One Cryptor is created per call and reused for all five string fields. get
                // creates its own from the same Cryptors.App factory, so both sides must keep
                // using that factory for the strings to round-trip.
                Cryptor cryptor = Cryptors.App.createCryptor();
                // String fields take the cryptor argument. The two numeric fields are written
                // without one, so get reads them back with getLong and no cryptor.
                SalesForcePref.putOrRemove(edit, KEY_ACCESS_TOKEN, param.accessToken, cryptor);
                SalesForcePref.putOrRemove(edit, KEY_TOKEN_TYPE, param.tokenType, cryptor);
                // expiresIn is unboxed and boxed again as a Long, so the value handed over is a
                // Long whatever the numeric type of the field. A null expiresIn throws
                // NullPointerException here. By then accessToken and tokenType are already staged,
                // but scope, the two URLs and the response time are not.
                SalesForcePref.putOrRemove(edit, KEY_EXPIRES_IN, Long.valueOf(param.expiresIn.longValue()));
                SalesForcePref.putOrRemove(edit, KEY_SCOPE, param.scope, cryptor);
                SalesForcePref.putOrRemove(edit, KEY_REST_INSTANCE_URL, param.restInstanceUrl, cryptor);
                SalesForcePref.putOrRemove(edit, KEY_SOAP_INSTANCE_URL, param.soapInstanceUrl, cryptor);
                // Passed as it is, without a cryptor. get reads it back with getLong.
                SalesForcePref.putOrRemove(edit, KEY_LAST_RESPONSE_TIME, param.lastResponseTimeMillis);
            }

            /**
             * Rebuilds the stored token record, or returns null when no access token is read. The
             * other six fields get no null check of their own and go to AccessTokenVo.create as
             * read.
             */
            public static AccessTokenVo get() {
                SharedPreferences sp = sp();
                // A new Cryptor from the same factory that put uses, so the encrypted string
                // fields can be read back.
                Cryptor cryptor = Cryptors.App.createCryptor();

                final String accessToken = SalesForcePref.getString(sp, KEY_ACCESS_TOKEN, cryptor);
                // The access token alone decides whether a record exists. Without it no other
                // field is read and no object is built.
                if (accessToken == null) return null;

                final String tokenType = SalesForcePref.getString(sp, KEY_TOKEN_TYPE, cryptor);
                // expiresIn and lastResponseTimeMillis are read as Long with no cryptor, matching
                // how put stored them.
                final Long expiresIn = SalesForcePref.getLong(sp, KEY_EXPIRES_IN);
                final String scope = SalesForcePref.getString(sp, KEY_SCOPE, cryptor);
                final String restInstanceUrl = SalesForcePref.getString(sp, KEY_REST_INSTANCE_URL, cryptor);
                final String soapInstanceUrl = SalesForcePref.getString(sp, KEY_SOAP_INSTANCE_URL, cryptor);
                final Long lastResponseTimeMillis = SalesForcePref.getLong(sp, KEY_LAST_RESPONSE_TIME);

                // The argument order must match the parameter order of AccessTokenVo.create.
                // Adjacent String arguments, such as the REST and SOAP URLs, would swap without
                // any compile error if reordered.
                return AccessTokenVo.create(
                        accessToken,
                        tokenType,
                        expiresIn,
                        scope,
                        restInstanceUrl,
                        soapInstanceUrl,
                        lastResponseTimeMillis
                );
            }

            /**
             * Package-private. Removes only the last response time, so the token and its other
             * fields remain readable by get.
             */
            static void clearLastResponseTime(SharedPreferences.Editor edit) {
                SalesForcePref.remove(edit, KEY_LAST_RESPONSE_TIME);
            }

            /**
             * Removes only the counter key. Once committed, getAcquisitionFailuresNumber reads its
             * default of 0.
             */
            static void clearAcquisitionFailuresNumber(SharedPreferences.Editor edit) {
                SalesForcePref.remove(edit, KEY_ACQUISITION_FAILURES_NUMBER);
            }

            /**
             * No increment happens here: the number passed in replaces the stored value, boxed as
             * an Integer.
             */
            static void putAcquisitionFailuresNumber(SharedPreferences.Editor edit, int number) {
                SalesForcePref.putOrRemove(edit, KEY_ACQUISITION_FAILURES_NUMBER, Integer.valueOf(number));
            }

            /**
             * Reads the counter directly from the preferences, with 0 as the default. A store
             * where the key was never written or was cleared therefore reports 0.
             */
            static int getAcquisitionFailuresNumber() {
                return SalesForcePref.getInteger(sp(), KEY_ACQUISITION_FAILURES_NUMBER, 0);
            }
        }

        /**
         * Two persisted boolean flags, read together into one MarketingCloudManagerCommon. Each
         * flag has its own put but there is no clear method, and AccessToken.clear does not touch
         * them.
         */
        public static class Common {
            private static final String PREFIX =
                    MarketingCloudManager.PREFIX + ".Common";
            /**
             * The flag keys resolve to V100.MarketingCloudManager.Common.SendFlg and
             * V100.MarketingCloudManager.Common.ForceSync.
             */
            private static final String KEY_SEND_FLG =
                    PREFIX + ".SendFlg";
            private static final String KEY_FORCE_SYNC =
                    PREFIX + ".ForceSync";

            /**
             * Reads both flags in one pass and wraps them. It always returns an object, because
             * each flag has a default for an unset key.
             */
            public static MarketingCloudManagerCommon getCommon() {
                final SharedPreferences sp = sp();
                // sendFlg defaults to false, while forceSync below defaults to true. An untouched
                // store therefore yields sendFlg false and forceSync true.
                final boolean sendFlg = SalesForcePref.getBoolean(sp, KEY_SEND_FLG, false);
                final boolean forceSync = SalesForcePref.getBoolean(sp, KEY_FORCE_SYNC, true);

                return MarketingCloudManagerCommon.create(sendFlg, forceSync);
            }

            /**
             * Stages the flag as a boxed Boolean. Package-private, so only code in this package
             * can change it.
             */
            static void putSendFlg(SharedPreferences.Editor edit, boolean value) {
                SalesForcePref.putOrRemove(edit, KEY_SEND_FLG, Boolean.valueOf(value));
            }

            /**
             * Writing false here overrides the true default that getCommon otherwise reports.
             */
            static void putForceSync(SharedPreferences.Editor edit, boolean value) {
                SalesForcePref.putOrRemove(edit, KEY_FORCE_SYNC, Boolean.valueOf(value));
            }
        }

        /**
         * Pending push information records, kept as two column groups, Keys and Values. put writes
         * both groups together and get joins them back by position.
         */
        public static class PushInformation {
            /**
             * Group prefix V100.MarketingCloudManager.PushInformation, which the nested Keys and
             * Values extend.
             */
            private static final String PREFIX =
                    MarketingCloudManager.PREFIX + ".PushInformation";

            /**
             * Clears both column groups in the same editor, so after one commit neither half of
             * any record remains to be paired.
             */
            public static void clear(SharedPreferences.Editor edit) {
                Keys.clear(edit);
                Values.clear(edit);
            }

            /**
             * Splits each record into its keys part and its values part, at the same index, and
             * hands each side to its group's put. item must be non-null because the loop iterates
             * it directly. An empty item produces empty arrays, which the group puts treat the
             * same as null input.
             */
            public static void put(SharedPreferences.Editor edit,
                    PushInformationTaskFetchParam[] item) {
                ArrayList<PushInformationTaskFetchParam.Keys> keys = new ArrayList<>();
                ArrayList<PushInformationTaskFetchParam.Values> values = new ArrayList<>();

                // Each param adds exactly one entry to both lists, so both lists end with the
                // length of item.
                for (PushInformationTaskFetchParam param : item) {
                    keys.add(param.keys);
                    values.add(param.values);
                }

                // Keys are staged before Values, but both only reach storage when the shared
                // editor is committed. A -2 size result inside one group's put stops only that
                // group.
                Keys.put(edit, keys.toArray(new PushInformationTaskFetchParam.Keys[keys.size()]));
                Values.put(edit, values.toArray(new PushInformationTaskFetchParam.Values[values.size()]));
            }

            /**
             * Joins the stored keys and values by position. Returns null when either group reads
             * back null; otherwise returns an array as long as the shorter side.
             */
            public static PushInformationTaskFetchParam[] get() {
                final ArrayList<PushInformationTaskFetchParam> objectList = new ArrayList<>();
                final PushInformationTaskFetchParam.Keys[] keys = Keys.get();
                final PushInformationTaskFetchParam.Values[] values = Values.get();

                // Each group get returns null rather than an empty array, so a non-null pair here
                // means at least one key and one value.
                if (keys != null && values != null) {
                    // Stops at the shorter array. With 3 keys and 2 values, i runs over 0 and 1,
                    // and the third key is left out.
                    for (int i = 0; i < keys.length && i < values.length; i++) {
                        // Whatever createOrNull returns is added, including null, so the returned
                        // array can hold null elements.
                        objectList.add(PushInformationTaskFetchParam.createOrNull(keys[i], values[i]));
                    }
                    return objectList.toArray(new PushInformationTaskFetchParam[objectList.size()]);
                }
                return null;
            }

            /**
             * Values column group: 39 parallel arrays, one stored key per field. They are 33
             * numbered notify settings, 4 general settings, language and deleted, and index i of
             * every array belongs to the same record.
             */
            public static class Values {
                private static final String PREFIX =
                        PushInformation.PREFIX + ".Keys";
                /**
                 * Each key holds a whole array with one entry per record, not a single value.
                 */
                private static final String KEY_NOTIFY_SETTING_01_ARRAY =
                        PREFIX + ".notifySetting01";
                private static final String KEY_NOTIFY_SETTING_02_ARRAY =
                        PREFIX + ".notifySetting02";
                private static final String KEY_NOTIFY_SETTING_03_ARRAY =
                        PREFIX + ".notifySetting03";
                private static final String KEY_NOTIFY_SETTING_04_ARRAY =
                        PREFIX + ".notifySetting04";
                private static final String KEY_NOTIFY_SETTING_05_ARRAY =
                        PREFIX + ".notifySetting05";
                private static final String KEY_NOTIFY_SETTING_06_ARRAY =
                        PREFIX + ".notifySetting06";
                private static final String KEY_NOTIFY_SETTING_07_ARRAY =
                        PREFIX + ".notifySetting07";
                private static final String KEY_NOTIFY_SETTING_08_ARRAY =
                        PREFIX + ".notifySetting08";
                private static final String KEY_NOTIFY_SETTING_09_ARRAY =
                        PREFIX + ".notifySetting09";
                private static final String KEY_NOTIFY_SETTING_10_ARRAY =
                        PREFIX + ".notifySetting10";
                private static final String KEY_NOTIFY_SETTING_11_ARRAY =
                        PREFIX + ".notifySetting11";
                private static final String KEY_NOTIFY_SETTING_12_ARRAY =
                        PREFIX + ".notifySetting12";
                private static final String KEY_NOTIFY_SETTING_13_ARRAY =
                        PREFIX + ".notifySetting13";
                private static final String KEY_NOTIFY_SETTING_14_ARRAY =
                        PREFIX + ".notifySetting14";
                private static final String KEY_NOTIFY_SETTING_15_ARRAY =
                        PREFIX + ".notifySetting15";
                private static final String KEY_NOTIFY_SETTING_16_ARRAY =
                        PREFIX + ".notifySetting16";
                private static final String KEY_NOTIFY_SETTING_17_ARRAY =
                        PREFIX + ".notifySetting17";
                private static final String KEY_NOTIFY_SETTING_18_ARRAY =
                        PREFIX + ".notifySetting18";
                private static final String KEY_NOTIFY_SETTING_19_ARRAY =
                        PREFIX + ".notifySetting19";
                private static final String KEY_NOTIFY_SETTING_20_ARRAY =
                        PREFIX + ".notifySetting20";
                private static final String KEY_NOTIFY_SETTING_21_ARRAY =
                        PREFIX + ".notifySetting21";
                private static final String KEY_NOTIFY_SETTING_22_ARRAY =
                        PREFIX + ".notifySetting22";
                private static final String KEY_NOTIFY_SETTING_23_ARRAY =
                        PREFIX + ".notifySetting23";
                private static final String KEY_NOTIFY_SETTING_24_ARRAY =
                        PREFIX + ".notifySetting24";
                private static final String KEY_NOTIFY_SETTING_25_ARRAY =
                        PREFIX + ".notifySetting25";
                private static final String KEY_NOTIFY_SETTING_26_ARRAY =
                        PREFIX + ".notifySetting26";
                private static final String KEY_NOTIFY_SETTING_27_ARRAY =
                        PREFIX + ".notifySetting27";
                private static final String KEY_NOTIFY_SETTING_28_ARRAY =
                        PREFIX + ".notifySetting28";
                private static final String KEY_NOTIFY_SETTING_29_ARRAY =
                        PREFIX + ".notifySetting29";
                private static final String KEY_NOTIFY_SETTING_30_ARRAY =
                        PREFIX + ".notifySetting30";
                private static final String KEY_NOTIFY_SETTING_31_ARRAY =
                        PREFIX + ".notifySetting31";
                private static final String KEY_NOTIFY_SETTING_32_ARRAY =
                        PREFIX + ".notifySetting32";
                private static final String KEY_NOTIFY_SETTING_33_ARRAY =
                        PREFIX + ".notifySetting33";
                /**
                 * The four general setting columns follow the numbered ones and are handled the
                 * same way in clear, put and get.
                 */
                private static final String KEY_GENERAL_NOTIFY_SETTING_01_ARRAY =
                        PREFIX + ".general_notifySetting01";
                private static final String KEY_GENERAL_NOTIFY_SETTING_02_ARRAY =
                        PREFIX + ".general_notifySetting02";
                private static final String KEY_GENERAL_NOTIFY_SETTING_03_ARRAY =
                        PREFIX + ".general_notifySetting03";
                private static final String KEY_GENERAL_NOTIFY_SETTING_04_ARRAY =
                        PREFIX + ".general_notifySetting04";
                /**
                 * language is the only String column in this group; every other column is stored
                 * as a Boolean array.
                 */
                private static final String KEY_LANGUAGE_ARRAY =
                        PREFIX + ".language";
                private static final String KEY_DELETED_ARRAY =
                        PREFIX + ".deleted";

                /**
                 * Removes all 39 column keys. This list must stay in step with the keys above and
                 * with put and get. A column left out here would survive a clear, and get would
                 * read it back next to the others.
                 */
                public static void clear(SharedPreferences.Editor edit) {
                    SalesForcePref.remove(edit,
                            KEY_NOTIFY_SETTING_01_ARRAY,
                            KEY_NOTIFY_SETTING_02_ARRAY,
                            KEY_NOTIFY_SETTING_03_ARRAY,
                            KEY_NOTIFY_SETTING_04_ARRAY,
                            KEY_NOTIFY_SETTING_05_ARRAY,
                            KEY_NOTIFY_SETTING_06_ARRAY,
                            KEY_NOTIFY_SETTING_07_ARRAY,
                            KEY_NOTIFY_SETTING_08_ARRAY,
                            KEY_NOTIFY_SETTING_09_ARRAY,
                            KEY_NOTIFY_SETTING_10_ARRAY,
                            KEY_NOTIFY_SETTING_11_ARRAY,
                            KEY_NOTIFY_SETTING_12_ARRAY,
                            KEY_NOTIFY_SETTING_13_ARRAY,
                            KEY_NOTIFY_SETTING_14_ARRAY,
                            KEY_NOTIFY_SETTING_15_ARRAY,
                            KEY_NOTIFY_SETTING_16_ARRAY,
                            KEY_NOTIFY_SETTING_17_ARRAY,
                            KEY_NOTIFY_SETTING_18_ARRAY,
                            KEY_NOTIFY_SETTING_19_ARRAY,
                            KEY_NOTIFY_SETTING_20_ARRAY,
                            KEY_NOTIFY_SETTING_21_ARRAY,
                            KEY_NOTIFY_SETTING_22_ARRAY,
                            KEY_NOTIFY_SETTING_23_ARRAY,
                            KEY_NOTIFY_SETTING_24_ARRAY,
                            KEY_NOTIFY_SETTING_25_ARRAY,
                            KEY_NOTIFY_SETTING_26_ARRAY,
                            KEY_NOTIFY_SETTING_27_ARRAY,
                            KEY_NOTIFY_SETTING_28_ARRAY,
                            KEY_NOTIFY_SETTING_29_ARRAY,
                            KEY_NOTIFY_SETTING_30_ARRAY,
                            KEY_NOTIFY_SETTING_31_ARRAY,
                            KEY_NOTIFY_SETTING_32_ARRAY,
                            KEY_NOTIFY_SETTING_33_ARRAY,
                            KEY_GENERAL_NOTIFY_SETTING_01_ARRAY,
                            KEY_GENERAL_NOTIFY_SETTING_02_ARRAY,
                            KEY_GENERAL_NOTIFY_SETTING_03_ARRAY,
                            KEY_GENERAL_NOTIFY_SETTING_04_ARRAY,
                            KEY_LANGUAGE_ARRAY,
                            KEY_DELETED_ARRAY
                    );
                }

                /**
                 * Transposes an array of Values objects into one array per field and passes all 39
                 * to the private put. For item = {a, b}, every column gets length 2, with a's
                 * field at index 0 and b's at index 1.
                 */
                public static void put(SharedPreferences.Editor edit,
                        PushInformationTaskFetchParam.Values[] item) {
                    // Columns start as null and stay null when item is null or empty. In that case
                    // the private put receives 39 null arrays.
                    Boolean[] notifySettingArray01 = null;
                    Boolean[] notifySettingArray02 = null;
                    Boolean[] notifySettingArray03 = null;
                    Boolean[] notifySettingArray04 = null;
                    Boolean[] notifySettingArray05 = null;
                    Boolean[] notifySettingArray06 = null;
                    Boolean[] notifySettingArray07 = null;
                    Boolean[] notifySettingArray08 = null;
                    Boolean[] notifySettingArray09 = null;
                    Boolean[] notifySettingArray10 = null;
                    Boolean[] notifySettingArray11 = null;
                    Boolean[] notifySettingArray12 = null;
                    Boolean[] notifySettingArray13 = null;
                    Boolean[] notifySettingArray14 = null;
                    Boolean[] notifySettingArray15 = null;
                    Boolean[] notifySettingArray16 = null;
                    Boolean[] notifySettingArray17 = null;
                    Boolean[] notifySettingArray18 = null;
                    Boolean[] notifySettingArray19 = null;
                    Boolean[] notifySettingArray20 = null;
                    Boolean[] notifySettingArray21 = null;
                    Boolean[] notifySettingArray22 = null;
                    Boolean[] notifySettingArray23 = null;
                    Boolean[] notifySettingArray24 = null;
                    Boolean[] notifySettingArray25 = null;
                    Boolean[] notifySettingArray26 = null;
                    Boolean[] notifySettingArray27 = null;
                    Boolean[] notifySettingArray28 = null;
                    Boolean[] notifySettingArray29 = null;
                    Boolean[] notifySettingArray30 = null;
                    Boolean[] notifySettingArray31 = null;
                    Boolean[] notifySettingArray32 = null;
                    Boolean[] notifySettingArray33 = null;
                    Boolean[] notifySettingGeneralArray01 = null;
                    Boolean[] notifySettingGeneralArray02 = null;
                    Boolean[] notifySettingGeneralArray03 = null;
                    Boolean[] notifySettingGeneralArray04 = null;
                    String[] languageArray = null;
                    Boolean[] deletedArray = null;

                    // Lists are built only for a non-empty input. Every list gets one add per
                    // item, so all 39 end at item.length.
                    if (item != null && item.length != 0) {
                        ArrayList<Boolean> settingList01 = new ArrayList<>();
                        ArrayList<Boolean> settingList02 = new ArrayList<>();
                        ArrayList<Boolean> settingList03 = new ArrayList<>();
                        ArrayList<Boolean> settingList04 = new ArrayList<>();
                        ArrayList<Boolean> settingList05 = new ArrayList<>();
                        ArrayList<Boolean> settingList06 = new ArrayList<>();
                        ArrayList<Boolean> settingList07 = new ArrayList<>();
                        ArrayList<Boolean> settingList08 = new ArrayList<>();
                        ArrayList<Boolean> settingList09 = new ArrayList<>();
                        ArrayList<Boolean> settingList10 = new ArrayList<>();
                        ArrayList<Boolean> settingList11 = new ArrayList<>();
                        ArrayList<Boolean> settingList12 = new ArrayList<>();
                        ArrayList<Boolean> settingList13 = new ArrayList<>();
                        ArrayList<Boolean> settingList14 = new ArrayList<>();
                        ArrayList<Boolean> settingList15 = new ArrayList<>();
                        ArrayList<Boolean> settingList16 = new ArrayList<>();
                        ArrayList<Boolean> settingList17 = new ArrayList<>();
                        ArrayList<Boolean> settingList18 = new ArrayList<>();
                        ArrayList<Boolean> settingList19 = new ArrayList<>();
                        ArrayList<Boolean> settingList20 = new ArrayList<>();
                        ArrayList<Boolean> settingList21 = new ArrayList<>();
                        ArrayList<Boolean> settingList22 = new ArrayList<>();
                        ArrayList<Boolean> settingList23 = new ArrayList<>();
                        ArrayList<Boolean> settingList24 = new ArrayList<>();
                        ArrayList<Boolean> settingList25 = new ArrayList<>();
                        ArrayList<Boolean> settingList26 = new ArrayList<>();
                        ArrayList<Boolean> settingList27 = new ArrayList<>();
                        ArrayList<Boolean> settingList28 = new ArrayList<>();
                        ArrayList<Boolean> settingList29 = new ArrayList<>();
                        ArrayList<Boolean> settingList30 = new ArrayList<>();
                        ArrayList<Boolean> settingList31 = new ArrayList<>();
                        ArrayList<Boolean> settingList32 = new ArrayList<>();
                        ArrayList<Boolean> settingList33 = new ArrayList<>();
                        ArrayList<Boolean> settingGeneralList01 = new ArrayList<>();
                        ArrayList<Boolean> settingGeneralList02 = new ArrayList<>();
                        ArrayList<Boolean> settingGeneralList03 = new ArrayList<>();
                        ArrayList<Boolean> settingGeneralList04 = new ArrayList<>();
                        ArrayList<String> languageList = new ArrayList<>();
                        ArrayList<Boolean> deletedList = new ArrayList<>();

                        // Each element must be non-null, since its fields are read directly. Field
                        // values are added as they are, so every column's index lines up with the
                        // position in item.
                        for (PushInformationTaskFetchParam.Values values : item) {
                            settingList01.add(values.notifySetting01);
                            settingList02.add(values.notifySetting02);
                            settingList03.add(values.notifySetting03);
                            settingList04.add(values.notifySetting04);
                            settingList05.add(values.notifySetting05);
                            settingList06.add(values.notifySetting06);
                            settingList07.add(values.notifySetting07);
                            settingList08.add(values.notifySetting08);
                            settingList09.add(values.notifySetting09);
                            settingList10.add(values.notifySetting10);
                            settingList11.add(values.notifySetting11);
                            settingList12.add(values.notifySetting12);
                            settingList13.add(values.notifySetting13);
                            settingList14.add(values.notifySetting14);
                            settingList15.add(values.notifySetting15);
                            settingList16.add(values.notifySetting16);
                            settingList17.add(values.notifySetting17);
                            settingList18.add(values.notifySetting18);
                            settingList19.add(values.notifySetting19);
                            settingList20.add(values.notifySetting20);
                            settingList21.add(values.notifySetting21);
                            settingList22.add(values.notifySetting22);
                            settingList23.add(values.notifySetting23);
                            settingList24.add(values.notifySetting24);
                            settingList25.add(values.notifySetting25);
                            settingList26.add(values.notifySetting26);
                            settingList27.add(values.notifySetting27);
                            settingList28.add(values.notifySetting28);
                            settingList29.add(values.notifySetting29);
                            settingList30.add(values.notifySetting30);
                            settingList31.add(values.notifySetting31);
                            settingList32.add(values.notifySetting32);
                            settingList33.add(values.notifySetting33);
                            settingGeneralList01.add(values.general_notifySetting01);
                            settingGeneralList02.add(values.general_notifySetting02);
                            settingGeneralList03.add(values.general_notifySetting03);
                            settingGeneralList04.add(values.general_notifySetting04);
                            languageList.add(values.language);
                            deletedList.add(values.deleted);
                        }

                        // Each list becomes an array of the same length, in the order the list was
                        // filled.
                        notifySettingArray01 = settingList01.toArray(new Boolean[settingList01.size()]);
                        notifySettingArray02 = settingList02.toArray(new Boolean[settingList02.size()]);
                        notifySettingArray03 = settingList03.toArray(new Boolean[settingList03.size()]);
                        notifySettingArray04 = settingList04.toArray(new Boolean[settingList04.size()]);
                        notifySettingArray05 = settingList05.toArray(new Boolean[settingList05.size()]);
                        notifySettingArray06 = settingList06.toArray(new Boolean[settingList06.size()]);
                        notifySettingArray07 = settingList07.toArray(new Boolean[settingList07.size()]);
                        notifySettingArray08 = settingList08.toArray(new Boolean[settingList08.size()]);
                        notifySettingArray09 = settingList09.toArray(new Boolean[settingList09.size()]);
                        notifySettingArray10 = settingList10.toArray(new Boolean[settingList10.size()]);
                        notifySettingArray11 = settingList11.toArray(new Boolean[settingList11.size()]);
                        notifySettingArray12 = settingList12.toArray(new Boolean[settingList12.size()]);
                        notifySettingArray13 = settingList13.toArray(new Boolean[settingList13.size()]);
                        notifySettingArray14 = settingList14.toArray(new Boolean[settingList14.size()]);
                        notifySettingArray15 = settingList15.toArray(new Boolean[settingList15.size()]);
                        notifySettingArray16 = settingList16.toArray(new Boolean[settingList16.size()]);
                        notifySettingArray17 = settingList17.toArray(new Boolean[settingList17.size()]);
                        notifySettingArray18 = settingList18.toArray(new Boolean[settingList18.size()]);
                        notifySettingArray19 = settingList19.toArray(new Boolean[settingList19.size()]);
                        notifySettingArray20 = settingList20.toArray(new Boolean[settingList20.size()]);
                        notifySettingArray21 = settingList21.toArray(new Boolean[settingList21.size()]);
                        notifySettingArray22 = settingList22.toArray(new Boolean[settingList22.size()]);
                        notifySettingArray23 = settingList23.toArray(new Boolean[settingList23.size()]);
                        notifySettingArray24 = settingList24.toArray(new Boolean[settingList24.size()]);
                        notifySettingArray25 = settingList25.toArray(new Boolean[settingList25.size()]);
                        notifySettingArray26 = settingList26.toArray(new Boolean[settingList26.size()]);
                        notifySettingArray27 = settingList27.toArray(new Boolean[settingList27.size()]);
                        notifySettingArray28 = settingList28.toArray(new Boolean[settingList28.size()]);
                        notifySettingArray29 = settingList29.toArray(new Boolean[settingList29.size()]);
                        notifySettingArray30 = settingList30.toArray(new Boolean[settingList30.size()]);
                        notifySettingArray31 = settingList31.toArray(new Boolean[settingList31.size()]);
                        notifySettingArray32 = settingList32.toArray(new Boolean[settingList32.size()]);
                        notifySettingArray33 = settingList33.toArray(new Boolean[settingList33.size()]);
                        notifySettingGeneralArray01 =
                                settingGeneralList01.toArray(new Boolean[settingGeneralList01.size()]);
                        notifySettingGeneralArray02 =
                                settingGeneralList02.toArray(new Boolean[settingGeneralList02.size()]);
                        notifySettingGeneralArray03 =
                                settingGeneralList03.toArray(new Boolean[settingGeneralList03.size()]);
                        notifySettingGeneralArray04 =
                                settingGeneralList04.toArray(new Boolean[settingGeneralList04.size()]);
                        languageArray = languageList.toArray(new String[languageList.size()]);
                        deletedArray = deletedList.toArray(new Boolean[deletedList.size()]);
                    }

                    // Passes the 39 columns to the private overload in its parameter order. Moving
                    // one argument would store a column under another field's key, and the
                    // compiler would not notice, because most parameters share the type Boolean[].
                    put(edit,
                            notifySettingArray01,
                            notifySettingArray02,
                            notifySettingArray03,
                            notifySettingArray04,
                            notifySettingArray05,
                            notifySettingArray06,
                            notifySettingArray07,
                            notifySettingArray08,
                            notifySettingArray09,
                            notifySettingArray10,
                            notifySettingArray11,
                            notifySettingArray12,
                            notifySettingArray13,
                            notifySettingArray14,
                            notifySettingArray15,
                            notifySettingArray16,
                            notifySettingArray17,
                            notifySettingArray18,
                            notifySettingArray19,
                            notifySettingArray20,
                            notifySettingArray21,
                            notifySettingArray22,
                            notifySettingArray23,
                            notifySettingArray24,
                            notifySettingArray25,
                            notifySettingArray26,
                            notifySettingArray27,
                            notifySettingArray28,
                            notifySettingArray29,
                            notifySettingArray30,
                            notifySettingArray31,
                            notifySettingArray32,
                            notifySettingArray33,
                            notifySettingGeneralArray01,
                            notifySettingGeneralArray02,
                            notifySettingGeneralArray03,
                            notifySettingGeneralArray04,
                            languageArray,
                            deletedArray
                    );
                }

                /**
                 * Stages the 39 columns under their keys, unless checkSameArraySizes returns -2
                 * for them as a set. The parameter order must match the keys written below and the
                 * order in which get reads them back.
                 */
                private static void put(SharedPreferences.Editor edit,
                        Boolean[] valuesNotifyArray01,
                        Boolean[] valuesNotifyArray02,
                        Boolean[] valuesNotifyArray03,
                        Boolean[] valuesNotifyArray04,
                        Boolean[] valuesNotifyArray05,
                        Boolean[] valuesNotifyArray06,
                        Boolean[] valuesNotifyArray07,
                        Boolean[] valuesNotifyArray08,
                        Boolean[] valuesNotifyArray09,
                        Boolean[] valuesNotifyArray10,
                        Boolean[] valuesNotifyArray11,
                        Boolean[] valuesNotifyArray12,
                        Boolean[] valuesNotifyArray13,
                        Boolean[] valuesNotifyArray14,
                        Boolean[] valuesNotifyArray15,
                        Boolean[] valuesNotifyArray16,
                        Boolean[] valuesNotifyArray17,
                        Boolean[] valuesNotifyArray18,
                        Boolean[] valuesNotifyArray19,
                        Boolean[] valuesNotifyArray20,
                        Boolean[] valuesNotifyArray21,
                        Boolean[] valuesNotifyArray22,
                        Boolean[] valuesNotifyArray23,
                        Boolean[] valuesNotifyArray24,
                        Boolean[] valuesNotifyArray25,
                        Boolean[] valuesNotifyArray26,
                        Boolean[] valuesNotifyArray27,
                        Boolean[] valuesNotifyArray28,
                        Boolean[] valuesNotifyArray29,
                        Boolean[] valuesNotifyArray30,
                        Boolean[] valuesNotifyArray31,
                        Boolean[] valuesNotifyArray32,
                        Boolean[] valuesNotifyArray33,
                        Boolean[] valuesNotifyGeneralArray01,
                        Boolean[] valuesNotifyGeneralArray02,
                        Boolean[] valuesNotifyGeneralArray03,
                        Boolean[] valuesNotifyGeneralArray04,
                        String[] languageArray,
                        Boolean[] deletedArray) {
                    // Only a -2 result stops the write. Any other result lets all 39 columns be
                    // staged, and when the write is stopped the editor is left untouched by this
                    // group.
                    if (SalesForcePref.checkSameArraySizes(
                            valuesNotifyArray01,
                            valuesNotifyArray02,
                            valuesNotifyArray03,
                            valuesNotifyArray04,
                            valuesNotifyArray05,
                            valuesNotifyArray06,
                            valuesNotifyArray07,
                            valuesNotifyArray08,
                            valuesNotifyArray09,
                            valuesNotifyArray10,
                            valuesNotifyArray11,
                            valuesNotifyArray12,
                            valuesNotifyArray13,
                            valuesNotifyArray14,
                            valuesNotifyArray15,
                            valuesNotifyArray16,
                            valuesNotifyArray17,
                            valuesNotifyArray18,
                            valuesNotifyArray19,
                            valuesNotifyArray20,
                            valuesNotifyArray21,
                            valuesNotifyArray22,
                            valuesNotifyArray23,
                            valuesNotifyArray24,
                            valuesNotifyArray25,
                            valuesNotifyArray26,
                            valuesNotifyArray27,
                            valuesNotifyArray28,
                            valuesNotifyArray29,
                            valuesNotifyArray30,
                            valuesNotifyArray31,
                            valuesNotifyArray32,
                            valuesNotifyArray33,
                            valuesNotifyGeneralArray01,
                            valuesNotifyGeneralArray02,
                            valuesNotifyGeneralArray03,
                            valuesNotifyGeneralArray04,
                            languageArray,
                            deletedArray
                    ) == -2) {
                        // 配列の長さが異なる場合は処理をしない
                        return;
                    }

                    // Each column goes through putOrRemove under the key of the same field. Every
                    // key must be paired with the column of the same number.
                    SalesForcePref.putOrRemove(edit, KEY_NOTIFY_SETTING_01_ARRAY, valuesNotifyArray01);
                    SalesForcePref.putOrRemove(edit, KEY_NOTIFY_SETTING_02_ARRAY, valuesNotifyArray02);
                    SalesForcePref.putOrRemove(edit, KEY_NOTIFY_SETTING_03_ARRAY, valuesNotifyArray03);
                    SalesForcePref.putOrRemove(edit, KEY_NOTIFY_SETTING_04_ARRAY, valuesNotifyArray04);
                    SalesForcePref.putOrRemove(edit, KEY_NOTIFY_SETTING_05_ARRAY, valuesNotifyArray05);
                    SalesForcePref.putOrRemove(edit, KEY_NOTIFY_SETTING_06_ARRAY, valuesNotifyArray06);
                    SalesForcePref.putOrRemove(edit, KEY_NOTIFY_SETTING_07_ARRAY, valuesNotifyArray07);
                    SalesForcePref.putOrRemove(edit, KEY_NOTIFY_SETTING_08_ARRAY, valuesNotifyArray08);
                    SalesForcePref.putOrRemove(edit, KEY_NOTIFY_SETTING_09_ARRAY, valuesNotifyArray09);
                    SalesForcePref.putOrRemove(edit, KEY_NOTIFY_SETTING_10_ARRAY, valuesNotifyArray10);
                    SalesForcePref.putOrRemove(edit, KEY_NOTIFY_SETTING_11_ARRAY, valuesNotifyArray11);
                    SalesForcePref.putOrRemove(edit, KEY_NOTIFY_SETTING_12_ARRAY, valuesNotifyArray12);
                    SalesForcePref.putOrRemove(edit, KEY_NOTIFY_SETTING_13_ARRAY, valuesNotifyArray13);
                    SalesForcePref.putOrRemove(edit, KEY_NOTIFY_SETTING_14_ARRAY, valuesNotifyArray14);
                    SalesForcePref.putOrRemove(edit, KEY_NOTIFY_SETTING_15_ARRAY, valuesNotifyArray15);
                    SalesForcePref.putOrRemove(edit, KEY_NOTIFY_SETTING_16_ARRAY, valuesNotifyArray16);
                    SalesForcePref.putOrRemove(edit, KEY_NOTIFY_SETTING_17_ARRAY, valuesNotifyArray17);
                    SalesForcePref.putOrRemove(edit, KEY_NOTIFY_SETTING_18_ARRAY, valuesNotifyArray18);
                    SalesForcePref.putOrRemove(edit, KEY_NOTIFY_SETTING_19_ARRAY, valuesNotifyArray19);
                    SalesForcePref.putOrRemove(edit, KEY_NOTIFY_SETTING_20_ARRAY, valuesNotifyArray20);
                    SalesForcePref.putOrRemove(edit, KEY_NOTIFY_SETTING_21_ARRAY, valuesNotifyArray21);
                    SalesForcePref.putOrRemove(edit, KEY_NOTIFY_SETTING_22_ARRAY, valuesNotifyArray22);
                    SalesForcePref.putOrRemove(edit, KEY_NOTIFY_SETTING_23_ARRAY, valuesNotifyArray23);
                    SalesForcePref.putOrRemove(edit, KEY_NOTIFY_SETTING_24_ARRAY, valuesNotifyArray24);
                    SalesForcePref.putOrRemove(edit, KEY_NOTIFY_SETTING_25_ARRAY, valuesNotifyArray25);
                    SalesForcePref.putOrRemove(edit, KEY_NOTIFY_SETTING_26_ARRAY, valuesNotifyArray26);
                    SalesForcePref.putOrRemove(edit, KEY_NOTIFY_SETTING_27_ARRAY, valuesNotifyArray27);
                    SalesForcePref.putOrRemove(edit, KEY_NOTIFY_SETTING_28_ARRAY, valuesNotifyArray28);
                    SalesForcePref.putOrRemove(edit, KEY_NOTIFY_SETTING_29_ARRAY, valuesNotifyArray29);
                    SalesForcePref.putOrRemove(edit, KEY_NOTIFY_SETTING_30_ARRAY, valuesNotifyArray30);
                    SalesForcePref.putOrRemove(edit, KEY_NOTIFY_SETTING_31_ARRAY, valuesNotifyArray31);
                    SalesForcePref.putOrRemove(edit, KEY_NOTIFY_SETTING_32_ARRAY, valuesNotifyArray32);
                    SalesForcePref.putOrRemove(edit, KEY_NOTIFY_SETTING_33_ARRAY, valuesNotifyArray33);
                    // The general setting columns are staged in the same way, under their own
                    // keys.
                    SalesForcePref.putOrRemove(edit,
                            KEY_GENERAL_NOTIFY_SETTING_01_ARRAY,
                            valuesNotifyGeneralArray01);
                    SalesForcePref.putOrRemove(edit,
                            KEY_GENERAL_NOTIFY_SETTING_02_ARRAY,
                            valuesNotifyGeneralArray02);
                    SalesForcePref.putOrRemove(edit,
                            KEY_GENERAL_NOTIFY_SETTING_03_ARRAY,
                            valuesNotifyGeneralArray03);
                    SalesForcePref.putOrRemove(edit,
                            KEY_GENERAL_NOTIFY_SETTING_04_ARRAY,
                            valuesNotifyGeneralArray04);
                    // language uses the String[] form and deleted the Boolean[] form. get must
                    // read them with getStringArray and getBooleanArray respectively to match.
                    SalesForcePref.putOrRemove(edit, KEY_LANGUAGE_ARRAY, languageArray);
                    SalesForcePref.putOrRemove(edit, KEY_DELETED_ARRAY, deletedArray);
                }

                /**
                 * Reads the 39 columns and rebuilds one Values object per index. Returns null when
                 * the size check gives no positive length or when createOrNull rejects every row.
                 */
                public static PushInformationTaskFetchParam.Values[] get() {
                    // All columns are read from the one SharedPreferences instance fetched at the
                    // start.
                    final SharedPreferences sp = sp();
                    // Each numbered column is read with getBooleanArray under the same key that
                    // put used for it.
                    final Boolean[] notifySettingArray01 =
                            SalesForcePref.getBooleanArray(sp, KEY_NOTIFY_SETTING_01_ARRAY);
                    final Boolean[] notifySettingArray02 =
                            SalesForcePref.getBooleanArray(sp, KEY_NOTIFY_SETTING_02_ARRAY);
                    final Boolean[] notifySettingArray03 =
                            SalesForcePref.getBooleanArray(sp, KEY_NOTIFY_SETTING_03_ARRAY);
                    final Boolean[] notifySettingArray04 =
                            SalesForcePref.getBooleanArray(sp, KEY_NOTIFY_SETTING_04_ARRAY);
                    final Boolean[] notifySettingArray05 =
                            SalesForcePref.getBooleanArray(sp, KEY_NOTIFY_SETTING_05_ARRAY);
                    final Boolean[] notifySettingArray06 =
                            SalesForcePref.getBooleanArray(sp, KEY_NOTIFY_SETTING_06_ARRAY);
                    final Boolean[] notifySettingArray07 =
                            SalesForcePref.getBooleanArray(sp, KEY_NOTIFY_SETTING_07_ARRAY);
                    final Boolean[] notifySettingArray08 =
                            SalesForcePref.getBooleanArray(sp, KEY_NOTIFY_SETTING_08_ARRAY);
                    final Boolean[] notifySettingArray09 =
                            SalesForcePref.getBooleanArray(sp, KEY_NOTIFY_SETTING_09_ARRAY);
                    final Boolean[] notifySettingArray10 =
                            SalesForcePref.getBooleanArray(sp, KEY_NOTIFY_SETTING_10_ARRAY);
                    final Boolean[] notifySettingArray11 =
                            SalesForcePref.getBooleanArray(sp, KEY_NOTIFY_SETTING_11_ARRAY);
                    final Boolean[] notifySettingArray12 =
                            SalesForcePref.getBooleanArray(sp, KEY_NOTIFY_SETTING_12_ARRAY);
                    final Boolean[] notifySettingArray13 =
                            SalesForcePref.getBooleanArray(sp, KEY_NOTIFY_SETTING_13_ARRAY);
                    final Boolean[] notifySettingArray14 =
                            SalesForcePref.getBooleanArray(sp, KEY_NOTIFY_SETTING_14_ARRAY);
                    final Boolean[] notifySettingArray15 =
                            SalesForcePref.getBooleanArray(sp, KEY_NOTIFY_SETTING_15_ARRAY);
                    final Boolean[] notifySettingArray16 =
                            SalesForcePref.getBooleanArray(sp, KEY_NOTIFY_SETTING_16_ARRAY);
                    final Boolean[] notifySettingArray17 =
                            SalesForcePref.getBooleanArray(sp, KEY_NOTIFY_SETTING_17_ARRAY);
                    final Boolean[] notifySettingArray18 =
                            SalesForcePref.getBooleanArray(sp, KEY_NOTIFY_SETTING_18_ARRAY);
                    final Boolean[] notifySettingArray19 =
                            SalesForcePref.getBooleanArray(sp, KEY_NOTIFY_SETTING_19_ARRAY);
                    final Boolean[] notifySettingArray20 =
                            SalesForcePref.getBooleanArray(sp, KEY_NOTIFY_SETTING_20_ARRAY);
                    final Boolean[] notifySettingArray21 =
                            SalesForcePref.getBooleanArray(sp, KEY_NOTIFY_SETTING_21_ARRAY);
                    final Boolean[] notifySettingArray22 =
                            SalesForcePref.getBooleanArray(sp, KEY_NOTIFY_SETTING_22_ARRAY);
                    final Boolean[] notifySettingArray23 =
                            SalesForcePref.getBooleanArray(sp, KEY_NOTIFY_SETTING_23_ARRAY);
                    final Boolean[] notifySettingArray24 =
                            SalesForcePref.getBooleanArray(sp, KEY_NOTIFY_SETTING_24_ARRAY);
                    final Boolean[] notifySettingArray25 =
                            SalesForcePref.getBooleanArray(sp, KEY_NOTIFY_SETTING_25_ARRAY);
                    final Boolean[] notifySettingArray26 =
                            SalesForcePref.getBooleanArray(sp, KEY_NOTIFY_SETTING_26_ARRAY);
                    final Boolean[] notifySettingArray27 =
                            SalesForcePref.getBooleanArray(sp, KEY_NOTIFY_SETTING_27_ARRAY);
                    final Boolean[] notifySettingArray28 =
                            SalesForcePref.getBooleanArray(sp, KEY_NOTIFY_SETTING_28_ARRAY);
                    final Boolean[] notifySettingArray29 =
                            SalesForcePref.getBooleanArray(sp, KEY_NOTIFY_SETTING_29_ARRAY);
                    final Boolean[] notifySettingArray30 =
                            SalesForcePref.getBooleanArray(sp, KEY_NOTIFY_SETTING_30_ARRAY);
                    final Boolean[] notifySettingArray31 =
                            SalesForcePref.getBooleanArray(sp, KEY_NOTIFY_SETTING_31_ARRAY);
                    final Boolean[] notifySettingArray32 =
                            SalesForcePref.getBooleanArray(sp, KEY_NOTIFY_SETTING_32_ARRAY);
                    final Boolean[] notifySettingArray33 =
                            SalesForcePref.getBooleanArray(sp, KEY_NOTIFY_SETTING_33_ARRAY);
                    final Boolean[] notifySettingGeneralArray01 =
                            SalesForcePref.getBooleanArray(sp, KEY_GENERAL_NOTIFY_SETTING_01_ARRAY);
                    final Boolean[] notifySettingGeneralArray02 =
                            SalesForcePref.getBooleanArray(sp, KEY_GENERAL_NOTIFY_SETTING_02_ARRAY);
                    final Boolean[] notifySettingGeneralArray03 =
                            SalesForcePref.getBooleanArray(sp, KEY_GENERAL_NOTIFY_SETTING_03_ARRAY);
                    final Boolean[] notifySettingGeneralArray04 =
                            SalesForcePref.getBooleanArray(sp, KEY_GENERAL_NOTIFY_SETTING_04_ARRAY);
                    // Read with getStringArray to match how put stored this column.
                    final String[] languageArray =
                            SalesForcePref.getStringArray(sp, KEY_LANGUAGE_ARRAY);
                    final Boolean[] deletedArray = SalesForcePref.getBooleanArray(sp, KEY_DELETED_ARRAY);

                    // The result decides how many rows are rebuilt. A positive value is taken as
                    // the shared length, and every column is indexed up to it, so the loop depends
                    // on a positive result meaning every array holds at least that many entries.
                    final int arrayLen = SalesForcePref.checkSameArraySizes(
                            notifySettingArray01,
                            notifySettingArray02,
                            notifySettingArray03,
                            notifySettingArray04,
                            notifySettingArray05,
                            notifySettingArray06,
                            notifySettingArray07,
                            notifySettingArray08,
                            notifySettingArray09,
                            notifySettingArray10,
                            notifySettingArray11,
                            notifySettingArray12,
                            notifySettingArray13,
                            notifySettingArray14,
                            notifySettingArray15,
                            notifySettingArray16,
                            notifySettingArray17,
                            notifySettingArray18,
                            notifySettingArray19,
                            notifySettingArray20,
                            notifySettingArray21,
                            notifySettingArray22,
                            notifySettingArray23,
                            notifySettingArray24,
                            notifySettingArray25,
                            notifySettingArray26,
                            notifySettingArray27,
                            notifySettingArray28,
                            notifySettingArray29,
                            notifySettingArray30,
                            notifySettingArray31,
                            notifySettingArray32,
                            notifySettingArray33,
                            notifySettingGeneralArray01,
                            notifySettingGeneralArray02,
                            notifySettingGeneralArray03,
                            notifySettingGeneralArray04,
                            languageArray,
                            deletedArray
                    );

                    // Zero, -2 or any other non-positive result skips rebuilding and falls through
                    // to return null.
                    if (arrayLen > 0) {
                        final ArrayList<PushInformationTaskFetchParam.Values> valuesList =
                                new ArrayList<>(arrayLen);
                        // Row i takes element i from every column, in the field order that put
                        // split them in. With two stored rows, i = 0 and i = 1 each make one
                        // createOrNull call.
                        for (int i = 0; i < arrayLen; i++) {
                            // The argument order must match the parameter order of createOrNull,
                            // just as the column order had to match in put.
                            final PushInformationTaskFetchParam.Values obj =
                                    PushInformationTaskFetchParam.Values.createOrNull(
                                            notifySettingArray01[i],
                                            notifySettingArray02[i],
                                            notifySettingArray03[i],
                                            notifySettingArray04[i],
                                            notifySettingArray05[i],
                                            notifySettingArray06[i],
                                            notifySettingArray07[i],
                                            notifySettingArray08[i],
                                            notifySettingArray09[i],
                                            notifySettingArray10[i],
                                            notifySettingArray11[i],
                                            notifySettingArray12[i],
                                            notifySettingArray13[i],
                                            notifySettingArray14[i],
                                            notifySettingArray15[i],
                                            notifySettingArray16[i],
                                            notifySettingArray17[i],
                                            notifySettingArray18[i],
                                            notifySettingArray19[i],
                                            notifySettingArray20[i],
                                            notifySettingArray21[i],
                                            notifySettingArray22[i],
                                            notifySettingArray23[i],
                                            notifySettingArray24[i],
                                            notifySettingArray25[i],
                                            notifySettingArray26[i],
                                            notifySettingArray27[i],
                                            notifySettingArray28[i],
                                            notifySettingArray29[i],
                                            notifySettingArray30[i],
                                            notifySettingArray31[i],
                                            notifySettingArray32[i],
                                            notifySettingArray33[i],
                                            notifySettingGeneralArray01[i],
                                            notifySettingGeneralArray02[i],
                                            notifySettingGeneralArray03[i],
                                            notifySettingGeneralArray04[i],
                                            languageArray[i],
                                            deletedArray[i]
                                    );
                            // Rows that createOrNull rejects are dropped rather than kept as null,
                            // so later rows move up. With three rows and row 1 rejected, the
                            // result has two entries, and former row 2 sits at index 1.
                            if (obj != null) {
                                valuesList.add(obj);
                            }
                        }
                        // If every row is rejected, the result is null rather than an empty array,
                        // the same as when nothing is stored.
                        if (!valuesList.isEmpty()) {
                            return valuesList.toArray(
                                    new PushInformationTaskFetchParam.Values[valuesList.size()]);
                        }
                    }

                    return null;
                }
            }

            /**
             * Keys column group of push information: a contactKey column and a memberKey column,
             * stored and rebuilt in the same column-wise way as Values.
             */
            public static class Keys {
                /**
                 * Gives keys such as V100.MarketingCloudManager.PushInformation.Keys.contactKey.
                 */
                private static final String PREFIX =
                        PushInformation.PREFIX + ".Keys";
                private static final String KEY_CONTACT_KEY_ARRAY =
                        PREFIX + ".contactKey";
                private static final String KEY_MEMBER_KEY_ARRAY =
                        PREFIX + ".memberKey";

                /**
                 * Removes both columns together, so neither is left without its partner.
                 */
                public static void clear(SharedPreferences.Editor edit) {
                    SalesForcePref.remove(edit,
                            KEY_CONTACT_KEY_ARRAY,
                            KEY_MEMBER_KEY_ARRAY
                    );
                }

                /**
                 * Splits the keys objects into two parallel String arrays and passes them on; null
                 * or empty input leaves both arrays null. For {k1, k2}, the contact column is
                 * [k1.contactKey, k2.contactKey] and the member column lines up with it.
                 */
                public static void put(SharedPreferences.Editor edit,
                        PushInformationTaskFetchParam.Keys[] item) {
                    String[] contactKeyArray = null;
                    String[] memberKeyArray = null;
                    if (item != null && item.length != 0) {
                        ArrayList<String> contactKeyList = new ArrayList<>();
                        ArrayList<String> memberKeyList = new ArrayList<>();

                        // Each element must be non-null. Each one adds one entry to both lists, so
                        // the lists end equal in length.
                        for (PushInformationTaskFetchParam.Keys keys : item) {
                            contactKeyList.add(keys.contactKey);
                            memberKeyList.add(keys.memberKey);
                        }

                        contactKeyArray = contactKeyList.toArray(new String[contactKeyList.size()]);
                        memberKeyArray = memberKeyList.toArray(new String[memberKeyList.size()]);
                    }

                    put(edit, contactKeyArray, memberKeyArray);
                }

                /**
                 * Stages both columns unless the size check returns -2. When called from the
                 * public put, the two arrays are either both null or both of length item.length.
                 */
                private static void put(SharedPreferences.Editor edit,
                        String[] valuesContactKeyArray, String[] valuesMemberKeyArray) {
                    if (SalesForcePref.checkSameArraySizes(
                            valuesContactKeyArray,
                            valuesMemberKeyArray
                    ) == -2) {
                        // 配列の長さが異なる場合は処理をしない
                        return;
                    }
                    // Contact column, then member column, each under its own key in the caller's
                    // editor.
                    SalesForcePref.putOrRemove(edit, KEY_CONTACT_KEY_ARRAY, valuesContactKeyArray);
                    SalesForcePref.putOrRemove(edit, KEY_MEMBER_KEY_ARRAY, valuesMemberKeyArray);
                }

                /**
                 * Rebuilds Keys objects from the two columns. Returns null if the size check gives
                 * no positive length or if createOrNull rejects every row.
                 */
                public static PushInformationTaskFetchParam.Keys[] get() {
                    final SharedPreferences sp = sp();
                    final String[] contactKeyArray =
                            SalesForcePref.getStringArray(sp, KEY_CONTACT_KEY_ARRAY);
                    final String[] memberKeyArray =
                            SalesForcePref.getStringArray(sp, KEY_MEMBER_KEY_ARRAY);

                    // A positive result is used as the row count, and both arrays are indexed up
                    // to it.
                    final int arrayLen =
                            SalesForcePref.checkSameArraySizes(contactKeyArray, memberKeyArray);

                    if (arrayLen > 0) {
                        final ArrayList<PushInformationTaskFetchParam.Keys> keyArrayList =
                                new ArrayList<>(arrayLen);
                        // Row i pairs contactKeyArray[i] with memberKeyArray[i].
                        for (int i = 0; i < arrayLen; i++) {
                            final PushInformationTaskFetchParam.Keys obj =
                                    PushInformationTaskFetchParam.Keys.createOrNull(
                                            contactKeyArray[i],
                                            memberKeyArray[i]);
                            // Rejected rows are dropped, so the positions in the result can differ
                            // from the stored positions. PushInformation.get pairs this result
                            // with Values by those positions.
                            if (obj != null) {
                                keyArrayList.add(obj);
                            }
                        }
                        if (!keyArrayList.isEmpty()) {
                            return keyArrayList.toArray(
                                    new PushInformationTaskFetchParam.Keys[keyArrayList.size()]);
                        }
                    }

                    return null;
                }
            }
        }

        /**
         * Opening results, kept the same way as PushInformation: a Keys group and a Values group
         * joined by position.
         */
        public static class OpeningResult {
            private static final String PREFIX =
                    MarketingCloudManager.PREFIX + ".OpeningResult";

            /**
             * Clears both groups in the given editor.
             */
            public static void clear(SharedPreferences.Editor edit) {
                Keys.clear(edit);
                Values.clear(edit);
            }

            /**
             * Splits each record into its keys part and its values part at the same index. item
             * must be non-null because the loop iterates it directly. An empty item gives empty
             * arrays, which the group puts treat like null.
             */
            public static void put(SharedPreferences.Editor edit,
                    PushOpeningResultTaskFetchParam[] item) {
                ArrayList<PushOpeningResultTaskFetchParam.Keys> keys = new ArrayList<>();
                ArrayList<PushOpeningResultTaskFetchParam.Values> values = new ArrayList<>();

                // Each param adds one entry to each list, so both lists reach item.length.
                for (PushOpeningResultTaskFetchParam param : item) {
                    keys.add(param.keys);
                    values.add(param.values);
                }

                // Both halves are staged in one editor. A -2 size result inside one group's put
                // stops only that group, not the other.
                Keys.put(edit,
                        keys.toArray(new PushOpeningResultTaskFetchParam.Keys[keys.size()]));
                Values.put(edit,
                        values.toArray(new PushOpeningResultTaskFetchParam.Values[values.size()]));
            }

            /**
             * Pairs keys[i] with values[i] up to the shorter array. Returns null if either side
             * reads back null.
             */
            public static PushOpeningResultTaskFetchParam[] get() {
                final ArrayList<PushOpeningResultTaskFetchParam> objectList = new ArrayList<>();
                final PushOpeningResultTaskFetchParam.Keys[] keys = Keys.get();
                final PushOpeningResultTaskFetchParam.Values[] values = Values.get();

                // A non-null pair means both sides hold at least one entry, since each group get
                // returns null instead of an empty array.
                if (keys != null && values != null) {
                    // With 2 keys and 4 values the loop gives 2 records. Each createOrNull result,
                    // including null, is added unchanged.
                    for (int i = 0; i < keys.length && i < values.length; i++) {
                        objectList.add(PushOpeningResultTaskFetchParam.createOrNull(keys[i],
                                values[i]));
                    }
                    return objectList.toArray(
                            new PushOpeningResultTaskFetchParam[objectList.size()]);
                }
                return null;
            }

            /**
             * Single-column Values group that holds the openDatetime strings.
             */
            public static class Values {
                /**
                 * Resolves to V100.MarketingCloudManager.OpeningResult.Values, so its key ends in
                 * .Values.openDatetime.
                 */
                private static final String PREFIX =
                        OpeningResult.PREFIX + ".Values";
                private static final String KEY_OPEN_DATETIME_ARRAY =
                        PREFIX + ".openDatetime";

                /**
                 * Removes the only column of this group.
                 */
                public static void clear(SharedPreferences.Editor edit) {
                    SalesForcePref.remove(edit,
                            KEY_OPEN_DATETIME_ARRAY
                    );
                }

                /**
                 * Collects openDatetime from each element into one String array. Null or empty
                 * input passes null on.
                 */
                public static void put(SharedPreferences.Editor edit,
                        PushOpeningResultTaskFetchParam.Values[] item) {
                    String[] openDatetimeArray = null;

                    if (item != null && item.length != 0) {
                        ArrayList<String> openDatetimeList = new ArrayList<>();

                        // Each element must be non-null. Its openDatetime is added as it is, at
                        // the element's position.
                        for (PushOpeningResultTaskFetchParam.Values values : item) {
                            openDatetimeList.add(values.openDatetime);
                        }

                        openDatetimeArray = openDatetimeList.toArray(
                                new String[openDatetimeList.size()]);
                    }

                    put(edit, openDatetimeArray);
                }

                /**
                 * Runs the same size check as the other groups, even with a single array, and
                 * stages the column only when the result is not -2.
                 */
                private static void put(SharedPreferences.Editor edit, String[] openDatetimeArray) {
                    if (SalesForcePref.checkSameArraySizes(
                            openDatetimeArray
                    ) == -2) {
                        // 配列の長さが異なる場合は処理をしない
                        return;
                    }
                    // Stored as a String array, read back by getStringArray in get.
                    SalesForcePref.putOrRemove(edit, KEY_OPEN_DATETIME_ARRAY, openDatetimeArray);
                }

                /**
                 * Rebuilds one Values object per stored datetime and drops rows that createOrNull
                 * rejects. Returns null when nothing is stored or nothing survives.
                 */
                public static PushOpeningResultTaskFetchParam.Values[] get() {
                    final SharedPreferences sp = sp();
                    final String[] openDatetimeArray =
                            SalesForcePref.getStringArray(sp, KEY_OPEN_DATETIME_ARRAY);

                    // With one array, a positive result is used as that array's length for the
                    // loop below.
                    final int arrayLen =
                            SalesForcePref.checkSameArraySizes(openDatetimeArray);

                    if (arrayLen > 0) {
                        final ArrayList<PushOpeningResultTaskFetchParam.Values> valuesList =
                                new ArrayList<>(arrayLen);

                        // Each row takes openDatetimeArray[i] alone. With three stored datetimes,
                        // i runs from 0 to 2.
                        for (int i = 0; i < arrayLen; i++) {
                            final PushOpeningResultTaskFetchParam.Values obj =
                                    PushOpeningResultTaskFetchParam.Values.createOrNull(
                                            openDatetimeArray[i]);
                            if (obj != null) {
                                valuesList.add(obj);
                            }
                        }

                        // If every row is rejected, null is returned rather than an empty array.
                        if (!valuesList.isEmpty()) {
                            return valuesList.toArray(
                                    new PushOpeningResultTaskFetchParam.Values[valuesList.size()]);
                        }
                    }

                    return null;
                }
            }

            /**
             * Three-column keys group for opening results, holding contactKey, memberKey and
             * requestId, stored column-wise.
             */
            public static class Keys {
                /**
                 * Gives keys such as V100.MarketingCloudManager.OpeningResult.Keys.requestId.
                 */
                private static final String PREFIX =
                        OpeningResult.PREFIX + ".Keys";
                private static final String KEY_CONTACT_KEY_ARRAY =
                        PREFIX + ".contactKey";
                private static final String KEY_MEMBER_KEY_ARRAY =
                        PREFIX + ".memberKey";
                /**
                 * requestId is the extra column compared with PushInformation.Keys. It is cleared,
                 * written and read alongside the other two.
                 */
                private static final String KEY_REQUEST_ID_ARRAY =
                        PREFIX + ".requestId";

                /**
                 * Removes all three columns together.
                 */
                public static void clear(SharedPreferences.Editor edit) {
                    SalesForcePref.remove(edit,
                            KEY_CONTACT_KEY_ARRAY,
                            KEY_MEMBER_KEY_ARRAY,
                            KEY_REQUEST_ID_ARRAY
                    );
                }

                /**
                 * Splits each keys object into three parallel String arrays; with null or empty
                 * input all three stay null. For {k1, k2}, each column has length 2, with index 0
                 * taken from k1.
                 */
                public static void put(SharedPreferences.Editor edit,
                        PushOpeningResultTaskFetchParam.Keys[] item) {
                    String[] contactKeyArray = null;
                    String[] memberKeyArray = null;
                    String[] requestIdArray = null;

                    if (item != null && item.length != 0) {
                        ArrayList<String> contactKeyList = new ArrayList<>();
                        ArrayList<String> memberKeyList = new ArrayList<>();
                        ArrayList<String> requestIdList = new ArrayList<>();

                        // Each element must be non-null. Every element adds one entry to each of
                        // the three lists.
                        for (PushOpeningResultTaskFetchParam.Keys keys : item) {
                            contactKeyList.add(keys.contactKey);
                            memberKeyList.add(keys.memberKey);
                            requestIdList.add(keys.requestId);
                        }

                        contactKeyArray = contactKeyList.toArray(new String[contactKeyList.size()]);
                        memberKeyArray = memberKeyList.toArray(new String[memberKeyList.size()]);
                        requestIdArray = requestIdList.toArray(new String[requestIdList.size()]);
                    }

                    put(edit, contactKeyArray, memberKeyArray, requestIdArray);
                }

                /**
                 * Stages the three columns unless checkSameArraySizes returns -2 for them.
                 */
                private static void put(SharedPreferences.Editor edit,
                        String[] valuesContactKeyArray, String[] valuesMemberKeyArray,
                        String[] valuesRequestIdArray) {
                    if (SalesForcePref.checkSameArraySizes(
                            valuesContactKeyArray,
                            valuesMemberKeyArray,
                            valuesRequestIdArray
                    ) == -2) {
                        // 配列の長さが異なる場合は処理をしない
                        return;
                    }
                    // Each column goes under its own key in the caller's editor.
                    SalesForcePref.putOrRemove(edit, KEY_CONTACT_KEY_ARRAY, valuesContactKeyArray);
                    SalesForcePref.putOrRemove(edit, KEY_MEMBER_KEY_ARRAY, valuesMemberKeyArray);
                    SalesForcePref.putOrRemove(edit, KEY_REQUEST_ID_ARRAY, valuesRequestIdArray);
                }

                /**
                 * Rebuilds Keys objects from the three columns. Returns null when the check gives
                 * no positive length or when every row is rejected.
                 */
                public static PushOpeningResultTaskFetchParam.Keys[] get() {
                    final SharedPreferences sp = sp();
                    final String[] contactKeyArray =
                            SalesForcePref.getStringArray(sp, KEY_CONTACT_KEY_ARRAY);
                    final String[] memberKeyArray =
                            SalesForcePref.getStringArray(sp, KEY_MEMBER_KEY_ARRAY);
                    final String[] requestIdArray =
                            SalesForcePref.getStringArray(sp, KEY_REQUEST_ID_ARRAY);

                    // A positive result becomes the row count used to index all three arrays.
                    final int arrayLen =
                            SalesForcePref.checkSameArraySizes(contactKeyArray, memberKeyArray,
                                    requestIdArray);

                    if (arrayLen > 0) {
                        final ArrayList<PushOpeningResultTaskFetchParam.Keys> keyArrayList =
                                new ArrayList<>(arrayLen);
                        // Row i takes contactKeyArray[i], memberKeyArray[i] and requestIdArray[i],
                        // in the parameter order of createOrNull.
                        for (int i = 0; i < arrayLen; i++) {
                            final PushOpeningResultTaskFetchParam.Keys obj =
                                    PushOpeningResultTaskFetchParam.Keys.createOrNull(
                                            contactKeyArray[i],
                                            memberKeyArray[i],
                                            requestIdArray[i]);
                            // Rejected rows are dropped, so later rows move up in the result.
                            if (obj != null) {
                                keyArrayList.add(obj);
                            }
                        }
                        // As in the other groups, a read where every row is rejected is reported
                        // as null.
                        if (!keyArrayList.isEmpty()) {
                            return keyArrayList.toArray(
                                    new PushOpeningResultTaskFetchParam.Keys[keyArrayList.size()]);
                        }
                    }

                    return null;
                }
            }
        }
    }
}
