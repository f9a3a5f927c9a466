/*
 * Holds the departure and arrival airport codes, lists of TokubinFareDTO grouped under String
 * keys, and a list of year-month string maps. Every getter returns the stored reference itself.
 * fareMap and yearMonthList start empty, so their getters return non-null values until a setter
 * stores null.
 */
package jp.co.norvolin.dom.sakitoku.dto;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 特便運賃情報を表すDTO
 */
public class TokubinDTO implements IDTO {

    /**
     * 出発空港コード
     */
    private String stAirport;
    /**
     * 到着空港コード
     */
    private String enAirport;
    /**
     * 特便運賃情報リスト
     */
    private Map<String, List<TokubinFareDTO>> fareMap = new HashMap<String, List<TokubinFareDTO>>();
    /**
     * 特便カレンダー年月リスト
     */
    private List<Map<String, String>> yearMonthList = new ArrayList<Map<String, String>>();

    /**
     * The list returned is the DTO's own; changes through it are visible to every holder.
     */
    public List<Map<String, String>> getYearMonthList() {
        return this.yearMonthList;
    }

    /**
     * Stores the given reference without copying and accepts null.
     */
    public void setYearMonthList(List<Map<String, String>> yearMonthList) {
        this.yearMonthList = yearMonthList;
    }

    /**
     * @return stAirport
     */
    public String getStAirport() {
        return this.stAirport;
    }

    /**
     * @param stAirport セットする stAirport
     */
    public void setStAirport(String stAirport) {
        this.stAirport = stAirport;
    }

    /**
     * @return enAirport
     */
    public String getEnAirport() {
        return this.enAirport;
    }

    /**
     * @param enAirport セットする enAirport
     */
    public void setEnAirport(String enAirport) {
        this.enAirport = enAirport;
    }

    /**
     * @return fareMap
     */
    public Map<String, List<TokubinFareDTO>> getFareMap() {
        // Returns the stored map itself, not a copy.
        return this.fareMap;
    }

    /**
     * @param fareMap セットする fareMap
     */
    public void setFareMap(Map<String, List<TokubinFareDTO>> fareMap) {
        // Replaces the map by reference; null would replace the initial empty map.
        this.fareMap = fareMap;
    }
}
