/*
 * Holds a set of reference tables, given once to the constructor, and answers lookups against them
 * for flight, award-ticket, tour and flight-status screens. Most tables come as a code-keyed map
 * plus an ordered selection array, and the "OrDefault" lookups fall back to the array's first item
 * or to a fixed code when the map has no entry. International class lookups first pick a root
 * category by testing keys against lists held in triple-keyed maps, then search that root's class
 * list. International city lookups check the candidate against a selection data set, chosen by a
 * key read from the trip's cities, and swap in a default city when it is not listed. No method
 * assigns to a field, so all state is fixed once the constructor returns.
 */
package jp.co.norvolin.dom.masters;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TimeZone;

import jp.co.norvolin.dom.inputs.InputWorldwideSetting;
import jp.co.norvolin.dom.utils.AirlineDom;
import jp.co.norvolin.dom.utils.AirportDom;
import jp.co.norvolin.dom.utils.AirportMapInfo;
import jp.co.norvolin.dom.utils.AreaCountryInt;
import jp.co.norvolin.dom.utils.AreaDom;
import jp.co.norvolin.dom.utils.CityInt;
import jp.co.norvolin.dom.utils.ClassInt;
import jp.co.norvolin.dom.utils.Conf;
import jp.co.norvolin.dom.utils.ConfInt;
import jp.co.norvolin.dom.utils.DiscountType;
import jp.co.norvolin.dom.utils.Dom24hour;
import jp.co.norvolin.dom.utils.Dom24hourCounter;
import jp.co.norvolin.dom.utils.Dom24hourTcm;
import jp.co.norvolin.dom.utils.DomDpAirport;
import jp.co.norvolin.dom.utils.DomDpMealType;
import jp.co.norvolin.dom.utils.DomDpPref;
import jp.co.norvolin.dom.utils.DomDpRegion;
import jp.co.norvolin.dom.utils.DomDpRoomType;
import jp.co.norvolin.dom.utils.DomDpSmokingType;
import jp.co.norvolin.dom.utils.DomDpStayArea;
import jp.co.norvolin.dom.utils.DomDpStayPref;
import jp.co.norvolin.dom.utils.DomRmNotice;
import jp.co.norvolin.dom.utils.DomainDataInt;
import jp.co.norvolin.dom.utils.HolidayJudge;
import jp.co.norvolin.dom.utils.InflightMeal;
import jp.co.norvolin.dom.utils.Int23Hour;
import jp.co.norvolin.dom.utils.Int23HourNoCkin;
import jp.co.norvolin.dom.utils.Logger;
import jp.co.norvolin.dom.utils.MealMenu;
import jp.co.norvolin.dom.utils.MobileCampaigns;
import jp.co.norvolin.dom.utils.RegionInfo;
import jp.co.norvolin.dom.utils.RegionMarketData;
import jp.co.norvolin.dom.utils.ReviewConfig;
import jp.co.norvolin.dom.utils.SelectAirportInfo;
import jp.co.norvolin.dom.utils.SpecialMenu;
import jp.co.norvolin.dom.utils.Util;
import jp.co.norvolin.dom.viewobjects.JalImportantInformationInfoListVo;
import jp.co.norvolin.dom.viewobjects.JalInformationInfoListVo;
import jp.co.norvolin.dom.vos.ClassDomVo;
import jp.co.norvolin.dom.vos.DepartureTimeIntVo;

import org.apache.commons.lang3.tuple.Triple;

/**
 * Every field is public and final, so the references cannot be replaced after construction, but
 * the maps, lists and arrays they point to are still mutable and shared with whoever built this
 * object.
 */
@SuppressWarnings("unused")
public class Masters {
    public final HolidayJudge holidayJudge;
    /**
     * Lookup table for findJpDomClass; the companion array below gives display order, and its
     * index 0 is the default.
     */
    public final Map<String, ClassDomVo> jpDomClassMap;
    public final ClassDomVo[] jpDomClassSelectionItems;

    /**
     * Plain map lookup; returns null when the code has no entry.
     */
    public ClassDomVo findJpDomClass(String classCode) {
        return jpDomClassMap.get(classCode);
    }

    public ClassDomVo getJpDomClassDefault() {
        // An empty array yields null instead of an ArrayIndexOutOfBoundsException, so callers must
        // handle a null default.
        return jpDomClassSelectionItems.length == 0 ? null : jpDomClassSelectionItems[0];
    }

    /**
     * Tries the exact code first, then the first selection item; the result is still null if the
     * code is unknown and the selection array is empty.
     */
    public ClassDomVo findJpDomClassOrDefault(String classCode) {
        ClassDomVo item = findJpDomClass(classCode);
        if (item == null) {
            item = getJpDomClassDefault();
        }
        return item;
    }

    /**
     * Airline table, using the same map-plus-selection-array scheme as the class table above.
     */
    public final Map<String, AirlineDom> jpDomAirlineMap;
    public final AirlineDom[] jpDomAirlineSelectionItems;

    public AirlineDom findJpDomAirline(String airlineCode) {
        return jpDomAirlineMap.get(airlineCode);
    }

    /**
     * First selection item is the default; null on an empty array.
     */
    public AirlineDom getJpDomAirlineDefault() {
        return jpDomAirlineSelectionItems.length == 0 ? null : jpDomAirlineSelectionItems[0];
    }

    /**
     * Same two-step fallback as findJpDomClassOrDefault, applied to airlines.
     */
    public AirlineDom findJpDomAirlineOrDefault(String airlineCode) {
        AirlineDom item = findJpDomAirline(airlineCode);
        if (item == null) {
            item = getJpDomAirlineDefault();
        }
        return item;
    }

    /**
     * Award-ticket class table, kept apart from jpDomClassMap so award and normal searches can
     * offer different classes.
     */
    public final Map<String, ClassDomVo> jpDomAwardClassMap;
    public final ClassDomVo[] jpDomAwardClassSelectionItems;

    public ClassDomVo findJpDomAwardClass(String classCode) {
        return jpDomAwardClassMap.get(classCode);
    }

    /**
     * Default award class is index 0 of the award array; null when that array is empty.
     */
    public ClassDomVo getJpDomAwardClassDefault() {
        return jpDomAwardClassSelectionItems.length == 0 ? null : jpDomAwardClassSelectionItems[0];
    }

    public ClassDomVo findJpDomAwardClassOrDefault(String classCode) {
        ClassDomVo item = findJpDomAwardClass(classCode);
        if (item == null) {
            item = getJpDomAwardClassDefault();
        }
        return item;
    }

    /**
     * A third class table with the same scheme, read by the Rm lookups below.
     */
    public final Map<String, ClassDomVo> jpDomRmClassMap;
    public final ClassDomVo[] jpDomRmClassSelectionItems;

    public ClassDomVo findJpDomRmClass(String classCode) {
        return jpDomRmClassMap.get(classCode);
    }

    /**
     * Default is index 0 of the Rm array; null when that array is empty.
     */
    public ClassDomVo getJpDomRmClassDefault() {
        return jpDomRmClassSelectionItems.length == 0 ? null : jpDomRmClassSelectionItems[0];
    }

    public ClassDomVo findJpDomRmClassOrDefault(String classCode) {
        ClassDomVo item = findJpDomRmClass(classCode);
        if (item == null) {
            item = getJpDomRmClassDefault();
        }
        return item;
    }

    /**
     * Discount types come in two tables, class-based and today-only; lookups search the
     * class-based map before the today-only one.
     */
    public final Map<String, DiscountType> jpDomDiscountTypeClassMap;
    public final DiscountType[] jpDomDiscountTypeClassSelectionItems;

    public final Map<String, DiscountType> jpDomDiscountTypeTodayOnlyMap;
    public final DiscountType[] jpDomDiscountTypeTodayOnlySelectionItems;

    /**
     * If a code appears in both maps, the class-based entry is returned, because the today-only
     * map is consulted only when the first lookup gives null.
     */
    public DiscountType findJpDomDiscountType(String discountCode) {
        DiscountType item = jpDomDiscountTypeClassMap.get(discountCode);
        if (item == null) {
            item = jpDomDiscountTypeTodayOnlyMap.get(discountCode);
        }
        return item;
    }

