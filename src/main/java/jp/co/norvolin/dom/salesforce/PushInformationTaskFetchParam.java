/*
 * Builds request records that pair a contact key and member key with a fixed set of boolean
 * notification slots, a language and a deleted flag, and compares such records field by field.
 * Every public factory funnels through createOrNull(Keys, Values), which yields null whenever a
 * key or the values block could not be built, so callers must treat null as no record. The values
 * are derived from the user's notification input by mapping three preference groups onto numbered
 * slots, and those slots are forced on for Android O and later. The equals overloads and the array
 * comparison check two records, or two arrays of records, slot by slot.
 */
package jp.co.norvolin.dom.salesforce;

import android.os.Build;

import java.util.Locale;

import jp.co.norvolin.dom.inputs.InputNotificationSetting;
import jp.co.norvolin.dom.sources.Member;
import jp.co.norvolin.dom.utils.AppLocales;
import jp.co.norvolin.dom.utils.Logger;
import jp.co.norvolin.dom.utils.Util;
import jp.co.norvolin.dom.vos.FlightInfoVo;

/**
 * Immutable once built: both blocks and all their fields are final, and the private constructor
 * leaves creation to the null-returning factories.
 */
public class PushInformationTaskFetchParam
{
    /**
     * Contact and member key pair; never null for an instance built by the factories.
     */
    public final Keys keys;

    /**
     * Notification slots, language and deleted flag; never null for an instance built by the
     * factories.
     */
    public final Values values;

    private PushInformationTaskFetchParam(Keys keys, Values values)
    {
        this.keys = keys;
        this.values = values;
    }

    /**
     * Returns null if either block is null. Because the sub-factories return null on bad input, a
     * failure anywhere below surfaces here as a null record.
     */
    public static PushInformationTaskFetchParam createOrNull(Keys keys, Values values)
    {
        if (Util.isAnyNull(keys, values)) {
            return null;
        }
        return new PushInformationTaskFetchParam(keys, values);
    }

    /**
     * Returns a record whose deleted flag equals deletedVoid. When values already carries that
     * flag, the same Values instance is reused. Otherwise every slot and the language are copied
     * into a new Values with only deleted changed: for example, deleted false with deletedVoid
     * true gives an identical block marked true. The keys instance is reused in both cases.
     */
    public static PushInformationTaskFetchParam createOrNull(Keys keys, Values values, boolean deletedVoid)
    {
        // Same null rule as the two-argument factory, checked first so that values.deleted is
        // never read from a null block.
        if (Util.isAnyNull(keys, values)) {
            return null;
        }
        if (values.deleted == deletedVoid) {
            return createOrNull(keys, values);
        }
        // Rebuild the values with the requested deleted flag
        return createOrNull(keys, Values.createOrNull(Boolean.valueOf(values.notifySetting01)
                , Boolean.valueOf(values.notifySetting02), Boolean.valueOf(values.notifySetting03), Boolean.valueOf(values.notifySetting04)
                , Boolean.valueOf(values.notifySetting05), Boolean.valueOf(values.notifySetting06), Boolean.valueOf(values.notifySetting07)
                , Boolean.valueOf(values.notifySetting08), Boolean.valueOf(values.notifySetting09)
                , Boolean.valueOf(values.notifySetting10), Boolean.valueOf(values.notifySetting11), Boolean.valueOf(values.notifySetting12)
                , Boolean.valueOf(values.notifySetting13), Boolean.valueOf(values.notifySetting14), Boolean.valueOf(values.notifySetting15)
                , Boolean.valueOf(values.notifySetting16), Boolean.valueOf(values.notifySetting17), Boolean.valueOf(values.notifySetting18)
                , Boolean.valueOf(values.notifySetting19), Boolean.valueOf(values.notifySetting20), Boolean.valueOf(values.notifySetting21)
                , Boolean.valueOf(values.notifySetting22), Boolean.valueOf(values.notifySetting23), Boolean.valueOf(values.notifySetting24)
                , Boolean.valueOf(values.notifySetting25), Boolean.valueOf(values.notifySetting26), Boolean.valueOf(values.notifySetting27)
                , Boolean.valueOf(values.notifySetting28), Boolean.valueOf(values.notifySetting29), Boolean.valueOf(values.notifySetting30)
                , Boolean.valueOf(values.notifySetting31), Boolean.valueOf(values.notifySetting32), Boolean.valueOf(values.notifySetting33)
                , Boolean.valueOf(values.general_notifySetting01), Boolean.valueOf(values.general_notifySetting02)
                , Boolean.valueOf(values.general_notifySetting03), Boolean.valueOf(values.general_notifySetting04)
                , values.language, Boolean.valueOf(deletedVoid)));
    }

