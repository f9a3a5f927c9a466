package jp.co.norvolin.dom.prefs;

import android.content.SharedPreferences;
import java.util.ArrayList;
import java.util.List;

import jp.co.norvolin.dom.cryptors.Cryptor;
import jp.co.norvolin.dom.cryptors.Cryptors;
import jp.co.norvolin.dom.persistences.PersistentGuestReservationDom;
import jp.co.norvolin.dom.persistences.PersistentGuestReservationInt;

/**
 * Guest reservations are kept in SharedPreferences as parallel arrays: one key per field, and
 * index i across all arrays is one reservation. Nothing here calls commit or apply on an editor;
 * the caller that supplies the editor owns that step.
 */
public class AppPref {

    public static class Guest {

        // ゲスト予約情報 (Domestic)
        public static class ReservationDom {
            /**
             * Every stored key starts with this prefix, so changing it or any key suffix leaves
             * reservations saved under the old names unread. It differs from ReservationInt's
             * prefix, so suffixes both classes use, such as ".flightNumberArray", still map to
             * separate keys.
             */
            private static final String PREFIX = "V100.Guest.ReservationDom";

            private static final String KEY_PNR_REFERENCE_ARRAY = PREFIX + ".pnrReferenceArray";
            private static final String KEY_BOARD_DATE_ARRAY = PREFIX + ".boardDateArray";
            private static final String KEY_AIRLINE_CODE_ARRAY = PREFIX + ".airlineCodeArray";
            private static final String KEY_FLIGHT_NUMBER_ARRAY = PREFIX + ".flightNumberArray";
            private static final String KEY_FAMILY_NAME_ARRAY = PREFIX + ".familyNameArray";
            private static final String KEY_FIRST_NAME_ARRAY = PREFIX + ".firstNameArray";
            private static final String KEY_FLIGHT_TICKET_NUMBER_ARRAY = PREFIX + ".flightTicketNumberArray";
            private static final String KEY_GENERATED_GUEST_ID_ARRAY = PREFIX + ".generatedGuestIdArray";
            private static final String KEY_GENERATED_PNR_FIDS_ID_ARRAY = PREFIX + ".generatedPnrFidsIdArray";
            private static final String KEY_LAST_RESPONSE_TIME_PNR_FIDS_ARRAY = PREFIX + ".lastResponseTimePnrFidsArray";
            private static final String KEY_NOW_UNAVAILABLE_ARRAY = PREFIX + ".nowUnavailableArray";

            /**
             * Must list every KEY_ constant of this class; a key that put and get use but that is
             * left out here would survive a clear.
             */
            public static void clear(SharedPreferences.Editor editor) {
                remove(editor,
                       KEY_PNR_REFERENCE_ARRAY,
                       KEY_BOARD_DATE_ARRAY,
                       KEY_AIRLINE_CODE_ARRAY,
                       KEY_FLIGHT_NUMBER_ARRAY,
                       KEY_FAMILY_NAME_ARRAY,
                       KEY_FIRST_NAME_ARRAY,
                       KEY_FLIGHT_TICKET_NUMBER_ARRAY,
                       KEY_GENERATED_GUEST_ID_ARRAY,
                       KEY_GENERATED_PNR_FIDS_ID_ARRAY,
                       KEY_LAST_RESPONSE_TIME_PNR_FIDS_ARRAY,
                       KEY_NOW_UNAVAILABLE_ARRAY
                );
            }

            /**
             * Removes only the response time array. The other arrays stay readable because
             * getGuestReservations leaves this array out of its size check and reads a missing
             * entry as null.
             */
            public static void clearResponseTimePnrFids(SharedPreferences.Editor editor) {
                remove(editor, KEY_LAST_RESPONSE_TIME_PNR_FIDS_ARRAY);
            }

