package jp.co.norvolin.dom.prefs;

import android.content.SharedPreferences;
import java.util.Arrays;
import java.util.LinkedHashSet;
import jp.co.norvolin.dom.inputs.InputFlightStatusJpDom;
import jp.co.norvolin.dom.inputs.InputFlightStatusJpDomByFlightNumber;
import jp.co.norvolin.dom.inputs.InputFlightStatusJpDomByRoute;
import jp.co.norvolin.dom.inputs.InputFlightStatusJpInt;
import jp.co.norvolin.dom.inputs.InputFlightStatusJpIntByFlightNumber;
import jp.co.norvolin.dom.inputs.InputFlightStatusJpIntByRoute;
import jp.co.norvolin.dom.inputs.InputSelectionAirport;
import jp.co.norvolin.dom.utils.Val;

import org.apache.commons.lang3.ArrayUtils;

/**
 * アプリ共通設定.
 */
public class AppPref {

    /**
     * 入力画面関連.
     */
    public static class Inputs {

        /**
         * 選択編.
         */
        public static class Selection {
            private final static String PREFIX = "V100.Inputs.Selection";

            /**
             * 空港編.
             */
            public static class Airport {
                private final static String PREFIX = AppPref.Inputs.Selection.PREFIX + ".Airport";

                /**
                 * The keys are stored as full literals. Renaming one leaves the value saved under
                 * the old key unread.
                 */
                private final static String KEY_HISTORY_DOM_FROM_AIRPORT_CODES = "V100.Inputs.Selection.Airport.historyDomAirportFromAirportCodes";
                private final static String KEY_HISTORY_DOM_TO_AIRPORT_CODES = "V100.Inputs.Selection.Airport.historyDomAirportToAirportCodes";
                private final static String KEY_HISTORY_DOM_TOUR_FROM_AIRPORT_CODES = "V100.Inputs.Selection.Airport.historyDomTourAirportFromAirportCodes";
                private final static String KEY_HISTORY_DOM_TOUR_TO_AIRPORT_CODES = "V100.Inputs.Selection.Airport.historyDomTourAirportToAirportCodes";
                private final static String KEY_HISTORY_DOM_AWARD_FROM_AIRPORT_CODES = "V100.Inputs.Selection.Airport.historyDomAwardTicketAirportFromAirportCodes";
                private final static String KEY_HISTORY_DOM_AWARD_TO_AIRPORT_CODES = "V100.Inputs.Selection.Airport.historyDomAwardTicketAirportToAirportCodes";
                private final static String KEY_HISTORY_INT_FROM_AIRPORT_CODES = "V100.Inputs.Selection.Airport.historyIntAirportFromAirportCodes";
                private final static String KEY_HISTORY_INT_TO_AIRPORT_CODES = "V100.Inputs.Selection.Airport.historyIntAirportToAirportCodes";
                private final static String KEY_HISTORY_INT_AWARDTICKET_FROM_AIRPORT_CODES = "V100.Inputs.Selection.Airport.historyIntAwardTicketAirportFromAirportCodes";
                private final static String KEY_HISTORY_INT_AWARDTICKET_TO_AIRPORT_CODES = "V100.Inputs.Selection.Airport.historyIntAwardTicketAirportToAirportCodes";
                private final static String KEY_HISTORY_INT_FLIGHT_STATUS_FROM_AIRPORT_CODES = "V100.Inputs.Selection.Airport.historyIntFlightStatusAirportFromAirportCodes";
                private final static String KEY_HISTORY_INT_FLIGHT_STATUS_TO_AIRPORT_CODES = "V100.Inputs.Selection.Airport.historyIntFlightStatusAirportToAirportCodes";

                private final static String KEY_SELECTED_TAB_IDENTIFIER = "V100.Inputs.Selection.Airport.selectedTabIdentifier";

