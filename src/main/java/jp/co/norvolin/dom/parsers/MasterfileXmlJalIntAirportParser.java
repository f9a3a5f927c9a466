/*
 * Turns a parsed XML master file into a MasterfileXmlJalIntAirportEntity by walking the element
 * tree from the top down. parse reads the data element's identifier, then passes the city list and
 * the round, award and flightStatus sections to static create helpers. Each helper maps one
 * element kind to an entity type and calls the next helper down for that element's children. The
 * list helpers share one pattern: a null element list yields null, otherwise each element is
 * converted in document order, so an empty list yields an empty array. Round, award and flight
 * status reuse the same selection-set, global-area, area-country and country helpers, and only
 * award adds domain data.
 */
package jp.co.norvolin.dom.parsers;

import java.util.ArrayList;
import java.util.List;

import jp.co.norvolin.dom.entities.MasterfileXmlEntity.Multilingual;
import jp.co.norvolin.dom.entities.MasterfileXmlJalIntAirportEntity;
import jp.co.norvolin.dom.entities.MasterfileXmlJalIntAirportEntity.AreaCountry;
import jp.co.norvolin.dom.entities.MasterfileXmlJalIntAirportEntity.Award;
import jp.co.norvolin.dom.entities.MasterfileXmlJalIntAirportEntity.City;
import jp.co.norvolin.dom.entities.MasterfileXmlJalIntAirportEntity.Country;
import jp.co.norvolin.dom.entities.MasterfileXmlJalIntAirportEntity.DomainData;
import jp.co.norvolin.dom.entities.MasterfileXmlJalIntAirportEntity.ExtraCityCode;
import jp.co.norvolin.dom.entities.MasterfileXmlJalIntAirportEntity.FlightStatus;
import jp.co.norvolin.dom.entities.MasterfileXmlJalIntAirportEntity.GlobalArea;
import jp.co.norvolin.dom.entities.MasterfileXmlJalIntAirportEntity.LocalizedCode;
import jp.co.norvolin.dom.entities.MasterfileXmlJalIntAirportEntity.Round;
import jp.co.norvolin.dom.entities.MasterfileXmlJalIntAirportEntity.SelectionSet;
import jp.co.norvolin.dom.utils.TimeZones;
import jp.co.norvolin.dom.utils.XmlElement;

/**
 * Apart from the shared INSTANCE the class has no fields, and all helpers are static, so the
 * single instance keeps no per-call state.
 */
public class MasterfileXmlJalIntAirportParser extends MasterfileXmlParser<MasterfileXmlJalIntAirportEntity> {
    private static final MasterfileXmlJalIntAirportParser INSTANCE = new MasterfileXmlJalIntAirportParser();

    /**
     * Private, so callers can only reach the one instance through getInstance.
     */
    private MasterfileXmlJalIntAirportParser() {
    }

    public static MasterfileXmlJalIntAirportParser getInstance() {
        return INSTANCE;
    }

    /**
     * The identifier comes from the data element found by findElementNonNull. The child sections
     * are looked up by full path from rootElement instead. When a lookup returns null, the
     * matching create helper puts null into the entity rather than an empty object.
     */
    @Override
    public MasterfileXmlJalIntAirportEntity parse(final XmlElement rootElement) throws Exception {
        final XmlElement dataElement = rootElement.findElementNonNull("data");
        final String identifier = dataElement.findAttributeNonNull("identifier");
        // The path data/cityList/city collects every city element under the list, not the cityList
        // element itself.
        final City[] city =
                createCity(rootElement.findElements("data", "cityList", "city"));
        final Round round =
                createRound(rootElement.findElement("data", "round"));
        final Award award =
                createAward(rootElement.findElement("data", "award"));
        final FlightStatus flightStatus =
                createFlightStatus(rootElement.findElement("data", "flightStatus"));

        return new MasterfileXmlJalIntAirportEntity(identifier, city, round, award, flightStatus);
    }

