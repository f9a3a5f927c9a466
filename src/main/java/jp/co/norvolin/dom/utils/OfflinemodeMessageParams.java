/*
 * Turns an offline-mode message kind into the text shown to the user, taken from Android string
 * resources, and returns null when no kind is given. Most kinds map straight to a fixed string
 * resource. One kind fills a formatted resource with a date read from the shared MainRepository
 * singleton, and uses a literal placeholder pattern when that date is empty. Any kind without its
 * own case reaches the default branch and throws.
 */
package jp.co.norvolin.dom.utils;

import android.content.res.Resources;

import org.apache.commons.lang3.StringUtils;

import java.util.Calendar;

import jp.co.norvolin.dom.R;
import jp.co.norvolin.dom.enums.OfflinemodeMessageEnum;
import jp.co.norvolin.dom.exceptions.ImplementationException;
import jp.co.norvolin.dom.formatters.TextFormatter;
import jp.co.norvolin.dom.repositories.MainRepository;

public class OfflinemodeMessageParams {
    /**
     * The constructor is private because the class only holds a static method.
     */
    private OfflinemodeMessageParams() {
    }

    /**
     * Null input gives null, so callers can pass an optional kind straight through without
     * checking it first.
     */
    public static String createOrNull(Resources resources, OfflinemodeMessageEnum offlinemodeMessage) {
        if (offlinemodeMessage == null) {
            return null;
        }

        switch (offlinemodeMessage) {
            case OFFLINE:
                return resources.getString(R.string.offlineMsg_offline);
            case API_REFRESH_RM_PNR_ERROR_PLEASE_RETRY_LATER:
                // The date is read at call time, so the text follows whatever the repository holds
                // at that moment.
                String rmSpecificDate = MainRepository.getInstance().getRmSpecificDate();
                if (StringUtils.isEmpty(rmSpecificDate)) {
                    // The same format resource is used in both branches; here the literal pattern
                    // takes the date's slot.
                    return resources.getString(R.string.title_error_new_if_request_failed, "yyyy年mm月dd日");
                } else {
                    // The string is read as fixed positions: characters 0-3 are the year, 4-5 the
                    // month and 6-7 the day. A value shorter than 8 characters makes substring
                    // throw, and non-digits make parseInt throw.
                    int year = Integer.parseInt(rmSpecificDate.substring(0, 4));
                    // Calendar months are zero-based, so a month of "03" becomes 2 here.
                    int month = Integer.parseInt(rmSpecificDate.substring(4, 6)) - 1;
                    int dayOfMonth = Integer.parseInt(rmSpecificDate.substring(6, 8));
                    // The calendar is built in Japan time at the start of the given day, matching
                    // how the value is read back below.
                    Calendar calendar = CalendarUtil.getJstCalendar();
                    // clear() zeroes every field, including the time of day, before set() fills
                    // only year, month and day; without it the current hour and minutes would
                    // remain in the instant.
                    calendar.clear();
                    calendar.set(year, month, dayOfMonth);
                    // The instant in milliseconds is wrapped and formatted as a short
                    // year-month-day text, which fills the slot in the format resource.
                    return resources.getString(R.string.title_error_new_if_request_failed, TextFormatter.format_Year_Month_Day_Short_defaultNull(resources, LocalTime.createJst(calendar.getTimeInMillis())));
                }
            case API_REFRESH_ERROR_TEMPORARILY_UNAVAILABLE_PLEASE_RETRY_LATER:
                return resources.getString(R.string.offlineMsg_temporarily_unavailable_please_retry_later);
            case API_REFRESH_LOGIN_ERROR_PLEASE_RETRY_LATER:
                return resources.getString(R.string.msg_jmb_auth_login_check_error);
            case API_REFRESH_CHECK_SESSION_ERROR_PLEASE_RETRY_LATER:
                return resources.getString(R.string.msg_check_session_refresh_error);
            case API_REFRESH_TOKEN_ERROR_PLEASE_RETRY_LATER:
                return resources.getString(R.string.msg_token_error);
            case API_REFRESH_PNR_DOM_ERROR_PLEASE_RETRY_LATER:
                return resources.getString(R.string.msg_pnr_dom_error);
            case API_REFRESH_FIDS_DOM_ERROR_PLEASE_RETRY_LATER:
                return resources.getString(R.string.msg_fids_dom_error);
            case API_REFRESH_PNR_INT_ERROR_PLEASE_RETRY_LATER:
                return resources.getString(R.string.msg_pnr_inter_error);
            case API_REFRESH_FIDS_INT_ERROR_PLEASE_RETRY_LATER:
                return resources.getString(R.string.msg_fids_inter_error);
            case API_REFRESH_QR_ERROR_PLEASE_RETRY_LATER:
                return resources.getString(R.string.msg_qr_dom_error);
            case API_REFRESH_2DBC_ERROR_PLEASE_RETRY_LATER:
                return resources.getString(R.string.msg_2dbc_int_error);
            case INFLIGHT_METADATA_REFRESH_ERROR:
                return resources.getString(R.string.offlineMsg_inflight_metadata_refresh_error);
            // Adding a constant to the enum without adding a case here makes this method throw for
            // that constant.
            default:
                throw new ImplementationException();
        }
    }
}
