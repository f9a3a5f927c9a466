package jp.co.norvolin.dom.sakitoku.dto;

/**
 * 特便・先得運賃情報を表すDTO
 */
public class SakitokuFareDTO {

    /**
     * 運賃日付
     */
    private String fareDate;
    /**
     * 曜日
     */
    private String fareWeek;
    /**
     * 最小kuA運賃
     */
    private String minFare_A;
    /**
     * 最大kuA運賃
     */
    private String maxFare_A;
    /**
     * 最小kuB運賃
     */
    private String minFare_B;
    /**
     * 最大kuB運賃
     */
    private String maxFare_B;
    /**
     * 最小kuS運賃
     */
    private String minFare_S;
    /**
     * 最大kuS運賃
     */
    private String maxFare_S;
    /**
     * 最小kuU運賃
     */
    private String minFare_U;
    /**
     * 最大kuU運賃
     */
    private String maxFare_U;
    /**
     * 搭乗開始日
     */
    private String accDate;
    /**
     * 販売中日
     */
    private String saleDate;
    /**
     * 搭乗終了日 kuA
     */
    private String endDate_A;
    /**
     * 搭乗終了日 kuB
     */
    private String endDate_B;
    /**
     * 搭乗終了日 kuS
     */
    private String endDate_S;
    /**
     * 搭乗終了日 kuU
     */
    private String endDate_U;

    /**
     * @return fareDate
     */
    public String getFareDate() {
        // Every field is kept as the raw String it was set to and stays null until set. No date or
        // fare is parsed, checked or formatted in this class.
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
     * @return minFare_A
     */
    public String getMinFare_A() {
        // Each of the suffixes A, B, S and U has its own min/max fare pair. Nothing here checks
        // that a minimum is at most its maximum, or that both halves of a pair are present.
        return this.minFare_A;
    }

    /**
     * @param minFare_A セットする minFare_A
     */
    public void setMinFare_A(String minFare_A) {
        this.minFare_A = minFare_A;
    }

    /**
     * @return maxFare_A
     */
    public String getMaxFare_A() {
        return this.maxFare_A;
    }

    /**
     * @param maxFare_A セットする maxFare_A
     */
    public void setMaxFare_A(String maxFare_A) {
        this.maxFare_A = maxFare_A;
    }

    /**
     * @return minFare_B
     */
    public String getMinFare_B() {
        return this.minFare_B;
    }

    /**
     * @param minFare_B セットする minFare_B
     */
    public void setMinFare_B(String minFare_B) {
        this.minFare_B = minFare_B;
    }

    /**
     * @return maxFare_B
     */
    public String getMaxFare_B() {
        return this.maxFare_B;
    }

    /**
     * @param maxFare_B セットする maxFare_B
     */
    public void setMaxFare_B(String maxFare_B) {
        this.maxFare_B = maxFare_B;
    }

    /**
     * @return minFare_S
     */
    public String getMinFare_S() {
        return this.minFare_S;
    }

    /**
     * @param minFare_S セットする minFare_S
     */
    public void setMinFare_S(String minFare_S) {
        this.minFare_S = minFare_S;
    }

    /**
     * @return maxFare_S
     */
    public String getMaxFare_S() {
        return this.maxFare_S;
    }

    /**
     * @param maxFare_S セットする maxFare_S
     */
    public void setMaxFare_S(String maxFare_S) {
        this.maxFare_S = maxFare_S;
    }

    /**
     * @return minFare_U
     */
    public String getMinFare_U() {
        return this.minFare_U;
    }

    /**
     * @param minFare_U セットする minFare_U
     */
    public void setMinFare_U(String minFare_U) {
        this.minFare_U = minFare_U;
    }

    /**
     * @return maxFare_U
     */
    public String getMaxFare_U() {
        return this.maxFare_U;
    }

    /**
     * @param maxFare_U セットする maxFare_U
     */
    public void setMaxFare_U(String maxFare_U) {
        this.maxFare_U = maxFare_U;
    }

    /**
     * @return accDate
     */
    public String getAccDate() {
        // The boarding start date and the sale date are shared by all four suffixes. Each suffix
        // has its own end date.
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
     * @return endDate_A
     */
    public String getEndDate_A() {
        // The four end dates are independent, so a null end date for one suffix says nothing about
        // the others.
        return this.endDate_A;
    }

    /**
     * @param endDate_A セットする endDate_A
     */
    public void setEndDate_A(String endDate_A) {
        this.endDate_A = endDate_A;
    }

    /**
     * @return endDate_B
     */
    public String getEndDate_B() {
        return this.endDate_B;
    }

    /**
     * @param endDate_B セットする endDate_B
     */
    public void setEndDate_B(String endDate_B) {
        this.endDate_B = endDate_B;
    }

    /**
     * @return endDate_S
     */
    public String getEndDate_S() {
        return this.endDate_S;
    }

    /**
     * @param endDate_S セットする endDate_S
     */
    public void setEndDate_S(String endDate_S) {
        this.endDate_S = endDate_S;
    }

    /**
     * @return endDate_U
     */
    public String getEndDate_U() {
        return this.endDate_U;
    }

    /**
     * @param endDate_U セットする endDate_U
     */
    public void setEndDate_U(String endDate_U) {
        this.endDate_U = endDate_U;
    }
}