    /**
     * Member-based variant. Flight info is passed as null, so SalesForceUtil.getMemberKey derives
     * the member key from the member; a null member key makes the whole result null.
     */
    public static PushInformationTaskFetchParam createOrNull(String contactKey,
                    Member member, InputNotificationSetting setting, Locale locale)
    {
        return createOrNull(Keys.createOrNull(contactKey, member, null)
                , Values.createOrNull(setting, locale));
    }

    /**
     * Flight-based mirror of the member variant: member is passed as null and the flight info
     * decides the member key.
     */
    public static PushInformationTaskFetchParam createOrNull(String contactKey,
                    FlightInfoVo flightInfo, InputNotificationSetting setting, Locale locale)
    {
        return createOrNull(Keys.createOrNull(contactKey, null, flightInfo)
                , Values.createOrNull(setting, locale));
    }

    /**
     * Takes this class rather than Object, so it overloads Object.equals instead of overriding it
     * and is picked only when the argument's static type is PushInformationTaskFetchParam. dest
     * must be non-null because its fields are read directly.
     */
    public boolean equals(PushInformationTaskFetchParam dest)
    {
        return this.keys.equals(dest.keys) && this.values.equals(dest.values);
    }

    /**
     * Static form of the same comparison. Both arguments must be non-null, which the array version
     * below ensures before calling it.
     */
    public static boolean equals(PushInformationTaskFetchParam srcFrom, PushInformationTaskFetchParam destTo)
    {
        return srcFrom.keys.equals(destTo.keys) && srcFrom.values.equals(destTo.values);
    }

    /**
     * Arrays match when they are the same reference, or when they have equal length and
     * pairwise-equal entries, with a null entry matching only a null entry. Example: [a, null] and
     * [b, null] match if a and b have equal keys and values, while [a] and [a, null] do not
     * because the lengths differ.
     */
    public static boolean equals(PushInformationTaskFetchParam[] x, PushInformationTaskFetchParam[] y)
    {
        if (x == y) return true;
        // Exactly one side can be null at this point, since the identity check already caught the
        // both-null case.
        if (x == null || y == null) return false;
        int length = x.length;
        if (y.length != length) return false;
        for (int i = 0; i < length; ++i) {
            // Null slots are handled here so the record comparison never receives a null argument.
            if (x[i] == null) {
                if (y[i] != null) return false;
            }
            else {
                // Delegates to the static pairwise comparison, which checks keys before values.
                if (y[i] == null || !equals(x[i], y[i])) return false;
            }
        }
        return true;
    }

    /**
     * Identifies the record by contact key and member key; both are non-null for any instance made
     * through createOrNull.
     */
    public static class Keys
    {
        public final String contactKey;

        public final String memberKey;

        private Keys(String contactKey, String memberKey)
        {
            this.contactKey = contactKey;
            this.memberKey = memberKey;
        }

        public static Keys createOrNull(String contactKey, String memberKey)
        {
            // If either key is missing there is no usable record, so null is returned instead of a
            // half-filled key pair.
            if (Util.isAnyNull(contactKey, memberKey)) {
                return null;
            }
            return new Keys(contactKey, memberKey);
        }

        /**
         * Derives the member key with SalesForceUtil.getMemberKey from whichever of member or
         * flightInfo the caller supplies, then applies the same null rule.
         */
        public static Keys createOrNull(String contactKey, Member member, FlightInfoVo flightInfo)
        {
            return createOrNull(contactKey, SalesForceUtil.getMemberKey(member, flightInfo));
        }

        public boolean equals(Keys dest)
        {
            // Plain String.equals on both keys. This relies on this instance's keys being
            // non-null, which the only constructor caller, createOrNull, ensures.
            return this.contactKey.equals(dest.contactKey) && this.memberKey.equals(dest.memberKey);
        }
    }

    /**
     * Thirty-three numbered notify slots, four general slots, the server language code and a
     * deleted flag. The slots are primitive booleans, so a built block has no missing values.
     */
    public static class Values
    {
        public final boolean notifySetting01;

