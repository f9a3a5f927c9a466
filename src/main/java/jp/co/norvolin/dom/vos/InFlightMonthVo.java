/*
 * Immutable month-picker row: an int month code and its display label, stored without any checks.
 */
package jp.co.norvolin.dom.vos;

/**
 * 月選択の 1 行（yyyymm のコードと表示名）です。
 */
public class InFlightMonthVo {
    private final int monthCode;
    private final String monthName;

    public InFlightMonthVo(int monthCode, String monthName) {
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
