/*
 * Resolves a push notification's type code into a constant and classifies it on several
 * independent axes: normal or general notification, the screen a tap opens, display target, system
 * type and category. Codes 001 to 013 are boarding guidance, 014 to 033 are flight irregularities,
 * and the General codes are promotions. Every classifier splits along these groups, and
 * getSystemType also divides the irregular ones. A caller runs findEnum on the received code and
 * passes the result to the static classifiers, each of which returns false or null for a null
 * constant.
 */
package jp.co.norvolin.dom.enums;

import androidx.annotation.Nullable;

import jp.co.norvolin.dom.vos.DeepLinkVo;

public enum RemoteNotificationEnum {
    THANK_BOARD("001"),
    APOLOGY("002"),
    MEAL_RESERVATION_RECOMMEND("003"),
    GUIDANCE_START_PRIORITY_BOARD("004"),
    NOTICE_CHANGE_BOARD_TIME("005"),
    NOTICE_CHECK_IN("006"),
    NOTICE_CHANGE_BOARD_GATE("007"),
    FINAL_CALL("008"),
    NOTICE_INDIVIDUAL("009"),

    BEFORE_23_HOUR("010"),
    BEFORE_3_HOUR("011"),
    BEFORE_2_HOUR("012"),
    START_BOARD("013"),

    CHANGE_DEPARTURE_TIME_FIDS("014"),
    CHANGE_DEPARTURE_TIME_SCHEDULE("015"),
    DELAY("016"),
    CANCEL_FIDS("017"),
    CANCEL_SCHEDULE("018"),
    CANCEL("019"),
    DOWNGRADE("020"),
    CHANGE_SEAT_NUMBER("021"),
    CANCEL_DOWNGRADE("022"),
    CANCEL_CHANGE_SEAT_NUMBER("023"),
    DOWNGRADE_CHANGE_SEAT_NUMBER("024"),
    CANCEL_DOWNGRADE_CHANGE_SEAT_NUMBER("025"),
    CHANGE_DEPARTURE_SCHEDULE_SEAT_NUMBER("026"),
    CHANGE_DEPARTURE_TIME_DOWNGRADE("027"),
    CHANGE_DEPARTURE_TIME_SEAT_NUMBER_DOWNGRADE("028"),
    CONDITIONAL_FLIGHT("029"),
    WEATHER_SURVEY("030"),
    PENDING("031"),
    LIFT_PENDING("032"),
    UNKNOWN("033"),

    GENERAL001("General001"),
    GENERAL002("General002"),
    GENERAL003("General003"),
    GENERAL004("General004"),
    ;
    /**
     * The three nested enums carry no data; they are the result types of getSystemType,
     * getCategory and getDisplayTarget.
     */
    public enum SystemType {
        GUIDANCE(),
        PNR_IRREGULAR(),
        FIDS_IRREGULAR(),
        PROMOTION(),
        ;
    }

    public enum Category {
        BOARDING(),
        DELAY_CANCEL(),
        PROMOTION(),
        ;
    }

    public enum DisplayTarget {
        DISPLAY(),
        DISPLAY_IF_FLIGHT_EXIST(),
        NOT_DISPLAY(),
        ;
    }

    /**
     * Holds the code that findEnum matches against. The field is package-private, so code outside
     * the package reads it through getIdentifier.
     */
    final String identifier;

    RemoteNotificationEnum(final String identifier) {
        this.identifier = identifier;
    }

    /**
     * Matches the code exactly and case-sensitively, so "016" returns DELAY while "16" or
     * "general001" return null. A null argument also returns null, because String.equals(null) is
     * false for every constant.
     */
    @Nullable
    public static RemoteNotificationEnum findEnum(final String identifier) {
        for (final RemoteNotificationEnum value : values()) {
            if (value.identifier.equals(identifier)) {
                return value;
            }
        }
        return null;
    }

    /**
     * Reads the code of the argument, not of the receiver, so any constant can be the receiver:
     * X.getIdentifier(DELAY) gives "016" for every X. A null argument returns null.
     */
    @Nullable
    public String getIdentifier(final RemoteNotificationEnum enumType) {
        if (enumType != null) {
            return enumType.identifier;
        }
        return null;
    }

    /**
     * True only for the nine codes 001 to 009. The boarding reminders 010 to 013, every
     * irregularity code, the General codes and null all give false.
     */
    public static boolean isNormalNotification(final RemoteNotificationEnum enumType) {
        if (enumType == null) {
            return false;
        }
        switch (enumType) {
            case THANK_BOARD:
            case APOLOGY:
            case MEAL_RESERVATION_RECOMMEND:
            case GUIDANCE_START_PRIORITY_BOARD:
            case NOTICE_CHANGE_BOARD_TIME:
            case NOTICE_CHECK_IN:
            case NOTICE_CHANGE_BOARD_GATE:
            case FINAL_CALL:
            case NOTICE_INDIVIDUAL:
                return true;
            default:
                return false;
        }
    }