    /**
     * The default comes only from the class-based array; today-only items are never chosen as the
     * default.
     */
    public DiscountType getJpDomDiscountTypeDefault() {
        return jpDomDiscountTypeClassSelectionItems.length == 0 ? null : jpDomDiscountTypeClassSelectionItems[0];
    }

    /**
     * Falls back to the class-based default, so an unknown code resolves to the first class-based
     * discount, or null if that array is empty.
     */
    public DiscountType findJpDomDiscountTypeOrDefault(String discountCode) {
        DiscountType item = findJpDomDiscountType(discountCode);
        if (item == null) {
            item = getJpDomDiscountTypeDefault();
        }
        return item;
    }

    /**
     * Concatenates both selection arrays, class-based first, skipping null elements; for example
     * two class items and one today-only item give a three-element array in that order.
     */
    public DiscountType[] getJpDomTotalDiscountType() {
        DiscountType[] jpDomDiscountTypeSelectionItems = jpDomDiscountTypeClassSelectionItems;
        DiscountType[] jpDomDiscountTypeTodayOnlySelectionItems = this.jpDomDiscountTypeTodayOnlySelectionItems;
        ArrayList<DiscountType> discountTypeList = new ArrayList<>();
        if (jpDomDiscountTypeSelectionItems.length != 0) {
            for (int i = 0; i < jpDomDiscountTypeSelectionItems.length; ++i) {
                Util.addToListIfNotNull(discountTypeList, jpDomDiscountTypeSelectionItems[i]);
            }
        }
        if (jpDomDiscountTypeTodayOnlySelectionItems.length != 0) {
            for (int i = 0; i < jpDomDiscountTypeTodayOnlySelectionItems.length; ++i) {
                Util.addToListIfNotNull(discountTypeList, jpDomDiscountTypeTodayOnlySelectionItems[i]);
            }
        }
        // Returns null rather than an empty array when both arrays are empty or hold only nulls,
        // so callers must null-check.
        return (discountTypeList.size() == 0) ? null : Util.toArray(discountTypeList, new DiscountType[0]);
    }

    /**
     * Scans the today-only selection array rather than the map, comparing each item's discountCode
     * with equals; a null argument matches nothing and gives false.
     */
    public boolean isDiscountTypeTodayOnly(String discountCode) {
        boolean rtnValue = false;
        DiscountType[] jpDomDiscountTypeTodayOnlySelectionItems = this.jpDomDiscountTypeTodayOnlySelectionItems;
        if (jpDomDiscountTypeTodayOnlySelectionItems.length != 0) {
            for (int i = 0; i < jpDomDiscountTypeTodayOnlySelectionItems.length; ++i) {
                // equals is called on the stored code, so each today-only item and its
                // discountCode must be non-null.
                if (jpDomDiscountTypeTodayOnlySelectionItems[i].discountCode.equals(discountCode)) {
                    rtnValue = true;
                    break;
                }
            }
        }
        return rtnValue;
    }

    /**
     * Domestic airport table: the map resolves codes, and the arrays and maps below hold the
     * groupings shown on selection screens (major, multi-airport, by initial, by region).
     */
    public final Map<String, AirportDom> jpDomAirportMap;
    public final AirportDom[] jpDomAirport_selection_majorAirports;
    public final AirportDom[] jpDomAirport_selection_multiAirports;
    public final String[] jpDomAirport_selectionByName_airportInitials;
    public final Map<String, AirportDom[]> jpDomAirport_selectionByName_airportInitial_airports_map;

    public final AreaDom[] jpDomAirport_selectionByRegion_areas;
    public final Map<String, AirportDom[]> jpDomAirport_selectionByRegion_areaCode_airports_map;

    /**
     * Returns null when the code has no entry.
     */
    public AirportDom findJpDomAirport(String airportCode) {
        return jpDomAirportMap.get(airportCode);
    }

    /**
     * Falls back to the fixed jpDomAirportDefaultCode entry; the result is null if that code is
     * also missing from the map.
     */
    public AirportDom findJpDomAirportOrDefault(String airportCode) {
        AirportDom item = findJpDomAirport(airportCode);
        if (item == null) {
            item = findJpDomAirport(jpDomAirportDefaultCode);
        }
        return item;
    }

    /**
     * Award-ticket airport groupings, built the same way as the domestic ones above.
     */
    public final AirportDom[] jpDomAwardAirport_selection_majorAirports;
    public final AirportDom[] jpDomAwardAirport_selection_multiAirports;
    public final String[] jpDomAwardAirport_selectionByName_airportInitials;
    public final Map<String, AirportDom[]> jpDomAwardAirport_selectionByName_airportInitial_airports_map;

    public final AreaDom[] jpDomAwardAirport_selectionByRegion_areas;
    public final Map<String, AirportDom[]> jpDomAwardAirport_selectionByRegion_areaCode_airports_map;

    /**
     * International class tables are grouped by a root category string; findJpIntRoot produces the
     * root that keys the per-category maps below.
     */
    public final Map<String, ClassInt> jpIntClass_awardTicket_classCode_class_map;

    public final Map<String, ClassInt> jpIntClass_classCategoryCode_classCodeClassMap_map;

    public final ArrayList<String> jpIntClass_selection_default_GroupSetList;
    public final ClassInt[] jpIntClass_selection_default_classes;
    public final ClassInt[] jpIntClass_selection_awardTicket_classes;

    public final Map<String, ClassInt[]> jpIntClass_selection_classCategoryCode_default_classes_map;
    /**
     * Root category to its selectable classes; findJpIntClass and getJpIntClassSelectionItems read
     * it.
     */
    public final Map<String, ClassInt[]> jpIntClass_selection_classCategoryCode_classes_map;
    public final Map<String, ClassInt[]> jpIntClass_awardTicket_selection_classCategoryCode_classes_map;

    public final Map<String, String> jpIntClass_selection_classCategoryCode_default_key_map;
    /**
     * Root category to the class code used when the requested code is not in that root's list.
     */
    public final Map<String, String> jpIntClass_selection_classCategoryCode_key_map;
    public final Map<String, String> jpIntClass_awardTicket_selection_classCategoryCode_key_map;

    /**
     * Each key is a Triple of three lists of accepted values, and the value is a root category;
     * findJpIntRoot tests membership in these lists by scanning entries instead of hashing a key.
     */
    public final Map<Triple<List<String>, List<String>, List<String>>, String>
            jpIntClass_classCategoryCode_classRootListMap;
    public final Map<Triple<List<String>, List<String>, List<String>>, String>
            jpIntClass_awardTicket_classCategoryCode_classRootListMap;

    /**
     * Resolves a root category in two passes. Pass one keeps every entry whose left list contains
     * keyA; zero hits give null and exactly one hit is returned as is. With several hits, pass two
     * needs keyA, keyB and keyC all in the left, middle and right lists. For example, with entries
     * ([A1,A2],[B1],[C1])→R1 and ([A1],[B2],[C1])→R2, keyA=A1 matches both, and keyB=B2, keyC=C1
     * narrows to R2.
     */
    public String findJpIntRoot(String keyA, String keyB, String keyC) {
        ArrayList<String> list = new ArrayList<>();
        for (Map.Entry<Triple<List<String>, List<String>, List<String>>, String> entry
                : jpIntClass_classCategoryCode_classRootListMap.entrySet()) {
            List<String> aKeyList = entry.getKey().getLeft();
            if (aKeyList != null && aKeyList.contains(keyA)) {
                list.add(entry.getValue());
            }
        }
        if (list.size() == 0) {
            return null;
        } else if (list.size() == 1) {
            return list.get(0);
        }
        // Several first-pass matches with keyB or keyC null cannot be narrowed, so the method
        // returns null.
        if (keyB != null && keyC != null) {
            // The list is reused for the stricter pass; first-pass hits are discarded.
            list.clear();
            for (Map.Entry<Triple<List<String>, List<String>, List<String>>, String> entry
                    : jpIntClass_classCategoryCode_classRootListMap.entrySet()) {
                List<String> aKeyList = entry.getKey().getLeft();
                List<String> bKeyList = entry.getKey().getMiddle();
                List<String> cKeyList = entry.getKey().getRight();
                if (aKeyList != null && aKeyList.contains(keyA) && bKeyList != null
                        && bKeyList.contains(keyB) && cKeyList != null && cKeyList.contains(keyC)) {
                    list.add(entry.getValue());
                }
            }
            // When several entries match all three keys, the first one in the map's iteration
            // order wins, so that order decides the result.
            if (list.size() > 0) {
                return list.get(0);
            }
        }
        return null;
    }

