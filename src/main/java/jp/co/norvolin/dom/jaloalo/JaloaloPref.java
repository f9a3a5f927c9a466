/*
 * Persists flight itinerary records in one named SharedPreferences store by splitting each record
 * into parallel arrays, one key per field, where position i in every array belongs to the same
 * record. Writers take an Editor from edit(), pass it to the nested put and clear methods, and
 * must commit or apply it themselves, because nothing here does. JaloaloInfo.put spreads each
 * combined record across the Outbound store, the Inbound store and a close-flag array.
 * JaloaloInfo.get reads those three back, requires checkSameArraySizes to report agreeing lengths,
 * and rebuilds the records through each value object's createOrNull. getPersistentAll bundles the
 * combined records with the info card, both read from a single preferences instance.
 */
package jp.co.norvolin.dom.jaloalo;

import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import java.util.ArrayList;
import java.util.TimeZone;

import jp.co.norvolin.dom.notifications.BasePref;
import jp.co.norvolin.dom.utils.LocalTime;
import jp.co.norvolin.dom.vos.JaloaloInboundInfoVo;
import jp.co.norvolin.dom.vos.JaloaloInfoVo;
import jp.co.norvolin.dom.vos.JaloaloOutboundInfoVo;

/**
 * All storage work is done by static helpers inherited from BasePref (sp, remove, putOrRemove, the
 * typed getters and checkSameArraySizes); the nested classes here only choose key names and shape
 * the arrays passed to those helpers.
 */
class JaloaloPref extends BasePref {

    /**
     * Name handed to BasePref.sp, so every key defined in this class and its nested classes lives
     * in this one preferences store.
     */
    private static final String PREF_NAME = "JaloaloPref";

    /**
     * Root segment of every key name. Each nested class appends its own segment to the PREFIX of
     * its enclosing class, so, for example, the member id key becomes
     * "V100.Jaloalo.generatedMemberId" and cannot collide with a field of the same name in another
     * nested class.
     */
    private static final String PREFIX = "V100";

    /**
     * Looks the store up through BasePref on every call; a caller that needs several values read
     * together fetches it once and passes it to the get(SharedPreferences) overloads, as
     * getPersistentAll does.
     */
    private static SharedPreferences sp() {
        return sp(PREF_NAME);
    }

    /**
     * Returns a new Editor; the put and clear methods below only stage changes on it, and they
     * reach storage once the caller commits or applies this editor.
     */
    static Editor edit() {
        return sp().edit();
    }

    /**
     * Fetches the store once and passes the same instance to both readers, so both parts come from
     * one SharedPreferences object. JaloaloInfo.get contributes null when nothing valid is stored.
     */
    static JaloaloPersistentAll getPersistentAll() {
        SharedPreferences sp = sp();
        return JaloaloPersistentAll.create(
                Jaloalo.JaloaloInfo.get(sp),
                JaloaloInfoCard.get(sp));
    }

    /**
     * Holds a single string under "V100.JaloaloInfoCard.closedPnrRecordLocator". The key sits
     * outside the Jaloalo prefix, so clearing the combined records leaves it untouched.
     */
    public static class JaloaloInfoCard {

        /**
         * Shadows the outer PREFIX so the key below is built from "V100.JaloaloInfoCard".
         */
        private static final String PREFIX = JaloaloPref.PREFIX + ".JaloaloInfoCard";

        private static final String KEY_CLOSED_PNR_RECORDLOCATOR = PREFIX + ".closedPnrRecordLocator";

        public static void clear(Editor editor) {
            remove(editor, KEY_CLOSED_PNR_RECORDLOCATOR);
        }

        /**
         * Goes through putOrRemove, the same helper the array stores use, so a null locator is
         * handed over exactly as a null array would be.
         */
        public static void put(Editor editor, String closedPnrRecordLocator) {
            putOrRemove(editor, KEY_CLOSED_PNR_RECORDLOCATOR, closedPnrRecordLocator);
        }

        /**
         * Convenience overload that reads from the default store obtained by sp().
         */
        public static JaloaloInfoCardVo get() {
            return get(sp());
        }

        public static JaloaloInfoCardVo get(SharedPreferences sp) {
            // The raw string is always passed to createForLoad, even when the key is absent; the
            // value object decides what a missing locator means.
            return JaloaloInfoCardVo.createForLoad(getString(sp, KEY_CLOSED_PNR_RECORDLOCATOR));
        }

    }