    /**
     * Builds one City per city element, in document order. Most attributes are read with
     * findAttributeNonNull. bookingAltCode, market, toArrivalSS, toArrivalAwardSS,
     * turnroundOpenJawSS and originOpenJawSS use plain findAttribute instead. The three weather
     * fields come from child element values through findValue rather than from attributes.
     */
    private static City[] createCity(final List<XmlElement> cityElements) throws Exception {
        if(cityElements == null) {
            return null;
        }
        final ArrayList<City> result = new ArrayList<>();
        for (final XmlElement e : cityElements) {
            final String code = e.findAttributeNonNull("code");
            final String kana = e.findAttributeNonNull("kana");
            final String kanaEn = e.findAttributeNonNull("kanaEn");
            final String kanaCn = e.findAttributeNonNull("kanaCn");
            final String kanaHk = e.findAttributeNonNull("kanaHk");
            final String kanaTw = e.findAttributeNonNull("kanaTw");
            final String kanaId = e.findAttributeNonNull("kanaId");
            final String kanaKo = e.findAttributeNonNull("kanaKo");
            final String kanaTh = e.findAttributeNonNull("kanaTh");
            final String kanaVn = e.findAttributeNonNull("kanaVn");
            final String initial = e.findAttributeNonNull("initial");
            final String initialEn = e.findAttributeNonNull("initialEn");
            final String initialCn = e.findAttributeNonNull("initialCn");
            final String initialHk = e.findAttributeNonNull("initialHk");
            final String initialTw = e.findAttributeNonNull("initialTw");
            final String initialId = e.findAttributeNonNull("initialId");
            final String initialKo = e.findAttributeNonNull("initialKo");
            final String initialTh = e.findAttributeNonNull("initialTh");
            final String initialVn = e.findAttributeNonNull("initialVn");
            final String mobileTicketFlag = e.findAttributeNonNull("mobileTicketFlag");
            final String isUberTarget = e.findAttributeNonNull("isUberTarget");
            // The raw timeZone attribute is not stored. The City keeps whatever
            // TimeZones.checkAvailable returns for it.
            final String timeZone = TimeZones.checkAvailable(
                    e.findAttributeNonNull("timeZone")
            );
            final String bookingAltCode = e.findAttribute("bookingAltCode");
            final String isDom = e.findAttributeNonNull("isDom");
            final String market = e.findAttribute("market");
            final String toArrivalSS = e.findAttribute("toArrivalSS");
            final String toArrivalAwardSS = e.findAttribute("toArrivalAwardSS");
            final String turnroundOpenJawSS = e.findAttribute("turnroundOpenJawSS");
            final String originOpenJawSS = e.findAttribute("originOpenJawSS");
            // Child elements that can repeat per language become Multilingual arrays through the
            // inherited createMultilingual. Keyword elements become a plain String array of their
            // text.
            final Multilingual[] dorvoMexVenueIds = createMultilingual(e.findElements("dorvoMexVenueId"));
            final String[] keyword = createKeyword(e.findElements("keyword"));
            final Multilingual[] cityName = createMultilingual(e.findElements("cityName"));
            final Multilingual[] officialName = createMultilingual(e.findElements("officialName"));
            final Multilingual[] floorMapUrl = createMultilingual(e.findElements("floorMapUrl"));
            final Multilingual[] loungeUrl = createMultilingual(e.findElements("loungeUrl"));
            final Multilingual[] transportationToUrl = createMultilingual(e.findElements("transportationToUrl"));
            final Multilingual[] checkinTimeUrl = createMultilingual(e.findElements("checkinTimeUrl"));
            final Multilingual[] visaUrl = createMultilingual(e.findElements("visaUrl"));
            final Multilingual[] tourismUrl = createMultilingual(e.findElements("tourismUrl"));
            final String weatherLoc = e.findValue("weatherLoc");
            final String weatherAreaCode = e.findValue("weatherAreaCode");
            final String weatherApCode = e.findValue("weatherApCode");

            // The constructor takes each kana value directly followed by its matching initial
            // (kana, initial, kanaEn, initialEn and so on), which differs from the order the
            // attributes are read. A new field must go in its constructor position, not its read
            // position.
            result.add(new City(
                    code,
                    kana,
                    initial,
                    kanaEn,
                    initialEn,
                    kanaCn,
                    initialCn,
                    kanaHk,
                    initialHk,
                    kanaTw,
                    initialTw,
                    kanaId,
                    initialId,
                    kanaKo,
                    initialKo,
                    kanaTh,
                    initialTh,
                    kanaVn,
                    initialVn,
                    mobileTicketFlag,
                    isUberTarget,
                    timeZone,
                    bookingAltCode,
                    isDom,
                    market,
                    toArrivalSS,
                    toArrivalAwardSS,
                    turnroundOpenJawSS,
                    originOpenJawSS,
                    dorvoMexVenueIds,
                    keyword,
                    cityName,
                    officialName,
                    floorMapUrl,
                    loungeUrl,
                    transportationToUrl,
                    checkinTimeUrl,
                    visaUrl,
                    tourismUrl,
                    weatherLoc,
                    weatherAreaCode,
                    weatherApCode
            ));
        }

        // Passing a zero-length array lets toArray allocate a City array sized to the list. With
        // no city elements the result is an empty array, not null.
        return result.toArray(new City[0]);
    }