            /**
             * Splits each reservation into one array per field, keeping the input order so index i
             * is the same reservation in every array. Elements of infoArray must not be null,
             * since each field is read directly off the element.
             */
            public static void putGuestReservations(SharedPreferences.Editor editor, PersistentGuestReservationDom[] infoArray) {
                String[] boardDates;
                String[] airlineCodes;
                String[] flightNumbers;
                String[] familyNames;
                String[] firstNames;
                String[] flightTicketNumbers;
                String[] generatedGuestIds;
                String[] generatedPnrFidsIds;
                String[] pnrReferences;
                Long[] lastResponseTimesPnrFids;
                Boolean[] nowUnavailables;
                // Null and empty input both reach the private overload with every array null, not
                // as zero-length arrays.
                if (infoArray == null || infoArray.length == 0) {
                    boardDates = null;
                    airlineCodes = null;
                    flightNumbers = null;
                    familyNames = null;
                    firstNames = null;
                    flightTicketNumbers = null;
                    generatedGuestIds = null;
                    generatedPnrFidsIds = null;
                    pnrReferences = null;
                    lastResponseTimesPnrFids = null;
                    nowUnavailables = null;
                }
                else {
                    List<String> pnrReferenceList = new ArrayList<>();
                    List<String> boardDateList = new ArrayList<>();
                    List<String> airlineCodeList = new ArrayList<>();
                    List<String> flightNumberList = new ArrayList<>();
                    List<String> familyNameList = new ArrayList<>();
                    List<String> firstNameList = new ArrayList<>();
                    List<String> flightTicketNumberList = new ArrayList<>();
                    List<String> generatedGuestIdList = new ArrayList<>();
                    List<String> generatedPnrFidsIdList = new ArrayList<>();
                    List<Long> lastResponseTimePnrFidsList = new ArrayList<>();
                    List<Boolean> nowUnavailableList = new ArrayList<>();
                    for (PersistentGuestReservationDom info : infoArray) {
                        pnrReferenceList.add(info.pnrReference);
                        boardDateList.add(info.boardDate);
                        airlineCodeList.add(info.airlineCode);
                        flightNumberList.add(info.flightNumber);
                        familyNameList.add(info.familyName);
                        firstNameList.add(info.firstName);
                        flightTicketNumberList.add(info.flightTicketNumber);
                        generatedGuestIdList.add(info.generatedGuestId);
                        generatedPnrFidsIdList.add(info.generatedPnrFidsId);
                        lastResponseTimePnrFidsList.add(info.lastResponseTimePnrFids);
                        nowUnavailableList.add(info.isNowUnavailable);
                    }
                    // These zero-length arrays only give toArray the element type. Each list is
                    // non-empty here, so toArray returns a new array of the list's size; for
                    // example, 3 reservations give a new String[3]. Sharing one template across
                    // fields therefore never makes two fields share storage.
                    String[] strings = new String[0];
                    Long[] longs = new Long[0];
                    Boolean[] booleans = new Boolean[0];
                    pnrReferences = pnrReferenceList.toArray(strings);
                    boardDates = boardDateList.toArray(strings);
                    airlineCodes = airlineCodeList.toArray(strings);
                    flightNumbers = flightNumberList.toArray(strings);
                    familyNames = familyNameList.toArray(strings);
                    firstNames = firstNameList.toArray(strings);
                    flightTicketNumbers = flightTicketNumberList.toArray(strings);
                    generatedGuestIds = generatedGuestIdList.toArray(strings);
                    generatedPnrFidsIds = generatedPnrFidsIdList.toArray(strings);
                    lastResponseTimesPnrFids = lastResponseTimePnrFidsList.toArray(longs);
                    nowUnavailables = nowUnavailableList.toArray(booleans);
                }
                putGuestReservations(editor, pnrReferences, boardDates, airlineCodes, flightNumbers, familyNames, firstNames, flightTicketNumbers, generatedGuestIds, generatedPnrFidsIds, lastResponseTimesPnrFids, nowUnavailables);
            }