    /**
     * Groups the generated member id with the combined JaloaloInfo records under the
     * "V100.Jaloalo" prefix.
     */
    public static class Jaloalo {

        private static final String PREFIX = JaloaloPref.PREFIX + ".Jaloalo";

        private static final String KEY_GENERATED_MEMBER_ID = PREFIX + ".generatedMemberId";

        /**
         * Only stages the value on the caller's editor; a later getGeneratedMemberId sees it once
         * that editor is committed or applied.
         */
        public static void putGeneratedMemberId(Editor editor, String generatedMemberId) {
            putOrRemove(editor, KEY_GENERATED_MEMBER_ID, generatedMemberId);
        }

        public static String getGeneratedMemberId() {
            return getGeneratedMemberId(sp());
        }

        public static String getGeneratedMemberId(SharedPreferences sp) {
            return getString(sp, KEY_GENERATED_MEMBER_ID);
        }

        /**
         * Combined records made of one outbound part, one inbound part and one close flag. It
         * stores the close flags itself and delegates the two halves to Outbound and Inbound,
         * linking them only by array index.
         */
        public static class JaloaloInfo {

            private static final String PREFIX = Jaloalo.PREFIX + ".JaloaloInfo";

            /**
             * Boolean array key with one flag per record, aligned by index with the Outbound and
             * Inbound arrays, e.g. element 1 is the flag of the record whose outbound data is
             * Outbound element 1.
             */
            private static final String KEY_CLOSE_FLG = PREFIX + ".closeFlg";

            /**
             * Clears all three parts together, so no leftover outbound, inbound or flag array is
             * later matched against parts written by a different put.
             */
            public static void clear(Editor editor) {
                Outbound.clear(editor);
                Inbound.clear(editor);
                clearCloseFlg(editor);
            }

            /**
             * Precondition: every element of jis must be non-null, because its fields are read
             * without a check. For a null or empty array the three local arrays stay null and are
             * handed on as null, so every part receives the same kind of input.
             */
            public static void put(Editor editor, JaloaloInfoVo[] jis) {
                JaloaloOutboundInfoVo[] jois = null;
                JaloaloInboundInfoVo[] jiis = null;
                Boolean[] cfs = null;
                if (jis != null && jis.length != 0) {
                    ArrayList<JaloaloOutboundInfoVo> joisList = new ArrayList<JaloaloOutboundInfoVo>();
                    ArrayList<JaloaloInboundInfoVo> jiisList = new ArrayList<JaloaloInboundInfoVo>();
                    ArrayList<Boolean> cfsList = new ArrayList<Boolean>();
                    // Example: for records A and B the loop yields outbound [A.out, B.out],
                    // inbound [A.in, B.in] and flags [A.homeCloseFlg, B.homeCloseFlg], so index 1
                    // means B in every part.
                    for (JaloaloInfoVo ji : jis) {
                        joisList.add(ji.jaloaloOutboundInfoVo);
                        jiisList.add(ji.jaloaloInboundInfoVo);
                        cfsList.add(ji.homeCloseFlg);
                    }
                    jois = joisList.toArray(new JaloaloOutboundInfoVo[0]);
                    jiis = jiisList.toArray(new JaloaloInboundInfoVo[0]);
                    cfs = cfsList.toArray(new Boolean[0]);
                }
                // All three writes stage on the same editor, so a single commit by the caller
                // stores the outbound, inbound and flag arrays together.
                Outbound.put(editor, jois);
                Inbound.put(editor, jiis);
                putCloseFlg(editor, cfs);
            }

            public static JaloaloInfoVo[] get() {
                return get(sp());
            }

            /**
             * Reverses put: it reads the outbound parts, the inbound parts and the flags, then
             * zips them by index. Example: three outbound, three inbound and three flags give up
             * to three records.
             */
            public static JaloaloInfoVo[] get(SharedPreferences sp) {
                JaloaloInfoVo[] result = null;
                JaloaloOutboundInfoVo[] jois = Outbound.get(sp);
                JaloaloInboundInfoVo[] jiis = Inbound.get(sp);
                Boolean[] cfs = getCloseFlg(sp);
                // Any negative result means the three parts disagree and the method returns null
                // instead of pairing mismatched indices.
                int length = checkSameArraySizes(jois, jiis, cfs);
                if (length < 0) {
                    // arrays of differing sizes are treated as corrupted; nothing is returned
                } else {
                    ArrayList<JaloaloInfoVo> jisList = new ArrayList<JaloaloInfoVo>();
                    for (int i = 0; i < length; i++) {
                        // createOrNull may reject a triple; rejected entries are skipped, so the
                        // result can be shorter than the stored length.
                        JaloaloInfoVo ji = JaloaloInfoVo.createOrNull(jois[i], jiis[i], cfs[i]);
                        if (ji != null) {
                            jisList.add(ji);
                        }
                    }
                    // An empty list becomes null, so this method never returns an empty array and
                    // callers only need a null check.
                    if (!jisList.isEmpty()) {
                        result = jisList.toArray(new JaloaloInfoVo[0]);
                    }
                }
                return result;
            }

