/*
 * Builds immutable request parameters for a flight search by departure and arrival airport. Both
 * factories set the search method to "R" and differ only in the date method: "D" from createDep
 * and "A" from createArr. The airport codes, search date and identifier are stored exactly as
 * passed, with no trimming, reordering or null checks.
 */
package jp.co.norvolin.dom.apis;

public class ApiFltRouteParam {
    // - - - - - - - - - - - - - - - - - - - - - -
    // Search Method (方法-便名指定 or 経路指定)
    // - - - - - - - - - - - - - - - - - - - - - -
  
    private static final String IND_SEARCH_BY_ROUTE = "R";  // 経路指定(出発空港・到着空港)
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
     * "Departure Airport Code" : 出発空港
     */
    final public String depAirportCode;

    /**
     * "Arrival Airport Code" : 到着空港
     */
    final public String arrAirportCode;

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
     * Private, so indSearch can only be "R" and indDate can only be "D" or "A", as set by the two
     * factories.
     */
    private ApiFltRouteParam(
            final String indSearch,
            final String depAirportCode,
            final String arrAirportCode,
            final String indDate,
            final String searchDate,
            final String fltIdentifier) {
        this.indSearch = indSearch;
        this.depAirportCode = depAirportCode;
        this.arrAirportCode = arrAirportCode;
        this.indDate = indDate;
        this.searchDate = searchDate;
        this.fltIdentifier = fltIdentifier;
    }

    /**
     * Example: createDep("AAA", "BBB", d, id) yields depAirportCode "AAA", arrAirportCode "BBB"
     * and indDate "D". The two codes are never compared, so passing the same code twice is
     * accepted.
     */
    public static ApiFltRouteParam createDep(
            final String depAirportCode,
            final String arrAirportCode,
            final String searchDate,
            final String fltIdentifier) {

        return new ApiFltRouteParam(
                IND_SEARCH_BY_ROUTE,                //経路指定
                depAirportCode,
                arrAirportCode, 
                IND_DATE_DEP,						//出発基準
                searchDate,
                fltIdentifier
        );
    }

    /**
     * Identical to createDep except that indDate becomes "A".
     */
    public static ApiFltRouteParam createArr(
            final String depAirportCode,
            final String arrAirportCode,
            final String searchDate,
            final String fltIdentifier) {

        return new ApiFltRouteParam(
                IND_SEARCH_BY_ROUTE,                //経路指定
                depAirportCode,
                arrAirportCode,
                IND_DATE_ARR,						//到着基準
                searchDate,
                fltIdentifier
        );
    }
}
