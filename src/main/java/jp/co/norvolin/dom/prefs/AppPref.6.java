package jp.co.norvolin.dom.prefs;

import android.content.SharedPreferences;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;
import jp.co.norvolin.dom.inputs.InputHomeJp;
import jp.co.norvolin.dom.inputs.InputJalInformation;
import jp.co.norvolin.dom.inputs.InputReservationJpDomGuestRegistration;
import jp.co.norvolin.dom.inputs.InputReservationJpIntGuestRegistration;
import jp.co.norvolin.dom.inputs.InputVacancyJpDomAllFare;
import jp.co.norvolin.dom.utils.PassengerDom;
import jp.co.norvolin.dom.utils.Val;

/** Application state backed by SharedPreferences. */
public class AppPref {
    /**
     * Each nested class stores one screen's inputs under keys built from a fixed "V100.Inputs"
     * prefix. The key strings are what sits on the device, so renaming one makes get() stop
     * finding values that were saved earlier.
     */
    public static class Inputs {
        /** 航空券残席照会画面入力値 */
        public static class Vacancy {
            public static class Jp {
                public static class Dom {
                    /** 国内オールフェア画面入力値 */
                    public static class AllFare {
                        static final private String PREFIX = "V100.Inputs.Vacancy.Jp.Dom.AllFare";
                        static final private String KEY_AIRPORT_FROM_AIRPORT_CODE = PREFIX + ".airportFromAirportCode";
                        static final private String KEY_AIRPORT_TO_AIRPORT_CODE = PREFIX + ".airportToAirportCode";
                        static final private String KEY_USE_INBOUND = PREFIX + ".useInbound";
                        static final private String KEY_BOARDING_DATE_OUTBOUND_DATE_MILLIS = PREFIX + ".boardingDateOutboundDateMillis";
                        static final private String KEY_BOARDING_DATE_INBOUND_DATE_MILLIS = PREFIX + ".boardingDateInboundDateMillis";
                        static final private String KEY_PASSENGER_ADULT_CNT = PREFIX + ".passengerAdultCnt";
                        static final private String KEY_PASSENGER_CHILD_CNT = PREFIX + ".passengerChildCnt";
                        static final private String KEY_PASSENGER_INFANT_CNT = PREFIX + ".passengerInfantCnt";
                        static final private String KEY_CLASS_CODE = PREFIX + ".classCode";
                        /**
                         * This key is joined to PREFIX without a dot, giving
                         * "V100.Inputs.Vacancy.Jp.Dom.AllFarermClassCode". Values already saved
                         * under that exact string are only found if it stays as written.
                         */
                        static final private String KEY_RM_CLASS_CODE = PREFIX + "rmClassCode";
                        static final private String KEY_DISCOUNT_TYPE = PREFIX + ".discountType";
                        static final private String KEY_IS_DOM_RM_ACTIVATED = PREFIX + ".isDomRmActivated";
                        static final private String KEY_USE_DETAIL_SETTING = PREFIX + ".useDetailSetting";

                        /**
                         * Only stages removals on the editor. Nothing changes in storage until the
                         * caller commits or applies it.
                         */
                        public static void clear(final SharedPreferences.Editor editor) {
                            AppPref.remove(editor,
                                    KEY_AIRPORT_FROM_AIRPORT_CODE,
                                    KEY_AIRPORT_TO_AIRPORT_CODE,
                                    KEY_USE_INBOUND,
                                    KEY_BOARDING_DATE_OUTBOUND_DATE_MILLIS,
                                    KEY_BOARDING_DATE_INBOUND_DATE_MILLIS,
                                    KEY_PASSENGER_ADULT_CNT,
                                    KEY_PASSENGER_CHILD_CNT,
                                    KEY_PASSENGER_INFANT_CNT,
                                    KEY_CLASS_CODE,
                                    KEY_RM_CLASS_CODE,
                                    KEY_DISCOUNT_TYPE,
                                    KEY_IS_DOM_RM_ACTIVATED,
                                    KEY_USE_DETAIL_SETTING);
                        }