            /**
             * Removes only the flag array. Outbound and Inbound keep their data, so a later get
             * finds part counts that differ unless the flags are written again.
             */
            public static void clearCloseFlg(Editor editor) {
                remove(editor, KEY_CLOSE_FLG);
            }

            /**
             * Writes the flag array on its own; callers using it directly must keep its length
             * equal to the Outbound and Inbound arrays, or get returns null.
             */
            public static void putCloseFlg(Editor editor, Boolean[] closeFlgs) {
                putOrRemove(editor, KEY_CLOSE_FLG, closeFlgs);
            }

            public static Boolean[] getCloseFlg() {
                return getCloseFlg(sp());
            }

            /**
             * Array read goes through BasePref.getBooleanArray; the result is passed straight to
             * checkSameArraySizes in get.
             */
            public static Boolean[] getCloseFlg(SharedPreferences sp) {
                return getBooleanArray(sp, KEY_CLOSE_FLG);
            }

            /**
             * Outbound half of each record, stored as twelve parallel arrays under
             * "V100.Jaloalo.JaloaloInfo.Outbound". Each of its three LocalTime fields takes two
             * keys, one for the utcTimeMillis value and one for the time zone ID.
             */
            public static class Outbound {

                private static final String PREFIX = JaloaloInfo.PREFIX + ".Outbound";

                /**
                 * Example: this key resolves to
                 * "V100.Jaloalo.JaloaloInfo.Outbound.pnrRecordLocator"; the Inbound class defines
                 * a key with the same suffix under its own prefix.
                 */
                private static final String KEY_PNR_RECORD_LOCATOR = PREFIX + ".pnrRecordLocator";
                private static final String KEY_SEGMENT_DEPARTURE_DATE = PREFIX + ".segmentDepartureDate";
                private static final String KEY_SEGMENT_DEPARTURE_DATE_TIMEZONE = PREFIX + ".segmentDepartureDateTimeZone";
                private static final String KEY_ORIGIN_AIRPORT_CODE = PREFIX + ".originAirportCode";
                private static final String KEY_DESTINATION_AIRPORT_CODE = PREFIX + ".destinationAirportCode";
                private static final String KEY_PARTNER_CARRIER_CODE = PREFIX + ".partnerCarrierCode";
                private static final String KEY_FLIGHT_NUMBER = PREFIX + ".flightNumber";
                private static final String KEY_SEGMENT_DEPARTURE_TIME = PREFIX + ".segmentDepartureTime";
                private static final String KEY_SEGMENT_DEPARTURE_TIME_TIMEZONE = PREFIX + ".segmentDepartureTimeTimeZone";
                private static final String KEY_SEGMENT_ARRIVAL_TIME = PREFIX + ".segmentArrivalTime";
                private static final String KEY_SEGMENT_ARRIVAL_TIME_TIMEZONE = PREFIX + ".segmentArrivalTimeTimeZone";
                private static final String KEY_COMPARTMENT_CODE = PREFIX + ".compartmentCode";

                /**
                 * Removes all twelve keys in one call, matching the twelve that put writes, so no
                 * array is left to mismatch a later write.
                 */
                public static void clear(Editor editor) {
                    remove(editor,
                            KEY_PNR_RECORD_LOCATOR,
                            KEY_SEGMENT_DEPARTURE_DATE,
                            KEY_SEGMENT_DEPARTURE_DATE_TIMEZONE,
                            KEY_ORIGIN_AIRPORT_CODE,
                            KEY_DESTINATION_AIRPORT_CODE,
                            KEY_PARTNER_CARRIER_CODE,
                            KEY_FLIGHT_NUMBER,
                            KEY_SEGMENT_DEPARTURE_TIME,
                            KEY_SEGMENT_DEPARTURE_TIME_TIMEZONE,
                            KEY_SEGMENT_ARRIVAL_TIME,
                            KEY_SEGMENT_ARRIVAL_TIME_TIMEZONE,
                            KEY_COMPARTMENT_CODE);
                }