            /**
             * Writes each field array under its own key. The two name arrays and the ticket number
             * array go through the cryptor and the rest are stored as given, so
             * getGuestReservations must use the cryptor for exactly the same keys.
             */
            private static void putGuestReservations(final SharedPreferences.Editor prefEditor,
                                                     final String[] pnrReferences,
                                                     final String[] boardDates,
                                                     final String[] airlineCodes,
                                                     final String[] flightNumbers,
                                                     final String[] familyNames,
                                                     final String[] firstNames,
                                                     final String[] flightTicketNumbers,
                                                     final String[] generatedGuestIds,
                                                     final String[] generatedPnrFidsIds,
                                                     final Long[] lastResponseTimesPnrFids,
                                                     final Boolean[] nowUnavailables) {
                // A result of -2 means the arrays differ in length. Nothing is written then, so
                // arrays stored earlier stay as they were and never end up misaligned with new
                // ones. Here the response time array is part of the check, unlike in
                // getGuestReservations.
                int size = checkSameArraySizes(pnrReferences, boardDates, airlineCodes, flightNumbers, familyNames, firstNames, flightTicketNumbers, generatedGuestIds, generatedPnrFidsIds, lastResponseTimesPnrFids, nowUnavailables);
                if (size == -2) {
                    // サイズ不整合時には、保存処理を行わない
                    return;
                }
                // Created only after the size check passes, and shared by the three encrypted
                // fields.
                Cryptor cryptor = Cryptors.App.createCryptor();
                putOrRemove(prefEditor, KEY_PNR_REFERENCE_ARRAY, pnrReferences);            // 値はNullable: 既定値は null
                putOrRemove(prefEditor, KEY_BOARD_DATE_ARRAY, boardDates);                  // 値はNullable: 既定値は null
                putOrRemove(prefEditor, KEY_AIRLINE_CODE_ARRAY, airlineCodes);              // 値はNullable: 既定値は null
                putOrRemove(prefEditor, KEY_FLIGHT_NUMBER_ARRAY, flightNumbers);            // 値はNullable: 既定値は null
                putOrRemove(prefEditor, KEY_FAMILY_NAME_ARRAY, familyNames, cryptor);       // 値はNullable: 既定値は null
                putOrRemove(prefEditor, KEY_FIRST_NAME_ARRAY, firstNames, cryptor);         // 値はNullable: 既定値は null
                putOrRemove(prefEditor, KEY_FLIGHT_TICKET_NUMBER_ARRAY, flightTicketNumbers, cryptor);  // 値はNullable: 既定値は null
                putOrRemove(prefEditor, KEY_GENERATED_GUEST_ID_ARRAY, generatedGuestIds);        // 値はNullable: 既定値は null
                putOrRemove(prefEditor, KEY_GENERATED_PNR_FIDS_ID_ARRAY, generatedPnrFidsIds);  // 値はNullable: 既定値は null
                putOrRemove(prefEditor, KEY_LAST_RESPONSE_TIME_PNR_FIDS_ARRAY, lastResponseTimesPnrFids);    // 値はNullable: 既定値は null
                putOrRemove(prefEditor, KEY_NOW_UNAVAILABLE_ARRAY, nowUnavailables);
            }

            /**
             * Returns null rather than an empty array when nothing is stored, when the arrays do
             * not line up, or when every entry is rejected.
             */
            public static PersistentGuestReservationDom[] getGuestReservations() {
                Cryptor cryptor = Cryptors.App.createCryptor();
                SharedPreferences sharedPref = sp();
                String[] boardDates = getStringArray(sharedPref, KEY_BOARD_DATE_ARRAY);
                String[] airlineCodes = getStringArray(sharedPref, KEY_AIRLINE_CODE_ARRAY);
                String[] flightNumbers = getStringArray(sharedPref, KEY_FLIGHT_NUMBER_ARRAY);
                // These three keys must match the ones written with the cryptor in
                // putGuestReservations.
                String[] familyNames = getStringArray(sharedPref, KEY_FAMILY_NAME_ARRAY, cryptor);
                String[] firstNames = getStringArray(sharedPref, KEY_FIRST_NAME_ARRAY, cryptor);
                String[] flightTicketNumbers = getStringArray(sharedPref, KEY_FLIGHT_TICKET_NUMBER_ARRAY, cryptor);
                String[] generatedGuestIds = getStringArray(sharedPref, KEY_GENERATED_GUEST_ID_ARRAY);
                String[] generatedPnrFidsIds = getStringArray(sharedPref, KEY_GENERATED_PNR_FIDS_ID_ARRAY);
                String[] pnrReferences = getStringArray(sharedPref, KEY_PNR_REFERENCE_ARRAY);
                Long[] lastResponseTimesPnrFids = getLongArray(sharedPref, KEY_LAST_RESPONSE_TIME_PNR_FIDS_ARRAY);
                Boolean[] nowUnavailables = getBooleanArray(sharedPref, KEY_NOW_UNAVAILABLE_ARRAY);
                // 最終応答時刻は欠けていてもよいので、サイズ照合の対象外
                int size = checkSameArraySizes(pnrReferences, boardDates, airlineCodes, flightNumbers, familyNames, firstNames, flightTicketNumbers, generatedGuestIds, generatedPnrFidsIds, nowUnavailables);
                if (0 < size) {
                    List<PersistentGuestReservationDom> infoList = new ArrayList<>(size);
                    for (int i = 0; i < size; i++) {
                        // A missing or shorter response time array gives null for the entries it
                        // does not cover. For example, 3 reservations with a 2-element time array
                        // give a null time for index 2. Entries that createOrNull rejects are
                        // skipped, so indexes in the result need not match the stored indexes.
                        PersistentGuestReservationDom info = PersistentGuestReservationDom.createOrNull(
                                pnrReferences[i],
                                boardDates[i],
                                airlineCodes[i],
                                flightNumbers[i],
                                familyNames[i],
                                firstNames[i],
                                flightTicketNumbers[i],
                                generatedGuestIds[i],
                                generatedPnrFidsIds[i],
                                (lastResponseTimesPnrFids == null || lastResponseTimesPnrFids.length <= i)
                                        ? null
                                        : lastResponseTimesPnrFids[i],
                                nowUnavailables[i]
                        );
                        if (info != null) {
                            infoList.add(info);
                        }
                    }
                    // If every entry is rejected the result is also null, the same as when nothing
                    // is stored.
                    return infoList.isEmpty() ? null : infoList.toArray(new PersistentGuestReservationDom[0]);
                }
                // arraySizeが不正の場合
                return null;
            }
        }

