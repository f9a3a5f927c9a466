package jp.co.norvolin.dom.sakitoku.dto;

/**
 * 特便運賃情報を表すDTO
 */
public class TokubinFareDTO {

    /**
     * 運賃日付
     */
    private String fareDate;
    /**
     * 曜日
     */
    private String fareWeek;
    /**
     * 最小kuE運賃
     */
    private String minFare_E;
    /**
     * 最大kuE運賃
     */
    private String maxFare_E;
    /**
     * 搭乗開始日
     */
    private String accDate;
    /**
     * 販売日
     */
    private String saleDate;
    /**
     * 搭乗終了日
     */
    private String endDate;

    /**
     * @return fareDate
     */
    public String getFareDate() {
        // Fields hold raw Strings and stay null until set. Nothing here parses, validates or
        // formats them.
        return this.fareDate;
    }

    /**
     * @param fareDate セットする fareDate
     */
    public void setFareDate(String fareDate) {
        this.fareDate = fareDate;
    }

    /**
     * @return fareWeek
     */
    public String getFareWeek() {
        return this.fareWeek;
    }

    /**
     * @param fareWeek セットする fareWeek
     */
    public void setFareWeek(String fareWeek) {
        this.fareWeek = fareWeek;
    }

    /**
     * @return minFare_E
     */
    public String getMinFare_E() {
        // Only one min/max pair exists here, for suffix E, unlike the four pairs in
        // SakitokuFareDTO. No ordering between the two values is enforced.
        return this.minFare_E;
    }

    /**
     * @param minFare_E セットする minFare_E
     */
    public void setMinFare_E(String minFare_E) {
        this.minFare_E = minFare_E;
    }

    /**
     * @return maxFare_E
     */
    public String getMaxFare_E() {
        return this.maxFare_E;
    }

    /**
     * @param maxFare_E セットする maxFare_E
     */
    public void setMaxFare_E(String maxFare_E) {
        this.maxFare_E = maxFare_E;
    }

    /**
     * @return accDate
     */
    public String getAccDate() {
        return this.accDate;
    }

    /**
     * @param accDate セットする accDate
     */
    public void setAccDate(String accDate) {
        this.accDate = accDate;
    }

    /**
     * @return saleDate
     */
    public String getSaleDate() {
        return this.saleDate;
    }

    /**
     * @param saleDate セットする saleDate
     */
    public void setSaleDate(String saleDate) {
        this.saleDate = saleDate;
    }

    /**
     * @return endDate
     */
    public String getEndDate() {
        // A single end date covers the E pair, where SakitokuFareDTO keeps one end date per
        // suffix.
        return this.endDate;
    }

    /**
     * @param endDate セットする endDate
     */
    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }
}
