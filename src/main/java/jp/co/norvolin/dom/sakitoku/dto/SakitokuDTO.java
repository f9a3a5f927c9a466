/*
 * Holds the departure and arrival airport codes, fare lists grouped under String keys, and a list
 * of year-month string maps. Every getter returns the stored reference itself. fareMap and
 * yearMonthList start as empty collections, so their getters return non-null values until a setter
 * stores null.
 */
package jp.co.norvolin.dom.sakitoku.dto;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 特便・先得運賃情報を表すDTO
 */
public class SakitokuDTO implements IDTO {

    /**
     * 出発空港コード
     */
    private String stAirport;
    /**
     * 到着空港コード
     */
    private String enAirport;
    /**
     * 特便・先得運賃情報リスト
     */
    private Map<String, List<SakitokuFareDTO>> fareMap = new HashMap<String, List<SakitokuFareDTO>>();
    /**
     * 先得カレンダー年月リスト
     */
    private List<Map<String, String>> yearMonthList = new ArrayList<Map<String, String>>();

    /**
     * Returns the live list, so a caller's changes alter this DTO.
     */
    public List<Map<String, String>> getYearMonthList() {
        return this.yearMonthList;
    }

    /**
     * Replaces the list outright; the list passed in is stored without copying, and null is
     * accepted.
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
    public Map<String, List<SakitokuFareDTO>> getFareMap() {
        // The caller gets the stored map itself; adding entries to it changes the DTO.
        return this.fareMap;
    }

    /**
     * @param fareMap セットする fareMap
     */
    public void setFareMap(Map<String, List<SakitokuFareDTO>> fareMap) {
        // Replaces the whole map by reference; null would replace the initial empty map.
        this.fareMap = fareMap;
    }
}
