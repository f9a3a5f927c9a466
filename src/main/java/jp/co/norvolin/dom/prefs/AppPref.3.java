package jp.co.norvolin.dom.prefs;

import android.content.SharedPreferences;
import jp.co.norvolin.dom.inputs.InputVacancyJpInt;
import jp.co.norvolin.dom.inputs.InputVacancyJpIntAwardTicket;
import jp.co.norvolin.dom.utils.PassengerInt;

/**
 * Nested classes mirror the layout of the stored keys, so each input screen's values share one
 * "V100.Inputs..." key path.
 */
public class AppPref {
  public static class Inputs {
    public static class Vacancy {
      public static class Jp {
        public static class Int {

          /**
           * Stages the value on the caller's editor and calls neither apply nor commit; the caller
           * must do that. The key literal must stay identical to the one read in get().
           */
          public static void put(SharedPreferences.Editor editor, InputVacancyJpInt input) {
            setIfNotNull(editor, "V100.Inputs.Vacancy.Jp.Int.selectedTabIdentifier", input.selectedTabIdentifier);
          }

          public static InputVacancyJpInt get() {
            return InputVacancyJpInt.createForLoad(
                getString(sp(), "V100.Inputs.Vacancy.Jp.Int.selectedTabIdentifier")
            );
          }

          public static class AwardTicket {

            /**
             * This list must name every key constant below; a key added to put() but not here is
             * left in place by clear().
             */
            public static void clear(SharedPreferences.Editor editor) {
              remove(editor,
                  KEY_AIRPORT_OUTBOUND_FROM_AIRPORT_CODE,
                  KEY_AIRPORT_OUTBOUND_TO_AIRPORT_CODE,
                  KEY_USE_INBOUND,
                  KEY_BOARDING_DATE_OUTBOUND_DATE_MILLIS,
                  KEY_BOARDING_DATE_INBOUND_DATE_MILLIS,
                  KEY_PASSENGER_ADULT_CNT,
                  KEY_PASSENGER_YOUTH_CNT,
                  KEY_PASSENGER_CHILD_CNT,
                  KEY_PASSENGER_INFANT_CNT,
                  KEY_CLASS_OUTBOUND_CLASS_CODE,
                  KEY_CLASS_INBOUND_CLASS_CODE,
                  KEY_USE_DETAIL,
                  KEY_USE_OPENJAW,
                  KEY_AIRPORT_INBOUND_FROM_AIRPORT_CODE,
                  KEY_AIRPORT_INBOUND_TO_AIRPORT_CODE,
                  KEY_BOARDING_TIME_OUTBOUND_BOARDING_TIME_CODE,
                  KEY_BOARDING_TIME_INBOUND_BOARDING_TIME_CODE,
                  KEY_USE_USER_TRAVELLING
              );
            }

            /**
             * Writes onto the caller's editor without applying or committing it. Each field uses
             * the same key that get() reads, so a value saved here is the one loaded back.
             */
            public static void put(
                SharedPreferences.Editor editor, InputVacancyJpIntAwardTicket ticket) {
              setIfNotNull(editor, KEY_AIRPORT_OUTBOUND_FROM_AIRPORT_CODE,
                  ticket.airportOutboundFromAirportCode);
              setIfNotNull(editor, KEY_AIRPORT_OUTBOUND_TO_AIRPORT_CODE,
                  ticket.airportOutboundToAirportCode);
              setIfNotNull(editor, KEY_USE_INBOUND,
                  ticket.useInbound);
              setIfNotNull(editor, KEY_BOARDING_DATE_OUTBOUND_DATE_MILLIS,
                  ticket.boardingDateOutboundDateMillis);
              setIfNotNull(editor, KEY_BOARDING_DATE_INBOUND_DATE_MILLIS,
                  ticket.boardingDateInboundDateMillis);
              // The four passenger counts are handled as a group, and only when the holder itself
              // is present; with no holder, all four stored counts are left as they were.
              if (ticket.passenger != null) {
                // Unlike the other fields, an empty holder does not skip its keys: all four counts
                // are then passed to putOrRemove as null together, so they stay consistent with
                // each other.
                final PassengerInt passengerInt = ticket.passenger.get();
                putOrRemove(editor, KEY_PASSENGER_ADULT_CNT,
                    passengerInt == null ? null : Integer.valueOf(passengerInt.adult));
                putOrRemove(editor, KEY_PASSENGER_YOUTH_CNT,
                    passengerInt == null ? null : Integer.valueOf(passengerInt.youth));
                putOrRemove(editor, KEY_PASSENGER_CHILD_CNT,
                    passengerInt == null ? null : Integer.valueOf(passengerInt.child));
                putOrRemove(editor, KEY_PASSENGER_INFANT_CNT,
                    passengerInt == null ? null : Integer.valueOf(passengerInt.infant));
              }
              setIfNotNull(editor, KEY_CLASS_OUTBOUND_CLASS_CODE,
                  ticket.classOutboundClassCode);
              setIfNotNull(editor, KEY_CLASS_INBOUND_CLASS_CODE,
                  ticket.classInboundClassCode);
              setIfNotNull(editor, KEY_USE_DETAIL,
                  ticket.useDetail);
              setIfNotNull(editor, KEY_USE_OPENJAW,
                  ticket.useOpenjaw);
              setIfNotNull(editor, KEY_AIRPORT_INBOUND_FROM_AIRPORT_CODE,
                  ticket.airportInboundFromAirportCode);
              setIfNotNull(editor, KEY_AIRPORT_INBOUND_TO_AIRPORT_CODE,
                  ticket.airportInboundToAirportCode);
              setIfNotNull(editor, KEY_BOARDING_TIME_OUTBOUND_BOARDING_TIME_CODE,
                  ticket.boardingTimeOutboundBoardingTimeCode);
              setIfNotNull(editor, KEY_BOARDING_TIME_INBOUND_BOARDING_TIME_CODE,
                  ticket.boardingTimeInboundBoardingTimeCode);
              setIfNotNull(editor, KEY_USE_USER_TRAVELLING,
                  ticket.useUserTravelling);
            }