        // ゲスト予約情報 (International)
        public static class ReservationInt {
            /**
             * Same rule as ReservationDom: renaming this prefix or any key suffix leaves already
             * stored reservations unread.
             */
            private static final String PREFIX = "V100.Guest.ReservationInt";

            private static final String KEY_PNR_RECORD_LOCATOR_ARRAY = PREFIX + ".pnrRecordLocatorArray";
            private static final String KEY_SEGMENT_DEPARTURE_DATE_ARRAY = PREFIX + ".segmentDepartureDateArray";
            private static final String KEY_CARRIER_CODE_ARRAY = PREFIX + ".carrierCodeArray";
            private static final String KEY_FLIGHT_NUMBER_ARRAY = PREFIX + ".flightNumberArray";
            private static final String KEY_LAST_NAME_UNIVERSAL_ARRAY = PREFIX + ".lastNameUniversalArray";
            private static final String KEY_FIRST_NAME_UNIVERSAL_ARRAY = PREFIX + ".firstNameUniversalArray";
            private static final String KEY_AZTEC_BARCODE_ARRAY = PREFIX + ".aztecBarcodeArray";
            private static final String KEY_GENERATED_GUEST_ID_ARRAY = PREFIX + ".generatedGuestIdArray";
            private static final String KEY_GENERATED_RSV_FLT_ID_ARRAY = PREFIX + ".generatedRsvFltIdArray";
            private static final String KEY_LAST_RESPONSE_TIME_RSV_FLT_ARRAY = PREFIX + ".lastResponseTimeRsvFltArray";
            private static final String KEY_NOW_UNAVAILABLE_ARRAY = PREFIX + ".nowUnavailableArray";

            /**
             * Must list every KEY_ constant of this class, as in ReservationDom.clear; a key left
             * out here would survive a clear.
             */
            public static void clear(SharedPreferences.Editor editor) {
                remove(editor,
                        KEY_PNR_RECORD_LOCATOR_ARRAY,
                        KEY_SEGMENT_DEPARTURE_DATE_ARRAY,
                        KEY_CARRIER_CODE_ARRAY,
                        KEY_FLIGHT_NUMBER_ARRAY,
                        KEY_LAST_NAME_UNIVERSAL_ARRAY,
                        KEY_FIRST_NAME_UNIVERSAL_ARRAY,
                        KEY_AZTEC_BARCODE_ARRAY,
                        KEY_GENERATED_GUEST_ID_ARRAY,
                        KEY_GENERATED_RSV_FLT_ID_ARRAY,
                        KEY_LAST_RESPONSE_TIME_RSV_FLT_ARRAY,
                        KEY_NOW_UNAVAILABLE_ARRAY
                );
            }