    /**
     * Collects the text of each keyword element in order. A null list from findElements gives a
     * null keyword field, while an empty list gives an empty array.
     */
    private static String[] createKeyword(final List<XmlElement> keywordElements) {
        if(keywordElements == null) {
            return null;
        }
        final ArrayList<String> result = new ArrayList<>();
        for (final XmlElement e : keywordElements) {
            result.add(e.getValue());
        }
        return result.toArray(new String[0]);
    }

    /**
     * A missing round element leaves the entity's round null. Otherwise each of the four child
     * arrays follows its helper's own null-or-array rule.
     */
    private static Round createRound(final XmlElement roundElement) {
        if(roundElement == null) {
            return null;
        }
        final SelectionSet[] selectionSet =
                createSelectionSet(roundElement.findElements("selectionSet"));
        final GlobalArea[] globalArea =
                createGlobalArea(roundElement.findElements("globalArea"));
        final AreaCountry[] areaCountry =
                createAreaCountry(roundElement.findElements("areaCountry"));
        final Country[] country =
                createCountry(roundElement.findElements("country"));

        return new Round(selectionSet, globalArea, areaCountry, country);
    }

    /**
     * Same as createRound plus the domainData children, which only the award section reads.
     */
    private static Award createAward(final XmlElement awardElement) {
        if(awardElement == null) {
            return null;
        }
        final SelectionSet[] selectionSets =
                createSelectionSet(awardElement.findElements("selectionSet"));
        final GlobalArea[] globalAreas =
                createGlobalArea(awardElement.findElements("globalArea"));
        final AreaCountry[] areaCountries =
                createAreaCountry(awardElement.findElements("areaCountry"));
        final Country[] countries =
                createCountry(awardElement.findElements("country"));
        final DomainData[] domainDatas =
                createDomainData(awardElement.findElements("domainData"));
        return new Award(selectionSets, globalAreas, areaCountries, countries, domainDatas);
    }

    /**
     * Mirrors createRound for the flightStatus section, producing the same four arrays in the same
     * order.
     */
    private static FlightStatus createFlightStatus(final XmlElement flightStatusElement) {
        if(flightStatusElement == null) {
            return null;
        }
        final SelectionSet[] selectionSet =
                createSelectionSet(flightStatusElement.findElements("selectionSet"));
        final GlobalArea[] globalArea =
                createGlobalArea(flightStatusElement.findElements("globalArea"));
        final AreaCountry[] areaCountry =
                createAreaCountry(flightStatusElement.findElements("areaCountry"));
        final Country[] country =
                createCountry(flightStatusElement.findElements("country"));

        return new FlightStatus(selectionSet, globalArea, areaCountry, country);
    }