    /**
     * Matches only on the left list of the award map; it returns a root only when exactly one
     * entry contains the code, and null for zero or several matches.
     */
    public String findJpIntAwardRoot(String classCategoryCode) {
        ArrayList<String> list = new ArrayList<>();
        for (Map.Entry<Triple<List<String>, List<String>, List<String>>, String> entry
                : jpIntClass_awardTicket_classCategoryCode_classRootListMap.entrySet()) {
            List<String> classCategoryCodeList = entry.getKey().getLeft();
            if (classCategoryCodeList != null && classCategoryCodeList.contains(classCategoryCode)) {
                list.add(entry.getValue());
            }
        }
        if (list.size() == 1) {
            return list.get(0);
        } else {
            return null;
        }
    }

    /**
     * Finds an international class in four steps: use the default-class lookup when the route data
     * is incomplete, else resolve the root, look for classCode in the root's list, then fall back
     * to the root's key class.
     */
    public ClassInt findJpIntClass(
            String air, String place, String countryCode,
            String cityCode, String lang, String classCode) {
        // place and countryCode matter only through this null test inside isDefaultClass.
        if (isDefaultClass(air, place, countryCode, cityCode, lang)) return getJpIntClassDefault(classCode);
        String root = findJpIntRoot(air, cityCode, lang);
        if (root == null) return getJpIntClassDefault(classCode);
        ClassInt Rtclass = null;
        // A root with no class list registered gives null here, not the default class.
        ClassInt[] sessionClassList = jpIntClass_selection_classCategoryCode_classes_map.get(root);
        if (sessionClassList != null) {
            for (ClassInt a : sessionClassList)
                if (Objects.equals(a.classCode, classCode)) {
                    Rtclass = a;
                    break;
                }
            // The requested code is absent from the root's list, so the root's key class is used;
            // null if that code is absent too.
            if (Rtclass == null) {
                String keyClass = jpIntClass_selection_classCategoryCode_key_map.get(root);
                for (ClassInt c : sessionClassList)
                    if (Objects.equals(c.classCode, keyClass)) {
                        Rtclass = c;
                        break;
                    }
            }
        }
        return Rtclass;
    }

    /**
     * Same search as findJpIntClass, but fixed to the "default" entry of the default-class and
     * default-key maps.
     */
    public ClassInt getJpIntClassDefault(String classCode) {
        ClassInt Rtclass = null;
        ClassInt[] sessionClassList = jpIntClass_selection_classCategoryCode_default_classes_map.get("default");
        if (sessionClassList != null) {
            for (ClassInt a : sessionClassList)
                if (Objects.equals(a.classCode, classCode)) {
                    Rtclass = a;
                    break;
                }
            if (Rtclass == null) {
                String keyClass = jpIntClass_selection_classCategoryCode_default_key_map.get("default");
                for (ClassInt c : sessionClassList)
                    if (Objects.equals(c.classCode, keyClass)) {
                        Rtclass = c;
                        break;
                    }
            }
        }
        return Rtclass;
    }

    /**
     * For multi-flight the category code is ignored and the value of the first entry from the
     * default-class map's iterator is returned; otherwise the category's list is returned, or null
     * when none is registered.
     */
    public ClassInt[] getJpIntClassSelectionItems(String classCategoryCode, boolean isMultiFlight) {
        ClassInt[] sessionClassList = jpIntClass_selection_classCategoryCode_classes_map.get(classCategoryCode);
        // iterator().next() throws NoSuchElementException when the default-class map is empty and
        // isMultiFlight is true.
        return isMultiFlight ? jpIntClass_selection_classCategoryCode_default_classes_map.entrySet().iterator().next().getValue() : sessionClassList;
    }

    /**
     * True when place, countryCode or air is null, or when no single root can be resolved from
     * air, cityCode and lang; findJpIntClass then uses the default class list.
     */
    public boolean isDefaultClass(
            String air, String place, String countryCode,
            String cityCode, String lang) {
        return
                place == null
                        || countryCode == null
                        || air == null
                        || findJpIntRoot(air, cityCode, lang) == null;
    }

    /**
     * Resolves the award root from a fixed category code, then searches its class list for
     * classCode and falls back to the root's key class; null when the root has no registered list.
     */
    public ClassInt findJpIntClassAwardTicketOrDefault(String classCode) {
        String root = findJpIntAwardRoot("JAL_AWARD");
        ClassInt Rtclass = null;
        ClassInt[] sessionClassList = jpIntClass_awardTicket_selection_classCategoryCode_classes_map.get(root);
        if (sessionClassList != null) {
            for (ClassInt a : sessionClassList)
                if (Objects.equals(a.classCode, classCode)) {
                    Rtclass = a;
                    break;
                }
            if (Rtclass == null) {
                String keyClass = jpIntClass_awardTicket_selection_classCategoryCode_key_map.get(root);
                for (ClassInt c : sessionClassList)
                    if (Objects.equals(c.classCode, keyClass)) {
                        Rtclass = c;
                        break;
                    }
            }
        }
        return Rtclass;
    }

    /**
     * Index 0 of the award class array, or null when it is empty.
     */
    public ClassInt getJpIntClassAwardTicketDefault() {
        return jpIntClass_selection_awardTicket_classes.length == 0 ? null : jpIntClass_selection_awardTicket_classes[0];
    }

    public final Map<String, String> jpIntClass_selection_countryList_map;

    /**
     * International city table; besides plain lookups, each entry supplies selection-set keys
     * (toArrivalSS, toArrivalAwardSS, originOpenJawSS, turnroundOpenJawSS) that choose which
     * SelectAirportInfo data set applies.
     */
    public final Map<String, CityInt> jpIntCityMap;

    public CityInt findJpIntCity(String cityCode) {
        return jpIntCityMap.get(cityCode);
    }

    /**
     * Keeps the user's selected city only if it is listed in roundDataSet; otherwise picks a fixed
     * default city by the selected city's country code.
     */
    public CityInt getJpIntCityDefault(InputWorldwideSetting inputWorldwideSetting, SelectAirportInfo roundDataSet) {
        CityInt city = null;
        if (inputWorldwideSetting != null) {
            city = findJpIntCity(inputWorldwideSetting.selectedCity.get());
        }
        // A null roundDataSet counts as "not listed", so the selected city is dropped.
        if (city != null && (roundDataSet == null || roundDataSet.cityListCity.get(inputWorldwideSetting.selectedCity.get()) == null)) {
            city = null;
        }
        if (city == null) {
            String countryCode = null;
            if (cityCodeRegionInfoMap.get(inputWorldwideSetting.selectedCity.get()) != null) {
                countryCode = cityCodeRegionInfoMap.get(inputWorldwideSetting.selectedCity.get()).countryCode;
            }
            // Country code "ar" selects the jpIntVacancyAndAwardEnAirportDefaultCode city; any
            // other code, or no region entry, selects jpIntVacancyAndAwardAirportDefaultCode.
            if (Objects.equals(countryCode, "ar")) {
                city = jpIntCityMap.get(jpIntVacancyAndAwardEnAirportDefaultCode);
            } else {
                city = jpIntCityMap.get(jpIntVacancyAndAwardAirportDefaultCode);
            }
        }
        return city;
    }


