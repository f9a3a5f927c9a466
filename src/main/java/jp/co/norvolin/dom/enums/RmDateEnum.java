/*
 * Determines the migration phase by comparing the current JST time with date strings and stores
 * the phase so that it only moves forward. getRmStatusByNumber turns the stored number back into a
 * constant, so the constant order must match the stored values 0, 1 and 2. The other methods are
 * standalone date comparisons.
 */
package jp.co.norvolin.dom.enums;

import androidx.annotation.NonNull;

import java.util.Calendar;
import java.util.Date;

import jp.co.norvolin.dom.prefs.AppPref;
import jp.co.norvolin.dom.repositories.MainRepository;
import jp.co.norvolin.dom.utils.CalendarUtil;
import jp.co.norvolin.dom.utils.DateParser;
import jp.co.norvolin.dom.utils.LocalTime;

/**
 * RMのステータス<br>
 * 1.TM実装前<br>
 * 2.TM実装中<br>
 * 3.TM実装後<br>
 */
public enum RmDateEnum {
    /** RM切替前/RMリリース前(TM実装前)*/
    BEFORE_TRANSITIONAL,
    /** RM切替中(TM実装中) */
    TRANSITIONAL,
    /** RM切替後 */
    AFTER_MIGRATION,
    ;

    /**
     * RMステータスを判定する<br>
     * (一度保存したステータスは移行しない→是正する場合は、移行未実施の設定を行った上でアプリ更新をしなければならない)
     */
    public static @NonNull RmDateEnum getByRmDate(
            final @NonNull String rmTransitionStartJstDate,
            final @NonNull String rmReleaseJstDate
    ) {
        // Once the stored value equals AFTER_MIGRATION's ordinal, the dates are not examined at
        // all.
        if (AppPref.DomRmSetting.get() == AFTER_MIGRATION.ordinal()) {
            return AFTER_MIGRATION;
        }

        // RM判定
        final String nowDate = DateParser.YYYYMMDDHHMM.parseJst(new Date(System.currentTimeMillis()));
        final RmDateEnum rmDateStatus;
        // Strings are compared lexicographically, which orders correctly only when both arguments
        // use the same fixed-width YYYYMMDDHHMM digits as nowDate. A time equal to the start is
        // already TRANSITIONAL, and a time equal to the release is AFTER_MIGRATION.
        if (nowDate.compareTo(rmTransitionStartJstDate) < 0) {
            // RM切替前/RMリリース前(TM実装前)
            rmDateStatus = BEFORE_TRANSITIONAL;
        } else if ((rmTransitionStartJstDate.compareTo(nowDate) <= 0) && (nowDate.compareTo(rmReleaseJstDate) < 0) ) {
            // RM切替中(TM実装中)
            rmDateStatus = TRANSITIONAL;
        } else {
            // RM切替後(TM実装後)
            rmDateStatus = AFTER_MIGRATION;
        }

        // RMステータス保存
        if (AppPref.DomRmSetting.get() < rmDateStatus.ordinal()) {
            MainRepository.getInstance().saveRmStatus(rmDateStatus.ordinal());
        }

        return getRmStatusByNumber(AppPref.DomRmSetting.get());
    }

    /**
     * RMステータスの数値から判定
     * @param intTm RMのステータス数値
     * @return RMステータス
     */
    public static @NonNull RmDateEnum getRmStatusByNumber(final int intTm) {
        // Any number other than 1 or 2, including negatives, falls back to BEFORE_TRANSITIONAL.
        switch (intTm) {
            case 1:
                return TRANSITIONAL;
            case 2:
                return AFTER_MIGRATION;
            case 0:
            default:
                return BEFORE_TRANSITIONAL;
        }
    }

    /**
     * JP-SOLSTのRMリリース判定
     * @param rmJstDate RMリリース日
     * @return true: リリース後 false: リリース前
     */
   public static boolean getByRmDate(
            final @NonNull String rmJstDate
    ) {
        final String nowDate = DateParser.YYYYMMDD.parseJst(new Date(System.currentTimeMillis()));

        // Compares dates as YYYYMMDD and is true only once today is strictly after rmJstDate, so
        // the release day itself gives false.
        return rmJstDate.compareTo(nowDate) < 0;
    }

    /**
     * サーバー側のリリース日と判定する<br>
     * （RMとTMの判定は引数により区別すること。）
     * @param date 判定対象日付(YYYYMMDD) (端末時間)
     * @return true: 判定対象日付が指定日付以前の場合
     */
    public static boolean afterRmSpecificDate(final @NonNull String date, final @NonNull String specificDate) {
        // Lexicographic, so equal strings give true.
        return date.compareTo(specificDate) <= 0;
    }

    /**
     * サーバー側のリリース日と判定する<br>
     * （RMとTMの判定は引数により区別すること。）
     * @param serverTime サーバーの日付
     * @return true: 指定日付をすぎた場合
     */
    public static boolean afterRmSpecificDate(final @NonNull LocalTime serverTime, final @NonNull String specificDate) {
        // Builds JST midnight of specificDate, subtracting 1 from the month because Calendar
        // months start at 0. Fewer than eight characters throws. The method is true from that
        // midnight onward by server time.
        final Calendar jstCalendar = CalendarUtil.getJstCalendar();

        jstCalendar.set(
                Integer.parseInt(specificDate.substring(0, 4)),
                Integer.parseInt(specificDate.substring(4, 6)) - 1,
                Integer.parseInt(specificDate.substring(6, 8)),
                0,
                0,
                0
        );

        return jstCalendar.getTimeInMillis()  <= serverTime.localizedUtcTimeMillis;
    }
}