        public final boolean notifySetting02;

        public final boolean notifySetting03;

        public final boolean notifySetting04;

        public final boolean notifySetting05;

        public final boolean notifySetting06;

        public final boolean notifySetting07;

        public final boolean notifySetting08;

        public final boolean notifySetting09;

        public final boolean notifySetting10;

        public final boolean notifySetting11;

        public final boolean notifySetting12;

        public final boolean notifySetting13;

        public final boolean notifySetting14;

        public final boolean notifySetting15;

        public final boolean notifySetting16;

        public final boolean notifySetting17;

        public final boolean notifySetting18;

        public final boolean notifySetting19;

        public final boolean notifySetting20;

        public final boolean notifySetting21;

        public final boolean notifySetting22;

        public final boolean notifySetting23;

        public final boolean notifySetting24;

        public final boolean notifySetting25;

        public final boolean notifySetting26;

        public final boolean notifySetting27;

        public final boolean notifySetting28;

        public final boolean notifySetting29;

        public final boolean notifySetting30;

        public final boolean notifySetting31;

        public final boolean notifySetting32;

        public final boolean notifySetting33;

        public final boolean general_notifySetting01;

        public final boolean general_notifySetting02;

        public final boolean general_notifySetting03;

        public final boolean general_notifySetting04;

        /**
         * Language code after the mapping in createOrNull(InputNotificationSetting, Locale), for
         * example cn rather than zhcn.
         */
        public final String language;

        /**
         * The settings-based factory sets this to false; the deletedVoid factory of the outer
         * class rebuilds a block to change it.
         */
        public final boolean deleted;

        /**
         * Private, so every block passes through the null check in createOrNull. The argument
         * order matches the field order and must be kept in step with both factories and with the
         * rebuild in the outer class.
         */
        private Values(boolean notifySetting01, boolean notifySetting02, boolean notifySetting03, boolean notifySetting04
                , boolean notifySetting05, boolean notifySetting06, boolean notifySetting07, boolean notifySetting08
                , boolean notifySetting09, boolean notifySetting10, boolean notifySetting11, boolean notifySetting12
                , boolean notifySetting13, boolean notifySetting14, boolean notifySetting15, boolean notifySetting16
                , boolean notifySetting17, boolean notifySetting18, boolean notifySetting19, boolean notifySetting20
                , boolean notifySetting21, boolean notifySetting22, boolean notifySetting23, boolean notifySetting24
                , boolean notifySetting25, boolean notifySetting26, boolean notifySetting27, boolean notifySetting28
                , boolean notifySetting29, boolean notifySetting30, boolean notifySetting31, boolean notifySetting32
                , boolean notifySetting33, boolean general_notifySetting01, boolean general_notifySetting02
                , boolean general_notifySetting03, boolean general_notifySetting04, String language, boolean deleted
        )
        {
            this.notifySetting01 = notifySetting01;
            this.notifySetting02 = notifySetting02;
            this.notifySetting03 = notifySetting03;
            this.notifySetting04 = notifySetting04;
            this.notifySetting05 = notifySetting05;
            this.notifySetting06 = notifySetting06;
            this.notifySetting07 = notifySetting07;
            this.notifySetting08 = notifySetting08;
            this.notifySetting09 = notifySetting09;
            this.notifySetting10 = notifySetting10;
            this.notifySetting11 = notifySetting11;
            this.notifySetting12 = notifySetting12;
            this.notifySetting13 = notifySetting13;
            this.notifySetting14 = notifySetting14;
            this.notifySetting15 = notifySetting15;
            this.notifySetting16 = notifySetting16;
            this.notifySetting17 = notifySetting17;
            this.notifySetting18 = notifySetting18;
            this.notifySetting19 = notifySetting19;
            this.notifySetting20 = notifySetting20;
            this.notifySetting21 = notifySetting21;
            this.notifySetting22 = notifySetting22;
            this.notifySetting23 = notifySetting23;
            this.notifySetting24 = notifySetting24;
            this.notifySetting25 = notifySetting25;
            this.notifySetting26 = notifySetting26;
            this.notifySetting27 = notifySetting27;
            this.notifySetting28 = notifySetting28;
            this.notifySetting29 = notifySetting29;
            this.notifySetting30 = notifySetting30;
            this.notifySetting31 = notifySetting31;
            this.notifySetting32 = notifySetting32;
            this.notifySetting33 = notifySetting33;
            this.general_notifySetting01 = general_notifySetting01;
            this.general_notifySetting02 = general_notifySetting02;
            this.general_notifySetting03 = general_notifySetting03;
            this.general_notifySetting04 = general_notifySetting04;
            this.language = language;
            this.deleted = deleted;
        }