    /**
     * Validates a city against a selection data set. Round trips use the "ROUND" set and fall back
     * to getJpIntCityDefault; one-way trips use the set named by the arrival city's toArrivalSS
     * and return null instead of a default. For example, a one-way trip whose arrival city gives
     * the key "X" returns the city only if set "X" lists it.
     */
    public CityInt findJpIntCityOrDefault(
            String cityCode,
            String arrivalCityCode,
            InputWorldwideSetting inputWorldwideSetting,
            boolean isRoundTrip
    ) {
        CityInt city = null;
        if (cityCode != null) {
            city = findJpIntCity(cityCode);
        }
        String roundDataSetKey = null;
        if (isRoundTrip) {
            roundDataSetKey = "ROUND";
        } else {
            // An unknown arrivalCityCode gives a null key, and the data set lookup below then
            // decides the result.
            roundDataSetKey = jpIntCityMap.get(arrivalCityCode) == null ? null : jpIntCityMap.get(arrivalCityCode).toArrivalSS;
        }
        SelectAirportInfo roundDataSet = selectAirportRoundDataSet.get(roundDataSetKey);
        boolean isRoundCity = false;
        if (city != null) {
            // A missing data set leaves isRoundCity false, so the city is replaced or dropped
            // below.
            if (roundDataSet != null) {
                if (roundDataSet.cityListCity.get(city.cityCode) != null) {
                    isRoundCity = true;
                }
            }
            // The user's selected city, not cityCode, decides whether the extra "ss_arl" filter
            // applies.
            RegionInfo regionInfo = cityCodeRegionInfoMap.get(inputWorldwideSetting.selectedCity.get());
            // For round trips from country "ar", the city must also appear in the "ss_arl" set
            // when that set exists; otherwise it is cleared.
            if (isRoundTrip && regionInfo != null && Objects.equals(regionInfo.countryCode, "ar")) {
                if (selectAirportRoundDataSet.get("ss_arl") != null) {
                    if (selectAirportRoundDataSet.get("ss_arl").cityListCity.get(city.cityCode) == null) {
                        city = null;
                    }
                }
            }
        }
        // Either an unknown city or one not listed in the chosen data set ends here.
        if (city == null || !isRoundCity) {
            if (isRoundTrip) {
                city = getJpIntCityDefault(inputWorldwideSetting, roundDataSet);
            } else {
                city = null;
            }
        }
        return city;
    }

    /**
     * Null when the city code is unknown; otherwise the city's own TimeZone.
     */
    public TimeZone findJpIntCityTimeZone(String cityCode) {
        CityInt CityInt = findJpIntCity(cityCode);
        TimeZone timeZone = null;
        if (CityInt != null) {
            timeZone = CityInt.timeZone;
        }
        return timeZone;
    }

    /**
     * Null when the city code is unknown; otherwise the city's market string.
     */
    public String findJpIntMarket(String cityCode) {
        CityInt CityInt = findJpIntCity(cityCode);
        String market = null;
        if (CityInt != null) {
            market = CityInt.market;
        }
        return market;
    }


    /**
     * Compares with the private jpMarket constant using Objects.equals, so a null market returns
     * false.
     */
    public static boolean isJpMarketDefault(String market) {
        return Objects.equals(market, jpMarket);
    }

    /**
     * Compares with the private enMarket constant; null returns false.
     */
    public static boolean isEnMarketDefault(String market) {
        return Objects.equals(market, enMarket);
    }

    public final ArrayList<String> canCityCodeList;

    /**
     * Plain list membership test; cost grows with list length, as ArrayList.contains scans
     * linearly.
     */
    public boolean isCanCityCode(String cityCode) {
        boolean result = false;
        result = canCityCodeList.contains(cityCode);
        return result;
    }

    /**
     * A null key is treated as "default". The data set for the key must exist and CityInt must be
     * non-null, because both are dereferenced directly; the result is null when the city has no
     * area-country entry.
     */
    public String findJpIntAreaCode(String roundDataSetKey, CityInt CityInt) {
        if (roundDataSetKey == null)
            roundDataSetKey = "default";
        AreaCountryInt areaCountry = selectAirportRoundDataSet.
                get(roundDataSetKey).areaCountryListCity.get(CityInt.cityCode);
        String areaCode = null;
        if (areaCountry != null)
            areaCode = areaCountry.code;
        return areaCode;
    }

    /**
     * Award-ticket domestic cities are looked up in the domestic airport map.
     */
    public AirportDom findJpDomCityAwardTicket(String cityCode) {
        AirportDom a = jpDomAirportMap.get(cityCode);
        return a == null ? null : a;
    }

    /**
     * Lookup in the domestic airport map by city code; null when absent.
     */
    public AirportDom findJpDomCity(String cityCode) {
        return jpDomAirportMap.get(cityCode);
    }

    /**
     * Keeps the selected city only if roundDataSet lists it, otherwise returns the
     * jpDomAirportDefaultCode entry; roundDataSet must be non-null whenever the selected city is
     * found.
     */
    public AirportDom getJpDomCityAwardTicketDefault(InputWorldwideSetting inputWorldwideSetting, SelectAirportInfo roundDataSet) {
        AirportDom city = null;
        if (inputWorldwideSetting != null) {
            city = findJpDomCity(inputWorldwideSetting.selectedCity.get());
        }
        if (city != null && roundDataSet.cityListCity.get(inputWorldwideSetting.selectedCity.get()) == null) {
            city = null;
        }
        return city == null ? jpDomAirportMap.get(jpDomAirportDefaultCode) : city;
    }

    /**
     * Tries cityCode, then for open-jaw trips the turnround city (when isTurnround) or the origin
     * city, and finally findJpDomAirportOrDefault(cityCode), which ends at the fixed default
     * airport.
     */
    public AirportDom findJpDomCityAwardTicketOrDefault(String cityCode,
                                                        String originCityCode, String turnroundCityCode,
                                                        boolean isTurnround, boolean isOpenJaw) {
        AirportDom city = null;
        if (cityCode != null) {
            city = findJpDomCityAwardTicket(cityCode);
        }
        if (city == null && isOpenJaw) {
            if (isTurnround) {
                if (turnroundCityCode != null) {
                    city = findJpDomCityAwardTicket(turnroundCityCode);
                }
            } else {
                if (originCityCode != null) {
                    city = findJpDomCityAwardTicket(originCityCode);
                }
            }
        }
        return city != null ? city : findJpDomAirportOrDefault(cityCode);
    }

    /**
     * Plain lookup in the international city map; null when absent.
     */
    public CityInt findJpIntCityAwardTicket(String cityCode) {
        CityInt a = jpIntCityMap.get(cityCode);
        return a == null ? null : a;
    }

    /**
     * Same selection as getJpIntCityDefault: the listed selected city, or else a fixed default
     * city chosen by country code "ar".
     */
    public CityInt getJpIntCityAwardTicketDefault(InputWorldwideSetting inputWorldwideSetting, SelectAirportInfo roundDataSet) {
        CityInt city = null;
        if (inputWorldwideSetting != null) {
            city = findJpIntCity(inputWorldwideSetting.selectedCity.get());
        }
        if (city != null && (roundDataSet == null || roundDataSet.cityListCity.get(inputWorldwideSetting.selectedCity.get()) == null)) {
            city = null;
        }
        if (city == null) {
            String countryCode = null;
            if (cityCodeRegionInfoMap.get(inputWorldwideSetting.selectedCity.get()) != null) {
                countryCode = cityCodeRegionInfoMap.get(inputWorldwideSetting.selectedCity.get()).countryCode;
            }
            if (Objects.equals(countryCode, "ar")) {
                city = jpIntCityMap.get(jpIntVacancyAndAwardEnAirportDefaultCode);
            } else {
                city = jpIntCityMap.get(jpIntVacancyAndAwardAirportDefaultCode);
            }
        }
        return city;
    }