                        /**
                         * Only stages writes on the editor; the caller commits or applies. Every
                         * field goes through the same setIfNotNull helper except the passenger
                         * counts.
                         */
                        public static void put(final SharedPreferences.Editor editor, final InputVacancyJpDomAllFare inputs) {
                            AppPref.setIfNotNull(editor, KEY_AIRPORT_FROM_AIRPORT_CODE, inputs.airportFromAirportCode);
                            AppPref.setIfNotNull(editor, KEY_AIRPORT_TO_AIRPORT_CODE, inputs.airportToAirportCode);
                            AppPref.setIfNotNull(editor, KEY_USE_INBOUND, inputs.useInbound);
                            AppPref.setIfNotNull(editor, KEY_BOARDING_DATE_OUTBOUND_DATE_MILLIS, inputs.boardingDateOutboundDateMillis);
                            AppPref.setIfNotNull(editor, KEY_BOARDING_DATE_INBOUND_DATE_MILLIS, inputs.boardingDateInboundDateMillis);
                            // The passenger counts are touched only when the passenger Val itself
                            // is present. A null Val leaves all three keys as they are.
                            if (inputs.passenger != null) {
                                final PassengerDom passengerDom = inputs.passenger.get();
                                // When the Val holds no PassengerDom, null is passed for all three
                                // counts, so adult, child and infant are always handled together.
                                AppPref.putOrRemove(editor, KEY_PASSENGER_ADULT_CNT, passengerDom == null ? null : Integer.valueOf(passengerDom.adult));
                                AppPref.putOrRemove(editor, KEY_PASSENGER_CHILD_CNT, passengerDom == null ? null : Integer.valueOf(passengerDom.child));
                                AppPref.putOrRemove(editor, KEY_PASSENGER_INFANT_CNT, passengerDom == null ? null : Integer.valueOf(passengerDom.infant));
                            }
                            AppPref.setIfNotNull(editor, KEY_CLASS_CODE, inputs.classCode);
                            AppPref.setIfNotNull(editor, KEY_RM_CLASS_CODE, inputs.rmClassCode);
                            AppPref.setIfNotNull(editor, KEY_DISCOUNT_TYPE, inputs.discountType);
                            AppPref.setIfNotNull(editor, KEY_IS_DOM_RM_ACTIVATED, inputs.isDomRmActivated);
                            AppPref.setIfNotNull(editor, KEY_USE_DETAIL_SETTING, inputs.useDetailSetting);
                        }

                        /**
                         * Reads the committed preferences, not any editor. The three counts are
                         * handed to PassengerDom.createOrNull, so whether a passenger comes back
                         * depends on that factory and the stored values.
                         */
                        public static InputVacancyJpDomAllFare get() {
                            final SharedPreferences preferences = AppPref.sp();
                            return InputVacancyJpDomAllFare.createForLoad(AppPref.getString(preferences, KEY_AIRPORT_FROM_AIRPORT_CODE),
                                    AppPref.getString(preferences, KEY_AIRPORT_TO_AIRPORT_CODE), AppPref.getBoolean(preferences, KEY_USE_INBOUND),
                                    AppPref.getLong(preferences, KEY_BOARDING_DATE_OUTBOUND_DATE_MILLIS), AppPref.getLong(preferences, KEY_BOARDING_DATE_INBOUND_DATE_MILLIS),
                                    PassengerDom.createOrNull(AppPref.getInteger(preferences, KEY_PASSENGER_ADULT_CNT), AppPref.getInteger(preferences, KEY_PASSENGER_CHILD_CNT), AppPref.getInteger(preferences, KEY_PASSENGER_INFANT_CNT)),
                                    AppPref.getString(preferences, KEY_CLASS_CODE), AppPref.getString(preferences, KEY_RM_CLASS_CODE),
                                    AppPref.getString(preferences, KEY_DISCOUNT_TYPE), AppPref.getBoolean(preferences, KEY_IS_DOM_RM_ACTIVATED),
                                    AppPref.getBoolean(preferences, KEY_USE_DETAIL_SETTING));
                        }
                    }
                }
            }
        }
        public static class Reservation {
            static private final String PREFIX = "V100.Inputs.Reservation";
            public static class Jp {
                /**
                 * The enclosing field must be named explicitly, because the plain name PREFIX here
                 * would mean this class's own field. The chain builds keys like
                 * "V100.Inputs.Reservation.Jp.Dom.GuestRegistration.familyNameInput".
                 */
                static private final String PREFIX = Reservation.PREFIX + ".Jp";
                public static class Dom {
                    static private final String PREFIX = Jp.PREFIX + ".Dom";
                    /** 国内ゲスト登録画面入力値 */
                    public static class GuestRegistration {
                        /**
                         * Dom and Int each have their own GuestRegistration class, but the ".Dom"
                         * and ".Int" segments keep their keys apart even where the field names
                         * match.
                         */
                        static final private String PREFIX = Dom.PREFIX + ".GuestRegistration";
                        static final private String KEY_FAMILY_NAME_INPUT = PREFIX + ".familyNameInput";
                        static final private String KEY_FIRST_NAME_INPUT = PREFIX + ".firstNameInput";
                        static final private String KEY_AIRLINE_CODE = PREFIX + ".airlineCode";
                        static final private String KEY_FLIGHT_NUMBER_INPUT = PREFIX + ".flightNumberInput";
                        static final private String KEY_BOARDING_DATE_MILLIS = PREFIX + ".boardingDateMillis";
                        static final private String KEY_PNR_REFERENCE_INPUT = PREFIX + ".pnrReferenceInput";
                        static final private String KEY_FLIGHT_TICKET_NUMBER_INPUT = PREFIX + ".flightTicketNumberInput";