                /**
                 * 保存.
                 * このタイミングで直近の履歴を保存する.
                 * @param src
                 */
                public static void put(SharedPreferences.Editor editor, InputSelectionAirport src) {
                    // The tab identifier is written in the same editor as the histories, so both
                    // take effect together once the caller commits.
                    setIfNotNull(editor, KEY_SELECTED_TAB_IDENTIFIER, src.selectedTabIdentifier);

                    // 履歴の保持件数.
                    int cap;
                    // The cap grows with historyMultiAirportNumber. With 2, each domestic list
                    // keeps 5 codes and each international list keeps 12.
                    cap = src.historyMultiAirportNumber + 3;
                    putHistory(editor, KEY_HISTORY_DOM_FROM_AIRPORT_CODES, src.historyDomAirportFromAirportCodes, cap);
                    putHistory(editor, KEY_HISTORY_DOM_TO_AIRPORT_CODES, src.historyDomAirportToAirportCodes, cap);
                    putHistory(editor, KEY_HISTORY_DOM_TOUR_FROM_AIRPORT_CODES, src.historyDomTourAirportFromAirportCodes, cap);
                    putHistory(editor, KEY_HISTORY_DOM_TOUR_TO_AIRPORT_CODES, src.historyDomTourAirportToAirportCodes, cap);
                    putHistory(editor, KEY_HISTORY_DOM_AWARD_FROM_AIRPORT_CODES, src.historyDomAwardTicketAirportFromAirportCodes, cap);
                    putHistory(editor, KEY_HISTORY_DOM_AWARD_TO_AIRPORT_CODES, src.historyDomAwardTicketAirportToAirportCodes, cap);

                    // cap is reassigned here, so the international calls below must stay after
                    // this line or they get the domestic cap.
                    cap = src.historyMultiAirportNumber + 10;
                    putHistory(editor, KEY_HISTORY_INT_FROM_AIRPORT_CODES, src.historyIntAirportFromAirportCodes, cap);
                    putHistory(editor, KEY_HISTORY_INT_TO_AIRPORT_CODES, src.historyIntAirportToAirportCodes, cap);
                    putHistory(editor, KEY_HISTORY_INT_AWARDTICKET_FROM_AIRPORT_CODES, src.historyIntAwardTicketAirportFromAirportCodes, cap);
                    putHistory(editor, KEY_HISTORY_INT_AWARDTICKET_TO_AIRPORT_CODES, src.historyIntAwardTicketAirportToAirportCodes, cap);
                    putHistory(editor, KEY_HISTORY_INT_FLIGHT_STATUS_FROM_AIRPORT_CODES, src.historyIntFlightStatusAirportFromAirportCodes, cap);
                    putHistory(editor, KEY_HISTORY_INT_FLIGHT_STATUS_TO_AIRPORT_CODES, src.historyIntFlightStatusAirportToAirportCodes, cap);
                }
                /**
                 * Merges the incoming codes ahead of the stored history, drops duplicates while
                 * keeping each code's first position, cuts the result to cap entries, and writes
                 * it under key. For example, new {"A","B"}, stored {"B","C","D"} and cap 3 store
                 * {"A","B","C"}.
                 */
                private static void putHistory(SharedPreferences.Editor editor, String key, Val<String[]> historyCodes, int cap) {
                    // With no wrapper, nothing is written and the stored history for key stays
                    // unchanged.
                    if (historyCodes == null) { return; }

                    String[] newCodes = historyCodes.get();
                    // A null array also writes nothing.
                    if (newCodes == null) {
                        return;
                    }

                    // LinkedHashSet keeps insertion order, so the newest codes lead. A code
                    // repeated within newCodes keeps only its first slot.
                    LinkedHashSet<String> allCodes = new LinkedHashSet<>(Arrays.asList(newCodes));

                    // The read goes to sp(), not to editor, so it sees the last committed history
                    // and not changes still pending in this editor. Two put calls on one editor
                    // before commit each merge against the same committed value, and the later
                    // call decides what is stored.
                    String[] saved = getStringArray(sp(), key); // まだ保存前なので保存値が取得できる.
                    if (saved != null) {
                        // A stored code that is already in the set stays where the new codes put
                        // it. Only stored codes not seen yet are appended, in their stored order.
                        allCodes.addAll(Arrays.asList(saved)); // 既存の奴も取り込む.
                    }
                    String[] serveCodes = allCodes.toArray(new String[0]);
                    // Dedupe comes before trim, so cap counts distinct codes. subarray clamps an
                    // end past the length, so a short list is kept whole. A cap of zero or less
                    // gives an empty array, and that empty array is still written.
                    serveCodes = ArrayUtils.subarray(serveCodes, 0, cap);

                    setIfNotNull(editor, key, Val.of(serveCodes));
                }

