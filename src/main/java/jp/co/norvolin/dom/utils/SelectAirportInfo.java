/*
 * Groups the lists and lookup maps an airport picker reads, held as public final references. The
 * factory requires all of them except countryListSelectCity and returns null if any other is
 * missing, so code that gets a non-null instance can read nine of its ten fields without null
 * checks.
 */
package jp.co.norvolin.dom.utils;

import java.util.ArrayList;
import java.util.HashMap;

public class SelectAirportInfo {
    public final ArrayList<String> initialList;
    public final HashMap<String, ArrayList<CityInt>> cityListInitial;
    public final ArrayList<AreaCountryInt> areaCountryList;
    public final HashMap<String, ArrayList<CityInt>> extraCityListAreaCountry;
    public final HashMap<String, ArrayList<CountryInt>> countryListAreaCountry;
    public final HashMap<String, ArrayList<CityInt>> cityListCountry;
    public final HashMap<String, AreaCountryInt> areaCountryListCity;
    public final HashMap<String, CountryInt> countryListCity;
    /**
     * The only field the factory lets be null, so any reader must check it.
     */
    public final HashMap<String, String[]> countryListSelectCity;
    public final HashMap<String, CityInt> cityListCity;

    /**
     * The collections are kept as passed in, not copied, so later changes to them by the caller
     * show through this object.
     */
    private SelectAirportInfo(ArrayList<String> initialList, HashMap<String, ArrayList<CityInt>> cityListInitial, ArrayList<AreaCountryInt> areaCountryList, HashMap<String, ArrayList<CityInt>> extraCityListAreaCountry, HashMap<String, ArrayList<CountryInt>> countryListAreaCountry, HashMap<String, ArrayList<CityInt>> cityListCountry, HashMap<String, AreaCountryInt> areaCountryListCity, HashMap<String, CountryInt> countryListCity, HashMap<String, String[]> countryListSelectCity, HashMap<String, CityInt> cityListCity) {
        this.initialList = initialList;
        this.cityListInitial = cityListInitial;
        this.areaCountryList = areaCountryList;
        this.extraCityListAreaCountry = extraCityListAreaCountry;
        this.countryListAreaCountry = countryListAreaCountry;
        this.cityListCountry = cityListCountry;
        this.areaCountryListCity = areaCountryListCity;
        this.countryListCity = countryListCity;
        this.countryListSelectCity = countryListSelectCity;
        this.cityListCity = cityListCity;
    }

    /**
     * Returns null as soon as any of the nine required collections is null; countryListSelectCity
     * is not checked. Empty lists and maps are accepted.
     */
    public static SelectAirportInfo createOrNull(ArrayList<String> initialList, HashMap<String, ArrayList<CityInt>> cityListInitial, ArrayList<AreaCountryInt> areaCountryList, HashMap<String, ArrayList<CityInt>> extraCityListAreaCountry, HashMap<String, ArrayList<CountryInt>> countryListAreaCountry, HashMap<String, ArrayList<CityInt>> cityListCountry, HashMap<String, AreaCountryInt> areaCountryListCity, HashMap<String, CountryInt> countryListCity, HashMap<String, String[]> countryListSelectCity, HashMap<String, CityInt> cityListCity) {
        return initialList == null || cityListInitial == null || areaCountryList == null || extraCityListAreaCountry == null || countryListAreaCountry == null || cityListCountry == null || areaCountryListCity == null || countryListCity == null || cityListCity == null ? null : new SelectAirportInfo(initialList, cityListInitial, areaCountryList, extraCityListAreaCountry, countryListAreaCountry, cityListCountry, areaCountryListCity, countryListCity, countryListSelectCity, cityListCity);
    }
}
