/*
 * Mutable holder for one day's fare in a fare calendar: boarding month and day, weekday as text
 * and as a number, lowest and highest amounts, a fare type code, and flags for acceptance,
 * reservation, end of sales, monthly minimum and no data. Callers fill it through setters, and no
 * field is checked against another. isEnable is the only member that combines values.
 */
package jp.co.norvolin.dom.vos;

/**
 * 発券期間内の運賃情報は特殊な表現のため、運賃情報を保持するためのクラス
 */
public class FareItem {

    /**
     * Codes stored in fareType. setFareType accepts any int without checking it against these
     * constants.
     */
    public static final int TYPE_TOKU = 0;
    public static final int TYPE_A = 1;
    public static final int TYPE_B = 2;
    public static final int TYPE_SS = 3;
    public static final int TYPE_U = 4;
    public static final int TYPE_NO_DATA = 98;
    public static final int TYPE_END = 99;


    /** 搭乗月(YYYYMM) */
    private String month;
    /** 搭乗日(DD) */
    private String date;
    /** 搭乗曜日 */
    private String dayOfWeek;
    /** 搭乗曜日を数値で (日曜日: 0) */
    private int dayOfWeekNum;
    /** 最安値 */
    private int minAmount = 0;
    /** 最高値 */
    private int maxAmount = 0;

    /** 運賃種別 */
    private int fareType;

    /**
     * These flags default to false and change only through their setters.
     */
    private boolean isAccept;
    private boolean isReserve;
    private boolean isEndSales;
    /** 該当月の最低価格かどうか */
    private boolean isMinimam;
    /** 表示可能な値段が存在しないかどうか */
    private boolean isNoData;

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDayOfWeek() {
        return dayOfWeek;
    }

    public void setDayOfWeek(String dayOfWeek) {
        this.dayOfWeek = dayOfWeek;
    }

    /**
     * The setter enforces no range and does not keep this number in step with the dayOfWeek text.
     */
    public int getDayOfWeekNum() {
        return dayOfWeekNum;
    }

    public void setDayOfWeekNum(int dayOfWeekNum) {
        this.dayOfWeekNum = dayOfWeekNum;
    }

    public int getMinAmount() {
        return minAmount;
    }

    /**
     * Amounts default to 0, so an item whose setter was never called reports 0 rather than a
     * missing value.
     */
    public void setMinAmount(int fare) {
        this.minAmount = fare;
    }

    public int getMaxAmount() {
        return maxAmount;
    }

    @SuppressWarnings("unused")
    public void setMaxAmount(int maxAmount) {
        this.maxAmount = maxAmount;
    }

    public int getFareType() {
        return fareType;
    }

    public void setFareType(int fareType) {
        this.fareType = fareType;
    }

    public boolean isAccept() {
        return isAccept;
    }

    public void setAccept(boolean isAccept) {
        this.isAccept = isAccept;
    }

    public boolean isReserve() {
        return isReserve;
    }

    public void setReserve(boolean isReserve) {
        this.isReserve = isReserve;
    }

    public void setEndSales(boolean isEndSales) {
        this.isEndSales = isEndSales;
    }

    public boolean isEndSales() {
        return isEndSales;
    }

    public boolean isMinimam() {
        return isMinimam;
    }

    @SuppressWarnings("WeakerAccess")
    public void setMinimam(boolean minimam) {
        isMinimam = minimam;
    }

    public boolean isNoData() {
        return isNoData;
    }

    @SuppressWarnings("unused")
    public void setNoData(boolean noData) {
        isNoData = noData;
    }

    /**
     * True only when data exists and sales have not ended; acceptance, reservation and the minimum
     * flag play no part. Example: isNoData false with isEndSales true gives false.
     */
    @SuppressWarnings("WeakerAccess")
    public boolean isEnable() {
        return !isNoData && !isEndSales;
    }
}