                        /**
                         * Only stages removals of the seven domestic keys. The international keys
                         * are separate and are not touched here.
                         */
                        public static void clear(final SharedPreferences.Editor editor) {
                            AppPref.remove(editor,
                                    KEY_FAMILY_NAME_INPUT,
                                    KEY_FIRST_NAME_INPUT,
                                    KEY_AIRLINE_CODE,
                                    KEY_FLIGHT_NUMBER_INPUT,
                                    KEY_BOARDING_DATE_MILLIS,
                                    KEY_PNR_REFERENCE_INPUT,
                                    KEY_FLIGHT_TICKET_NUMBER_INPUT);
                        }

                        /**
                         * Only stages writes. The caller decides when they reach storage.
                         */
                        public static void put(final SharedPreferences.Editor editor, final InputReservationJpDomGuestRegistration inputs) {
                            AppPref.setIfNotNull(editor, KEY_FAMILY_NAME_INPUT, inputs.familyNameInput);
                            AppPref.setIfNotNull(editor, KEY_FIRST_NAME_INPUT, inputs.firstNameInput);
                            AppPref.setIfNotNull(editor, KEY_AIRLINE_CODE, inputs.airlineCode);
                            AppPref.setIfNotNull(editor, KEY_FLIGHT_NUMBER_INPUT, inputs.flightNumberInput);
                            AppPref.setIfNotNull(editor, KEY_BOARDING_DATE_MILLIS, inputs.boardingDateMillis);
                            AppPref.setIfNotNull(editor, KEY_PNR_REFERENCE_INPUT, inputs.pnrReferenceInput);
                            AppPref.setIfNotNull(editor, KEY_FLIGHT_TICKET_NUMBER_INPUT, inputs.flightTicketNumberInput);
                        }