            /**
             * Same layout as ReservationDom.putGuestReservations: one array per field in input
             * order. Elements of infoArray must not be null, since each field is read directly off
             * the element.
             */
            public static void putGuestReservations(SharedPreferences.Editor editor, PersistentGuestReservationInt[] infoArray) {
                String[] pnrRecordLocators;
                String[] segmentDepartureDates;
                String[] carrierCodes;
                String[] flightNumbers;
                String[] lastNameUniversals;
                String[] firstNameUniversals;
                String[] aztecBarcodes;
                String[] generatedGuestIds;
                String[] generatedRsvFltIds;
                Long[] lastResponseTimesRsvFlt;
                Boolean[] nowUnavailables;
                // Null and empty input both reach the private overload with every array null, not
                // as zero-length arrays.
                if (infoArray == null || infoArray.length == 0) {
                    pnrRecordLocators = null;
                    segmentDepartureDates = null;
                    carrierCodes = null;
                    flightNumbers = null;
                    lastNameUniversals = null;
                    firstNameUniversals = null;
                    aztecBarcodes = null;
                    generatedGuestIds = null;
                    generatedRsvFltIds = null;
                    lastResponseTimesRsvFlt = null;
                    nowUnavailables = null;
                }
                else {
                    List<String> pnrRecordLocatorList = new ArrayList<>();
                    List<String> segmentDepartureDateList = new ArrayList<>();
                    List<String> carrierCodeList = new ArrayList<>();
                    List<String> flightNumberList = new ArrayList<>();
                    List<String> lastNameUniversalList = new ArrayList<>();
                    List<String> firstNameUniversalList = new ArrayList<>();
                    List<String> aztecBarcodeList = new ArrayList<>();
                    List<String> generatedGuestIdList = new ArrayList<>();
                    List<String> generatedRsvFltIdList = new ArrayList<>();
                    List<Long> lastResponseTimeRsvFltList = new ArrayList<>();
                    List<Boolean> nowUnavailableList = new ArrayList<>();
                    for (PersistentGuestReservationInt info : infoArray) {
                        pnrRecordLocatorList.add(info.pnrRecordLocator);
                        segmentDepartureDateList.add(info.segmentDepartureDate);
                        carrierCodeList.add(info.carrierCode);
                        flightNumberList.add(info.flightNumber);
                        lastNameUniversalList.add(info.lastNameUniversal);
                        firstNameUniversalList.add(info.firstNameUniversal);
                        aztecBarcodeList.add(info.aztecBarcode);
                        generatedGuestIdList.add(info.generatedGuestId);
                        generatedRsvFltIdList.add(info.generatedRsvFltId);
                        lastResponseTimeRsvFltList.add(info.lastResponseTimeRsvFlt);
                        nowUnavailableList.add(info.isNowUnavailable);
                    }
                    // Zero-length templates only give toArray the element type; each list is
                    // non-empty here, so every field gets its own new array.
                    String[] strings = new String[0];
                    Long[] longs = new Long[0];
                    Boolean[] booleans = new Boolean[0];
                    pnrRecordLocators = pnrRecordLocatorList.toArray(strings);
                    segmentDepartureDates = segmentDepartureDateList.toArray(strings);
                    carrierCodes = carrierCodeList.toArray(strings);
                    flightNumbers = flightNumberList.toArray(strings);
                    lastNameUniversals = lastNameUniversalList.toArray(strings);
                    firstNameUniversals = firstNameUniversalList.toArray(strings);
                    aztecBarcodes = aztecBarcodeList.toArray(strings);
                    generatedGuestIds = generatedGuestIdList.toArray(strings);
                    generatedRsvFltIds = generatedRsvFltIdList.toArray(strings);
                    lastResponseTimesRsvFlt = lastResponseTimeRsvFltList.toArray(longs);
                    nowUnavailables = nowUnavailableList.toArray(booleans);
                }
                putGuestReservations(editor, pnrRecordLocators, segmentDepartureDates, carrierCodes, flightNumbers, lastNameUniversals, firstNameUniversals, aztecBarcodes, generatedGuestIds, generatedRsvFltIds, lastResponseTimesRsvFlt, nowUnavailables);
            }