    /**
     * True only for the four General codes, which are also the only constants that
     * getDisplayTarget marks DISPLAY and getSystemType marks PROMOTION.
     */
    public static boolean isGeneralNotification(final RemoteNotificationEnum enumType) {
        if (enumType == null) {
            return false;
        }
        switch (enumType) {
            case GENERAL001:
            case GENERAL002:
            case GENERAL003:
            case GENERAL004:
                return true;
            default:
            return false;
        }
    }

    /**
     * Picks the screen a tapped notification opens. The General codes, the reminders 010 to 013,
     * and the irregularity codes 014 to 028 plus 032 go to the timeline, while 029, 030, 031 and
     * 033 go to TO_EXTERNAL_DOM. The nine codes 001 to 009 reach the default and return null, the
     * same set that isNormalNotification reports as true.
     */
    @Nullable
    public static DeepLinkVo.TransitionType decideTransitionType(final RemoteNotificationEnum enumType) {
        if (enumType == null) {
            return null;
        }
        switch (enumType) {
            case GENERAL001:
            case GENERAL002:
            case GENERAL003:
            case GENERAL004:
            case BEFORE_23_HOUR:
            case BEFORE_3_HOUR:
            case BEFORE_2_HOUR:
            case START_BOARD:
            case CHANGE_DEPARTURE_TIME_FIDS:
            case CHANGE_DEPARTURE_TIME_SCHEDULE:
            case DELAY:
            case CANCEL_FIDS:
            case CANCEL_SCHEDULE:
            case CANCEL:
            case DOWNGRADE:
            case CHANGE_SEAT_NUMBER:
            case CANCEL_DOWNGRADE:
            case CANCEL_CHANGE_SEAT_NUMBER:
            case DOWNGRADE_CHANGE_SEAT_NUMBER:
            case CANCEL_DOWNGRADE_CHANGE_SEAT_NUMBER:
            case CHANGE_DEPARTURE_SCHEDULE_SEAT_NUMBER:
            case CHANGE_DEPARTURE_TIME_DOWNGRADE:
            case CHANGE_DEPARTURE_TIME_SEAT_NUMBER_DOWNGRADE:
            case LIFT_PENDING:
                    return DeepLinkVo.TransitionType.TO_TIMELINE;

            case CONDITIONAL_FLIGHT:
            case WEATHER_SURVEY:
            case PENDING:
            case UNKNOWN:
                    return DeepLinkVo.TransitionType.TO_EXTERNAL_DOM;

            default:
                return null;
        }
    }

    /**
     * Returns NOT_DISPLAY for 001 to 013, DISPLAY for the General codes and
     * DISPLAY_IF_FLIGHT_EXIST for all twenty codes 014 to 033. These groups cover all 37
     * constants, so no current constant reaches default; a new constant without a case here would
     * get null.
     */
    @Nullable
    public static DisplayTarget getDisplayTarget(final RemoteNotificationEnum enumType) {
        if (enumType == null) {
            return null;
        }
        switch (enumType) {
            case THANK_BOARD:
            case APOLOGY:
            case MEAL_RESERVATION_RECOMMEND:
            case GUIDANCE_START_PRIORITY_BOARD:
            case NOTICE_CHANGE_BOARD_TIME:
            case NOTICE_CHECK_IN:
            case NOTICE_CHANGE_BOARD_GATE:
            case FINAL_CALL:
            case NOTICE_INDIVIDUAL:
            case BEFORE_23_HOUR:
            case BEFORE_3_HOUR:
            case BEFORE_2_HOUR:
            case START_BOARD:
                return DisplayTarget.NOT_DISPLAY;

            case GENERAL001:
            case GENERAL002:
            case GENERAL003:
            case GENERAL004:
                return DisplayTarget.DISPLAY;

            case CHANGE_DEPARTURE_TIME_FIDS:
            case CHANGE_DEPARTURE_TIME_SCHEDULE:
            case DELAY:
            case CANCEL_FIDS:
            case CANCEL_SCHEDULE:
            case CANCEL:
            case DOWNGRADE:
            case CHANGE_SEAT_NUMBER:
            case CANCEL_DOWNGRADE:
            case CANCEL_CHANGE_SEAT_NUMBER:
            case DOWNGRADE_CHANGE_SEAT_NUMBER:
            case CANCEL_DOWNGRADE_CHANGE_SEAT_NUMBER:
            case CHANGE_DEPARTURE_SCHEDULE_SEAT_NUMBER:
            case CHANGE_DEPARTURE_TIME_DOWNGRADE:
            case CHANGE_DEPARTURE_TIME_SEAT_NUMBER_DOWNGRADE:
            case LIFT_PENDING:
            case CONDITIONAL_FLIGHT:
            case WEATHER_SURVEY:
            case PENDING:
            case UNKNOWN:
                return DisplayTarget.DISPLAY_IF_FLIGHT_EXIST;

            default:
                return null;
        }
    }