            /**
             * Reads all values from a single preferences instance fetched once.
             */
            public static InputVacancyJpIntAwardTicket get() {
              final SharedPreferences p = sp();
              // Arguments are positional, so this order must match createForLoad's parameter list.
              // A reordering would silently swap values of the same type, such as two airport
              // codes.
              return InputVacancyJpIntAwardTicket.createForLoad(
                  getString(p, KEY_AIRPORT_OUTBOUND_FROM_AIRPORT_CODE),
                  getString(p, KEY_AIRPORT_OUTBOUND_TO_AIRPORT_CODE),
                  getBoolean(p, KEY_USE_INBOUND),
                  getLong(p, KEY_BOARDING_DATE_OUTBOUND_DATE_MILLIS),
                  getLong(p, KEY_BOARDING_DATE_INBOUND_DATE_MILLIS),
                  PassengerInt.createOrNull(
                      getInteger(p, KEY_PASSENGER_ADULT_CNT),
                      getInteger(p, KEY_PASSENGER_YOUTH_CNT),
                      getInteger(p, KEY_PASSENGER_CHILD_CNT),
                      getInteger(p, KEY_PASSENGER_INFANT_CNT)
                  ),
                  getString(p, KEY_CLASS_OUTBOUND_CLASS_CODE),
                  getString(p, KEY_CLASS_INBOUND_CLASS_CODE),
                  getBoolean(p, KEY_USE_DETAIL),
                  getBoolean(p, KEY_USE_OPENJAW),
                  getString(p, KEY_AIRPORT_INBOUND_FROM_AIRPORT_CODE),
                  getString(p, KEY_AIRPORT_INBOUND_TO_AIRPORT_CODE),
                  getString(p, KEY_BOARDING_TIME_OUTBOUND_BOARDING_TIME_CODE),
                  getString(p, KEY_BOARDING_TIME_INBOUND_BOARDING_TIME_CODE),
                  getBoolean(p, KEY_USE_USER_TRAVELLING)
              );
            }

            /**
             * These key strings are what is stored on the device. Renaming the prefix or a suffix
             * means values saved under the old name are no longer read. For example,
             * KEY_USE_INBOUND resolves to "V100.Inputs.Vacancy.Jp.Int.AwardTicket.useInbound".
             */
            private static final String PREFIX = "V100.Inputs.Vacancy.Jp.Int.AwardTicket";
            private static final String KEY_AIRPORT_OUTBOUND_FROM_AIRPORT_CODE =
                PREFIX + ".airportOutboundFromAirportCode";
            private static final String KEY_AIRPORT_OUTBOUND_TO_AIRPORT_CODE =
                PREFIX + ".airportOutboundToAirportCode";
            private static final String KEY_USE_INBOUND =
                PREFIX + ".useInbound";
            private static final String KEY_BOARDING_DATE_OUTBOUND_DATE_MILLIS =
                PREFIX + ".boardingDateOutboundDateMillis";
            private static final String KEY_BOARDING_DATE_INBOUND_DATE_MILLIS =
                PREFIX + ".boardingDateInboundDateMillis";
            private static final String KEY_PASSENGER_ADULT_CNT =
                PREFIX + ".passengerAdultCnt";
            private static final String KEY_PASSENGER_YOUTH_CNT =
                PREFIX + ".passengerYouthCnt";
            private static final String KEY_PASSENGER_CHILD_CNT =
                PREFIX + ".passengerChildCnt";
            private static final String KEY_PASSENGER_INFANT_CNT =
                PREFIX + ".passengerInfantCnt";
            private static final String KEY_CLASS_OUTBOUND_CLASS_CODE =
                PREFIX + ".classOutboundClassCode";
            private static final String KEY_CLASS_INBOUND_CLASS_CODE =
                PREFIX + ".classInboundClassCode";
            private static final String KEY_USE_DETAIL =
                PREFIX + ".useDetail";
            private static final String KEY_USE_OPENJAW =
                PREFIX + ".useOpenjaw";
            private static final String KEY_AIRPORT_INBOUND_FROM_AIRPORT_CODE =
                PREFIX + ".airportInboundFromAirportCode";
            private static final String KEY_AIRPORT_INBOUND_TO_AIRPORT_CODE =
                PREFIX + ".airportInboundToAirportCode";
            private static final String KEY_BOARDING_TIME_OUTBOUND_BOARDING_TIME_CODE =
                PREFIX + ".boardingTimeOutboundBoardingTimeCode";
            private static final String KEY_BOARDING_TIME_INBOUND_BOARDING_TIME_CODE =
                PREFIX + ".boardingTimeInboundBoardingTimeCode";
            private static final String KEY_USE_USER_TRAVELLING =
                PREFIX + ".useUserTravelling";
          }
        }
      }
    }
  }
}