    /**
     * Finds an award-ticket city, then checks it against the award data set whose key depends on
     * the trip shape; only a turnround trip that is not open-jaw gets a default city, and every
     * other shape yields null when the check fails.
     */
    public CityInt findJpIntCityAwardTicketOrDefault(String cityCode,
                                                     String originCityCode, String turnroundCityCode,
                                                     InputWorldwideSetting inputWorldwideSetting,
                                                     boolean isTurnround, boolean isOpenJaw) {
        CityInt city = null;
        if (cityCode != null) {
            city = findJpIntCityAwardTicket(cityCode);
        }
        // For open-jaw trips a missing cityCode is replaced by the turnround or origin city before
        // the data set check.
        if (city == null && isOpenJaw) {
            if (isTurnround) {
                if (turnroundCityCode != null) {
                    city = findJpIntCityAwardTicket(turnroundCityCode);
                }
            } else {
                if (originCityCode != null) {
                    city = findJpIntCityAwardTicket(originCityCode);
                }
            }
        }
        // The initial key is the origin city's toArrivalAwardSS; the branches below overwrite it
        // in every case.
        String roundDataSetKey = jpIntCityMap.get(originCityCode) == null ? null : jpIntCityMap.get(originCityCode).toArrivalAwardSS;
        if (isTurnround) {
            if (isOpenJaw) {
                // Open-jaw turnround with no turnround city reuses the origin's toArrivalAwardSS;
                // otherwise the turnround city's turnroundOpenJawSS is used.
                if (turnroundCityCode == null) {
                    roundDataSetKey = jpIntCityMap.get(originCityCode) == null ? null : jpIntCityMap.get(originCityCode).toArrivalAwardSS;
                } else {
                    roundDataSetKey = jpIntCityMap.get(turnroundCityCode) == null ? null : jpIntCityMap.get(turnroundCityCode).turnroundOpenJawSS;
                }
            } else {
                // A plain turnround takes the key from awardDomainDataMap by the selected city's
                // country code, and keeps the origin-based key when either lookup misses.
                RegionInfo regionInfo = cityCodeRegionInfoMap.get(inputWorldwideSetting.selectedCity.get());
                if (regionInfo != null) {
                    DomainDataInt domainData = awardDomainDataMap.get(regionInfo.countryCode);
                    if (domainData != null) {
                        roundDataSetKey = domainData.selectionSet;
                    }
                }
            }
        } else {
            if (isOpenJaw) {
                // One-way open-jaw uses the origin's originOpenJawSS; plain one-way uses its
                // toArrivalAwardSS.
                roundDataSetKey = jpIntCityMap.get(originCityCode) == null ? null : jpIntCityMap.get(originCityCode).originOpenJawSS;
            } else {
                roundDataSetKey = jpIntCityMap.get(originCityCode) == null ? null : jpIntCityMap.get(originCityCode).toArrivalAwardSS;
            }
        }
        SelectAirportInfo roundDataSet = selectAirportAwardDataSet.get(roundDataSetKey);
        // False when either the city or the data set is missing, so both cases go to the fallback
        // below.
        boolean isRoundCity = (city != null && roundDataSet != null)
                ? roundDataSet.cityListCity.get(city.cityCode) != null : false;
        if (city == null || !isRoundCity) {
            if (isTurnround && !isOpenJaw) {
                city = getJpIntCityAwardTicketDefault(inputWorldwideSetting, roundDataSet);
            } else {
                city = null;
            }
        }
        return city;
    }

    public CityInt findJpIntCityFlightStatus(String cityCode) {
        return jpIntCityMap.get(cityCode);
    }

    /**
     * Fixed default city jpIntFlightStatusAirportDefaultCode; null if the map lacks it.
     */
    public CityInt getJpIntCityFlightStatusDefault() {
        return jpIntCityMap.get(jpIntFlightStatusAirportDefaultCode);
    }

    /**
     * Flight-status cities are checked against the single "FLIGHT_STATUS" data set, and an
     * unlisted or unknown city is replaced by the flight-status default.
     */
    public CityInt findJpIntCityFlightStatusOrDefault(String cityCode) {
        CityInt city = null;
        if (cityCode != null) {
            city = findJpIntCityFlightStatus(cityCode);
        }
        SelectAirportInfo roundDataSet = selectAirportFlightStatusDataSet.get("FLIGHT_STATUS");
        boolean isRoundCity = (cityCode != null && city != null && roundDataSet != null)
                ? roundDataSet.cityListCity.get(city.cityCode) != null : false;
        if (city == null || !isRoundCity) {
            city = getJpIntCityFlightStatusDefault();
        }
        return city;
    }

    /**
     * Boarding time options keyed by an option key; index 0 of the array is the default.
     */
    public final Map<String, DepartureTimeIntVo> jpIntBoardingTimeMap;
    public final DepartureTimeIntVo[] jpIntBoardingTimeSelectionItems;

    public DepartureTimeIntVo findJpIntDepartureTime(String key) {
        return jpIntBoardingTimeMap.get(key);
    }

    /**
     * Null on an empty selection array.
     */
    public DepartureTimeIntVo getJpIntDepartureTimeDefault() {
        return jpIntBoardingTimeSelectionItems.length == 0 ? null : jpIntBoardingTimeSelectionItems[0];
    }

    /**
     * Exact key first, then the first selection item.
     */
    public DepartureTimeIntVo findJpIntDepartureTimeOrDefault(String key) {
        DepartureTimeIntVo item = findJpIntDepartureTime(key);
        if (item == null) {
            item = getJpIntDepartureTimeDefault();
        }
        return item;
    }

    /**
     * Keyed by country code; findJpIntCityAwardTicketOrDefault reads selectionSet from it to pick
     * the award data set for plain turnround trips.
     */
    public final Map<String, DomainDataInt> awardDomainDataMap;
    public final Map<String, String[]> hideAztecIntAirlineList;

    public final AirportMapInfo[] jpIntAirport_airportMapInfos;

    public final MobileCampaigns jpMobileCampaigns;

    public final MobileCampaigns jpMobileCampaignsTour;

    /**
     * The jpMarket market gets jpMobileCampaigns; other markets are looked up in
     * marketMobileCampaigns, which returns null for an unlisted market. CityInt.market must be
     * non-null, as equals is called on it.
     */
    public MobileCampaigns getCampaigns(CityInt CityInt) {
        if (CityInt.market.equals(jpMarket)) {
            return jpMobileCampaigns;
        } else {
            return marketMobileCampaigns.get(CityInt.market);
        }
    }

    public final String[] hideQrDomAirlineList;
    public final String[] lccDomainList;
    public final String[] closeAlertList;

    public final Map<String, MobileCampaigns> marketMobileCampaigns;

    /**
     * Tour room type lookup; null when absent.
     */
    public DomDpRoomType findJpDomDpRoomType(String code) {
        return jpDomTourRoomTypeMap.get(code);
    }

    /**
     * Index 0 of the room type array, or null when empty.
     */
    public DomDpRoomType getJpDomDpRoomTypeDefault() {
        return jpDomTourRoomType_selectionItems.length == 0 ? null : jpDomTourRoomType_selectionItems[0];
    }

    /**
     * Exact code first, then the first room type.
     */
    public DomDpRoomType findJpDomDpRoomTypeOrDefault(String code) {
        DomDpRoomType item = findJpDomDpRoomType(code);
        if (item == null) {
            item = getJpDomDpRoomTypeDefault();
        }
        return item;
    }

    /**
     * Tour smoking type lookup; null when absent.
     */
    public DomDpSmokingType findJpDomDpSmokingType(String code) {
        return jpDomTourSmokingTypeMap.get(code);
    }

    /**
     * Index 0 of the smoking type array, or null when empty.
     */
    public DomDpSmokingType getJpDomDpSmokingTypeDefault() {
        return jpDomTourSmokingType_selectionItems.length == 0 ? null : jpDomTourSmokingType_selectionItems[0];
    }

    /**
     * Exact code first, then the first smoking type.
     */
    public DomDpSmokingType findJpDomDpSmokingTypeOrDefault(String code) {
        DomDpSmokingType item = findJpDomDpSmokingType(code);
        if (item == null) {
            item = getJpDomDpSmokingTypeDefault();
        }
        return item;
    }

    public final Map<String, DomDpRoomType> jpDomTourRoomTypeMap;
    public final Map<String, DomDpSmokingType> jpDomTourSmokingTypeMap;
    public final Map<String, DomDpMealType> jpDomTourMealTypeMap;

    public final DomDpRoomType[] jpDomTourRoomType_selectionItems;
    public final DomDpSmokingType[] jpDomTourSmokingType_selectionItems;
    public final DomDpMealType[] jpDomTourMealType_selectionItems;

