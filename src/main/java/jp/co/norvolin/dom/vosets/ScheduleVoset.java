/*
 * Immutable stay schedule holding min and max times, check-in and check-out times, and a night
 * count. The factories take either a check-out time or a night count and derive the other value:
 * cntNight counts nights from check-in and check-out, and cntCheckout adds whole days to check-in.
 * The Long overloads convert millisecond values to LocalTime, keeping nulls, then delegate to the
 * matching LocalTime overload.
 */
package jp.co.norvolin.dom.vosets;

import jp.co.norvolin.dom.utils.LocalTime;

/**
 * 日時
 *
 */
public class ScheduleVoset {

    /** 最短 */
    public final LocalTime minLocaleTime;
    /** 最長 */
    public final LocalTime maxLocaleTime;
    /** チェックイン */
    public final LocalTime stayCheckinLocaleTime;
    /** チェックアウト */
    public final LocalTime stayCheckoutLocaleTime;

    public final Integer night;

    // ■コンストラクタ
    private ScheduleVoset(LocalTime minLocaleTime, LocalTime maxLocaleTime, LocalTime stayCheckinLocaleTime, LocalTime stayCheckoutLocaleTime, Integer night) {
        this.minLocaleTime = minLocaleTime;
        this.maxLocaleTime = maxLocaleTime;
        this.stayCheckinLocaleTime = stayCheckinLocaleTime;
        this.stayCheckoutLocaleTime = stayCheckoutLocaleTime;
        this.night = night;
    }

    // ■ファクトリーメソッド

    public static ScheduleVoset create(Long minTime, Long maxTime, Long stayCheckinTime, Long stayCheckoutTime) {
        return create(
                (minTime == null) ? null : LocalTime.createJst(minTime),
                (maxTime == null) ? null : LocalTime.createJst(maxTime),
                (stayCheckinTime == null) ? null : LocalTime.createJst(stayCheckinTime),
                (stayCheckoutTime == null) ? null : LocalTime.createJst(stayCheckoutTime)
        );
    }

    public static ScheduleVoset create(Long minTime, Long maxTime, Long stayCheckinTime, Integer night) {
        return create(
                (minTime == null) ? null : LocalTime.createJst(minTime),
                (maxTime == null) ? null : LocalTime.createJst(maxTime),
                (stayCheckinTime == null) ? null : LocalTime.createJst(stayCheckinTime),
                night
        );
    }

    public static ScheduleVoset create(LocalTime minLocaleTime, LocalTime maxLocaleTime, LocalTime stayCheckinLocaleTime, LocalTime stayCheckoutLocaleTime) {
        // The night count is derived here, so it is null unless both check-in and check-out are
        // non-null.
        return new ScheduleVoset(minLocaleTime, maxLocaleTime, stayCheckinLocaleTime, stayCheckoutLocaleTime, cntNight(stayCheckinLocaleTime, stayCheckoutLocaleTime));
    }

    public static ScheduleVoset create(LocalTime minLocaleTime, LocalTime maxLocaleTime, LocalTime stayCheckinLocaleTime, Integer night) {
        // Check-out is derived from check-in, so a null check-in or null night leaves it null
        // while night is still stored as given.
        return new ScheduleVoset(minLocaleTime, maxLocaleTime, stayCheckinLocaleTime, cntCheckout(stayCheckinLocaleTime, night), night);
    }

    // ■特殊メソッド

    private static LocalTime cntCheckout(LocalTime checkinLocaleTime, Integer nights) {
        // Adds exactly 24 hours per night to the UTC milliseconds; for example, 2 nights adds
        // 172,800,000 ms. The 24L literal makes the product long, so large night counts do not
        // overflow int.
        return ((checkinLocaleTime != null)&&(nights != null)) ? LocalTime.createJst(checkinLocaleTime.utcTimeMillis + nights * 24L * 60L * 60L * 1000L) : null;
    }

    private static Integer cntNight(LocalTime checkinLocaleTime, LocalTime checkoutLocaleTime) {
        // The day count comes from LocalTime.calcDay, applied to the raw UTC milliseconds of
        // check-in and check-out.
        return ((checkinLocaleTime != null)&&(checkoutLocaleTime != null)) ? LocalTime.calcDay(checkinLocaleTime.utcTimeMillis, checkoutLocaleTime.utcTimeMillis) : null;
    }

}
