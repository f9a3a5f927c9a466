/*
 * Holds airport master data read from XML as a tree. The entity carries an identifier and AreaData
 * entries; each area holds Multilingual names and AirportData entries; each airport holds plain
 * strings, a keyword array and Multilingual arrays. trimOrException checks the identifier and
 * rebuilds the tree by handing areaData to Trimmables.trimToNull. Each level's trimToNull likewise
 * passes its nested Trimmable arrays to Trimmables.trimToNull and its strings to Util helpers,
 * then collapses to null through createOrNull when Util.isAllNull holds for the cleaned fields. No
 * level validates its content beyond the identifier check.
 */
package jp.co.norvolin.dom.entities;

import jp.co.norvolin.dom.enums.MasterFileEnum;
import jp.co.norvolin.dom.utils.Trimmable;
import jp.co.norvolin.dom.utils.Trimmables;
import jp.co.norvolin.dom.utils.Util;

public class MasterfileXmlJalDomAirportEntity extends MasterfileXmlEntity<MasterfileXmlJalDomAirportEntity> {

    /**
     * Checked by checkIdentifer at the start of trimOrException and copied unchanged into the
     * result.
     */
    public final String identifier;

    public final AreaData[] areaData;

    public MasterfileXmlJalDomAirportEntity(String identifier, AreaData[] areaData) {
        super(MasterFileEnum.JAL_DOM_AIRPORT);
        this.identifier = identifier;
        this.areaData = areaData;
    }

    /**
     * Returns a new entity rather than null even when areaData comes back null. An exception from
     * checkIdentifer stops the call before any element is trimmed.
     */
    @Override
    public MasterfileXmlJalDomAirportEntity trimOrException() throws Exception {
        checkIdentifer(identifier);
        return new MasterfileXmlJalDomAirportEntity(
                identifier,
                Trimmables.trimToNull(areaData)
        );
    }

    /**
     * One area: a code, its Multilingual names and the airports under it.
     */
    public static class AreaData implements Trimmable<AreaData> {

        public final String code;

        public final Multilingual[] areaName;

        public final AirportData[] airportData;

        public AreaData(
                String code,
                MasterfileXmlEntity.Multilingual[] areaName,
                AirportData[] airportData
        ) {
            this.code = code;
            this.areaName = areaName;
            this.airportData = airportData;
        }

        /**
         * Returns null when Util.isAllNull holds for all three arguments, so an area whose code,
         * names and airports all clean to null comes back as null.
         */
        public static AreaData createOrNull(String code, MasterfileXmlEntity.Multilingual[] areaName, AirportData[] airportData) {
            return Util.isAllNull(code, areaName, airportData)
                    ? null
                    : new AreaData(code, areaName, airportData);
        }

        /**
         * code goes through Util.emptyToNull, while both arrays, whose element types are
         * Trimmable, go through Trimmables.trimToNull.
         */
        @Override
        public AreaData trimToNull() {
            return AreaData.createOrNull(
                    Util.emptyToNull(this.code),
                    Trimmables.trimToNull(this.areaName),
                    Trimmables.trimToNull(this.airportData)
            );
        }
    }

    /**
     * One airport with twenty fields: eleven plain strings, one String array keyword and eight
     * Multilingual arrays. Flags such as isMulti and isAwardTickets stay strings and are not
     * parsed here.
     */
    public static class AirportData implements Trimmable<AirportData> {
        public final String code;

        public final String extraNum;

        public final String kana;

        public final String initial;

        public final String kanaEn;

        public final String initialEn;

        public final String isMulti;

        public final String isAwardTickets;

        public final Multilingual[] dorvoMexVenueId;

        public final String weatherLoc;

        public final String weatherAreaCode;

        public final String weatherApCode;

        /**
         * The only String array in AirportData. It is cleaned with Util.trimToNull rather than
         * Trimmables.trimToNull, since String cannot implement Trimmable.
         */
        public final String[] keyword;

        public final Multilingual[] airportName;

        public final Multilingual[] officialName;

        public final Multilingual[] floorMapUrl;

        public final Multilingual[] loungeUrl;

        public final Multilingual[] transportationToUrl;

        public final Multilingual[] transportationFromUrl;

        public final Multilingual[] tourismUrl;


