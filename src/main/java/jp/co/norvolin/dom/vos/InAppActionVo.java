/*
 * Turns an in-app link URL into an action: the transition type comes from the path after the
 * shared base prefix, and query parameters supply the booking flag and flight details. create
 * returns null for URLs outside the base prefix, so callers can tell app links from other links.
 * An app link with an unrecognized path still yields an instance, with type UNKNOWN.
 */
package jp.co.norvolin.dom.vos;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import jp.co.norvolin.dom.utils.Logger;

import org.apache.commons.lang3.StringUtils;

public class InAppActionVo {
    public final String url;
    public final TransitionType transitionType;
    public final FlightInfo flightInfo;
    public final boolean refreshBooking;

    private InAppActionVo(String url, TransitionType transitionType, FlightInfo flightInfo, boolean refreshBooking) {
        this.url = url;
        this.transitionType = transitionType;
        this.flightInfo = flightInfo;
        this.refreshBooking = refreshBooking;
    }

    @Nullable
    public static InAppActionVo create(@NonNull String url) {
        TransitionType type = TransitionType.findNotificationType(url);
        // Only a null type stops creation; UNKNOWN goes on to parse flight info and the flag like
        // any other app link.
        if (type == null) {
            return null;
        }

        Uri uri = Uri.parse(url);
        FlightInfo flightInfo = new FlightInfo(uri);
        // The flag is true only when the parameter is exactly 1; StringUtils.equals also handles
        // an absent parameter, which Uri reports as null.
        boolean refreshBooking = StringUtils.equals(uri.getQueryParameter("refreshBooking"), "1");

        return new InAppActionVo(url, type, flightInfo, refreshBooking);
    }

    public enum TransitionType {
        // アクションのタイプ
        TO_NOTIFICATION_SETTINGS,
        TO_EXTERNAL_BOOKING_IRREGULAR,
        UNKNOWN,
        ;

        @NonNull
        private static final String BASE_URL = "https://www.airline.example/appli/121/inapp-link/";
        @NonNull
        private static final String NOTIFICATION_SETTINGS = BASE_URL + "notification-settings";
        @NonNull
        private static final String BOOKING_IRREGULAR = BASE_URL + "booking-irregular?";

        // URLから遷移先を判定する。アプリURLで無い場合null，意図しない場合はUNKNOWNを返す。
        @Nullable
        public static TransitionType findNotificationType(@Nullable String url) {
            if (url == null) {
                return null;
            }
            // Strips the prefix and compares the rest with each constant's suffix; the booking
            // suffix ends in a question mark, so that path matches only when a query follows.
            if (url.startsWith(BASE_URL)) {
                String separated = url.substring(BASE_URL.length());
                // Matching is by prefix, so any path that starts with the settings suffix,
                // including longer ones, counts as settings.
                if (separated.startsWith(NOTIFICATION_SETTINGS.substring(BASE_URL.length()))) {
                    return TO_NOTIFICATION_SETTINGS;
                }
                if (separated.startsWith(BOOKING_IRREGULAR.substring(BASE_URL.length()))) {
                    return TO_EXTERNAL_BOOKING_IRREGULAR;
                }
                Logger.d("想定外のアプリURLのため遷移先不明. url = " + url);
                return UNKNOWN;
            } else {
                Logger.d("アプリURLでないURL. url = " + url);
                return null;
            }
        }
    }

    public static class FlightInfo {
        // パラメータを保持するクラス。
        public final String firstName;
        public final String lastName;
        public final String pnrReference;
        public final String chgFltDate;
        public final String chgCarrCd;
        public final String chgFltNbr;
        public final String pnrDomIntFlg;
        public final String fltDomIntFlg;

        /**
         * Each field is read from the query string and is null when that parameter is absent;
         * Android's Uri returns the values decoded.
         */
        public FlightInfo(Uri uri) {
            this.firstName = uri.getQueryParameter("firstName");
            this.lastName = uri.getQueryParameter("lastName");
            this.pnrReference = uri.getQueryParameter("pnrReference");
            this.chgFltDate = uri.getQueryParameter("chgFltDate");
            this.chgCarrCd = uri.getQueryParameter("chgCarrCd");
            this.chgFltNbr = uri.getQueryParameter("chgFltNbr");
            this.pnrDomIntFlg = uri.getQueryParameter("pnrDomIntFlg");
            this.fltDomIntFlg = uri.getQueryParameter("fltDomIntFlg");

        }
    }
}