                /**
                 * 取得.
                 */
                public static InputSelectionAirport get() {
                    SharedPreferences sp = sp();
                    // trimCount is handed to createForLoad on its own. It is separate from the
                    // caps used in put, so changing one does not change the other.
                    int trimCount = 3;
                    return InputSelectionAirport.createForLoad(
                            getString(sp, KEY_SELECTED_TAB_IDENTIFIER),
                            getStringArray(sp, KEY_HISTORY_DOM_FROM_AIRPORT_CODES),
                            getStringArray(sp, KEY_HISTORY_DOM_TO_AIRPORT_CODES),
                            getStringArray(sp, KEY_HISTORY_DOM_TOUR_FROM_AIRPORT_CODES),
                            getStringArray(sp, KEY_HISTORY_DOM_TOUR_TO_AIRPORT_CODES),
                            getStringArray(sp, KEY_HISTORY_DOM_AWARD_FROM_AIRPORT_CODES),
                            getStringArray(sp, KEY_HISTORY_DOM_AWARD_TO_AIRPORT_CODES),
                            getStringArray(sp, KEY_HISTORY_INT_FROM_AIRPORT_CODES),
                            getStringArray(sp, KEY_HISTORY_INT_TO_AIRPORT_CODES),
                            getStringArray(sp, KEY_HISTORY_INT_AWARDTICKET_FROM_AIRPORT_CODES),
                            getStringArray(sp, KEY_HISTORY_INT_AWARDTICKET_TO_AIRPORT_CODES),
                            getStringArray(sp, KEY_HISTORY_INT_FLIGHT_STATUS_FROM_AIRPORT_CODES),
                            getStringArray(sp, KEY_HISTORY_INT_FLIGHT_STATUS_TO_AIRPORT_CODES),
                            trimCount
                    );
                }

            }
        }

        /**
         * フライト編.
         */
        public static class FlightStatus {
            private final static String PREFIX = "V100.Inputs.FlightStatus";

            /**
             * 国内フライト編.
             */
            public static class Jp {
                private final static String PREFIX = AppPref.Inputs.FlightStatus.PREFIX + ".Jp";

                /**
                 * 国内線編.
                 */
                public static class Dom {
                    private final static String PREFIX = AppPref.Inputs.FlightStatus.Jp.PREFIX + ".Dom";

                    private final static String KEY_SELECTED_TAB_IDENTIFIER = "V100.Inputs.FlightStatus.Jp.Dom.selectedTabIdentifier";

                    /**
                     * 保存.
                     */
                    public static void put(SharedPreferences.Editor editor, InputFlightStatusJpDom src) {
                        // Only the selected tab is stored at this level. The search fields live
                        // under ByFlightNumber and ByRoute.
                        setIfNotNull(editor, KEY_SELECTED_TAB_IDENTIFIER, src.selectedTabIdentifier);
                    }

                    /**
                     * 取得.
                     */
                    public static InputFlightStatusJpDom get() {
                        SharedPreferences sp = sp();
                        return InputFlightStatusJpDom.createForLoad(
                                getString(sp, KEY_SELECTED_TAB_IDENTIFIER)
                        );
                    }