        /**
         * Twenty positional parameters, eleven of them String and eight Multilingual arrays. Their
         * order must match createOrNull and trimToNull exactly, because swapping two of the same
         * type still compiles.
         */
        public AirportData(
                String code,
                String extraNum,
                String kana,
                String initial,
                String kanaEn,
                String initialEn,
                String isMulti,
                String isAwardTickets,
                MasterfileXmlEntity.Multilingual[] dorvoMexVenueId,
                String weatherLoc,
                String weatherAreaCode,
                String weatherApCode,
                String[] keyword,
                MasterfileXmlEntity.Multilingual[] airportName,
                MasterfileXmlEntity.Multilingual[] officialName,
                MasterfileXmlEntity.Multilingual[] floorMapUrl,
                MasterfileXmlEntity.Multilingual[] loungeUrl,
                MasterfileXmlEntity.Multilingual[] transportationToUrl,
                MasterfileXmlEntity.Multilingual[] transportationFromUrl,
                MasterfileXmlEntity.Multilingual[] tourismUrl
        ) {
            this.code = code;
            this.extraNum = extraNum;
            this.kana = kana;
            this.initial = initial;
            this.kanaEn = kanaEn;
            this.initialEn = initialEn;
            this.isMulti = isMulti;
            this.isAwardTickets = isAwardTickets;
            this.dorvoMexVenueId = dorvoMexVenueId;
            this.weatherLoc = weatherLoc;
            this.weatherAreaCode = weatherAreaCode;
            this.weatherApCode = weatherApCode;
            this.keyword = keyword;
            this.airportName = airportName;
            this.officialName = officialName;
            this.floorMapUrl = floorMapUrl;
            this.loungeUrl = loungeUrl;
            this.transportationToUrl = transportationToUrl;
            this.transportationFromUrl = transportationFromUrl;
            this.tourismUrl = tourismUrl;
        }


        /**
         * Returns null only when Util.isAllNull holds for all twenty arguments; a single non-null
         * field, such as code alone, keeps the airport.
         */
        public static AirportData createOrNull(
                String code,
                String extraNum,
                String kana,
                String initial,
                String kanaEn,
                String initialEn,
                String isMulti,
                String isAwardTickets,
                MasterfileXmlEntity.Multilingual[] dorvoMexVenueId,
                String weatherLoc,
                String weatherAreaCode,
                String weatherApCode,
                String[] keyword,
                MasterfileXmlEntity.Multilingual[] airportName,
                MasterfileXmlEntity.Multilingual[] officialName,
                MasterfileXmlEntity.Multilingual[] floorMapUrl,
                MasterfileXmlEntity.Multilingual[] loungeUrl,
                MasterfileXmlEntity.Multilingual[] transportationToUrl,
                MasterfileXmlEntity.Multilingual[] transportationFromUrl,
                MasterfileXmlEntity.Multilingual[] tourismUrl
        ) {
            return Util.isAllNull(
                    code,
                    extraNum,
                    kana,
                    initial,
                    kanaEn,
                    initialEn,
                    isMulti,
                    isAwardTickets,
                    dorvoMexVenueId,
                    weatherLoc,
                    weatherAreaCode,
                    weatherApCode,
                    keyword,
                    airportName,
                    officialName,
                    floorMapUrl,
                    loungeUrl,
                    transportationToUrl,
                    transportationFromUrl,
                    tourismUrl
            )
                    ? null
                    : new AirportData(
                    code,
                    extraNum,
                    kana,
                    initial,
                    kanaEn,
                    initialEn,
                    isMulti,
                    isAwardTickets,
                    dorvoMexVenueId,
                    weatherLoc,
                    weatherAreaCode,
                    weatherApCode,
                    keyword,
                    airportName,
                    officialName,
                    floorMapUrl,
                    loungeUrl,
                    transportationToUrl,
                    transportationFromUrl,
                    tourismUrl
            );
        }

        /**
         * Each cleaned value is passed in the same position as its field in the constructor. The
         * eight Multilingual arrays go through Trimmables.trimToNull, the eleven strings through
         * Util.emptyToNull and keyword through Util.trimToNull, before createOrNull applies the
         * all-null check.
         */
        @Override
        public AirportData trimToNull() {
            return AirportData.createOrNull(
                    Util.emptyToNull(this.code),
                    Util.emptyToNull(this.extraNum),
                    Util.emptyToNull(this.kana),
                    Util.emptyToNull(this.initial),
                    Util.emptyToNull(this.kanaEn),
                    Util.emptyToNull(this.initialEn),
                    Util.emptyToNull(this.isMulti),
                    Util.emptyToNull(this.isAwardTickets),
                    Trimmables.trimToNull(this.dorvoMexVenueId),
                    Util.emptyToNull(this.weatherLoc),
                    Util.emptyToNull(this.weatherAreaCode),
                    Util.emptyToNull(this.weatherApCode),
                    Util.trimToNull(this.keyword),
                    Trimmables.trimToNull(this.airportName),
                    Trimmables.trimToNull(this.officialName),
                    Trimmables.trimToNull(this.floorMapUrl),
                    Trimmables.trimToNull(this.loungeUrl),
                    Trimmables.trimToNull(this.transportationToUrl),
                    Trimmables.trimToNull(this.transportationFromUrl),
                    Trimmables.trimToNull(this.tourismUrl)
            );
        }
    }
}