    /**
     * Tour meal type lookup; null when absent.
     */
    public DomDpMealType findJpDomDpMealType(String code) {
        return jpDomTourMealTypeMap.get(code);
    }

    /**
     * Index 0 of the meal type array, or null when empty.
     */
    public DomDpMealType findJpDomDpMealTypeDefault() {
        return jpDomTourMealType_selectionItems.length == 0
                ? null : jpDomTourMealType_selectionItems[0];
    }

    /**
     * Exact code first, then the first meal type.
     */
    public DomDpMealType findJpDomDpMealTypeOrDefault(String code) {
        DomDpMealType item = findJpDomDpMealType(code);
        if (item == null) {
            item = findJpDomDpMealTypeDefault();
        }
        return item;
    }

    public DomDpAirport findJpDomTourAirport(String airportCode) {
        return jpDomTourAirportMap.get(airportCode);
    }

    /**
     * Uses the domestic default code jpDomAirportDefaultCode against the tour airport map, so the
     * result is null if that code has no tour entry.
     */
    public DomDpAirport getJpDomTourAirportDefault() {
        return findJpDomTourAirport(jpDomAirportDefaultCode);
    }

    /**
     * Looks up the tour map directly, then falls back to the default tour airport.
     */
    public DomDpAirport findJpDomTourAirportOrDefault(String airportCode) {
        DomDpAirport a = jpDomTourAirportMap.get(airportCode);
        return a == null ? getJpDomTourAirportDefault() : a;
    }

    public final Map<String, DomDpAirport> jpDomTourAirportMap;
    public final DomDpAirport[] jpDomTourAirport_selection_majorAirports;
    public final String[] jpDomTourAirport_selectionByName_airportInitials;
    public final Map<String, DomDpAirport[]> jpDomTourAirport_selectionByName_airportInitial_airports_map;
    public final DomDpRegion[] jpDomTourAirport_selectionByRegion_regions;
    public final Map<String, DomDpAirport[]> jpDomTourAirport_selectionByRegion_regionCode_airports_map;
    /**
     * Airport code to its stay prefectures; element 0 serves as the default.
     */
    public final Map<String, DomDpStayPref[]> jpDomTourStayPref_airportCode_stayPrefs_map;

    /**
     * Returns the first stay prefecture for the airport, or null when none is registered; on the
     * way it logs the stay areas under that prefecture's defaultStayAreaCode.
     */
    public DomDpStayPref findJpDomTourStayPref_Defalt(String airportCode) {
        Logger.d("airportCode = " + airportCode);
        DomDpStayPref[] stayPrefs = jpDomTourStayPref_airportCode_stayPrefs_map.get(airportCode);
        if (stayPrefs == null) {
            Logger.d("stayPrefs== null");
            return null;
        } else {
            // The area array is read only for logging; the lookup assumes an entry exists for
            // defaultStayAreaCode.
            DomDpStayArea[] stayAreas1 = jpDomTourStayAreaMaps.get(stayPrefs[0].defaultStayAreaCode);
            for (DomDpStayArea stayArea : stayAreas1) {
                Logger.d(stayArea.code + " / " + stayArea.name + " / " + stayArea.sameCodeIndex);
            }

            Logger.d("stayPrefs[0]");
            return stayPrefs[0];
        }

    }

    public DomDpPref findJpDomTourPref(String code) {
        return jpDomTourPrefMap.get(code);
    }

    /**
     * Returns the area whose sameCodeIndex matches, else the first area under the code; null only
     * when the code has no array. For example, asking for index 2 when the areas carry 0 and 1
     * returns the index-0 area.
     */
    public DomDpStayArea findJpDomTourStayArea(final String code, final int sameCodeIndex) {
        DomDpStayArea[] stayAreas = jpDomTourStayAreaMaps.get(code);
        if (stayAreas == null) {
            Logger.d("stayAreas == null");
            return null;
        } else {
            for (DomDpStayArea a : stayAreas) {
                Logger.d("stayAreas : " + a.code + " / " + a.name + " / " + a.sameCodeIndex);
                if (a.sameCodeIndex == sameCodeIndex) {
                    Logger.d("stayAreas");
                    return a;
                }
            }
            Logger.d("stayAreas[0]");
            return stayAreas[0];
        }


    }


    /**
     * Code to all stay areas sharing that code; sameCodeIndex tells them apart in
     * findJpDomTourStayArea.
     */
    public final Map<String, DomDpStayArea[]> jpDomTourStayAreaMaps;

    public final Map<String, DomDpStayArea[]> jpDomTourStayArea_selection_prefCode_stayAreas_map;
    public final Map<String, DomDpPref> jpDomTourPrefMap;
    public final Map<String, DomDpPref[]> jpDomTourPref_selection_regionCode_prefs_map;
    public final Map<String, DomDpRegion> jpDomTourRegionMap;

    /**
     * Configuration entries by key; findJpConf returns null for unknown keys.
     */
    public final Map<String, Conf> jpConfMap;

    public Conf findJpConf(String key) {
        return jpConfMap.get(key);
    }

    /**
     * A second configuration table of ConfInt entries, read by findJpConfInt; null for unknown
     * keys.
     */
    public final Map<String, ConfInt> jpConfIntMap;

    public ConfInt findJpConfInt(String key) {
        return jpConfIntMap.get(key);
    }

    public final JalInformationInfoListVo jpJalInformationInfoList;
    public final JalInformationInfoListVo jpJalInformationInfoIdentifierList;
    public final JalImportantInformationInfoListVo jpJalImportantInformationInfoList;
    public final List<InflightMeal> inflightMealList;
    public final Map<String, SpecialMenu> specialMenuMap;
    public final Map<String, MealMenu> mealMenuMap;
    public final List<Dom24hour> dom24hourList;
    public final List<Dom24hourTcm> dom24hourTcmList;
    public final List<Dom24hourCounter> dom24hourCounterList;
    public final List<Int23Hour> jalInt23HourList;
    public final List<Int23HourNoCkin> jalInt23HourNoCkinList;


    public final Map<String, Map<String, RegionInfo>> countryLangListMap;

    public final String[] regionSetting_cityInitials;
    public final Map<String, RegionInfo[]> regionSetting_cityInitialCitiesMap;
    /**
     * City code to RegionInfo; the city lookups read countryCode from it for the user's selected
     * city.
     */
    public final Map<String, RegionInfo> cityCodeRegionInfoMap;
    public final ArrayList<String> cityOrderList;
    public final ArrayList<String> japanCityList;
    public final RegionMarketData marketData;
    public final ArrayList<String> importantNoticeMarketList;
    public final ArrayList<String> importantNoticeLanguageCodeList;

    /**
     * Selection data sets keyed by strings such as "ROUND", "ss_arl", "default", "FLIGHT_STATUS"
     * or the per-city keys stored on CityInt; each lists the cities valid for that context in
     * cityListCity.
     */
    public final HashMap<String, SelectAirportInfo> selectAirportRoundDataSet;
    public final HashMap<String, SelectAirportInfo> selectAirportAwardDataSet;
    public final HashMap<String, SelectAirportInfo> selectAirportFlightStatusDataSet;

    public final Map<String, String> rmDateList;

    public final DomRmNotice rmVacancySearchData;
    public final DomRmNotice rmBookingDetailData;
    public final DomRmNotice rmSeatChangeData;
    public final DomRmNotice rmSakitokuSearchData;
    public final ReviewConfig reviewConfig;
    public final Map<String, String> promotionDeleteTimesMap;

    /**
     * Fixed codes used as fallbacks and market comparisons; being private, they can only be
     * changed here.
     */
    private static final String enMarket = "JAL_AR_US";

    /**
     * Default domestic airport, also used for the tour airport and award city defaults.
     */
    private static final String jpDomAirportDefaultCode = "HND";

    private static final String jpIntFlightStatusAirportDefaultCode = "NRT";

    /**
     * Default international city for most countries in the vacancy and award fallbacks.
     */
    private static final String jpIntVacancyAndAwardAirportDefaultCode = "TYO";

    /**
     * Default international city when the selected city's country code is "ar".
     */
    private static final String jpIntVacancyAndAwardEnAirportDefaultCode = "NYC";