                    /**
                     * Stores the domestic flight-number search: airline code, typed number and
                     * boarding date offset.
                     */
                    public static class ByFlightNumber {
                        private final static String PREFIX = AppPref.Inputs.FlightStatus.Jp.Dom.PREFIX + ".ByFlightNumber";

                        private final static String KEY_AIRLINE_CODE = "V100.Inputs.FlightStatus.Jp.Dom.ByFlightNumber.airlineCode";
                        private final static String KEY_FLIGHTNUMBER_INPUT = "V100.Inputs.FlightStatus.Jp.Dom.ByFlightNumber.flightnumberInput";
                        private final static String KEY_BOARDING_DATE_OFFSET = "V100.Inputs.FlightStatus.Jp.Dom.ByFlightNumber.boardingDateOffset";

                        /**
                         * 便名 - 編.
                         */

                        /**
                         * 初期化.
                         */
                        public static void clear(SharedPreferences.Editor editor) {
                            // Only these three keys are removed. The selected tab of Dom is left
                            // as it is.
                            remove(editor, KEY_AIRLINE_CODE, KEY_FLIGHTNUMBER_INPUT, KEY_BOARDING_DATE_OFFSET);
                        }

                        /**
                         * 保存.
                         * @param src
                         */
                        public static void put(SharedPreferences.Editor editor, InputFlightStatusJpDomByFlightNumber src) {
                            setIfNotNull(editor, KEY_AIRLINE_CODE, src.airlineCode);
                            setIfNotNull(editor, KEY_FLIGHTNUMBER_INPUT, src.flightnumberInput);
                            setIfNotNull(editor, KEY_BOARDING_DATE_OFFSET, src.boardingDateOffset);
                        }

                        /**
                         * 取得.
                         */
                        public static InputFlightStatusJpDomByFlightNumber get() {
                            SharedPreferences sp = sp();
                            return InputFlightStatusJpDomByFlightNumber.createForLoad(
                                    getString(sp, KEY_AIRLINE_CODE),
                                    getString(sp, KEY_FLIGHTNUMBER_INPUT),
                                    getInteger(sp, KEY_BOARDING_DATE_OFFSET)
                            );
                        }
                    }

                    /**
                     * Stores the domestic route search: from and to airport codes and boarding
                     * date offset.
                     */
                    public static class ByRoute {
                        private final static String PREFIX = AppPref.Inputs.FlightStatus.Jp.Dom.PREFIX + ".ByRoute";

                        private final static String KEY_AIRPORT_FROM_AIRPORT_CODE = "V100.Inputs.FlightStatus.Jp.Dom.ByRoute.airportFromAirportCode";
                        private final static String KEY_AIRPORT_TO_AIRPORT_CODE = "V100.Inputs.FlightStatus.Jp.Dom.ByRoute.airportToAirportCode";
                        private final static String KEY_BOARDING_DATE_OFFSET = "V100.Inputs.FlightStatus.Jp.Dom.ByRoute.boardingDateOffset";

                        /**
                         * 初期化.
                         */
                        public static void clear(SharedPreferences.Editor editor) {
                            // Only the route keys are removed. Dom's selected tab and the
                            // flight-number keys are left.
                            remove(editor, KEY_AIRPORT_FROM_AIRPORT_CODE, KEY_AIRPORT_TO_AIRPORT_CODE, KEY_BOARDING_DATE_OFFSET);
                        }

                        /**
                         * 保存.
                         * @param src
                         */
                        public static void put(SharedPreferences.Editor editor, InputFlightStatusJpDomByRoute src) {
                            setIfNotNull(editor, KEY_AIRPORT_FROM_AIRPORT_CODE, src.airportFromAirportCode);
                            setIfNotNull(editor, KEY_AIRPORT_TO_AIRPORT_CODE, src.airportToAirportCode);
                            setIfNotNull(editor, KEY_BOARDING_DATE_OFFSET, src.boardingDateOffset);
                        }

