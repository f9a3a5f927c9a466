/*
 * Immutable record of one city entry: codes, names and kana, country and area, flags, links and
 * weather keys. createOrNull is the only way to build one, and it requires just cityCode. Every
 * other value is stored as passed, except the time zone, which is turned from an ID into a
 * TimeZone. Three predicates compare fixed code values against countryCode or cityCode.
 */
package jp.co.norvolin.dom.utils;

import androidx.annotation.Nullable;

import java.util.TimeZone;

import org.apache.commons.lang3.StringUtils;

public class CityInt {
    /**
     * Always non-null, because createOrNull returns null before construction when this is missing.
     */
    public final String cityCode;
    public final String cityName;
    public final String kana;
    public final String kanaNormalized;
    public final String initial;
    public final String extraNum;
    public final Integer extraInteger;
    /**
     * The array reference is stored as passed, so any later change a caller makes to that array
     * shows through this field.
     */
    public final String[] keywords;
    public final String classCategoryCode;
    public final String areaCode;
    public final String countryCode;
    public final String countryName;
    public final boolean isSpTk;
    /**
     * Integer flags such as this one and isUberTarget may be null, while isSpTk and isDom are
     * primitive booleans and always hold a value.
     */
    public final Integer mobileTicketFlag;
    public final Integer isUberTarget;
    /**
     * Built from the timeZoneId argument in the constructor; null when no ID was given.
     */
    public final TimeZone timeZone;
    public final String dorvoMexVenueId;
    public final String officialName;
    public final String floorMapUrl;
    public final String loungeUrl;
    public final String transportationToUrl;
    public final String checkinTimeUrl;
    public final String airportPageUrl;
    public final String visaUrl;
    public final String tourismUrl;
    public final String weatherLoc;
    public final String weatherAreaCode;
    public final String weatherApCode;
    public final boolean isDom;
    public final String  market;
    public final String toArrivalSS;
    public final String turnroundOpenJawSS;
    public final String originOpenJawSS;
    public final String toArrivalAwardSS;

    public final String bookingAltCode;

    /**
     * Private so that instances come only from createOrNull, which guarantees a non-null cityCode.
     * All 35 parameters are positional and many are Strings, so any added or reordered parameter
     * must be matched in createOrNull's call, or values land in the wrong fields without a compile
     * error.
     */
    private CityInt(String cityCode,
                    String cityName,
                    String kana,
                    String kanaNormalized,
                    String initial,
                    String extraNum,
                    Integer extraInteger,
                    String[] keywords,
                    String classCategoryCode,
                    String areaCode,
                    String countryCode,
                    String countryName,
                    boolean isSpTk,
                    Integer mobileTicketFlag,
                    Integer isUberTarget,
                    String timeZoneId,
                    String dorvoMexVenueId,
                    String officialName,
                    String floorMapUrl,
                    String loungeUrl,
                    String transportationToUrl,
                    String checkinTimeUrl,
                    String airportPageUrl,
                    String visaUrl,
                    String tourismUrl,
                    String weatherLoc,
                    String weatherAreaCode,
                    String weatherApCode,
                    boolean isDom,
                    String  market,
                    String toArrivalSS,
                    String turnroundOpenJawSS,
                    String originOpenJawSS,
                    String toArrivalAwardSS,
                    String bookingAltCode) {


        this.cityCode = cityCode;
        this.cityName = cityName;
        this.kana = kana;
        this.kanaNormalized = kanaNormalized;
        this.initial = initial;
        this.extraNum = extraNum;
        this.extraInteger = extraInteger;
        this.keywords = keywords;
        this.classCategoryCode = classCategoryCode;
        this.areaCode = areaCode;
        this.countryCode = countryCode;
        this.countryName = countryName;
        this.isSpTk = isSpTk;
        this.mobileTicketFlag = mobileTicketFlag;
        this.isUberTarget = isUberTarget;
        // TimeZone.getTimeZone returns GMT for an ID it does not recognise, so an unknown ID gives
        // GMT rather than null.
        this.timeZone = timeZoneId == null ? null : TimeZone.getTimeZone(timeZoneId);
        this.dorvoMexVenueId = dorvoMexVenueId;
        this.officialName = officialName;
        this.floorMapUrl = floorMapUrl;
        this.loungeUrl = loungeUrl;
        this.transportationToUrl = transportationToUrl;
        this.checkinTimeUrl = checkinTimeUrl;
        this.airportPageUrl = airportPageUrl;
        this.visaUrl = visaUrl;
        this.tourismUrl = tourismUrl;
        this.weatherLoc = weatherLoc;
        this.weatherAreaCode = weatherAreaCode;
        this.weatherApCode = weatherApCode;
        this.isDom = isDom;
        this.market = market;
        this.toArrivalSS = toArrivalSS;
        this.turnroundOpenJawSS = turnroundOpenJawSS;
        this.originOpenJawSS = originOpenJawSS;
        this.toArrivalAwardSS = toArrivalAwardSS;

        this.bookingAltCode = bookingAltCode;
    }

