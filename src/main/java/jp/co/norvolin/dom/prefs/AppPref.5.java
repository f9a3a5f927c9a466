package jp.co.norvolin.dom.prefs;

import android.content.SharedPreferences;
import jp.co.norvolin.dom.inputs.InputVacancyJpDomSakitoku;
import jp.co.norvolin.dom.inputs.InputVacancyJpDomTour;
import jp.co.norvolin.dom.utils.ChildConditionDomTour;
import jp.co.norvolin.dom.utils.PassengerDom;
import jp.co.norvolin.dom.utils.PassengerDomTour;

/**
 * Holds the SharedPreferences keys and the save, load and clear routines for each search input
 * form. Every routine is static.
 */
public class AppPref {

    public static class Inputs {
        public static class Vacancy {
            public static class Jp {
                public static class Dom {
                    public static class Tour {

                        /**
                         * Every key below starts with this prefix, and the full strings are what
                         * get saved on the device. Changing the prefix or any suffix leaves
                         * earlier saved values under keys that are no longer read.
                         */
                        private static final String PREFIX = "V100.Inputs.Vacancy.Jp.Dom.Sakitoku";
                        private static final String KEY_AIRPORT_OUTBOUND_FROM_AIRPORT_CODE = PREFIX + ".airportOutboundFromAirportCode";
                        private static final String KEY_AIRPORT_OUTBOUND_TO_AIRPORT_CODE = PREFIX + ".airportOutboundToAirportCode";
                        private static final String KEY_USE_AIRPORT_INBOUND = PREFIX + ".useAirportInbound";
                        private static final String KEY_AIRPORT_INBOUND_FROM_AIRPORT_CODE = PREFIX + ".airportInboundFromAirportCode";

                        private static final String KEY_BOARDING_DATE_OUTBOUND_DATE_MILLIS = PREFIX + ".boardingDateOutboundDateMillis";
                        private static final String KEY_BOARDING_DATE_INBOUND_DATE_MILLIS = PREFIX + ".boardingDateInboundDateMillis";

                        private static final String KEY_PASSENGER_ADULT_CNT = PREFIX + ".passengerAdultCnt";
                        private static final String KEY_PASSENGER_SENIOR_CNT = PREFIX + ".passengerSeniorCnt";
                        private static final String KEY_PASSENGER_CHILD_CNT = PREFIX + ".passengerChildCnt";
                        private static final String KEY_PASSENGER_INFANT_CNT = PREFIX + ".passengerInfantCnt";

                        private static final String KEY_STAY_PREFECTURE_CODE = PREFIX + ".stayPrefectureCode";
                        private static final String KEY_STAY_AREA_CODE = PREFIX + ".stayAreaCode";
                        private static final String KEY_STAY_AREA_INDEX = PREFIX + ".stayAreaIndex";
                        private static final String KEY_STAY_NIGHT_CHECKIN_DATE_MILLIS = PREFIX + ".stayNightCheckInDateMillis";
                        private static final String KEY_STAY_NIGHT_CNT = PREFIX + ".stayNightCnt";
                        private static final String KEY_STAY_ROOM_CNT = PREFIX + ".stayRoomCnt";

                        private static final String KEY_CHILDCONDITION_TYPE11_CNT = PREFIX + ".childconditionType11Cnt";
                        private static final String KEY_CHILDCONDITION_TYPE10_CNT = PREFIX + ".childconditionType10Cnt";
                        private static final String KEY_CHILDCONDITION_TYPE01_CNT = PREFIX + ".childconditionType01Cnt";
                        private static final String KEY_CHILDCONDITION_TYPE00_CNT = PREFIX + ".childconditionType00Cnt";

                        private static final String KEY_USE_DETAIL = PREFIX + ".useDetail";
                        private static final String KEY_KEYWORD_INPUT = PREFIX + ".keywordInput";
                        private static final String KEY_ROOM_TYPE_CODE = PREFIX + ".roomTypeCode";
                        private static final String KEY_SMOKING_TYPE_CODE = PREFIX + ".smokingTypeCode";
                        private static final String KEY_MEAL_TYPE_CODE = PREFIX + ".mealTypeCode";