                /**
                 * Precondition: each element and its segmentDepartureDate, segmentDepartureTime
                 * and segmentArrivalTime must be non-null, because their fields are read directly.
                 * Null or empty input leaves all twelve arrays null for the overload below.
                 */
                public static void put(Editor editor, JaloaloOutboundInfoVo[] jois) {
                    String[] pnrRecordLocator = null;
                    Long[] segmentDepartureDateSeconds = null;
                    String[] segmentDepartureDateTimeZoneId = null;
                    String[] originAirportCode = null;
                    String[] destinationAirportCode = null;
                    String[] partnerCarrierCode = null;
                    String[] flightNumber = null;
                    Long[] segmentDepartureTimeSeconds = null;
                    String[] segmentDepartureTimeTimeZoneId = null;
                    Long[] segmentArrivalTimeSeconds = null;
                    String[] segmentArrivalTimeTimeZoneId = null;
                    String[] compartmentCode = null;
                    if (jois != null && jois.length != 0) {
                        ArrayList<String> pnrRecordLocatorList = new ArrayList<String>();
                        ArrayList<Long> segmentDepartureDateSecondsList = new ArrayList<Long>();
                        ArrayList<String> segmentDepartureDateTimeZoneIdList = new ArrayList<String>();
                        ArrayList<String> originAirportCodeList = new ArrayList<String>();
                        ArrayList<String> destinationAirportCodeList = new ArrayList<String>();
                        ArrayList<String> partnerCarrierCodeList = new ArrayList<String>();
                        ArrayList<String> flightNumberList = new ArrayList<String>();
                        ArrayList<Long> segmentDepartureTimeSecondsList = new ArrayList<Long>();
                        ArrayList<String> segmentDepartureTimeTimeZoneIdList = new ArrayList<String>();
                        ArrayList<Long> segmentArrivalTimeSecondsList = new ArrayList<Long>();
                        ArrayList<String> segmentArrivalTimeTimeZoneIdList = new ArrayList<String>();
                        ArrayList<String> compartmentCodeList = new ArrayList<String>();
                        // Each LocalTime is split in two: its utcTimeMillis goes into the list
                        // whose name ends in Seconds, and its time zone ID goes into the matching
                        // TimeZoneId list, for example a departure stored as a millisecond count
                        // plus "UTC".
                        for (JaloaloOutboundInfoVo joi : jois) {
                            pnrRecordLocatorList.add(joi.pnrRecordLocator);
                            segmentDepartureDateSecondsList.add(joi.segmentDepartureDate.utcTimeMillis);
                            segmentDepartureDateTimeZoneIdList.add(joi.segmentDepartureDate.timeZone.getID());
                            originAirportCodeList.add(joi.originAirportCode);
                            destinationAirportCodeList.add(joi.destinationAirportCode);
                            partnerCarrierCodeList.add(joi.partnerCarrierCode);
                            flightNumberList.add(joi.flightNumber);
                            segmentDepartureTimeSecondsList.add(joi.segmentDepartureTime.utcTimeMillis);
                            segmentDepartureTimeTimeZoneIdList.add(joi.segmentDepartureTime.timeZone.getID());
                            segmentArrivalTimeSecondsList.add(joi.segmentArrivalTime.utcTimeMillis);
                            segmentArrivalTimeTimeZoneIdList.add(joi.segmentArrivalTime.timeZone.getID());
                            compartmentCodeList.add(joi.compartmentCode);
                        }
                        pnrRecordLocator = pnrRecordLocatorList.toArray(new String[0]);
                        segmentDepartureDateSeconds = segmentDepartureDateSecondsList.toArray(new Long[0]);
                        segmentDepartureDateTimeZoneId = segmentDepartureDateTimeZoneIdList.toArray(new String[0]);
                        originAirportCode = originAirportCodeList.toArray(new String[0]);
                        destinationAirportCode = destinationAirportCodeList.toArray(new String[0]);
                        partnerCarrierCode = partnerCarrierCodeList.toArray(new String[0]);
                        flightNumber = flightNumberList.toArray(new String[0]);
                        segmentDepartureTimeSeconds = segmentDepartureTimeSecondsList.toArray(new Long[0]);
                        segmentDepartureTimeTimeZoneId = segmentDepartureTimeTimeZoneIdList.toArray(new String[0]);
                        segmentArrivalTimeSeconds = segmentArrivalTimeSecondsList.toArray(new Long[0]);
                        segmentArrivalTimeTimeZoneId = segmentArrivalTimeTimeZoneIdList.toArray(new String[0]);
                        compartmentCode = compartmentCodeList.toArray(new String[0]);
                    }
                    // Delegates to the array overload, so the size check and the key writes live
                    // in one place for both entry points.
                    put(editor,
                            pnrRecordLocator,
                            segmentDepartureDateSeconds,
                            segmentDepartureDateTimeZoneId,
                            originAirportCode,
                            destinationAirportCode,
                            partnerCarrierCode,
                            flightNumber,
                            segmentDepartureTimeSeconds,
                            segmentDepartureTimeTimeZoneId,
                            segmentArrivalTimeSeconds,
                            segmentArrivalTimeTimeZoneId,
                            compartmentCode);
                }

