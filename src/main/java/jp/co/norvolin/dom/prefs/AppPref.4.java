package jp.co.norvolin.dom.prefs;

import android.content.SharedPreferences;
import jp.co.norvolin.dom.inputs.InputVacancyJpDom;
import jp.co.norvolin.dom.inputs.InputVacancyJpDomAwardTicket;
import jp.co.norvolin.dom.inputs.InputVacancyJpIntOneWayRoundTrip;
import jp.co.norvolin.dom.utils.PassengerDom;
import jp.co.norvolin.dom.utils.PassengerInt;

/**
 * アプリケーションプリファレンス
 */
public class AppPref {

    /**
     * 入力関係
     */
    public static class Inputs {

        /**
         * 空席照会関係の入力
         */
        public static class Vacancy {

            /**
             * 空席(日本)関係
             */
            public static class Jp {

                /**
                 * 空席(国際旅行)関係
                 */
                public static class Int {

                    public static class OneWayRoundTrip {

                        /**
                         * Every key below is this prefix plus a field name, so changing the prefix
                         * or a suffix means values already saved under the old key are no longer
                         * read by get().
                         */
                        private static final String PREFIX = "V100.Inputs.Vacancy.Jp.Int.OneWayRoundTrip";
                        private static final String KEY_AIRPORT_FROM_AIRPORT_CODE = PREFIX + ".airportFromAirportCode";
                        private static final String KEY_AIRPORT_TO_AIRPORT_CODE = PREFIX + ".airportToAirportCode";
                        private static final String KEY_USE_INBOUND = PREFIX + ".useInbound";
                        private static final String KEY_BOARDING_DATE_OUTBOUND_DATE_MILLIS = PREFIX + ".boardingDateOutboundDateMillis";
                        private static final String KEY_BOARDING_DATE_INBOUND_DATE_MILLIS = PREFIX + ".boardingDateInboundDateMillis";
                        private static final String KEY_PASSENGER_ADULT_CNT = PREFIX + ".passengerAdultCnt";
                        private static final String KEY_PASSENGER_YOUTH_CNT = PREFIX + ".passengerYouthCnt";
                        private static final String KEY_PASSENGER_CHILD_CNT = PREFIX + ".passengerChildCnt";
                        private static final String KEY_PASSENGER_INFANT_CNT = PREFIX + ".passengerInfantCnt";
                        private static final String KEY_CLASS_CODE = PREFIX + ".classCode";
                        private static final String KEY_USE_DETAIL = PREFIX + ".useDetail";
                        private static final String KEY_BOARDING_TIME_OUTBOUND_BOARDING_TIME_CODE = PREFIX + ".boardingTimeOutboundBoardingTimeCode";
                        private static final String KEY_BOARDING_TIME_INBOUND_BOARDING_TIME_CODE = PREFIX + ".boardingTimeInboundBoardingTimeCode";
                        private static final String KEY_USE_FLEXIBLE = PREFIX + ".useFlexible";

                        /**
                         * Removes every key this class defines through the caller's editor,
                         * including ones put skipped because their value was null. Any key added
                         * to this class must also be added here.
                         */
                        public static void clear(SharedPreferences.Editor sharedPrefsEditor) {
                            remove(
                                    sharedPrefsEditor,
                                    KEY_AIRPORT_FROM_AIRPORT_CODE,
                                    KEY_AIRPORT_TO_AIRPORT_CODE,
                                    KEY_USE_INBOUND,
                                    KEY_BOARDING_DATE_OUTBOUND_DATE_MILLIS,
                                    KEY_BOARDING_DATE_INBOUND_DATE_MILLIS,
                                    KEY_PASSENGER_ADULT_CNT,
                                    KEY_PASSENGER_YOUTH_CNT,
                                    KEY_PASSENGER_CHILD_CNT,
                                    KEY_PASSENGER_INFANT_CNT,
                                    KEY_CLASS_CODE,
                                    KEY_USE_DETAIL,
                                    KEY_BOARDING_TIME_OUTBOUND_BOARDING_TIME_CODE,
                                    KEY_BOARDING_TIME_INBOUND_BOARDING_TIME_CODE,
                                    KEY_USE_FLEXIBLE);
                        }

