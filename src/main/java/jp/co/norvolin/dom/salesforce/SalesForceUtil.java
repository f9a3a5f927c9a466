/*
 * Package helpers for the upload tasks. They derive the member key that identifies a user, either
 * from a logged-in member or from a guest's flight booking. They also format epoch milliseconds as
 * a UTC timestamp string.
 */
package jp.co.norvolin.dom.salesforce;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import jp.co.norvolin.dom.App;
import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.sources.Member;
import jp.co.norvolin.dom.utils.CalendarUtil;
import jp.co.norvolin.dom.utils.Logger;
import jp.co.norvolin.dom.vos.FlightInfoVo;

class SalesForceUtil {

    /**
     * A member takes priority: if one is given, its jmb value is used and the flight info is
     * ignored. Without a member and without flight info, the method logs and returns null, which
     * makes the createOrNull factories reject the record.
     */
    static String getMemberKey(Member member, FlightInfoVo guestFlightInfoVo) {

        String memberKey;
        if (member != null) {
            memberKey = member.jmb;
        } else {
            if (guestFlightInfoVo == null) {
                Logger.d("有効予約便無し");
                memberKey = null;
            } else {
                memberKey = SalesForceUtil.format_MemberKey_guestFlightInfo(guestFlightInfoVo);
            }
        }
        return memberKey;
    }

    private static String format_MemberKey_guestFlightInfo(FlightInfoVo guestFlightInfoVo) {

        StringBuilder memberKey_StringBuilder = new StringBuilder();
        if (guestFlightInfoVo != null) {
            // The separator comes from an Android string resource through the App singleton, so
            // this needs a running application context.
            String underline = App.getInstance().getResources().getString(R.string.underline);

            String pnrReference = guestFlightInfoVo.pnrReference;
            String boardDateLocal = guestFlightInfoVo.getPnrBoardLocalTime().toString_YYYYMMDD();
            String airlineCode = guestFlightInfoVo.airlineCode;
            String flightNumber = guestFlightInfoVo.getFormattedFlightNumber();
            String salesForceGuestName = guestFlightInfoVo.salesForceGuestName;

            // The key is pnrReference, U, date, U, airlineCode+flightNumber, U, guestName, where U
            // is the underline resource string. The airline code and flight number are joined with
            // no separator between them. A null part is appended as the text "null".
            memberKey_StringBuilder
                    .append(pnrReference)
                    .append(underline)
                    .append(boardDateLocal)
                    .append(underline)
                    .append(airlineCode)
                    .append(flightNumber)
                    .append(underline)
                    .append(salesForceGuestName);
        }

        return memberKey_StringBuilder.toString();
    }

    static String format_YYYYMMDDTHHMMSSZ(long openMillis) {
        // Locale.US keeps the digits ASCII. The literal 'Z' is correct only because the time zone
        // is set to UTC on the next line. A new formatter is created on each call because
        // SimpleDateFormat is not thread-safe.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        sdf.setTimeZone(CalendarUtil.UTC);
        return sdf.format(new Date(openMillis));
    }
}
