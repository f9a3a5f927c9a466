/*
 * Holds twelve public final references over DomDpAirport, DomDpRegion, DomDpPref, DomDpStayPref
 * and DomDpStayArea. These are string-keyed maps to single values for DomDpAirport, DomDpPref and
 * DomDpRegion; maps from string to arrays of DomDpAirport, DomDpStayPref, DomDpStayArea and
 * DomDpPref; and arrays of DomDpAirport, String and DomDpRegion. The private constructor sets them
 * all once and stores the given references without copying them.
 */
package jp.co.norvolin.dom.masters;

import java.util.Map;

import jp.co.norvolin.dom.utils.DomDpAirport;
import jp.co.norvolin.dom.utils.DomDpPref;
import jp.co.norvolin.dom.utils.DomDpRegion;
import jp.co.norvolin.dom.utils.DomDpStayArea;
import jp.co.norvolin.dom.utils.DomDpStayPref;

public class MasterJalDomDpAirport {

    // JP 国内系空港 DP用（東京など）
    public final Map<String, DomDpAirport> jpDomTourAirportMap;
    public final DomDpAirport[] jpDomTourAirport_selection_majorAirports;
    public final String[] jpDomTourAirport_selectionByName_airportInitials;
    /**
     * Has the same type as the field two lines down, so the constructor cannot tell the two apart
     * if their arguments are swapped.
     */
    public final Map<String, DomDpAirport[]> jpDomTourAirport_selectionByName_airportInitial_airports_map;
    public final DomDpRegion[] jpDomTourAirport_selectionByRegion_regions;
    public final Map<String, DomDpAirport[]> jpDomTourAirport_selectionByRegion_regionCode_airports_map;
    public final Map<String, DomDpStayPref[]> jpDomTourStayPref_airportCode_stayPrefs_map;
    /**
     * This field and the next share the type Map<String, DomDpStayArea[]> and are adjacent
     * parameters, so swapping their arguments compiles unnoticed.
     */
    public final Map<String, DomDpStayArea[]> jpDomTourStayAreaMaps;
    public final Map<String, DomDpStayArea[]> jpDomTourStayArea_selection_prefCode_stayAreas_map;
    public final Map<String, DomDpPref> jpDomTourPrefMap;
    public final Map<String, DomDpPref[]> jpDomTourPref_selection_regionCode_prefs_map;
    public final Map<String, DomDpRegion> jpDomTourRegionMap;


    /**
     * Parameter order matches field order one for one. Keep both in step when adding a field: an
     * unassigned final field fails compilation, but a mix-up between same-typed parameters does
     * not.
     */
    private MasterJalDomDpAirport(
            final Map<String, DomDpAirport> jpDomTourAirportMap,
            final DomDpAirport[] jpDomTourAirport_selection_majorAirports,
            final String[] jpDomTourAirport_selectionByName_airportInitials,
            final Map<String, DomDpAirport[]> jpDomTourAirport_selectionByName_airportInitial_airports_map,
            final DomDpRegion[] jpDomTourAirport_selectionByRegion_regions,
            final Map<String, DomDpAirport[]> jpDomTourAirport_selectionByRegion_regionCode_airports_map,
            final Map<String, DomDpStayPref[]> jpDomTourStayPref_airportCode_stayPrefs_map,
            final Map<String, DomDpStayArea[]> jpDomTourStayAreaMaps,
            final Map<String, DomDpStayArea[]> jpDomTourStayArea_selection_prefCode_stayAreas_map,
            final Map<String, DomDpPref> jpDomTourPrefMap,
            final Map<String, DomDpPref[]> jpDomTourPref_selection_regionCode_prefs_map,
            final Map<String, DomDpRegion> jpDomTourRegionMap
    ) {
        // Final fields make every assignment visible to other threads once the constructor
        // returns, though the maps and arrays themselves stay as mutable as the objects passed in.
        this.jpDomTourAirportMap = jpDomTourAirportMap;
        this.jpDomTourAirport_selection_majorAirports = jpDomTourAirport_selection_majorAirports;
        this.jpDomTourAirport_selectionByName_airportInitials = jpDomTourAirport_selectionByName_airportInitials;
        this.jpDomTourAirport_selectionByName_airportInitial_airports_map = jpDomTourAirport_selectionByName_airportInitial_airports_map;
        this.jpDomTourAirport_selectionByRegion_regions = jpDomTourAirport_selectionByRegion_regions;
        this.jpDomTourAirport_selectionByRegion_regionCode_airports_map = jpDomTourAirport_selectionByRegion_regionCode_airports_map;
        this.jpDomTourStayPref_airportCode_stayPrefs_map = jpDomTourStayPref_airportCode_stayPrefs_map;
        this.jpDomTourStayAreaMaps = jpDomTourStayAreaMaps;
        this.jpDomTourStayArea_selection_prefCode_stayAreas_map = jpDomTourStayArea_selection_prefCode_stayAreas_map;
        this.jpDomTourPrefMap = jpDomTourPrefMap;
        this.jpDomTourPref_selection_regionCode_prefs_map = jpDomTourPref_selection_regionCode_prefs_map;
        this.jpDomTourRegionMap = jpDomTourRegionMap;
    }

}