                        /**
                         * Writes into the caller's editor only; nothing is saved until the caller
                         * applies or commits it. input must not be null, because its fields are
                         * read without a check. A field that is null is passed to setIfNotNull
                         * instead of being written directly, so its saved value is left as it was.
                         */
                        public static void put(SharedPreferences.Editor sharedPrefsEditor, InputVacancyJpIntOneWayRoundTrip input) {
                            setIfNotNull(sharedPrefsEditor, KEY_AIRPORT_FROM_AIRPORT_CODE, input.airportFromAirportCode);
                            setIfNotNull(sharedPrefsEditor, KEY_AIRPORT_TO_AIRPORT_CODE, input.airportToAirportCode);
                            setIfNotNull(sharedPrefsEditor, KEY_USE_INBOUND, input.useInbound);
                            setIfNotNull(sharedPrefsEditor, KEY_BOARDING_DATE_OUTBOUND_DATE_MILLIS, input.boardingDateOutboundDateMillis);
                            setIfNotNull(sharedPrefsEditor, KEY_BOARDING_DATE_INBOUND_DATE_MILLIS, input.boardingDateInboundDateMillis);
                            // A null passenger wrapper means the four saved counts are not touched
                            // at all. A wrapper whose get() returns null instead passes null for
                            // each count to putOrRemove, so these two cases must stay distinct.
                            if (input.passenger != null) {
                                PassengerInt passengerInt = input.passenger.get();
                                // Each count is boxed so that one expression can give either a
                                // number or null. The four keys must match the ones get() reads,
                                // or the passenger counts will not load back.
                                putOrRemove(sharedPrefsEditor, KEY_PASSENGER_ADULT_CNT, passengerInt == null ? null : Integer.valueOf(passengerInt.adult));
                                putOrRemove(sharedPrefsEditor, KEY_PASSENGER_YOUTH_CNT, passengerInt == null ? null : Integer.valueOf(passengerInt.youth));
                                putOrRemove(sharedPrefsEditor, KEY_PASSENGER_CHILD_CNT, passengerInt == null ? null : Integer.valueOf(passengerInt.child));
                                putOrRemove(sharedPrefsEditor, KEY_PASSENGER_INFANT_CNT, passengerInt == null ? null : Integer.valueOf(passengerInt.infant));
                            }
                            setIfNotNull(sharedPrefsEditor, KEY_CLASS_CODE, input.classCode);
                            setIfNotNull(sharedPrefsEditor, KEY_USE_DETAIL, input.useDetail);
                            setIfNotNull(sharedPrefsEditor, KEY_BOARDING_TIME_OUTBOUND_BOARDING_TIME_CODE, input.boardingTimeOutboundBoardingTimeCode);
                            setIfNotNull(sharedPrefsEditor, KEY_BOARDING_TIME_INBOUND_BOARDING_TIME_CODE, input.boardingTimeInboundBoardingTimeCode);
                            setIfNotNull(sharedPrefsEditor, KEY_USE_FLEXIBLE, input.useFlexible);
                        }

                        /**
                         * Reads sp() once, so every value comes from the same SharedPreferences
                         * instance. Arguments are matched to createForLoad by position, so their
                         * order must follow that method's parameter order. The passenger counts
                         * are rebuilt with PassengerInt.createOrNull from the four saved integers,
                         * in the order adult, youth, child, infant.
                         */
                        public static InputVacancyJpIntOneWayRoundTrip get() {
                            SharedPreferences sharedPrefs = sp();
                            return InputVacancyJpIntOneWayRoundTrip.createForLoad(
                                    getString(sharedPrefs, KEY_AIRPORT_FROM_AIRPORT_CODE),
                                    getString(sharedPrefs, KEY_AIRPORT_TO_AIRPORT_CODE),
                                    getBoolean(sharedPrefs, KEY_USE_INBOUND),
                                    getLong(sharedPrefs, KEY_BOARDING_DATE_OUTBOUND_DATE_MILLIS),
                                    getLong(sharedPrefs, KEY_BOARDING_DATE_INBOUND_DATE_MILLIS),
                                    PassengerInt.createOrNull(
                                            getInteger(sharedPrefs, KEY_PASSENGER_ADULT_CNT),
                                            getInteger(sharedPrefs, KEY_PASSENGER_YOUTH_CNT),
                                            getInteger(sharedPrefs, KEY_PASSENGER_CHILD_CNT),
                                            getInteger(sharedPrefs, KEY_PASSENGER_INFANT_CNT)),
                                    getString(sharedPrefs, KEY_CLASS_CODE),
                                    getBoolean(sharedPrefs, KEY_USE_DETAIL),
                                    getString(sharedPrefs, KEY_BOARDING_TIME_OUTBOUND_BOARDING_TIME_CODE),
                                    getString(sharedPrefs, KEY_BOARDING_TIME_INBOUND_BOARDING_TIME_CODE),
                                    getBoolean(sharedPrefs, KEY_USE_FLEXIBLE));
                        }
                    }
                }