    /**
     * Each selectionSet is read through findAttributeNonNull for its key and carries the text of
     * its areaKey children. For example, key "A" with two areaKey children becomes
     * SelectionSet("A", [first, second]).
     */
    private static SelectionSet[] createSelectionSet(final List<XmlElement> selectionSetElements) {
        if(selectionSetElements == null) {
            return null;
        }
        final ArrayList<SelectionSet> result = new ArrayList<>();
        for (final XmlElement e : selectionSetElements) {
            final String key = e.findAttributeNonNull("key");
            final String[] areaKey = createAreaKey(e.findElements("areaKey"));

            result.add(new SelectionSet(key, areaKey));
        }

        return result.toArray(new SelectionSet[0]);
    }

    /**
     * Same text-collection pattern as createKeyword, applied to areaKey elements.
     */
    private static String[] createAreaKey(final List<XmlElement> areaKeyElements) {
        if(areaKeyElements == null) {
            return null;
        }
        final ArrayList<String> result = new ArrayList<>();
        for (final XmlElement e : areaKeyElements) {
            result.add(e.getValue());
        }
        return result.toArray(new String[0]);
    }

    /**
     * Each globalArea contributes its key and code attributes and multilingual areaTitle values.
     * Its areaCountryKeys children are parsed by createLocalizedKeys into per-language key lists.
     */
    private static GlobalArea[] createGlobalArea(final List<XmlElement> globalAreaElements) {
        if(globalAreaElements == null) {
            return null;
        }
        final ArrayList<GlobalArea> result = new ArrayList<>();
        for (final XmlElement e : globalAreaElements) {
            final String key = e.findAttributeNonNull("key");
            final String code = e.findAttributeNonNull("code");
            final Multilingual[] areaTitle = createMultilingual(e.findElements("areaTitle"));
            final LocalizedCode[] areaCountryKeys =
                    createLocalizedKeys(e.findElements("areaCountryKeys"));
            result.add(new GlobalArea(key, code, areaTitle, areaCountryKeys));
        }
        return result.toArray(new GlobalArea[0]);
    }

    /**
     * Reads each element's languageCode and the text of its key children into a LocalizedCode. The
     * constructor takes the key array first and the language code second.
     */
    private static LocalizedCode[] createLocalizedKeys(final List<XmlElement> keyElements) {
        if(keyElements == null) {
            return null;
        }
        final ArrayList<LocalizedCode> result = new ArrayList<>();
        for (final XmlElement e : keyElements) {
            final String languageCode = e.findAttributeNonNull("languageCode");
            final String[] key = createKeys(e.findElements("key"));
            result.add(new LocalizedCode(key, languageCode));
        }
        return result.toArray(new LocalizedCode[0]);
    }

    /**
     * Same as createLocalizedKeys, but it reads code children instead of key children. It is used
     * for a country's cityCodes.
     */
    private static LocalizedCode[] createLocalizedCodes(List<XmlElement> codeElements) {
        if(codeElements == null) {
            return null;
        }
        final ArrayList<LocalizedCode> result = new ArrayList<>();
        for (final XmlElement e : codeElements) {
            final String languageCode = e.findAttributeNonNull("languageCode");
            final String[] code = createKeys(e.findElements("code"));
            result.add(new LocalizedCode(code, languageCode));
        }
        return result.toArray(new LocalizedCode[0]);
    }

    /**
     * Shared by both localized helpers. It turns child elements into their text values in document
     * order.
     */
    private static String[] createKeys(List<XmlElement> keyElements) {
        if(keyElements == null) {
            return null;
        }
        final ArrayList<String> result = new ArrayList<>();
        for (final XmlElement e : keyElements) {
            final String key = e.getValue();
            result.add(key);
        }
        return result.toArray(new String[0]);
    }

    /**
     * Area countries read countryKeys with key children, whereas countries read cityCodes with
     * code children, so area countries go through createLocalizedKeys.
     */
    private static AreaCountry[] createAreaCountry(final List<XmlElement> areaCountryElements) {
        if(areaCountryElements == null) {
            return null;
        }

        final ArrayList<AreaCountry> result = new ArrayList<>();
        for (final XmlElement e : areaCountryElements) {
            final String key = e.findAttributeNonNull("key");
            final String code = e.findAttributeNonNull("code");
            final Multilingual[] areaCountryTitle =
                    createMultilingual(e.findElements("areaCountryTitle"));
            final LocalizedCode[] countryKeys =
                    createLocalizedKeys(e.findElements("countryKeys"));
            result.add(new AreaCountry(key, code, areaCountryTitle, countryKeys));
        }
        return result.toArray(new AreaCountry[0]);
    }