            /**
             * The two universal name arrays and the Aztec barcode array go through the cryptor and
             * the rest are stored as given, so getGuestReservations must use the cryptor for
             * exactly these keys.
             */
            private static void putGuestReservations(final SharedPreferences.Editor prefEditor,
                                                     final String[] pnrRecordLocators,
                                                     final String[] segmentDepartureDates,
                                                     final String[] carrierCodes,
                                                     final String[] flightNumbers,
                                                     final String[] lastNameUniversals,
                                                     final String[] firstNameUniversals,
                                                     final String[] aztecBarcodes,
                                                     final String[] generatedGuestIds,
                                                     final String[] generatedRsvFltIds,
                                                     final Long[] lastResponseTimesRsvFlt,
                                                     final Boolean[] nowUnavailables) {
                // A result of -2 means the arrays differ in length; nothing is written then, so
                // stored arrays stay aligned.
                int size = checkSameArraySizes(pnrRecordLocators, segmentDepartureDates, carrierCodes, flightNumbers, lastNameUniversals, firstNameUniversals, aztecBarcodes, generatedGuestIds, generatedRsvFltIds, lastResponseTimesRsvFlt, nowUnavailables);
                if (size == -2) {
                    // サイズ不整合時には保存処理しない
                    return;
                }
                // Created only after the size check passes, and shared by the three encrypted
                // fields.
                Cryptor cryptor = Cryptors.App.createCryptor();
                putOrRemove(prefEditor, KEY_PNR_RECORD_LOCATOR_ARRAY, pnrRecordLocators);   // 値はNullable: 既定値は null
                putOrRemove(prefEditor, KEY_SEGMENT_DEPARTURE_DATE_ARRAY, segmentDepartureDates);   // 値はNullable: 既定値は null
                putOrRemove(prefEditor, KEY_CARRIER_CODE_ARRAY, carrierCodes);   // 値はNullable: 既定値は null
                putOrRemove(prefEditor, KEY_FLIGHT_NUMBER_ARRAY, flightNumbers);   // 値はNullable: 既定値は null
                putOrRemove(prefEditor, KEY_LAST_NAME_UNIVERSAL_ARRAY, lastNameUniversals, cryptor); // 値はNullable: 既定値は null
                putOrRemove(prefEditor, KEY_FIRST_NAME_UNIVERSAL_ARRAY, firstNameUniversals, cryptor);// 値はNullable: 既定値は null
                putOrRemove(prefEditor, KEY_AZTEC_BARCODE_ARRAY, aztecBarcodes, cryptor);    // 値はNullable: 既定値は null
                putOrRemove(prefEditor, KEY_GENERATED_GUEST_ID_ARRAY, generatedGuestIds);
                putOrRemove(prefEditor, KEY_GENERATED_RSV_FLT_ID_ARRAY, generatedRsvFltIds);   // 値はNullable: 既定値は null
                putOrRemove(prefEditor, KEY_LAST_RESPONSE_TIME_RSV_FLT_ARRAY, lastResponseTimesRsvFlt); // 値はNullable: 既定値は null
                putOrRemove(prefEditor, KEY_NOW_UNAVAILABLE_ARRAY, nowUnavailables); // 値はNullable: 既定値は null
            }