                        /**
                         * 取得.
                         */
                        public static InputFlightStatusJpDomByRoute get() {
                            SharedPreferences sp = sp();
                            return InputFlightStatusJpDomByRoute.createForLoad(
                                    getString(sp, KEY_AIRPORT_FROM_AIRPORT_CODE),
                                    getString(sp, KEY_AIRPORT_TO_AIRPORT_CODE),
                                    getInteger(sp, KEY_BOARDING_DATE_OFFSET)
                            );
                        }
                    }

                }

                /**
                 * 国際線編.
                 */
                public static class Int {
                    private final static String PREFIX = AppPref.Inputs.FlightStatus.Jp.PREFIX + ".Int";

                    private final static String KEY_SELECTED_TAB_IDENTIFIER = "V100.Inputs.FlightStatus.Jp.Int.selectedTabIdentifier";

                    /**
                     * 保存.
                     */
                    public static void put(SharedPreferences.Editor editor, InputFlightStatusJpInt src) {
                        // Only the selected tab is stored at this level. The search fields live
                        // under ByFlightNumber and ByRoute.
                        setIfNotNull(editor, KEY_SELECTED_TAB_IDENTIFIER, src.selectedTabIdentifier);
                    }

                    /**
                     * 取得.
                     */
                    public static InputFlightStatusJpInt get() {
                        SharedPreferences sp = sp();
                        return InputFlightStatusJpInt.createForLoad(
                                getString(sp, KEY_SELECTED_TAB_IDENTIFIER)
                        );
                    }

                    /**
                     * Stores the international flight-number search. Its keys end in "Int" and
                     * differ from the domestic keys, except the shared "useDep".
                     */
                    public static class ByFlightNumber {
                        private final static String PREFIX = AppPref.Inputs.FlightStatus.Jp.Int.PREFIX + ".ByFlightNumber";

                        private static final String KEY_AIRLINE_CODE_INT = "V100.Inputs.FlightStatus.Jp.Int.ByFlightNumber.airlineCodeInt";
                        private static final String KEY_FLIGHTNUMBER_INPUT_INT = "V100.Inputs.FlightStatus.Jp.Int.ByFlightNumber.flightnumberInputInt";
                        private static final String KEY_BOARDING_DATE_OFFSET_INT = "V100.Inputs.FlightStatus.Jp.Int.ByFlightNumber.boardingDateOffsetInt";
                        /**
                         * "useDep" is the same key as ByRoute.KEY_ARR_DEP_INT. Both classes read
                         * and write one shared value, and clear in either class removes it for
                         * both.
                         */
                        private static final String KEY_ARR_DEP = "useDep";

                        /**
                         * 初期化.
                         */
                        public static void clear(SharedPreferences.Editor editor) {
                            // Removing KEY_ARR_DEP here also empties the value ByRoute.get reads.
                            remove(editor, KEY_AIRLINE_CODE_INT, KEY_FLIGHTNUMBER_INPUT_INT, KEY_BOARDING_DATE_OFFSET_INT, KEY_ARR_DEP);
                        }

                        /**
                         * 保存.
                         * @param src
                         */
                        public static void put(SharedPreferences.Editor editor, InputFlightStatusJpIntByFlightNumber src) {
                            setIfNotNull(editor, KEY_AIRLINE_CODE_INT, src.airlineCode);
                            setIfNotNull(editor, KEY_FLIGHTNUMBER_INPUT_INT, src.flightnumberInput);
                            setIfNotNull(editor, KEY_BOARDING_DATE_OFFSET_INT, src.boardingDateOffset);
                            // This write replaces the value ByRoute last saved under the shared
                            // key.
                            setIfNotNull(editor, KEY_ARR_DEP, src.useDep);
                        }