    /**
     * Each country combines its per-language city codes with one flat array of extra city codes.
     */
    private static Country[] createCountry(final List<XmlElement> countryElements) {
        if(countryElements == null) {
            return null;
        }

        final ArrayList<Country> result = new ArrayList<>();
        for (final XmlElement e : countryElements) {
            final String key = e.findAttributeNonNull("key");
            final String code = e.findAttributeNonNull("code");
            final Multilingual[] countryTitle =
                    createMultilingual(e.findElements("countryTitle"));
            final LocalizedCode[] cityCodes =
                    createLocalizedCodes(e.findElements("cityCodes"));
            final ExtraCityCode[] extraCityCodes =
                    createExtraCityCode(e.findElements("extraCityCodes"));
            result.add(new Country(key, code, countryTitle, cityCodes, extraCityCodes));
        }
        return result.toArray(new Country[0]);
    }

    private static ExtraCityCode[] createExtraCityCode(final List<XmlElement> extraCityCodesElements) {
        if(extraCityCodesElements == null) {
            return null;
        }

        // all code elements of every extraCityCodes element are merged into one array
        final ArrayList<ExtraCityCode> result = new ArrayList<>();
        // For example, two extraCityCodes elements holding two codes and one code give a
        // three-element array. The array does not record which wrapper each code came from.
        for (final XmlElement e : extraCityCodesElements) {
            final ExtraCityCode[] code = createExtraCode(e.findElements("code"));
            for (final ExtraCityCode c : code) {
                result.add(c);
            }
        }
        return result.toArray(new ExtraCityCode[0]);
    }

    /**
     * The element text becomes the code. The extraNum attribute, read with plain findAttribute, is
     * passed to the constructor first.
     */
    private static ExtraCityCode[] createExtraCode(final List<XmlElement> codeElements) {
        if(codeElements == null) {
            return null;
        }

        final ArrayList<ExtraCityCode> result = new ArrayList<>();
        for (final XmlElement e : codeElements) {
            final String code = e.getValue();
            final String extraNum = e.findAttribute("extraNum");
            result.add(new ExtraCityCode(extraNum, code));
        }
        return result.toArray(new ExtraCityCode[0]);
    }

    /**
     * In domainData the selection set is the text of one selectionSet child, not a list as in the
     * other sections. The market and marketCan children each become String arrays.
     */
    private static DomainData [] createDomainData(final List<XmlElement> domainDataElements) {
        if(domainDataElements == null) {
            return null;
        }

        final ArrayList<DomainData> result = new ArrayList<>();
        for (final XmlElement e : domainDataElements) {
            final String countryCode = e.findAttributeNonNull("countryCode");
            final String selectionSet = e.findElement("selectionSet").getValue();
            final String[] market = createMarket(e.findElements("market"));
            final String[] marketCan = createMarketCan(e.findElements("marketCan"));
            result.add(new DomainData(countryCode, selectionSet, market, marketCan));
        }
        return result.toArray(new DomainData[0]);
    }

    /**
     * createMarket and createMarketCan do the same work. They differ only in the element kind that
     * createDomainData passes in.
     */
    private static String[] createMarket(final List<XmlElement> marketElements) {
        if(marketElements == null) {
            return null;
        }
        final ArrayList<String> result = new ArrayList<>();
        for (final XmlElement e : marketElements) {
            final String market = e.getValue();
            result.add(market);
        }
        return result.toArray(new String[0]);
    }

    /**
     * Returns null only when findElements returned null. So a DomainData can hold a null marketCan
     * next to a non-null market.
     */
    private static String[] createMarketCan(final List<XmlElement> marketCanElements) {
        if(marketCanElements == null) {
            return null;
        }
        final ArrayList<String> result = new ArrayList<>();
        for (final XmlElement e : marketCanElements) {
            final String marketCan = e.getValue();
            result.add(marketCan);
        }
        return result.toArray(new String[0]);
    }
}
