/*
 * Holds one day's fare entry as plain mutable fields: date parts, lowest and highest amounts, a
 * fare type code from the constants below, and availability flags. Only isEnable derives anything,
 * combining two of those flags into one answer.
 */
package jp.co.norvolin.dom.sakitoku.bean;

public class FareItem {

    /**
     * Codes stored in fareType. SakitokuFareData.setFareType maps TYPE_TOKU through TYPE_U to
     * icons, and gives TYPE_NO_DATA and TYPE_END no icon.
     */
    public static final int TYPE_TOKU = 0;
    public static final int TYPE_A = 1;
    public static final int TYPE_B = 2;
    public static final int TYPE_SS = 3;
    public static final int TYPE_U = 4;
    /**
     * The two marker codes sit well apart from the contiguous 0-4 fare range, so they cannot be
     * mistaken for a fare type.
     */
    public static final int TYPE_NO_DATA = 98;
    public static final int TYPE_END = 99;

    private String month;

    private String date;

    private String dayOfWeek;

    private int dayOfWeekNum;

    /**
     * Both amounts stay 0 unless a setter is called.
     */
    private int minAmount = 0;

    private int maxAmount = 0;

    private int fareType;

    /**
     * Plain flags with independent setters; nothing here keeps them consistent with fareType or
     * with each other.
     */
    private boolean isAccept;

    private boolean isReserve;

    private boolean isEndSales;

    private boolean isMinimam;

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

    public int getDayOfWeekNum() {
        return dayOfWeekNum;
    }

    public void setDayOfWeekNum(int dayOfWeekNum) {
        this.dayOfWeekNum = dayOfWeekNum;
    }

    public int getMinAmount() {
        return minAmount;
    }

    public void setMinAmount(int minAmount) {
        this.minAmount = minAmount;
    }

    public int getMaxAmount() {
        return maxAmount;
    }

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

    public void setMinimam(boolean isMinimam) {
        this.isMinimam = isMinimam;
    }

    public boolean isNoData() {
        return isNoData;
    }

    public void setNoData(boolean isNoData) {
        this.isNoData = isNoData;
    }

    /**
     * True only when both isNoData and isEndSales are false; isAccept and isReserve play no part.
     * For example, an item with isEndSales true is disabled even if isAccept is true.
     */
    public boolean isEnable() {
        return !isNoData && !isEndSales;
    }

}