    private static final String jpMarket = "JAL_JR_JP";

    /**
     * True when the URL contains any entry of lccDomainList as a substring.
     */
    public boolean isOuterBrowser(String url) {
        boolean result = false;
        result = isMatchUrl(url, lccDomainList);
        return result;
    }

    /**
     * True when the URL contains any entry of closeAlertList as a substring.
     */
    public boolean isCloseAlert(String url) {
        return isMatchUrl(url, closeAlertList);
    }

    private boolean isMatchUrl(String url, String[] urlList) {
        if (url != null && urlList != null) {
            for (int i = 0; urlList.length > i; i++) {
                if (url.contains(urlList[i])) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * Same substring test as isCloseAlert but without the null guards, so url and closeAlertList
     * must be non-null here.
     */
    public boolean isCloseAlertPage(String url) {

        for (int i = 0; closeAlertList.length > i; i++) {
            if (url.contains(closeAlertList[i])) {
                return true;
            }
        }
        return false;
    }


    /**
     * Arguments are matched by position, and their order differs from the field order in places
     * (for example jalInt23HourList comes before dom24hourTcmList, and hideAztecIntAirlineList
     * comes near the end), so callers must follow this signature.
     */
    public Masters(
            HolidayJudge holidayJudge,
            Map<String, ClassDomVo> jpDomClassMap,
            ClassDomVo[] jpDomClassSelectionItems,
            Map<String, AirlineDom> jpDomAirlineMap,
            AirlineDom[] jpDomAirlineSelectionItems,
            Map<String, ClassDomVo> jpDomAwardClassMap,
            ClassDomVo[] jpDomAwardClassSelectionItems,
            Map<String, ClassDomVo> jpDomRmClassMap,
            ClassDomVo[] jpDomRmClassSelectionItems,
            Map<String, DiscountType> jpDomDiscountTypeClassMap,
            DiscountType[] jpDomDiscountTypeClassSelectionItems,
            Map<String, DiscountType> jpDomDiscountTypeTodayOnlyMap,
            DiscountType[] jpDomDiscountTypeTodayOnlySelectionItems,
            Map<String, AirportDom> jpDomAirportMap,
            AirportDom[] jpDomAirport_selection_majorAirports,
            AirportDom[] jpDomAirport_selection_multiAirports,
            String[] jpDomAirport_selectionByName_airportInitials,
            Map<String, AirportDom[]> jpDomAirport_selectionByName_airportInitial_airports_map,
            AreaDom[] jpDomAirport_selectionByRegion_areas,
            Map<String, AirportDom[]> jpDomAirport_selectionByRegion_areaCode_airports_map,
            AirportDom[] jpDomAwardAirport_selection_majorAirports,
            AirportDom[] jpDomAwardAirport_selection_multiAirports,
            String[] jpDomAwardAirport_selectionByName_airportInitials,
            Map<String, AirportDom[]> jpDomAwardAirport_selectionByName_airportInitial_airports_map,
            AreaDom[] jpDomAwardAirport_selectionByRegion_areas,
            Map<String, AirportDom[]> jpDomAwardAirport_selectionByRegion_areaCode_airports_map,
            Map<String, ClassInt> jpIntClass_awardTicket_classCode_class_map,
            Map<String, ClassInt> jpIntClass_classCategoryCode_classCodeClassMap_map,
            ArrayList<String> jpIntClass_selection_default_GroupSetList,
            ClassInt[] jpIntClass_selection_default_classes,
            ClassInt[] jpIntClass_selection_awardTicket_classes,
            Map<String, ClassInt[]> jpIntClass_selection_classCategoryCode_default_classes_map,
            Map<String, ClassInt[]> jpIntClass_selection_classCategoryCode_classes_map,
            Map<String, ClassInt[]> jpIntClass_awardTicket_selection_classCategoryCode_classes_map,
            Map<String, String> jpIntClass_selection_classCategoryCode_default_key_map,
            Map<String, String> jpIntClass_selection_classCategoryCode_key_map,
            Map<String, String> jpIntClass_awardTicket_selection_classCategoryCode_key_map,
            Map<Triple<List<String>, List<String>, List<String>>, String>
                    jpIntClass_classCategoryCode_classRootListMap,
            Map<Triple<List<String>, List<String>, List<String>>, String>
                    jpIntClass_awardTicket_classCategoryCode_classRootListMap,
            Map<String, String> jpIntClass_selection_countryList_map,
            Map<String, CityInt> jpIntCityMap,
            AirportMapInfo[] jpIntAirport_airportMapInfos,
            Map<String, DomainDataInt> awardDomainDataMap,
            Map<String, DepartureTimeIntVo> jpIntBoardingTimeMap,
            DepartureTimeIntVo[] jpIntBoardingTimeSelectionItems,
            MobileCampaigns jpMobileCampaigns,
            MobileCampaigns jpMobileCampaignsTour,
            Map<String, MobileCampaigns> marketMobileCampaigns,
            Map<String, DomDpRoomType> jpDomTourRoomTypeMap,
            Map<String, DomDpSmokingType> jpDomTourSmokingTypeMap,
            Map<String, DomDpMealType> jpDomTourMealTypeMap,
            DomDpRoomType[] jpDomTourRoomType_selectionItems,
            DomDpSmokingType[] jpDomTourSmokingType_selectionItems,
            DomDpMealType[] jpDomTourMealType_selectionItems,
            Map<String, DomDpAirport> jpDomTourAirportMap,
            DomDpAirport[] jpDomTourAirport_selection_majorAirports,
            String[] jpDomTourAirport_selectionByName_airportInitials,
            Map<String, DomDpAirport[]> jpDomTourAirport_selectionByName_airportInitial_airports_map,
            DomDpRegion[] jpDomTourAirport_selectionByRegion_regions,
            Map<String, DomDpAirport[]> jpDomTourAirport_selectionByRegion_regionCode_airports_map,
            Map<String, DomDpStayPref[]> jpDomTourStayPref_airportCode_stayPrefs_map,
            Map<String, DomDpStayArea[]> jpDomTourStayAreaMaps,
            Map<String, DomDpStayArea[]> jpDomTourStayArea_selection_prefCode_stayAreas_map,
            Map<String, DomDpPref> jpDomTourPrefMap,
            Map<String, DomDpPref[]> jpDomTourPref_selection_regionCode_prefs_map,
            Map<String, DomDpRegion> jpDomTourRegionMap,
            Map<String, Conf> jpConfMap,
            Map<String, ConfInt> jpConfIntMap,
            JalInformationInfoListVo jpJalInformationInfoList,
            JalInformationInfoListVo jpJalInformationInfoIdentifierList,
            JalImportantInformationInfoListVo jpJalImportantInformationInfoList,
            List<InflightMeal> inflightMealList,
            Map<String, SpecialMenu> specialMenuMap,
            Map<String, MealMenu> mealMenuMap,
            List<Dom24hour> dom24hourList,
            List<Int23Hour> jalInt23HourList,
            List<Int23HourNoCkin> jalInt23HourNoCkinList,
            List<Dom24hourTcm> dom24hourTcmList,
            List<Dom24hourCounter> dom24hourCounterList,
            Map<String, Map<String, RegionInfo>> countryLangListMap,
            String[] regionSetting_cityInitials,
            Map<String, RegionInfo[]> regionSetting_cityInitialCitiesMap,
            Map<String, RegionInfo> cityCodeRegionInfoMap,
            ArrayList<String> cityOrderList,
            ArrayList<String> japanCityList,
            RegionMarketData marketData,
            ArrayList<String> importantNoticeMarketList,
            ArrayList<String> importantNoticeLanguageCodeList,
            HashMap<String, SelectAirportInfo> selectAirportRoundDataSet,
            HashMap<String, SelectAirportInfo> selectAirportAwardDataSet,
            HashMap<String, SelectAirportInfo> selectAirportFlightStatusDataSet,
            ArrayList<String> canCityCodeList,
            Map<String, String> rmDateList,
            DomRmNotice rmVacancySearchData,
            DomRmNotice rmBookingDetailData,
            DomRmNotice rmSeatChangeData,
            DomRmNotice rmSakitokuSearchData,
            ReviewConfig reviewConfig,
            Map<String, String[]> hideAztecIntAirlineList,
            String[] hideQrDomAirlineList,
            String[] lccDomainList,
            String[] closeAlertList,
            Map<String, String> promotionDeleteTimesMap
    ) {
        // Each argument is stored by reference with no copy and no null check; later changes made
        // through the caller's maps or arrays show up in this object.
        this.holidayJudge = holidayJudge;
        this.jpDomClassMap = jpDomClassMap;
        this.jpDomClassSelectionItems = jpDomClassSelectionItems;
        this.jpDomAirlineMap = jpDomAirlineMap;
        this.jpDomAirlineSelectionItems = jpDomAirlineSelectionItems;
        this.jpDomAwardClassMap = jpDomAwardClassMap;
        this.jpDomAwardClassSelectionItems = jpDomAwardClassSelectionItems;
        this.jpDomRmClassMap = jpDomRmClassMap;
        this.jpDomRmClassSelectionItems = jpDomRmClassSelectionItems;
        this.jpDomDiscountTypeClassMap = jpDomDiscountTypeClassMap;
        this.jpDomDiscountTypeClassSelectionItems = jpDomDiscountTypeClassSelectionItems;
        this.jpDomDiscountTypeTodayOnlyMap = jpDomDiscountTypeTodayOnlyMap;
        this.jpDomDiscountTypeTodayOnlySelectionItems = jpDomDiscountTypeTodayOnlySelectionItems;
        this.jpDomAirportMap = jpDomAirportMap;
        this.jpDomAirport_selection_majorAirports = jpDomAirport_selection_majorAirports;
        this.jpDomAirport_selection_multiAirports = jpDomAirport_selection_multiAirports;
        this.jpDomAirport_selectionByName_airportInitials = jpDomAirport_selectionByName_airportInitials;
        this.jpDomAirport_selectionByName_airportInitial_airports_map = jpDomAirport_selectionByName_airportInitial_airports_map;
        this.jpDomAirport_selectionByRegion_areas = jpDomAirport_selectionByRegion_areas;
        this.jpDomAirport_selectionByRegion_areaCode_airports_map = jpDomAirport_selectionByRegion_areaCode_airports_map;
        this.jpDomAwardAirport_selection_majorAirports = jpDomAwardAirport_selection_majorAirports;
        this.jpDomAwardAirport_selection_multiAirports = jpDomAwardAirport_selection_multiAirports;
        this.jpDomAwardAirport_selectionByName_airportInitials = jpDomAwardAirport_selectionByName_airportInitials;
        this.jpDomAwardAirport_selectionByName_airportInitial_airports_map = jpDomAwardAirport_selectionByName_airportInitial_airports_map;
        this.jpDomAwardAirport_selectionByRegion_areas = jpDomAwardAirport_selectionByRegion_areas;
        this.jpDomAwardAirport_selectionByRegion_areaCode_airports_map = jpDomAwardAirport_selectionByRegion_areaCode_airports_map;
        this.jpIntClass_awardTicket_classCode_class_map = jpIntClass_awardTicket_classCode_class_map;
        this.jpIntClass_classCategoryCode_classCodeClassMap_map = jpIntClass_classCategoryCode_classCodeClassMap_map;
        this.jpIntClass_selection_default_GroupSetList = jpIntClass_selection_default_GroupSetList;
        this.jpIntClass_selection_default_classes = jpIntClass_selection_default_classes;
        this.jpIntClass_selection_awardTicket_classes = jpIntClass_selection_awardTicket_classes;
        this.jpIntClass_selection_classCategoryCode_default_classes_map = jpIntClass_selection_classCategoryCode_default_classes_map;
        this.jpIntClass_selection_classCategoryCode_classes_map = jpIntClass_selection_classCategoryCode_classes_map;
        this.jpIntClass_awardTicket_selection_classCategoryCode_classes_map = jpIntClass_awardTicket_selection_classCategoryCode_classes_map;
        this.jpIntClass_selection_classCategoryCode_default_key_map = jpIntClass_selection_classCategoryCode_default_key_map;
        this.jpIntClass_selection_classCategoryCode_key_map = jpIntClass_selection_classCategoryCode_key_map;
        this.jpIntClass_awardTicket_selection_classCategoryCode_key_map = jpIntClass_awardTicket_selection_classCategoryCode_key_map;
        this.jpIntClass_classCategoryCode_classRootListMap = jpIntClass_classCategoryCode_classRootListMap;
        this.jpIntClass_awardTicket_classCategoryCode_classRootListMap = jpIntClass_awardTicket_classCategoryCode_classRootListMap;
        this.jpIntClass_selection_countryList_map = jpIntClass_selection_countryList_map;
        this.jpIntCityMap = jpIntCityMap;
        this.jpIntAirport_airportMapInfos = jpIntAirport_airportMapInfos;
        this.awardDomainDataMap = awardDomainDataMap;
        this.jpIntBoardingTimeMap = jpIntBoardingTimeMap;
        this.jpIntBoardingTimeSelectionItems = jpIntBoardingTimeSelectionItems;
        this.jpMobileCampaigns = jpMobileCampaigns;
        this.jpMobileCampaignsTour = jpMobileCampaignsTour;
        this.marketMobileCampaigns = marketMobileCampaigns;
        this.jpDomTourRoomTypeMap = jpDomTourRoomTypeMap;
        this.jpDomTourSmokingTypeMap = jpDomTourSmokingTypeMap;
        this.jpDomTourMealTypeMap = jpDomTourMealTypeMap;
        this.jpDomTourRoomType_selectionItems = jpDomTourRoomType_selectionItems;
        this.jpDomTourSmokingType_selectionItems = jpDomTourSmokingType_selectionItems;
        this.jpDomTourMealType_selectionItems = jpDomTourMealType_selectionItems;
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
        this.jpConfMap = jpConfMap;
        this.jpConfIntMap = jpConfIntMap;
        this.jpJalInformationInfoList = jpJalInformationInfoList;
        this.jpJalInformationInfoIdentifierList = jpJalInformationInfoIdentifierList;
        this.jpJalImportantInformationInfoList = jpJalImportantInformationInfoList;
        this.inflightMealList = inflightMealList;
        this.specialMenuMap = specialMenuMap;
        this.mealMenuMap = mealMenuMap;
        this.dom24hourList = dom24hourList;
        this.dom24hourTcmList = dom24hourTcmList;
        this.dom24hourCounterList = dom24hourCounterList;
        this.jalInt23HourList = jalInt23HourList;
        this.jalInt23HourNoCkinList = jalInt23HourNoCkinList;
        this.countryLangListMap = countryLangListMap;
        this.regionSetting_cityInitials = regionSetting_cityInitials;
        this.regionSetting_cityInitialCitiesMap = regionSetting_cityInitialCitiesMap;
        this.cityCodeRegionInfoMap = cityCodeRegionInfoMap;
        this.cityOrderList = cityOrderList;
        this.japanCityList = japanCityList;
        this.marketData = marketData;
        this.importantNoticeMarketList = importantNoticeMarketList;
        this.importantNoticeLanguageCodeList = importantNoticeLanguageCodeList;
        this.selectAirportRoundDataSet = selectAirportRoundDataSet;
        this.selectAirportAwardDataSet = selectAirportAwardDataSet;
        this.selectAirportFlightStatusDataSet = selectAirportFlightStatusDataSet;
        this.canCityCodeList = canCityCodeList;
        this.rmDateList = rmDateList;
        this.rmVacancySearchData = rmVacancySearchData;
        this.rmBookingDetailData = rmBookingDetailData;
        this.rmSeatChangeData = rmSeatChangeData;
        this.rmSakitokuSearchData = rmSakitokuSearchData;
        this.reviewConfig = reviewConfig;
        this.hideAztecIntAirlineList = hideAztecIntAirlineList;
        this.hideQrDomAirlineList = hideQrDomAirlineList;
        this.lccDomainList = lccDomainList;
        this.closeAlertList = closeAlertList;
        this.promotionDeleteTimesMap = promotionDeleteTimesMap;
    }
}
