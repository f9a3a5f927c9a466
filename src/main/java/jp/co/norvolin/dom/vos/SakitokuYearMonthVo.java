/*
 * Immutable month-picker row holding an int code and a display label. It has the same shape as
 * InFlightMonthVo but is a separate type.
 */
package jp.co.norvolin.dom.vos;

/**
 * 月選択の 1 行（yyyymm のコードと表示名）です。
 */
public class SakitokuYearMonthVo {
    private final int monthCode;
    private final String monthName;

    public SakitokuYearMonthVo(int monthCode, String monthName) {
        this.monthCode = monthCode;
        this.monthName = monthName;
    }

    public int getMonthCode() {
        return monthCode;
    }

    public String getMonthName() {
        return monthName;
    }
}
