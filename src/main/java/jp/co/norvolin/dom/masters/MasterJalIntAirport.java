/*
 * Holds fourteen public final references for CountryInt, CityInt and AreaIntArr data: two
 * string-keyed maps of single values, then a dep group and an arr group of six fields each. The
 * two groups match type for type except for their first member, where dep has a CityInt array and
 * arr has a map from string to CityInt arrays. The private constructor sets every field once.
 */
package jp.co.norvolin.dom.masters;

import java.util.Map;

import jp.co.norvolin.dom.utils.AreaIntArr;
import jp.co.norvolin.dom.utils.CityInt;
import jp.co.norvolin.dom.utils.CountryInt;

public class MasterJalIntAirport {

    // JP 国際系空港
    public final Map<String, CountryInt> jpIntCountryMap;
    public final Map<String, CityInt> jpIntCityMap;
    //   ・出発
    public final CityInt[] jpIntAirport_dep_selection_majorCities;
    public final String[] jpIntAirport_dep_selectionByName_cityInitials;
    public final Map<String, CityInt[]> jpIntAirport_dep_selectionByName_cityInitial_cities_map;
    public final AreaIntArr[] jpIntAirport_dep_selectionByRegion_areas;
    public final Map<String, CountryInt[]> jpIntAirport_dep_selectionByRegion_areaCode_countries_map;
    public final Map<String, CityInt[]> jpIntAirport_dep_selectionByRegion_countryCode_cities_map;
    /**
     * This is the one arr field whose type differs from its dep counterpart. Code shared between
     * the groups needs a string key here to reach a CityInt array, while the dep side reads the
     * array directly.
     */
    public final Map<String, CityInt[]> jpIntAirport_arr_selection_countryCode_majorCities_map;
    public final String[] jpIntAirport_arr_selectionByName_cityInitials;
    public final Map<String, CityInt[]> jpIntAirport_arr_selectionByName_cityInitial_cities_map;
    public final AreaIntArr[] jpIntAirport_arr_selectionByRegion_areas;
    public final Map<String, CountryInt[]> jpIntAirport_arr_selectionByRegion_areaCode_countries_map;
    public final Map<String, CityInt[]> jpIntAirport_arr_selectionByRegion_countryCode_cities_map;


    /**
     * Five parameters are Map<String, CityInt[]>, and the dep and arr groups align in type
     * position by position. Swapping a dep argument with its arr counterpart, or swapping two of
     * the CityInt-array maps, therefore compiles without complaint; only the order guards them.
     */
    private MasterJalIntAirport(
            final Map<String, CountryInt> jpIntCountryMap,
            final Map<String, CityInt> jpIntCityMap,
            final CityInt[] jpIntAirport_dep_selection_majorCities,
            final String[] jpIntAirport_dep_selectionByName_cityInitials,
            final Map<String, CityInt[]> jpIntAirport_dep_selectionByName_cityInitial_cities_map,
            final AreaIntArr[] jpIntAirport_dep_selectionByRegion_areas,
            final Map<String, CountryInt[]> jpIntAirport_dep_selectionByRegion_areaCode_countries_map,
            final Map<String, CityInt[]> jpIntAirport_dep_selectionByRegion_countryCode_cities_map,
            final Map<String, CityInt[]> jpIntAirport_arr_selection_countryCode_majorCities_map,
            final String[] jpIntAirport_arr_selectionByName_cityInitials,
            final Map<String, CityInt[]> jpIntAirport_arr_selectionByName_cityInitial_cities_map,
            final AreaIntArr[] jpIntAirport_arr_selectionByRegion_areas,
            final Map<String, CountryInt[]> jpIntAirport_arr_selectionByRegion_areaCode_countries_map,
            final Map<String, CityInt[]> jpIntAirport_arr_selectionByRegion_countryCode_cities_map
    ) {
        // Assignments follow parameter order; leaving out a final field fails compilation, but
        // assigning a same-typed parameter to the wrong field does not.
        this.jpIntCountryMap = jpIntCountryMap;
        this.jpIntCityMap = jpIntCityMap;
        this.jpIntAirport_dep_selection_majorCities = jpIntAirport_dep_selection_majorCities;
        this.jpIntAirport_dep_selectionByName_cityInitials = jpIntAirport_dep_selectionByName_cityInitials;
        this.jpIntAirport_dep_selectionByName_cityInitial_cities_map = jpIntAirport_dep_selectionByName_cityInitial_cities_map;
        this.jpIntAirport_dep_selectionByRegion_areas = jpIntAirport_dep_selectionByRegion_areas;
        this.jpIntAirport_dep_selectionByRegion_areaCode_countries_map = jpIntAirport_dep_selectionByRegion_areaCode_countries_map;
        this.jpIntAirport_dep_selectionByRegion_countryCode_cities_map = jpIntAirport_dep_selectionByRegion_countryCode_cities_map;
        this.jpIntAirport_arr_selection_countryCode_majorCities_map = jpIntAirport_arr_selection_countryCode_majorCities_map;
        this.jpIntAirport_arr_selectionByName_cityInitials = jpIntAirport_arr_selectionByName_cityInitials;
        this.jpIntAirport_arr_selectionByName_cityInitial_cities_map = jpIntAirport_arr_selectionByName_cityInitial_cities_map;
        // Because the fields are final, any thread that receives this object after construction
        // sees all fourteen references; the contents of the maps and arrays get no such guarantee.
        this.jpIntAirport_arr_selectionByRegion_areas = jpIntAirport_arr_selectionByRegion_areas;
        this.jpIntAirport_arr_selectionByRegion_areaCode_countries_map = jpIntAirport_arr_selectionByRegion_areaCode_countries_map;
        this.jpIntAirport_arr_selectionByRegion_countryCode_cities_map = jpIntAirport_arr_selectionByRegion_countryCode_cities_map;
    }

}