                /**
                 * Public so callers can write already-split arrays directly. The arrays must all
                 * have the same length, with index i describing one segment, for get to rebuild
                 * them.
                 */
                public static void put(Editor editor,
                        String[] pnrRecordLocator,
                        Long[] segmentDepartureDateSeconds,
                        String[] segmentDepartureDateTimeZoneId,
                        String[] originAirportCode,
                        String[] destinationAirportCode,
                        String[] partnerCarrierCodey,
                        String[] flightNumber,
                        Long[] segmentDepartureTimeSeconds,
                        String[] segmentDepartureTimeTimeZoneId,
                        Long[] segmentArrivalTimeSeconds,
                        String[] segmentArrivalTimeTimeZoneId,
                        String[] compartmentCode) {
                    // Checks all twelve arrays, including the time zone ID arrays, with one call.
                    int arraySizes = checkSameArraySizes(pnrRecordLocator,
                            segmentDepartureDateSeconds,
                            segmentDepartureDateTimeZoneId,
                            originAirportCode,
                            destinationAirportCode,
                            partnerCarrierCodey,
                            flightNumber,
                            segmentDepartureTimeSeconds,
                            segmentDepartureTimeTimeZoneId,
                            segmentArrivalTimeSeconds,
                            segmentArrivalTimeTimeZoneId,
                            compartmentCode);
                    // Only the result -2 aborts, leaving every stored key as it was; any other
                    // result, including other negatives, falls through and writes all twelve keys.
                    if (arraySizes == -2) {
                        return;
                    }
                    // Every key is staged on the same editor, so the caller's commit stores the
                    // twelve arrays together.
                    putOrRemove(editor, KEY_PNR_RECORD_LOCATOR, pnrRecordLocator);
                    putOrRemove(editor, KEY_SEGMENT_DEPARTURE_DATE, segmentDepartureDateSeconds);
                    putOrRemove(editor, KEY_SEGMENT_DEPARTURE_DATE_TIMEZONE, segmentDepartureDateTimeZoneId);
                    putOrRemove(editor, KEY_ORIGIN_AIRPORT_CODE, originAirportCode);
                    putOrRemove(editor, KEY_DESTINATION_AIRPORT_CODE, destinationAirportCode);
                    putOrRemove(editor, KEY_PARTNER_CARRIER_CODE, partnerCarrierCodey);
                    putOrRemove(editor, KEY_FLIGHT_NUMBER, flightNumber);
                    putOrRemove(editor, KEY_SEGMENT_DEPARTURE_TIME, segmentDepartureTimeSeconds);
                    putOrRemove(editor, KEY_SEGMENT_DEPARTURE_TIME_TIMEZONE, segmentDepartureTimeTimeZoneId);
                    putOrRemove(editor, KEY_SEGMENT_ARRIVAL_TIME, segmentArrivalTimeSeconds);
                    putOrRemove(editor, KEY_SEGMENT_ARRIVAL_TIME_TIMEZONE, segmentArrivalTimeTimeZoneId);
                    putOrRemove(editor, KEY_COMPARTMENT_CODE, compartmentCode);
                }

                public static JaloaloOutboundInfoVo[] get() {
                    return get(sp());
                }