                /**
                 * 空席(国内旅行)関係
                 */
                public static class Dom {

                    /**
                     * The domestic vacancy screen saves only which tab was selected. Its other
                     * inputs are stored under the AwardTicket keys.
                     */
                    private static final String PREFIX = "V100.Inputs.Vacancy.Jp.Dom";
                    private static final String KEY_SELECTED_TAB_IDENTIFIER = PREFIX + ".selectedTabIdentifier";

                    /**
                     * A null selectedTabIdentifier leaves the saved tab as it was. input must not
                     * be null.
                     */
                    public static void put(SharedPreferences.Editor sharedPrefsEditor, InputVacancyJpDom input) {
                        setIfNotNull(sharedPrefsEditor, KEY_SELECTED_TAB_IDENTIFIER, input.selectedTabIdentifier);
                    }

                    /**
                     * Builds the input from the saved tab identifier through createForLoad.
                     */
                    public static InputVacancyJpDom get() {
                        return InputVacancyJpDom.createForLoad(
                                getString(sp(), KEY_SELECTED_TAB_IDENTIFIER));
                    }

                    /**
                     * 空席(国内旅行 特典航空券)関係
                     */
                    public static class AwardTicket {

                        /**
                         * This prefix is longer than the Dom prefix, but none of the Dom keys end
                         * with an AwardTicket field name, so the two sets of keys do not overlap.
                         */
                        private static final String PREFIX = "V100.Inputs.Vacancy.Jp.Dom.AwardTicket";
                        private static final String KEY_AIRPORT_OUTBOUND_FROM_AIRPORT_CODE = PREFIX + ".airportOutboundFromAirportCode";
                        private static final String KEY_AIRPORT_OUTBOUND_TO_AIRPORT_CODE = PREFIX + ".airportOutboundToAirportCode";
                        private static final String KEY_USE_INBOUND = PREFIX + ".useInbound";
                        private static final String KEY_BOARDING_DATE_OUTBOUND_DATE_MILLIS = PREFIX + ".boardingDateOutboundDateMillis";
                        private static final String KEY_BOARDING_DATE_INBOUND_DATE_MILLIS = PREFIX + ".boardingDateInboundDateMillis";
                        private static final String KEY_PASSENGER_ADULT_CNT = PREFIX + ".passengerAdultCnt";
                        private static final String KEY_PASSENGER_YOUTH_CNT = PREFIX + ".passengerYouthCnt";
                        private static final String KEY_PASSENGER_CHILD_CNT = PREFIX + ".passengerChildCnt";
                        private static final String KEY_PASSENGER_INFANT_CNT = PREFIX + ".passengerInfantCnt";
                        private static final String KEY_CLASS_CODE = PREFIX + ".classCode";
                        private static final String KEY_USE_OPENJAW = PREFIX + ".useOpenjaw";
                        private static final String KEY_AIRPORT_INBOUND_FROM_AIRPORT_CODE = PREFIX + ".airportInboundFromAirportCode";
                        private static final String KEY_AIRPORT_INBOUND_TO_AIRPORT_CODE = PREFIX + ".airportInboundToAirportCode";

                        /**
                         * Removes every key defined by this class, in the same way as the
                         * international clear.
                         */
                        public static void clear(SharedPreferences.Editor sharedPrefsEditor) {
                            remove(
                                    sharedPrefsEditor,
                                    KEY_AIRPORT_OUTBOUND_FROM_AIRPORT_CODE,
                                    KEY_AIRPORT_OUTBOUND_TO_AIRPORT_CODE,
                                    KEY_USE_INBOUND,
                                    KEY_BOARDING_DATE_OUTBOUND_DATE_MILLIS,
                                    KEY_BOARDING_DATE_INBOUND_DATE_MILLIS,
                                    KEY_PASSENGER_ADULT_CNT,
                                    KEY_PASSENGER_YOUTH_CNT,
                                    KEY_PASSENGER_CHILD_CNT,
                                    KEY_PASSENGER_INFANT_CNT,
                                    KEY_CLASS_CODE,
                                    KEY_USE_OPENJAW,
                                    KEY_AIRPORT_INBOUND_FROM_AIRPORT_CODE,
                                    KEY_AIRPORT_INBOUND_TO_AIRPORT_CODE);
                        }

