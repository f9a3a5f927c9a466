/*
 * Holds AirportDom data in six public final fields: one string-keyed map of AirportDom, arrays of
 * AirportDom, String and AreaDom, and two maps from string to AirportDom arrays.
 */
package jp.co.norvolin.dom.masters;

import java.util.Map;

import jp.co.norvolin.dom.utils.AirportDom;
import jp.co.norvolin.dom.utils.AreaDom;

public class MasterJalDomAirport {

    // JP 国内系空港
    public final Map<String, AirportDom> jpDomAirportMap;
    public final AirportDom[] jpDomAirport_selection_majorAirports;
    public final String[] jpDomAirport_selectionByName_airportInitials;
    public final Map<String, AirportDom[]> jpDomAirport_selectionByName_airportInitial_airports_map;
    public final AreaDom[] jpDomAirport_selectionByRegion_areas;
    public final Map<String, AirportDom[]> jpDomAirport_selectionByRegion_areaCode_airports_map;

    /**
     * The fourth and sixth parameters are both Map<String, AirportDom[]>, so passing them in
     * swapped order compiles and mixes up the two fields; all other parameters differ in type, so
     * the compiler catches a wrong order for them.
     */
    private MasterJalDomAirport(
            final Map<String, AirportDom> jpDomAirportMap,
            final AirportDom[] jpDomAirport_selection_majorAirports,
            final String[] jpDomAirport_selectionByName_airportInitials,
            final Map<String, AirportDom[]> jpDomAirport_selectionByName_airportInitial_airports_map,
            final AreaDom[] jpDomAirport_selectionByRegion_areas,
            final Map<String, AirportDom[]> jpDomAirport_selectionByRegion_areaCode_airports_map
    ) {
        // Every field is final, so any thread that gets this object after construction sees each
        // assigned reference without further synchronisation.
        this.jpDomAirportMap = jpDomAirportMap;
        this.jpDomAirport_selection_majorAirports = jpDomAirport_selection_majorAirports;
        this.jpDomAirport_selectionByName_airportInitials = jpDomAirport_selectionByName_airportInitials;
        this.jpDomAirport_selectionByName_airportInitial_airports_map = jpDomAirport_selectionByName_airportInitial_airports_map;
        this.jpDomAirport_selectionByRegion_areas = jpDomAirport_selectionByRegion_areas;
        this.jpDomAirport_selectionByRegion_areaCode_airports_map = jpDomAirport_selectionByRegion_areaCode_airports_map;
    }

}