        /**
         * Boxed parameters let callers pass possibly-null values. If any of the 39 arguments is
         * null the whole block is rejected with null; otherwise the arguments are unboxed into the
         * private constructor.
         */
        public static Values createOrNull(Boolean notifySetting01, Boolean notifySetting02, Boolean notifySetting03
                , Boolean notifySetting04, Boolean notifySetting05, Boolean notifySetting06, Boolean notifySetting07
                , Boolean notifySetting08, Boolean notifySetting09, Boolean notifySetting10, Boolean notifySetting11
                , Boolean notifySetting12, Boolean notifySetting13, Boolean notifySetting14, Boolean notifySetting15
                , Boolean notifySetting16, Boolean notifySetting17, Boolean notifySetting18, Boolean notifySetting19
                , Boolean notifySetting20, Boolean notifySetting21, Boolean notifySetting22, Boolean notifySetting23
                , Boolean notifySetting24, Boolean notifySetting25, Boolean notifySetting26, Boolean notifySetting27
                , Boolean notifySetting28, Boolean notifySetting29, Boolean notifySetting30, Boolean notifySetting31
                , Boolean notifySetting32, Boolean notifySetting33, Boolean general_notifySetting01
                , Boolean general_notifySetting02, Boolean general_notifySetting03, Boolean general_notifySetting04
                , String language, Boolean deleted
        )
        {
            if (Util.isAnyNull(notifySetting01, notifySetting02, notifySetting03
                    , notifySetting04, notifySetting05, notifySetting06, notifySetting07
                    , notifySetting08, notifySetting09, notifySetting10, notifySetting11
                    , notifySetting12, notifySetting13, notifySetting14, notifySetting15
                    , notifySetting16, notifySetting17, notifySetting18, notifySetting19
                    , notifySetting20, notifySetting21, notifySetting22, notifySetting23
                    , notifySetting24, notifySetting25, notifySetting26, notifySetting27
                    , notifySetting28, notifySetting29, notifySetting30, notifySetting31
                    , notifySetting32, notifySetting33, general_notifySetting01, general_notifySetting02
                    , general_notifySetting03, general_notifySetting04, language, deleted))
            {
                return null;
            }
            return new Values(notifySetting01, notifySetting02, notifySetting03
                    , notifySetting04, notifySetting05, notifySetting06, notifySetting07
                    , notifySetting08, notifySetting09, notifySetting10, notifySetting11
                    , notifySetting12, notifySetting13, notifySetting14, notifySetting15
                    , notifySetting16, notifySetting17, notifySetting18, notifySetting19
                    , notifySetting20, notifySetting21, notifySetting22, notifySetting23
                    , notifySetting24, notifySetting25, notifySetting26, notifySetting27
                    , notifySetting28, notifySetting29, notifySetting30, notifySetting31
                    , notifySetting32, notifySetting33, general_notifySetting01, general_notifySetting02
                    , general_notifySetting03, general_notifySetting04, language, deleted
            );
        }