                        /**
                         * Only queues removals on the editor and never calls commit or apply, so
                         * the caller decides when the removals take effect. This list must hold
                         * every key that put writes, or a stale value survives a clear.
                         */
                        public static void clear(SharedPreferences.Editor editor)
                        {
                            AppPref.remove(editor, KEY_AIRPORT_OUTBOUND_FROM_AIRPORT_CODE,
                                    KEY_AIRPORT_OUTBOUND_TO_AIRPORT_CODE,
                                    KEY_USE_AIRPORT_INBOUND,
                                    KEY_AIRPORT_INBOUND_FROM_AIRPORT_CODE,
                                    KEY_BOARDING_DATE_OUTBOUND_DATE_MILLIS,
                                    KEY_BOARDING_DATE_INBOUND_DATE_MILLIS,
                                    KEY_PASSENGER_ADULT_CNT,
                                    KEY_PASSENGER_SENIOR_CNT,
                                    KEY_PASSENGER_CHILD_CNT,
                                    KEY_PASSENGER_INFANT_CNT,
                                    KEY_STAY_PREFECTURE_CODE,
                                    KEY_STAY_AREA_CODE,
                                    KEY_STAY_AREA_INDEX,
                                    KEY_STAY_NIGHT_CHECKIN_DATE_MILLIS,
                                    KEY_STAY_NIGHT_CNT,
                                    KEY_STAY_ROOM_CNT,
                                    KEY_CHILDCONDITION_TYPE11_CNT,
                                    KEY_CHILDCONDITION_TYPE10_CNT,
                                    KEY_CHILDCONDITION_TYPE01_CNT,
                                    KEY_CHILDCONDITION_TYPE00_CNT,
                                    KEY_USE_DETAIL,
                                    KEY_KEYWORD_INPUT,
                                    KEY_ROOM_TYPE_CODE,
                                    KEY_SMOKING_TYPE_CODE,
                                    KEY_MEAL_TYPE_CODE);
                        }

                        /**
                         * Writes only to the editor and never calls commit or apply. Plain fields
                         * go through setIfNotNull one key each, while passenger and child
                         * condition counts are written as a group.
                         */
                        public static void put(SharedPreferences.Editor editor, InputVacancyJpDomTour input)
                        {
                            setIfNotNull(editor, KEY_AIRPORT_OUTBOUND_FROM_AIRPORT_CODE, input.airportOutboundFromAirportCode);
                            setIfNotNull(editor, KEY_AIRPORT_OUTBOUND_TO_AIRPORT_CODE, input.airportOutboundToAirportCode);
                            setIfNotNull(editor, KEY_USE_AIRPORT_INBOUND, input.useAirportInbound);
                            setIfNotNull(editor, KEY_AIRPORT_INBOUND_FROM_AIRPORT_CODE, input.airportInboundFromAirportCode);
                            setIfNotNull(editor, KEY_BOARDING_DATE_OUTBOUND_DATE_MILLIS, input.boardingDateOutboundDateMillis);
                            setIfNotNull(editor, KEY_BOARDING_DATE_INBOUND_DATE_MILLIS, input.boardingDateInboundDateMillis);
                            // A null holder leaves all four passenger keys untouched. A holder
                            // that contains null still runs the block and passes null for every
                            // count.
                            if (input.passenger != null)
                            {
                                // The four counts are boxed so that the single null check on
                                // passenger decides for all of them together.
                                PassengerDomTour passenger = input.passenger.get();
                                putOrRemove(editor, KEY_PASSENGER_ADULT_CNT, passenger == null ? null : Integer.valueOf(passenger.adult));
                                putOrRemove(editor, KEY_PASSENGER_SENIOR_CNT, passenger == null ? null : Integer.valueOf(passenger.senior));
                                putOrRemove(editor, KEY_PASSENGER_CHILD_CNT, passenger == null ? null : Integer.valueOf(passenger.child));
                                putOrRemove(editor, KEY_PASSENGER_INFANT_CNT, passenger == null ? null : Integer.valueOf(passenger.infant));
                            }
                            setIfNotNull(editor, KEY_STAY_PREFECTURE_CODE, input.stayPrefectureCode);
                            setIfNotNull(editor, KEY_STAY_AREA_CODE, input.stayAreaCode);
                            setIfNotNull(editor, KEY_STAY_AREA_INDEX, input.stayAreaIndex);
                            setIfNotNull(editor, KEY_STAY_NIGHT_CHECKIN_DATE_MILLIS, input.stayNightCheckInDateMillis);
                            setIfNotNull(editor, KEY_STAY_NIGHT_CNT, input.stayNightCnt);
                            setIfNotNull(editor, KEY_STAY_ROOM_CNT, input.stayRoomCnt);
                            // Same rule as passenger: a null holder skips these keys entirely, and
                            // a held null passes null for all four counts.
                            if (input.childcondition != null)
                            {
                                ChildConditionDomTour child = input.childcondition.get();
                                putOrRemove(editor, KEY_CHILDCONDITION_TYPE11_CNT, child == null ? null : Integer.valueOf(child.type11Cnt));
                                putOrRemove(editor, KEY_CHILDCONDITION_TYPE10_CNT, child == null ? null : Integer.valueOf(child.type10Cnt));
                                putOrRemove(editor, KEY_CHILDCONDITION_TYPE01_CNT, child == null ? null : Integer.valueOf(child.type01Cnt));
                                putOrRemove(editor, KEY_CHILDCONDITION_TYPE00_CNT, child == null ? null : Integer.valueOf(child.type00Cnt));
                            }
                            setIfNotNull(editor, KEY_USE_DETAIL, input.useDetail);
                            setIfNotNull(editor, KEY_KEYWORD_INPUT, input.keywordInput);
                            setIfNotNull(editor, KEY_ROOM_TYPE_CODE, input.roomTypeCode);
                            setIfNotNull(editor, KEY_SMOKING_TYPE_CODE, input.smokingTypeCode);
                            setIfNotNull(editor, KEY_MEAL_TYPE_CODE, input.mealTypeCode);
                        }