    /**
     * Splits the irregularity codes by source: 014, 016, 017 and 029 to 032 are FIDS_IRREGULAR,
     * while 015, 018 to 028 and 033 are PNR_IRREGULAR. Codes 001 to 013 are GUIDANCE and the
     * General codes are PROMOTION. For example DELAY ("016") gives FIDS_IRREGULAR and
     * CANCEL_SCHEDULE ("018") gives PNR_IRREGULAR.
     */
    @Nullable
    public static SystemType getSystemType(final RemoteNotificationEnum enumType) {
        if (enumType == null) {
            return null;
        }
        switch (enumType) {
            case THANK_BOARD:
            case APOLOGY:
            case MEAL_RESERVATION_RECOMMEND:
            case GUIDANCE_START_PRIORITY_BOARD:
            case NOTICE_CHANGE_BOARD_TIME:
            case NOTICE_CHECK_IN:
            case NOTICE_CHANGE_BOARD_GATE:
            case FINAL_CALL:
            case NOTICE_INDIVIDUAL:
            case BEFORE_23_HOUR:
            case BEFORE_3_HOUR:
            case BEFORE_2_HOUR:
            case START_BOARD:
                return SystemType.GUIDANCE;

            case GENERAL001:
            case GENERAL002:
            case GENERAL003:
            case GENERAL004:
                return SystemType.PROMOTION;

            case CHANGE_DEPARTURE_TIME_FIDS:
            case DELAY:
            case CANCEL_FIDS:
            case LIFT_PENDING:
            case CONDITIONAL_FLIGHT:
            case WEATHER_SURVEY:
            case PENDING:
                return SystemType.FIDS_IRREGULAR;

            case CHANGE_DEPARTURE_TIME_SCHEDULE:
            case CANCEL_SCHEDULE:
            case CANCEL:
            case DOWNGRADE:
            case CHANGE_SEAT_NUMBER:
            case CANCEL_DOWNGRADE:
            case CANCEL_CHANGE_SEAT_NUMBER:
            case DOWNGRADE_CHANGE_SEAT_NUMBER:
            case CANCEL_DOWNGRADE_CHANGE_SEAT_NUMBER:
            case CHANGE_DEPARTURE_SCHEDULE_SEAT_NUMBER:
            case CHANGE_DEPARTURE_TIME_DOWNGRADE:
            case CHANGE_DEPARTURE_TIME_SEAT_NUMBER_DOWNGRADE:
            case UNKNOWN:
                return SystemType.PNR_IRREGULAR;

            default:
                return null;
        }
    }

    /**
     * Coarser than getSystemType, because both irregular system types collapse into DELAY_CANCEL.
     * Codes 014 to 033 map there, 001 to 013 are BOARDING and the General codes are PROMOTION, and
     * every constant is covered.
     */
    @Nullable
    public static Category getCategory(final RemoteNotificationEnum enumType) {
        if (enumType == null) {
            return null;
        }
        switch (enumType) {
            case THANK_BOARD:
            case APOLOGY:
            case MEAL_RESERVATION_RECOMMEND:
            case GUIDANCE_START_PRIORITY_BOARD:
            case NOTICE_CHANGE_BOARD_TIME:
            case NOTICE_CHECK_IN:
            case NOTICE_CHANGE_BOARD_GATE:
            case FINAL_CALL:
            case NOTICE_INDIVIDUAL:
            case BEFORE_23_HOUR:
            case BEFORE_3_HOUR:
            case BEFORE_2_HOUR:
            case START_BOARD:
                return Category.BOARDING;

            case GENERAL001:
            case GENERAL002:
            case GENERAL003:
            case GENERAL004:
                return Category.PROMOTION;

            case CHANGE_DEPARTURE_TIME_FIDS:
            case CHANGE_DEPARTURE_TIME_SCHEDULE:
            case DELAY:
            case CANCEL_FIDS:
            case CANCEL_SCHEDULE:
            case CANCEL:
            case DOWNGRADE:
            case CHANGE_SEAT_NUMBER:
            case CANCEL_DOWNGRADE:
            case CANCEL_CHANGE_SEAT_NUMBER:
            case DOWNGRADE_CHANGE_SEAT_NUMBER:
            case CANCEL_DOWNGRADE_CHANGE_SEAT_NUMBER:
            case CHANGE_DEPARTURE_SCHEDULE_SEAT_NUMBER:
            case CHANGE_DEPARTURE_TIME_DOWNGRADE:
            case CHANGE_DEPARTURE_TIME_SEAT_NUMBER_DOWNGRADE:
            case LIFT_PENDING:
            case CONDITIONAL_FLIGHT:
            case WEATHER_SURVEY:
            case PENDING:
            case UNKNOWN:
                return Category.DELAY_CANCEL;

            default:
                return null;
        }
    }
}