            /**
             * Returns null rather than an empty array when nothing is stored, when the arrays do
             * not line up, or when every entry is rejected.
             */
            public static PersistentGuestReservationInt[] getGuestReservations() {
                Cryptor cryptor = Cryptors.App.createCryptor();
                SharedPreferences sharedPref = sp();
                String[] pnrRecordLocators = getStringArray(sharedPref, KEY_PNR_RECORD_LOCATOR_ARRAY);
                String[] segmentDepartureDates = getStringArray(sharedPref, KEY_SEGMENT_DEPARTURE_DATE_ARRAY);
                String[] carrierCodes = getStringArray(sharedPref, KEY_CARRIER_CODE_ARRAY);
                String[] flightNumbers = getStringArray(sharedPref, KEY_FLIGHT_NUMBER_ARRAY);
                // These three keys must match the ones written with the cryptor in
                // putGuestReservations.
                String[] lastNameUniversals = getStringArray(sharedPref, KEY_LAST_NAME_UNIVERSAL_ARRAY, cryptor);
                String[] firstNameUniversals = getStringArray(sharedPref, KEY_FIRST_NAME_UNIVERSAL_ARRAY, cryptor);
                String[] aztecBarcodes = getStringArray(sharedPref, KEY_AZTEC_BARCODE_ARRAY, cryptor);
                String[] generatedGuestIds = getStringArray(sharedPref, KEY_GENERATED_GUEST_ID_ARRAY);
                String[] generatedRsvFltIds = getStringArray(sharedPref, KEY_GENERATED_RSV_FLT_ID_ARRAY);
                Long[] lastResponseTimesRsvFlt = getLongArray(sharedPref, KEY_LAST_RESPONSE_TIME_RSV_FLT_ARRAY);
                Boolean[] nowUnavailables = getBooleanArray(sharedPref, KEY_NOW_UNAVAILABLE_ARRAY);
                // Unlike ReservationDom, the response time array takes part in this size check and
                // is indexed below without a length guard.
                int size = checkSameArraySizes(pnrRecordLocators, segmentDepartureDates, carrierCodes, flightNumbers, lastNameUniversals, firstNameUniversals, aztecBarcodes, generatedGuestIds, generatedRsvFltIds, lastResponseTimesRsvFlt, nowUnavailables);
                if (0 < size) {
                    List<PersistentGuestReservationInt> infoList = new ArrayList<>(size);
                    for (int i = 0; i < size; i++) {
                        // Entries that createOrNull rejects are skipped, so indexes in the result
                        // need not match the stored indexes.
                        PersistentGuestReservationInt info = PersistentGuestReservationInt.createOrNull(
                                pnrRecordLocators[i],
                                segmentDepartureDates[i],
                                carrierCodes[i],
                                flightNumbers[i],
                                lastNameUniversals[i],
                                firstNameUniversals[i],
                                aztecBarcodes[i],
                                generatedGuestIds[i],
                                generatedRsvFltIds[i],
                                lastResponseTimesRsvFlt[i],
                                nowUnavailables[i]);
                        if (info != null) {
                            infoList.add(info);
                        }
                    }
                    // If every entry is rejected the result is also null, the same as when nothing
                    // is stored.
                    return infoList.isEmpty() ? null : infoList.toArray(new PersistentGuestReservationInt[0]);
                }
                // arraySizeが不正の場合
                return null;
            }
        }

        // 旧形式のゲスト予約情報のキー
        @Deprecated
        public static class Reservation {
            /**
             * These old keys share suffixes with ReservationDom but not the full prefix.
             * "V100.Guest.Reservation.flightNumberArray" and
             * "V100.Guest.ReservationDom.flightNumberArray" are different keys, so neither class
             * reads the other's data.
             */
            @Deprecated
            private static final String PREFIX = "V100.Guest.Reservation";

            @Deprecated
            private static final String KEY_PNR_REFERENCE_ARRAY = PREFIX + ".pnrReferenceArray";
            @Deprecated
            private static final String KEY_BOARD_DATE_ARRAY = PREFIX + ".boardDateArray";
            @Deprecated
            private static final String KEY_AIRLINE_CODE_ARRAY = PREFIX + ".airlineCodeArray";
            @Deprecated
            private static final String KEY_FLIGHT_NUMBER_ARRAY = PREFIX + ".flightNumberArray";
            @Deprecated
            private static final String KEY_FAMILY_NAME_ARRAY = PREFIX + ".familyNameArray";
            @Deprecated
            private static final String KEY_FIRST_NAME_ARRAY = PREFIX + ".firstNameArray";
            @Deprecated
            private static final String KEY_GENERATED_GUEST_ID_ARRAY = PREFIX + ".generatedGuestIdArray";
            @Deprecated
            private static final String KEY_GENERATED_PNR_FIDS_ID_ARRAY = PREFIX + ".generatedPnrFidsIdArray";
            @Deprecated
            private static final String KEY_LAST_RESPONSE_TIME_PNR_FID_ARRAY = PREFIX + ".lastResponseTimePnrFidsArray";
            @Deprecated
            private static final String KEY_NOW_UNAVAILABLE_ARRAY = PREFIX + ".nowUnavailableArray";
        }
    }
}