                        /**
                         * Reads from sp() and not from any editor, so changes still pending in an
                         * editor that has not been applied are not seen here.
                         */
                        public static InputVacancyJpDomTour get()
                        {
                            SharedPreferences sp = sp();

                            // The arguments are positional and must follow the parameter order of
                            // createForLoad. Each getter type must match how the value was saved:
                            // getLong for the millis fields, getBoolean for the use flags,
                            // getInteger for counts and the area index.
                            return InputVacancyJpDomTour.createForLoad(
                                    getString(sp, KEY_AIRPORT_OUTBOUND_FROM_AIRPORT_CODE),
                                    getString(sp, KEY_AIRPORT_OUTBOUND_TO_AIRPORT_CODE),
                                    getBoolean(sp, KEY_USE_AIRPORT_INBOUND),
                                    getString(sp, KEY_AIRPORT_INBOUND_FROM_AIRPORT_CODE),
                                    getLong(sp, KEY_BOARDING_DATE_OUTBOUND_DATE_MILLIS),
                                    getLong(sp, KEY_BOARDING_DATE_INBOUND_DATE_MILLIS),
                                    PassengerDomTour.createOrNull(
                                            getInteger(sp, KEY_PASSENGER_ADULT_CNT),
                                            getInteger(sp, KEY_PASSENGER_SENIOR_CNT),
                                            getInteger(sp, KEY_PASSENGER_CHILD_CNT),
                                            getInteger(sp, KEY_PASSENGER_INFANT_CNT)),
                                    getString(sp, KEY_STAY_PREFECTURE_CODE),
                                    getString(sp, KEY_STAY_AREA_CODE),
                                    getInteger(sp, KEY_STAY_AREA_INDEX),
                                    getLong(sp, KEY_STAY_NIGHT_CHECKIN_DATE_MILLIS),
                                    getInteger(sp, KEY_STAY_NIGHT_CNT),
                                    getInteger(sp, KEY_STAY_ROOM_CNT),
                                    ChildConditionDomTour.createOrNull(
                                            getInteger(sp, KEY_CHILDCONDITION_TYPE11_CNT),
                                            getInteger(sp, KEY_CHILDCONDITION_TYPE10_CNT),
                                            getInteger(sp, KEY_CHILDCONDITION_TYPE01_CNT),
                                            getInteger(sp, KEY_CHILDCONDITION_TYPE00_CNT)),
                                    getBoolean(sp, KEY_USE_DETAIL),
                                    getString(sp, KEY_KEYWORD_INPUT),
                                    getString(sp, KEY_ROOM_TYPE_CODE),
                                    getString(sp, KEY_SMOKING_TYPE_CODE),
                                    getString(sp, KEY_MEAL_TYPE_CODE));
                        }
                    } //Vacancy.Jp.Dom.Tour;