                        public static InputReservationJpDomGuestRegistration get() {
                            final SharedPreferences preferences = AppPref.sp();
                            return InputReservationJpDomGuestRegistration.createForLoad(
                                    AppPref.getString(preferences, KEY_FAMILY_NAME_INPUT),
                                    AppPref.getString(preferences, KEY_FIRST_NAME_INPUT),
                                    AppPref.getString(preferences, KEY_AIRLINE_CODE),
                                    AppPref.getString(preferences, KEY_FLIGHT_NUMBER_INPUT),
                                    AppPref.getLong(preferences, KEY_BOARDING_DATE_MILLIS),
                                    AppPref.getString(preferences, KEY_PNR_REFERENCE_INPUT),
                                    AppPref.getString(preferences, KEY_FLIGHT_TICKET_NUMBER_INPUT));
                        }
                    }
                }
                public static class Int {
                    static private final String PREFIX = Jp.PREFIX + ".Int";
                    /** 海外ゲスト登録画面入力値 */
                    public static class GuestRegistration {
                        /**
                         * This gives "V100.Inputs.Reservation.Jp.Int.GuestRegistration…", distinct
                         * from the domestic keys. This class stores airlineCodeInput and has no
                         * ticket number key.
                         */
                        static final private String PREFIX = Int.PREFIX + ".GuestRegistration";
                        static final private String KEY_FAMILY_NAME_INPUT = PREFIX + ".familyNameInput";
                        static final private String KEY_FIRST_NAME_INPUT = PREFIX + ".firstNameInput";
                        static final private String KEY_AIRLINE_CODE_INPUT = PREFIX + ".airlineCodeInput";
                        static final private String KEY_FLIGHT_NUMBER_INPUT = PREFIX + ".flightNumberInput";
                        static final private String KEY_BOARDING_DATE_MILLIS = PREFIX + ".boardingDateMillis";
                        static final private String KEY_PNR_REFERENCE_INPUT = PREFIX + ".pnrReferenceInput";

                        public static void clear(final SharedPreferences.Editor editor) {
                            AppPref.remove(editor,
                                    KEY_FAMILY_NAME_INPUT,
                                    KEY_FIRST_NAME_INPUT,
                                    KEY_AIRLINE_CODE_INPUT,
                                    KEY_FLIGHT_NUMBER_INPUT,
                                    KEY_BOARDING_DATE_MILLIS,
                                    KEY_PNR_REFERENCE_INPUT);
                        }

                        public static void put(final SharedPreferences.Editor editor, final InputReservationJpIntGuestRegistration inputs) {
                            AppPref.setIfNotNull(editor, KEY_FAMILY_NAME_INPUT, inputs.familyNameInput);
                            AppPref.setIfNotNull(editor, KEY_FIRST_NAME_INPUT, inputs.firstNameInput);
                            AppPref.setIfNotNull(editor, KEY_AIRLINE_CODE_INPUT, inputs.airlineCodeInput);
                            AppPref.setIfNotNull(editor, KEY_FLIGHT_NUMBER_INPUT, inputs.flightNumberInput);
                            AppPref.setIfNotNull(editor, KEY_BOARDING_DATE_MILLIS, inputs.boardingDateMillis);
                            AppPref.setIfNotNull(editor, KEY_PNR_REFERENCE_INPUT, inputs.pnrReferenceInput);
                        }

                        public static InputReservationJpIntGuestRegistration get() {
                            final SharedPreferences preferences = AppPref.sp();
                            return InputReservationJpIntGuestRegistration.createForLoad(
                                    AppPref.getString(preferences, KEY_FAMILY_NAME_INPUT),
                                    AppPref.getString(preferences, KEY_FIRST_NAME_INPUT),
                                    AppPref.getString(preferences, KEY_AIRLINE_CODE_INPUT),
                                    AppPref.getString(preferences, KEY_FLIGHT_NUMBER_INPUT),
                                    AppPref.getLong(preferences, KEY_BOARDING_DATE_MILLIS),
                                    AppPref.getString(preferences, KEY_PNR_REFERENCE_INPUT));
                        }
                    }
                }
            }
        }
        public static class Home {
            static private final String PREFIX = "V100.Inputs.Home";
            /** ホーム画面入力値 */
            public static class Jp {
                /**
                 * The resulting key is "V100.Inputs.Home.Jp.jalInformationLastDisplayTimeMillis".
                 */
                static private final String PREFIX = Home.PREFIX + ".Jp";
                static final private String KEY_JAL_INFORMATION_LAST_DISPLAY_TIME_MILLIS = PREFIX + ".jalInformationLastDisplayTimeMillis";