    public static @Nullable
    CityInt createOrNull(@Nullable String cityCode,
                         @Nullable String cityName,
                         @Nullable String kana,
                         @Nullable String kanaNormalized,
                         @Nullable String initial,
                         @Nullable String extraNum,
                         @Nullable Integer extraInteger,
                         @Nullable String[] keywords,
                         @Nullable String classCategoryCode,
                         @Nullable String areaCode,
                         @Nullable String countryCode,
                         @Nullable String countryName,
                         boolean isSpTk,
                         @Nullable Integer mobileTicketFlag,
                         @Nullable Integer isUberTarget,
                         @Nullable String timeZoneId,
                         @Nullable String dorvoMexVenueIds,
                         @Nullable String officialName,
                         @Nullable String floorMapUrl,
                         @Nullable String loungeUrl,
                         @Nullable String transportationToUrl,
                         @Nullable String checkinTimeUrl,
                         @Nullable String airportPageUrl,
                         @Nullable String visaUrl,
                         @Nullable String tourismUrl,
                         @Nullable String weatherLoc,
                         @Nullable String weatherAreaCode,
                         @Nullable String weatherApCode,
                         boolean isDom,
                         @Nullable String  market,
                         @Nullable String toArrivalSS,
                         @Nullable String turnroundOpenJawSS,
                         @Nullable String originOpenJawSS,
                         @Nullable String toArrivalAwardSS,
                         @Nullable String bookingAltCode
                         ) {
        // Only a null cityCode gives null; the parameter dorvoMexVenueIds is stored into the
        // dorvoMexVenueId field.
        return cityCode == null ? null
                : new CityInt(cityCode, cityName, kana, kanaNormalized, initial, extraNum, extraInteger, keywords,
                classCategoryCode, areaCode, countryCode, countryName, isSpTk, mobileTicketFlag, isUberTarget,
                timeZoneId, dorvoMexVenueIds, officialName, floorMapUrl, loungeUrl, transportationToUrl,
                checkinTimeUrl, airportPageUrl, visaUrl, tourismUrl,
                weatherLoc, weatherAreaCode, weatherApCode,
                isDom, market,
                toArrivalSS, turnroundOpenJawSS, originOpenJawSS, toArrivalAwardSS,
                bookingAltCode
        );
    }

    /**
     * StringUtils.equals is null-safe and case-sensitive: a null countryCode gives false, and so
     * does UK in upper case.
     */
    public boolean usePassengerYouth() {
        return StringUtils.equals("uk", countryCode);
    }

    /**
     * Matches only this exact, case-sensitive city code; a null cityCode cannot occur here.
     */
    public boolean useGermanyRailway() {
        return StringUtils.equals("QYG", cityCode);
    }

    /**
     * Same exact-match test as above, for a different city code.
     */
    public boolean useKyotoCity(){
        return StringUtils.equals("UKY", cityCode);
    }
}
