/*
 * Converts an airport master XML tree into a MasterfileXmlJalDomAirportEntity. The identifier
 * comes from the data element. Each areaData under it becomes an AreaData holding its code, its
 * multilingual area names and an array of AirportData built from its airportData children. Each
 * helper returns null for a null element list, and otherwise an array in document order, possibly
 * empty. Multilingual fields go through the shared createMultilingual helper.
 */
package jp.co.norvolin.dom.parsers;

import java.util.ArrayList;
import java.util.List;

import jp.co.norvolin.dom.entities.MasterfileXmlEntity;
import jp.co.norvolin.dom.entities.MasterfileXmlJalDomAirportEntity;
import jp.co.norvolin.dom.utils.XmlElement;

public class MasterfileXmlJalDomAirportParser extends MasterfileXmlParser<MasterfileXmlJalDomAirportEntity> {
    //--------------------------------------------------
    // class
    //--------------------------------------------------
    private static final MasterfileXmlJalDomAirportParser INSTANCE = new MasterfileXmlJalDomAirportParser();
    public static MasterfileXmlJalDomAirportParser getInstance() {
        return INSTANCE;
    }
    private MasterfileXmlJalDomAirportParser() {
        super();
    }
    //--------------------------------------------------
    // implements MasterfileXmlParser
    //--------------------------------------------------
    @Override
    public MasterfileXmlJalDomAirportEntity parse(XmlElement response) throws Exception {
        // Only the identifier goes through the NonNull lookups; every other field uses plain
        // lookups, and their results are passed on as they are.
        final String _identifier = response.findElementNonNull("data").findAttributeNonNull("identifier");
        // Areas are read only from the data > areaData path, so areaData elements placed elsewhere
        // are not read.
        final MasterfileXmlJalDomAirportEntity.AreaData[] _areaData = createAreaData(response.findElements("data", "areaData"));

        return new MasterfileXmlJalDomAirportEntity(_identifier, _areaData);
    }

    private static MasterfileXmlJalDomAirportEntity.AreaData[] createAreaData(final List<XmlElement> response) {
        // A null list maps to null rather than an empty array, so the entity receives null for an
        // absent list.
        if (response == null) {
            return null;
        }
        final ArrayList<MasterfileXmlJalDomAirportEntity.AreaData> _result = new ArrayList<>();
        for (XmlElement _childNode : response) {
            final String _code = _childNode.findAttribute("code");
            final MasterfileXmlEntity.Multilingual[] _areaName = createMultilingual(_childNode.findElements("areaName"));
            final MasterfileXmlJalDomAirportEntity.AirportData[] _airportData = createAirportData(_childNode.findElements("airportData"));

            _result.add(new MasterfileXmlJalDomAirportEntity.AreaData(_code, _areaName, _airportData));
        }
        // toArray with a zero-length array allocates an array sized to the list and keeps
        // insertion order.
        return _result.toArray(new MasterfileXmlJalDomAirportEntity.AreaData[0]);
    }

    /**
     * Builds one AirportData per airportData element. Plain fields are attributes, the three
     * weather fields are child element values, and the name and URL fields are multilingual child
     * lists.
     */
    private static MasterfileXmlJalDomAirportEntity.AirportData[] createAirportData(final List<XmlElement> response) {
        if (response == null) {
            return null;
        }
        final ArrayList<MasterfileXmlJalDomAirportEntity.AirportData> _result = new ArrayList<>();
        for (XmlElement _childNode : response) {
            final String _code = _childNode.findAttribute("code");
            final String _extraNum = _childNode.findAttribute("extraNum");
            final String _kana = _childNode.findAttribute("kana");
            final String _initial = _childNode.findAttribute("initial");
            final String _kanaEn = _childNode.findAttribute("kanaEn");
            final String _initialEn = _childNode.findAttribute("initialEn");
            final String _isMulti = _childNode.findAttribute("isMulti");
            final String _isAwardTickets = _childNode.findAttribute("isAwardTickets");
            final MasterfileXmlEntity.Multilingual[] _dorvoMexVenueId = createMultilingual(_childNode.findElements("dorvoMexVenueId"));
            // findValue reads a child element's text, unlike the findAttribute calls above, so
            // these three fields must appear as nested elements.
            final String _weatherLoc = _childNode.findValue("weatherLoc");
            final String _weatherAreaCode = _childNode.findValue("weatherAreaCode");
            final String _weatherApCode = _childNode.findValue("weatherApCode");
            final String[] _keyword = createKeyword(_childNode.findElements("keyword"));
            final MasterfileXmlEntity.Multilingual[] _airportName = createMultilingual(_childNode.findElements("airportName"));
            final MasterfileXmlEntity.Multilingual[] _officialName = createMultilingual(_childNode.findElements("officialName"));
            final MasterfileXmlEntity.Multilingual[] _floorMapUrl = createMultilingual(_childNode.findElements("floorMapUrl"));
            final MasterfileXmlEntity.Multilingual[] _loungeUrl = createMultilingual(_childNode.findElements("loungeUrl"));
            final MasterfileXmlEntity.Multilingual[] _transportationToUrl = createMultilingual(_childNode.findElements("transportationToUrl"));
            final MasterfileXmlEntity.Multilingual[] _transportationFromUrl = createMultilingual(_childNode.findElements("transportationFromUrl"));
            final MasterfileXmlEntity.Multilingual[] _tourismUrl = createMultilingual(_childNode.findElements("tourismUrl"));

            // Arguments are positional and many are Strings, so their order must match the
            // AirportData constructor exactly; a swap still compiles without error.
            _result.add(new MasterfileXmlJalDomAirportEntity.AirportData(_code, _extraNum, _kana, _initial, _kanaEn, _initialEn, _isMulti, _isAwardTickets, _dorvoMexVenueId, _weatherLoc, _weatherAreaCode, _weatherApCode, _keyword, _airportName, _officialName, _floorMapUrl, _loungeUrl, _transportationToUrl, _transportationFromUrl, _tourismUrl));
        }
        return _result.toArray(new MasterfileXmlJalDomAirportEntity.AirportData[0]);
    }

    /**
     * Collects the text of each keyword element in order; a null list yields null.
     */
    private static String[] createKeyword(final List<XmlElement> response) {
        if (response == null) {
            return null;
        }
        final ArrayList<String> _result = new ArrayList<>();
        for (XmlElement _childNode : response) {
            _result.add(_childNode.getValue());
        }
        return _result.toArray(new String[0]);
    }

}