        /**
         * Derives the block from the user's notification input. Each of three preferences defaults
         * to true: a null preference becomes defValue, and a present one is read through getOr
         * with TRUE as the fallback. setting must be non-null, since its fields are read without a
         * check.
         */
        public static Values createOrNull(InputNotificationSetting setting, Locale locale)
        {
            // On Android 8.0 (API 26, Oreo) and later, every derived slot is forced to true
            // regardless of the preferences below.
            final boolean asOreo = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
            final boolean defValue = true;
            final boolean nClass01 = setting.useNotificationOfBoardingAnnouncements == null ?
                    defValue : setting.useNotificationOfBoardingAnnouncements.getOr(Boolean.TRUE);
            final boolean nClass02 = setting.useNotificationOfIrregulars == null ?
                    defValue : setting.useNotificationOfIrregulars.getOr(Boolean.TRUE);
            final boolean nClass03 = setting.useNotificationOfPromotions == null ?
                    defValue : setting.useNotificationOfPromotions.getOr(Boolean.TRUE);
            // Slots 05 to 13 follow the boarding-announcement preference and 14 to 32 follow
            // irregulars. s33 to s36, which feed the four general slots, follow promotions.
            // Example: below Oreo with boarding false, irregulars null and promotions true, slots
            // 05 to 13 are false, while 14 to 32 and general 01 to 04 are true, since the null
            // irregular preference defaults to true.
            final boolean s05 = asOreo || nClass01;
            final boolean s06 = asOreo || nClass01;
            final boolean s07 = asOreo || nClass01;
            final boolean s08 = asOreo || nClass01;
            final boolean s09 = asOreo || nClass01;
            final boolean s10 = asOreo || nClass01;
            final boolean s11 = asOreo || nClass01;
            final boolean s12 = asOreo || nClass01;
            final boolean s13 = asOreo || nClass01;
            final boolean s14 = asOreo || nClass02;
            final boolean s15 = asOreo || nClass02;
            final boolean s16 = asOreo || nClass02;
            final boolean s17 = asOreo || nClass02;
            final boolean s18 = asOreo || nClass02;
            final boolean s19 = asOreo || nClass02;
            final boolean s20 = asOreo || nClass02;
            final boolean s21 = asOreo || nClass02;
            final boolean s22 = asOreo || nClass02;
            final boolean s23 = asOreo || nClass02;
            final boolean s24 = asOreo || nClass02;
            final boolean s25 = asOreo || nClass02;
            final boolean s26 = asOreo || nClass02;
            final boolean s27 = asOreo || nClass02;
            final boolean s28 = asOreo || nClass02;
            final boolean s29 = asOreo || nClass02;
            final boolean s30 = asOreo || nClass02;
            final boolean s31 = asOreo || nClass02;
            final boolean s32 = asOreo || nClass02;
            final boolean s33 = asOreo || nClass03;
            final boolean s34 = asOreo || nClass03;
            final boolean s35 = asOreo || nClass03;
            final boolean s36 = asOreo || nClass03;
            // The app's language code is rewritten for the three Chinese variants: zhcn to cn,
            // zhhk to hk and zhtw to tw. The ko, id, vn and th branches assign the same value
            // back, and any other code passes through unchanged.
            String languageConv = AppLocales.getLanguageCodeByAppLocale(locale);
            if (languageConv.equals("zhcn")) languageConv = "cn";
            else if(languageConv.equals("zhhk"))   languageConv = "hk";
            else if(languageConv.equals("zhtw"))   languageConv = "tw";
            else if(languageConv.equals("ko"))   languageConv = "ko";
            else if(languageConv.equals("id"))   languageConv = "id";
            else if(languageConv.equals("vn"))   languageConv = "vn";
            else if(languageConv.equals("th"))   languageConv = "th";
            // Positions matter: slots 01 to 04 and 33 are always false, s05 to s32 fill slots 05
            // to 32, s33 to s36 fill general 01 to 04, and deleted is always false.
            return createOrNull(false, false, false, false
                    , s05, s06, s07, s08, s09, s10, s11, s12, s13, s14, s15, s16, s17, s18
                    , s19, s20, s21, s22, s23, s24, s25, s26, s27, s28, s29, s30, s31, s32, false
                    , s33, s34, s35, s36, languageConv, Boolean.FALSE
            );
        }