                        /**
                         * Saves the same way as the international put: null fields are passed to
                         * setIfNotNull, a null passenger wrapper leaves the counts untouched, and
                         * the caller must apply the editor. Unlike the international form, it also
                         * saves separate inbound airports and an openjaw flag.
                         */
                        public static void put(SharedPreferences.Editor sharedPrefsEditor, InputVacancyJpDomAwardTicket input) {
                            setIfNotNull(sharedPrefsEditor, KEY_AIRPORT_OUTBOUND_FROM_AIRPORT_CODE, input.airportOutboundFromAirportCode);
                            setIfNotNull(sharedPrefsEditor, KEY_AIRPORT_OUTBOUND_TO_AIRPORT_CODE, input.airportOutboundToAirportCode);
                            setIfNotNull(sharedPrefsEditor, KEY_USE_INBOUND, input.useInbound);
                            setIfNotNull(sharedPrefsEditor, KEY_BOARDING_DATE_OUTBOUND_DATE_MILLIS, input.boardingDateOutboundDateMillis);
                            setIfNotNull(sharedPrefsEditor, KEY_BOARDING_DATE_INBOUND_DATE_MILLIS, input.boardingDateInboundDateMillis);
                            // PassengerDom has no youth count, so only the adult, child and infant
                            // keys are written here.
                            if (input.passenger != null) {
                                PassengerDom passengerDom = input.passenger.get();
                                putOrRemove(sharedPrefsEditor, KEY_PASSENGER_ADULT_CNT, passengerDom == null ? null : Integer.valueOf(passengerDom.adult));
                                putOrRemove(sharedPrefsEditor, KEY_PASSENGER_CHILD_CNT, passengerDom == null ? null : Integer.valueOf(passengerDom.child));
                                putOrRemove(sharedPrefsEditor, KEY_PASSENGER_INFANT_CNT, passengerDom == null ? null : Integer.valueOf(passengerDom.infant));
                            }
                            setIfNotNull(sharedPrefsEditor, KEY_CLASS_CODE, input.classCode);
                            setIfNotNull(sharedPrefsEditor, KEY_USE_OPENJAW, input.useOpenjaw);
                            setIfNotNull(sharedPrefsEditor, KEY_AIRPORT_INBOUND_FROM_AIRPORT_CODE, input.airportInboundFromAirportCode);
                            setIfNotNull(sharedPrefsEditor, KEY_AIRPORT_INBOUND_TO_AIRPORT_CODE, input.airportInboundToAirportCode);
                        }

                        /**
                         * Arguments are matched to createForLoad by position, so their order must
                         * follow that method's parameters. PassengerDom.createOrNull takes three
                         * counts in the order adult, child, infant, and they are read from the
                         * same keys put writes.
                         */
                        public static InputVacancyJpDomAwardTicket get() {
                            SharedPreferences sharedPrefs = sp();
                            return InputVacancyJpDomAwardTicket.createForLoad(
                                    getString(sharedPrefs, KEY_AIRPORT_OUTBOUND_FROM_AIRPORT_CODE),
                                    getString(sharedPrefs, KEY_AIRPORT_OUTBOUND_TO_AIRPORT_CODE),
                                    getBoolean(sharedPrefs, KEY_USE_INBOUND),
                                    getLong(sharedPrefs, KEY_BOARDING_DATE_OUTBOUND_DATE_MILLIS),
                                    getLong(sharedPrefs, KEY_BOARDING_DATE_INBOUND_DATE_MILLIS),
                                    PassengerDom.createOrNull(
                                            getInteger(sharedPrefs, KEY_PASSENGER_ADULT_CNT),
                                            getInteger(sharedPrefs, KEY_PASSENGER_CHILD_CNT),
                                            getInteger(sharedPrefs, KEY_PASSENGER_INFANT_CNT)),
                                    getString(sharedPrefs, KEY_CLASS_CODE),
                                    getBoolean(sharedPrefs, KEY_USE_OPENJAW),
                                    getString(sharedPrefs, KEY_AIRPORT_INBOUND_FROM_AIRPORT_CODE),
                                    getString(sharedPrefs, KEY_AIRPORT_INBOUND_TO_AIRPORT_CODE));
                        }
                    }
                }
            }
        }
    }

}