                        /**
                         * 取得.
                         */
                        public static InputFlightStatusJpIntByFlightNumber get() {
                            SharedPreferences sp = sp();
                            return InputFlightStatusJpIntByFlightNumber.createForLoad(
                                    getString(sp, KEY_AIRLINE_CODE_INT),
                                    getString(sp, KEY_FLIGHTNUMBER_INPUT_INT),
                                    getInteger(sp, KEY_BOARDING_DATE_OFFSET_INT),
                                    getBoolean(sp, KEY_ARR_DEP)
                            );
                        }
                    }

                    /**
                     * Stores the international route search. It shares its "useDep" value with
                     * ByFlightNumber.
                     */
                    public static class ByRoute {
                        private final static String PREFIX = AppPref.Inputs.FlightStatus.Jp.Int.PREFIX + ".ByRoute";

                        private static final String KEY_AIRPORT_FROM_AIRPORT_CODE_INT = "V100.Inputs.FlightStatus.Jp.Int.ByRoute.airportFromAirportCodeInt";
                        private static final String KEY_AIRPORT_TO_AIRPORT_CODE_INT = "V100.Inputs.FlightStatus.Jp.Int.ByRoute.airportToAirportCodeInt";
                        private static final String KEY_BOARDING_DATE_OFFSET_INT = "V100.Inputs.FlightStatus.Jp.Int.ByRoute.boardingDateOffsetInt";
                        /**
                         * This is the same stored key as ByFlightNumber.KEY_ARR_DEP, so a put from
                         * either search overwrites what the other's get returns.
                         */
                        private static final String KEY_ARR_DEP_INT = "useDep";

                        /**
                         * 初期化.
                         */
                        public static void clear(SharedPreferences.Editor editor) {
                            // Removing KEY_ARR_DEP_INT here also empties the value
                            // ByFlightNumber.get reads.
                            remove(editor, KEY_AIRPORT_FROM_AIRPORT_CODE_INT, KEY_AIRPORT_TO_AIRPORT_CODE_INT, KEY_BOARDING_DATE_OFFSET_INT, KEY_ARR_DEP_INT);
                        }

                        /**
                         * 保存.
                         * @param src
                         */
                        public static void put(SharedPreferences.Editor editor, InputFlightStatusJpIntByRoute src) {
                            setIfNotNull(editor, KEY_AIRPORT_FROM_AIRPORT_CODE_INT, src.airportFromAirportCode);
                            setIfNotNull(editor, KEY_AIRPORT_TO_AIRPORT_CODE_INT, src.airportToAirportCode);
                            setIfNotNull(editor, KEY_BOARDING_DATE_OFFSET_INT, src.boardingDateOffset);
                            setIfNotNull(editor, KEY_BOARDING_DATE_OFFSET_INT, src.boardingDateOffset);
                            setIfNotNull(editor, KEY_ARR_DEP_INT, src.useDep);
                        }

                        /**
                         * 取得.
                         */
                        public static InputFlightStatusJpIntByRoute get() {
                            SharedPreferences sp = sp();
                            return InputFlightStatusJpIntByRoute.createForLoad(
                                    getString(sp, KEY_AIRPORT_FROM_AIRPORT_CODE_INT),
                                    getString(sp, KEY_AIRPORT_TO_AIRPORT_CODE_INT),
                                    getInteger(sp, KEY_BOARDING_DATE_OFFSET_INT),
                                    getBoolean(sp, KEY_ARR_DEP_INT)
                            );
                        }
                    }

                }

            }

        }

        /**
         * 空席編.
         */
        public static class Vacancy {
            private final static String PREFIX = "V100.Inputs.Vacancy";

            /**
             * 国内フライト編.
             */
            public static class Jp {
                private final static String PREFIX = AppPref.Inputs.Vacancy.PREFIX + ".Jp";

                /**
                 * 国際線編.
                 */
                public static class Int {
                    private final static String PREFIX = AppPref.Inputs.Vacancy.Jp.PREFIX + ".Int";

                    private final static String KEY_SELECTED_TAB_IDENTIFIER = "V100.Inputs.Vacancy.Jp.Int.selectedTabIdentifier";

                }

            }

        }

    }

}