                /**
                 * Reads all twelve arrays, then rebuilds one value object per index; the
                 * millisecond values are paired with their zone IDs again through
                 * LocalTime.create.
                 */
                public static JaloaloOutboundInfoVo[] get(SharedPreferences sp) {
                    JaloaloOutboundInfoVo[] result = null;
                    String[] pnrRecordLocator = getStringArray(sp, KEY_PNR_RECORD_LOCATOR);
                    Long[] segmentDepartureDateSeconds = getLongArray(sp, KEY_SEGMENT_DEPARTURE_DATE);
                    String[] segmentDepartureDateTimeZoneId = getStringArray(sp, KEY_SEGMENT_DEPARTURE_DATE_TIMEZONE);
                    String[] originAirportCode = getStringArray(sp, KEY_ORIGIN_AIRPORT_CODE);
                    String[] destinationAirportCode = getStringArray(sp, KEY_DESTINATION_AIRPORT_CODE);
                    String[] partnerCarrierCode = getStringArray(sp, KEY_PARTNER_CARRIER_CODE);
                    String[] flightNumber = getStringArray(sp, KEY_FLIGHT_NUMBER);
                    Long[] segmentDepartureTimeSeconds = getLongArray(sp, KEY_SEGMENT_DEPARTURE_TIME);
                    String[] segmentDepartureTimeTimeZoneId = getStringArray(sp, KEY_SEGMENT_DEPARTURE_TIME_TIMEZONE);
                    Long[] segmentArrivalTimeSeconds = getLongArray(sp, KEY_SEGMENT_ARRIVAL_TIME);
                    String[] segmentArrivalTimeTimeZoneId = getStringArray(sp, KEY_SEGMENT_ARRIVAL_TIME_TIMEZONE);
                    String[] compartmentCode = getStringArray(sp, KEY_COMPARTMENT_CODE);
                    int length = checkSameArraySizes(pnrRecordLocator,
                            segmentDepartureDateSeconds,
                            segmentDepartureDateTimeZoneId,
                            originAirportCode,
                            destinationAirportCode,
                            partnerCarrierCode,
                            flightNumber,
                            segmentDepartureTimeSeconds,
                            segmentDepartureTimeTimeZoneId,
                            segmentArrivalTimeSeconds,
                            segmentArrivalTimeTimeZoneId,
                            compartmentCode);
                    // Differing lengths across the twelve arrays leave result null.
                    if (length < 0) {
                        // arrays of differing sizes are treated as corrupted; nothing is returned
                    } else {
                        ArrayList<JaloaloOutboundInfoVo> joisList = new ArrayList<JaloaloOutboundInfoVo>();
                        for (int i = 0; i < length; i++) {
                            // TimeZone.getTimeZone returns GMT for an ID it does not recognize, so
                            // an unreadable zone string yields a time in GMT rather than an
                            // exception.
                            JaloaloOutboundInfoVo joi = JaloaloOutboundInfoVo.createOrNull(pnrRecordLocator[i], LocalTime.create(segmentDepartureDateSeconds[i], TimeZone.getTimeZone(segmentDepartureDateTimeZoneId[i])), originAirportCode[i], destinationAirportCode[i], partnerCarrierCode[i], flightNumber[i], LocalTime
                                    .create(segmentDepartureTimeSeconds[i], TimeZone.getTimeZone(segmentDepartureTimeTimeZoneId[i])), LocalTime.create(segmentArrivalTimeSeconds[i], TimeZone.getTimeZone(segmentArrivalTimeTimeZoneId[i])), compartmentCode[i]);
                            // Entries rejected by createOrNull are dropped, so positions in the
                            // returned array can differ from the stored indices.
                            if (joi != null) {
                                joisList.add(joi);
                            }
                        }
                        // Returns null rather than an empty array when no entry survives.
                        if (!joisList.isEmpty()) {
                            result = joisList.toArray(new JaloaloOutboundInfoVo[0]);
                        }
                    }
                    return result;
                }

            }

            /**
             * Inbound half of each record: the same layout as Outbound but with eight keys,
             * because only the departure date is a LocalTime (millis plus zone ID) and there are
             * no departure time or arrival time keys.
             */
            public static class Inbound {

                private static final String PREFIX = JaloaloInfo.PREFIX + ".Inbound";

                private static final String KEY_PNR_RECORD_LOCATOR = PREFIX + ".pnrRecordLocator";
                private static final String KEY_SEGMENT_DEPARTURE_DATE = PREFIX + ".segmentDepartureDate";
                private static final String KEY_SEGMENT_DEPARTURE_DATE_TIMEZONE = PREFIX + ".segmentDepartureDateTimeZone";
                private static final String KEY_ORIGIN_AIRPORT_CODE = PREFIX + ".originAirportCode";
                private static final String KEY_DESTINATION_AIRPORT_CODE = PREFIX + ".destinationAirportCode";
                private static final String KEY_PARTNER_CARRIER_CODE = PREFIX + ".partnerCarrierCode";
                private static final String KEY_FLIGHT_NUMBER = PREFIX + ".flightNumber";
                private static final String KEY_COMPARTMENT_CODE = PREFIX + ".compartmentCode";

