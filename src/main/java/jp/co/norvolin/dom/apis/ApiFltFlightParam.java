/*
 * Builds immutable request parameters for a flight search by carrier and flight number. The two
 * factories differ only in the date method they set: "D" from createDep and "A" from createArr,
 * while the search method is always "F". The other four values are stored as given, with no
 * trimming, format checks or null checks.
 */
package jp.co.norvolin.dom.apis;

public class ApiFltFlightParam {
    // - - - - - - - - - - - - - - - - - - - - - -
    // Search Method (方法-便名指定 or 経路指定)
    // - - - - - - - - - - - - - - - - - - - - - -
    private static final String IND_SEARCH_BY_FLIGHT_NUMBER = "F";  // 便名指定

    // - - - - - - - - - - - - - - - - - - - - - -
    // Date Method (基準-出発日基準 or 到着日基準)
    // - - - - - - - - - - - - - - - - - - - - - -
    private static final String IND_DATE_DEP = "D";  // 出発日基準

    private static final String IND_DATE_ARR = "A";  // 到着日基準

    /**
     * "Search Method" : 方法-便名指定 or 経路指定
     */
    final public String indSearch;

    /**
     * "Marketing Carrier" : 企画社
     */
    final public String carrierCode;    // 企画社

    /**
     * "Flight Number" : 便名
     */
    final public String flightNo;

    /**
     * "Date Method" : 基準-出発日基準 or 到着日基準
     */
    final public String indDate;

    /**
     * "SearchDate" : 対象日
     */
    final public String searchDate;

    /**
     * "Search Identifier" : 対象便判定方法
     */
    final public String fltIdentifier;  // Search Identifier

    /**
     * Private, so the factories are the only way to create one, which keeps indSearch at "F" and
     * indDate at "D" or "A".
     */
    private ApiFltFlightParam(
            final String indSearch,
            final String carrierCode,
            final String flightNo,
            final String indDate,
            final String searchDate,
            final String fltIdentifier) {
        this.indSearch = indSearch; 
        this.carrierCode = carrierCode;
        this.flightNo = flightNo;
        this.indDate = indDate;
        this.searchDate = searchDate;
        this.fltIdentifier = fltIdentifier;
    }

    /**
     * Example: createDep("XX", "100", d, id) yields indSearch "F", carrierCode "XX", flightNo
     * "100" and indDate "D", with d and id unchanged.
     */
    public static ApiFltFlightParam createDep(
            final String carrierCode,
            final String flightNo,
            final String searchDate,
            final String fltIdentifier) {

        return new ApiFltFlightParam(
                IND_SEARCH_BY_FLIGHT_NUMBER,		//便指定
                carrierCode,
                flightNo,
                IND_DATE_DEP,						//出発基準
                searchDate,
                fltIdentifier
        );
    }

    /**
     * Mirrors createDep; only indDate differs, and it is set to "A".
     */
    public static ApiFltFlightParam createArr(
            final String carrierCode, 
            final String flightNo,
            final String searchDate,
            final String fltIdentifier) {

        return new ApiFltFlightParam(
                IND_SEARCH_BY_FLIGHT_NUMBER,		//便指定
                carrierCode, 
                flightNo,
                IND_DATE_ARR,						//到着基準
                searchDate,
                fltIdentifier
        );
    }
}