        /**
         * Compares every slot, the language string and the deleted flag. Like the outer equals, it
         * overloads rather than overrides Object.equals, and dest must be non-null.
         */
        public boolean equals(Values dest)
        {
            return   this.notifySetting01 == dest.notifySetting01
                    && this.notifySetting02 == dest.notifySetting02
                    && this.notifySetting03 == dest.notifySetting03
                    && this.notifySetting04 == dest.notifySetting04
                    && this.notifySetting05 == dest.notifySetting05
                    && this.notifySetting06 == dest.notifySetting06
                    && this.notifySetting07 == dest.notifySetting07
                    && this.notifySetting08 == dest.notifySetting08
                    && this.notifySetting09 == dest.notifySetting09
                    && this.notifySetting10 == dest.notifySetting10
                    && this.notifySetting11 == dest.notifySetting11
                    && this.notifySetting12 == dest.notifySetting12
                    && this.notifySetting13 == dest.notifySetting13
                    && this.notifySetting14 == dest.notifySetting14
                    && this.notifySetting15 == dest.notifySetting15
                    && this.notifySetting16 == dest.notifySetting16
                    && this.notifySetting17 == dest.notifySetting17
                    && this.notifySetting18 == dest.notifySetting18
                    && this.notifySetting19 == dest.notifySetting19
                    && this.notifySetting20 == dest.notifySetting20
                    && this.notifySetting21 == dest.notifySetting21
                    && this.notifySetting22 == dest.notifySetting22
                    && this.notifySetting23 == dest.notifySetting23
                    && this.notifySetting24 == dest.notifySetting24
                    && this.notifySetting25 == dest.notifySetting25
                    && this.notifySetting26 == dest.notifySetting26
                    && this.notifySetting27 == dest.notifySetting27
                    && this.notifySetting28 == dest.notifySetting28
                    && this.notifySetting29 == dest.notifySetting29
                    && this.notifySetting30 == dest.notifySetting30
                    && this.notifySetting31 == dest.notifySetting31
                    && this.notifySetting32 == dest.notifySetting32
                    && this.notifySetting33 == dest.notifySetting33
                    && this.general_notifySetting01 == dest.general_notifySetting01
                    && this.general_notifySetting02 == dest.general_notifySetting02
                    && this.general_notifySetting03 == dest.general_notifySetting03
                    && this.general_notifySetting04 == dest.general_notifySetting04
                    && this.language.equals(dest.language)
                    && this.deleted == dest.deleted
            ;
        }
    }

    /**
     * Writes every key and slot of this record to the debug log in field order. Both blocks are
     * non-null for any record made by the factories, so it reads them without checks.
     */
    public void logger()
    {
        Logger.d("MarketingCloudManager Record" +
                " : contactKey = " + this.keys.contactKey +
                " / memberKey = " + this.keys.memberKey +
                " / notifySetting01 = " + this.values.notifySetting01 +
                " / notifySetting02 = " + this.values.notifySetting02 +
                " / notifySetting03 = " + this.values.notifySetting03 +
                " / notifySetting04 = " + this.values.notifySetting04 +
                " / notifySetting05 = " + this.values.notifySetting05 +
                " / notifySetting06 = " + this.values.notifySetting06 +
                " / notifySetting07 = " + this.values.notifySetting07 +
                " / notifySetting08 = " + this.values.notifySetting08 +
                " / notifySetting09 = " + this.values.notifySetting09 +
                " / notifySetting10 = " + this.values.notifySetting10 +
                " / notifySetting11 = " + this.values.notifySetting11 +
                " / notifySetting12 = " + this.values.notifySetting12 +
                " / notifySetting13 = " + this.values.notifySetting13 +
                " / notifySetting14 = " + this.values.notifySetting14 +
                " / notifySetting15 = " + this.values.notifySetting15 +
                " / notifySetting16 = " + this.values.notifySetting16 +
                " / notifySetting17 = " + this.values.notifySetting17 +
                " / notifySetting18 = " + this.values.notifySetting18 +
                " / notifySetting19 = " + this.values.notifySetting19 +
                " / notifySetting20 = " + this.values.notifySetting20 +
                " / notifySetting21 = " + this.values.notifySetting21 +
                " / notifySetting22 = " + this.values.notifySetting22 +
                " / notifySetting23 = " + this.values.notifySetting23 +
                " / notifySetting24 = " + this.values.notifySetting24 +
                " / notifySetting25 = " + this.values.notifySetting25 +
                " / notifySetting26 = " + this.values.notifySetting26 +
                " / notifySetting27 = " + this.values.notifySetting27 +
                " / notifySetting28 = " + this.values.notifySetting28 +
                " / notifySetting29 = " + this.values.notifySetting29 +
                " / notifySetting30 = " + this.values.notifySetting30 +
                " / notifySetting31 = " + this.values.notifySetting31 +
                " / notifySetting32 = " + this.values.notifySetting32 +
                " / notifySetting33 = " + this.values.notifySetting33 +
                " / general_notifySetting01 = " + this.values.general_notifySetting01 +
                " / general_notifySetting02 = " + this.values.general_notifySetting02 +
                " / general_notifySetting03 = " + this.values.general_notifySetting03 +
                " / general_notifySetting04 = " + this.values.general_notifySetting04 +
                " / language = " + this.values.language +
                " / deleted = " + this.values.deleted
        );
    }

    public static void logger(PushInformationTaskFetchParam[] params)
    {
    }
}