                /**
                 * Removes the eight keys that put writes, keeping this store's arrays consistent
                 * with each other.
                 */
                public static void clear(Editor editor) {
                    remove(editor,
                            KEY_PNR_RECORD_LOCATOR,
                            KEY_SEGMENT_DEPARTURE_DATE,
                            KEY_SEGMENT_DEPARTURE_DATE_TIMEZONE,
                            KEY_ORIGIN_AIRPORT_CODE,
                            KEY_DESTINATION_AIRPORT_CODE,
                            KEY_PARTNER_CARRIER_CODE,
                            KEY_FLIGHT_NUMBER,
                            KEY_COMPARTMENT_CODE);
                }

                /**
                 * Precondition: each element and its segmentDepartureDate must be non-null. Null
                 * or empty input passes eight null arrays to the overload below.
                 */
                public static void put(Editor editor, JaloaloInboundInfoVo[] jiis) {
                    String[] pnrRecordLocator = null;
                    Long[] segmentDepartureDateSeconds = null;
                    String[] segmentDepartureDateTimeZoneId = null;
                    String[] originAirportCode = null;
                    String[] destinationAirportCode = null;
                    String[] partnerCarrierCode = null;
                    String[] flightNumber = null;
                    String[] compartmentCode = null;
                    if (jiis != null && jiis.length != 0) {
                        ArrayList<String> pnrRecordLocatorList = new ArrayList<String>();
                        ArrayList<Long> segmentDepartureDateSecondsList = new ArrayList<Long>();
                        ArrayList<String> segmentDepartureDateTimeZoneIdList = new ArrayList<String>();
                        ArrayList<String> originAirportCodeList = new ArrayList<String>();
                        ArrayList<String> destinationAirportCodeList = new ArrayList<String>();
                        ArrayList<String> partnerCarrierCodeList = new ArrayList<String>();
                        ArrayList<String> flightNumberList = new ArrayList<String>();
                        ArrayList<String> compartmentCodeList = new ArrayList<String>();
                        // The departure date is split into its utcTimeMillis and its time zone ID,
                        // as in Outbound.
                        for (JaloaloInboundInfoVo jii : jiis) {
                            pnrRecordLocatorList.add(jii.pnrRecordLocator);
                            segmentDepartureDateSecondsList.add(jii.segmentDepartureDate.utcTimeMillis);
                            segmentDepartureDateTimeZoneIdList.add(jii.segmentDepartureDate.timeZone.getID());
                            originAirportCodeList.add(jii.originAirportCode);
                            destinationAirportCodeList.add(jii.destinationAirportCode);
                            partnerCarrierCodeList.add(jii.partnerCarrierCode);
                            flightNumberList.add(jii.flightNumber);
                            compartmentCodeList.add(jii.compartmentCode);
                        }
                        pnrRecordLocator = pnrRecordLocatorList.toArray(new String[0]);
                        segmentDepartureDateSeconds = segmentDepartureDateSecondsList.toArray(new Long[0]);
                        segmentDepartureDateTimeZoneId = segmentDepartureDateTimeZoneIdList.toArray(new String[0]);
                        originAirportCode = originAirportCodeList.toArray(new String[0]);
                        destinationAirportCode = destinationAirportCodeList.toArray(new String[0]);
                        partnerCarrierCode = partnerCarrierCodeList.toArray(new String[0]);
                        flightNumber = flightNumberList.toArray(new String[0]);
                        compartmentCode = compartmentCodeList.toArray(new String[0]);
                    }
                    // Delegates to the array overload, so the size check applies to both entry
                    // points.
                    put(editor,
                            pnrRecordLocator,
                            segmentDepartureDateSeconds,
                            segmentDepartureDateTimeZoneId,
                            originAirportCode,
                            destinationAirportCode,
                            partnerCarrierCode,
                            flightNumber,
                            compartmentCode);
                }