                    /**
                     * Same layout as Tour but with fewer keys. Boarding is kept as a single value
                     * and there are no stay or detail fields.
                     */
                    public static class Sakitoku {

                        private static final String PREFIX = "V100.Inputs.Vacancy.Jp.Dom.Sakitoku";
                        private static final String KEY_AIRPORT_FROM_AIRPORT_CODE = PREFIX + ".airportFromAirportCode";
                        private static final String KEY_AIRPORT_TO_AIRPORT_CODE = PREFIX + ".airportToAirportCode";
                        private static final String KEY_BOARDING_YYYYMM = PREFIX + ".boardingYyyymm";
                        private static final String KEY_PASSENGER_ADULT_CNT = PREFIX + ".passengerAdultCnt";
                        private static final String KEY_PASSENGER_CHILD_CNT = PREFIX + ".passengerChildCnt";
                        private static final String KEY_PASSENGER_INFANT_CNT = PREFIX + ".passengerInfantCnt";

                        /**
                         * Like Tour.clear, this only queues removals on the editor. The list must
                         * cover every key that put writes.
                         */
                        public static void clear(SharedPreferences.Editor editor)
                        {
                            AppPref.remove(editor, KEY_AIRPORT_FROM_AIRPORT_CODE,
                                    KEY_AIRPORT_TO_AIRPORT_CODE,
                                    KEY_BOARDING_YYYYMM,
                                    KEY_PASSENGER_ADULT_CNT,
                                    KEY_PASSENGER_CHILD_CNT,
                                    KEY_PASSENGER_INFANT_CNT);
                        }

                        /**
                         * Writes only to the editor without committing. Airport codes and boarding
                         * go through setIfNotNull, and passenger counts are written as a group.
                         */
                        public static void put(SharedPreferences.Editor editor, InputVacancyJpDomSakitoku input)
                        {
                            setIfNotNull(editor, KEY_AIRPORT_FROM_AIRPORT_CODE, input.airportFromAirportCode);
                            setIfNotNull(editor, KEY_AIRPORT_TO_AIRPORT_CODE, input.airportToAirportCode);
                            setIfNotNull(editor, KEY_BOARDING_YYYYMM, input.boardingYyyymm);
                            // A null holder skips all three passenger keys. A holder that contains
                            // null passes null for each count.
                            if (input.passenger != null)
                            {
                                PassengerDom passenger = input.passenger.get();
                                putOrRemove(editor, KEY_PASSENGER_ADULT_CNT, passenger == null ? null : Integer.valueOf(passenger.adult));
                                putOrRemove(editor, KEY_PASSENGER_CHILD_CNT, passenger == null ? null : Integer.valueOf(passenger.child));
                                putOrRemove(editor, KEY_PASSENGER_INFANT_CNT, passenger == null ? null : Integer.valueOf(passenger.infant));
                            }
                        }

                        /**
                         * Boarding is read with getInteger, so whatever put stores under that key
                         * has to be readable as an Integer.
                         */
                        public static InputVacancyJpDomSakitoku get()
                        {
                            SharedPreferences sp = sp();

                            return InputVacancyJpDomSakitoku.createForLoad(
                                    getString(sp, KEY_AIRPORT_FROM_AIRPORT_CODE),
                                    getString(sp, KEY_AIRPORT_TO_AIRPORT_CODE),
                                    getInteger(sp, KEY_BOARDING_YYYYMM),
                                    PassengerDom.createOrNull(
                                            getInteger(sp, KEY_PASSENGER_ADULT_CNT),
                                            getInteger(sp, KEY_PASSENGER_CHILD_CNT),
                                            getInteger(sp, KEY_PASSENGER_INFANT_CNT)));
                        }
                    } //Vacancy.Jp.Dom.Sakitoku;
                }
            }
        }
    }
}