                /**
                 * Stages removal of the single stored timestamp. It takes effect on commit or
                 * apply.
                 */
                public static void removeJalInformationLastDisplayTimeMillis(final SharedPreferences.Editor editor) {
                    AppPref.remove(editor,
                            KEY_JAL_INFORMATION_LAST_DISPLAY_TIME_MILLIS);
                }

                public static void put(final SharedPreferences.Editor editor, final InputHomeJp inputs) {
                    AppPref.setIfNotNull(editor, KEY_JAL_INFORMATION_LAST_DISPLAY_TIME_MILLIS, inputs.jalInformationLastDisplayTimeMillis);
                }

                public static InputHomeJp get() {
                    final SharedPreferences preferences = AppPref.sp();
                    return InputHomeJp.createForLoad(
                            AppPref.getLong(preferences, KEY_JAL_INFORMATION_LAST_DISPLAY_TIME_MILLIS));
                }
            }
        }
        public static class JalInformation {
            /**
             * Read identifiers are kept under two keys: one for notices with a URL and one for
             * notices without. Each is merged separately by putStrings.
             */
            private static final String PREFIX = "V100.Inputs.JalInformation";
            private static final String KEY_READ_IDENTIFIERS = PREFIX + ".readIdentifiers";
            private static final String KEY_READ_NO_URL_IDENTIFIERS = PREFIX + ".readNoUrlIdentifiers";

            public static InputJalInformation getNoUrl() {
                // Reads the no-URL key into the same InputJalInformation type that get() uses.
                return InputJalInformation.createForLoad(AppPref.getStringArray(AppPref.sp(),KEY_READ_NO_URL_IDENTIFIERS));
            }

            /**
             * Notice read Info (putStrings) Without URL
             */
            public static void putNoUrl(final SharedPreferences.Editor editor, final InputJalInformation inputs) {
                // The inputs' readIdentifiers field is stored under the no-URL key. It goes
                // through the same merge as put(), so existing entries are kept.
                putStrings(editor, KEY_READ_NO_URL_IDENTIFIERS, inputs.readIdentifiers);
            }


            /**
             * Merges the given identifiers into those already stored, so entries are only added,
             * never dropped. New ones come first and old ones follow, with duplicates kept once at
             * their first position. For example, new {"b","c"} and stored {"b","a"} give
             * {"b","c","a"}.
             */
            private static void putStrings(final SharedPreferences.Editor editor, final String key, final Val<String[]> val) {
                //Do not update
                if (val == null) {
                    // A missing Val means the field was not supplied, so the stored list is left
                    // unchanged.
                    return;
                }
                final String[] newStrings = val.get();
                //Do not update
                if (newStrings == null) {
                    // An absent array inside the Val also leaves storage unchanged. An empty array
                    // is not absent and still goes through the merge.
                    return;
                }
                //Create set from new Strings
                final Set<String> set = new LinkedHashSet<>(Arrays.asList(newStrings));

                //Join old Strings if exists
                final String[] oldStrings = AppPref.getStringArray(AppPref.sp(), key);
                // The old list comes from committed preferences, not from this editor. Changes to
                // the same key staged on this editor and not yet committed are not part of the
                // merge.
                if (oldStrings != null) {
                    set.addAll(Arrays.asList(oldStrings));
                }

                // The merged array is never null here. An empty new array with nothing stored
                // writes an empty array.
                AppPref.setIfNotNull(editor, key, Val.of(set.toArray(new String[0])));
            }

            public static void put(final SharedPreferences.Editor editor, final InputJalInformation inputs) {
                // Merges into the URL key. The stored list only grows, because this path never
                // removes identifiers.
                putStrings(editor, KEY_READ_IDENTIFIERS, inputs.readIdentifiers);
            }

            public static InputJalInformation get() {
                final SharedPreferences preferences = AppPref.sp();
                return InputJalInformation.createForLoad(AppPref.getStringArray(preferences, KEY_READ_IDENTIFIERS));
            }

            public static InputJalInformation clearNoUrlInformation() {
                final SharedPreferences preferences = AppPref.sp();
                return InputJalInformation.createForLoad(AppPref.getStringArray(preferences, KEY_READ_NO_URL_IDENTIFIERS));
            }
        }
    }
}