                public static void put(Editor editor,
                        String[] pnrRecordLocator,
                        Long[] segmentDepartureDateSeconds,
                        String[] segmentDepartureDateTimeZoneId,
                        String[] originAirportCode,
                        String[] destinationAirportCode,
                        String[] partnerCarrierCodey,
                        String[] flightNumber,
                        String[] compartmentCode) {
                    // Checks the eight arrays with one call.
                    int arraySizes = checkSameArraySizes(pnrRecordLocator,
                            segmentDepartureDateSeconds,
                            segmentDepartureDateTimeZoneId,
                            originAirportCode,
                            destinationAirportCode,
                            partnerCarrierCodey,
                            flightNumber,
                            compartmentCode);
                    // As in Outbound, only -2 skips the write; every other result writes all eight
                    // keys.
                    if (arraySizes == -2) {
                        return;
                    }
                    putOrRemove(editor, KEY_PNR_RECORD_LOCATOR, pnrRecordLocator);
                    putOrRemove(editor, KEY_SEGMENT_DEPARTURE_DATE, segmentDepartureDateSeconds);
                    putOrRemove(editor, KEY_SEGMENT_DEPARTURE_DATE_TIMEZONE, segmentDepartureDateTimeZoneId);
                    putOrRemove(editor, KEY_ORIGIN_AIRPORT_CODE, originAirportCode);
                    putOrRemove(editor, KEY_DESTINATION_AIRPORT_CODE, destinationAirportCode);
                    putOrRemove(editor, KEY_PARTNER_CARRIER_CODE, partnerCarrierCodey);
                    putOrRemove(editor, KEY_FLIGHT_NUMBER, flightNumber);
                    putOrRemove(editor, KEY_COMPARTMENT_CODE, compartmentCode);
                }

                public static JaloaloInboundInfoVo[] get() {
                    return get(sp());
                }

                /**
                 * Mirrors Outbound.get over the eight Inbound keys and returns null when the sizes
                 * disagree or no entry survives.
                 */
                public static JaloaloInboundInfoVo[] get(SharedPreferences sp) {
                    JaloaloInboundInfoVo[] result = null;
                    String[] pnrRecordLocator = getStringArray(sp, KEY_PNR_RECORD_LOCATOR);
                    Long[] segmentDepartureDateSeconds = getLongArray(sp, KEY_SEGMENT_DEPARTURE_DATE);
                    String[] segmentDepartureDateTimeZoneId = getStringArray(sp, KEY_SEGMENT_DEPARTURE_DATE_TIMEZONE);
                    String[] originAirportCode = getStringArray(sp, KEY_ORIGIN_AIRPORT_CODE);
                    String[] destinationAirportCode = getStringArray(sp, KEY_DESTINATION_AIRPORT_CODE);
                    String[] partnerCarrierCode = getStringArray(sp, KEY_PARTNER_CARRIER_CODE);
                    String[] flightNumber = getStringArray(sp, KEY_FLIGHT_NUMBER);
                    String[] compartmentCode = getStringArray(sp, KEY_COMPARTMENT_CODE);
                    int length = checkSameArraySizes(pnrRecordLocator,
                            segmentDepartureDateSeconds,
                            segmentDepartureDateTimeZoneId,
                            originAirportCode,
                            destinationAirportCode,
                            partnerCarrierCode,
                            flightNumber,
                            compartmentCode);
                    if (length < 0) {
                        // arrays of differing sizes are treated as corrupted; nothing is returned
                    } else {
                        ArrayList<JaloaloInboundInfoVo> jiisList = new ArrayList<JaloaloInboundInfoVo>();
                        for (int i = 0; i < length; i++) {
                            // The departure date is rebuilt from its millis and zone ID; an
                            // unrecognized zone ID maps to GMT through TimeZone.getTimeZone.
                            JaloaloInboundInfoVo jii = JaloaloInboundInfoVo.createOrNull(pnrRecordLocator[i], LocalTime.create(segmentDepartureDateSeconds[i], TimeZone.getTimeZone(segmentDepartureDateTimeZoneId[i])), originAirportCode[i], destinationAirportCode[i], partnerCarrierCode[i], flightNumber[i],
                                    compartmentCode[i]);
                            if (jii != null) {
                                jiisList.add(jii);
                            }
                        }
                        // Null rather than an empty array, so JaloaloInfo.get sees null for the
                        // inbound part when nothing valid is stored.
                        if (!jiisList.isEmpty()) {
                            result = jiisList.toArray(new JaloaloInboundInfoVo[0]);
                        }
                    }
                    return result;
                }

            }

        }

    }

}
