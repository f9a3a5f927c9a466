/*
 * Holds one region's codes, names, selectable language codes and string maps. Instances come only
 * from a factory that rejects records without the two required codes.
 */
package jp.co.norvolin.dom.utils;

import java.util.Map;

public class RegionInfo {
    public final String cityCode;
    public final String countryName;
    public final String countryCode; // カントリーコード
    public final Map<String, String> displayCountryName;
    public final String[] selectableLanguageCode;
    public final Map<String, String> transitionUri;

    private RegionInfo(String cityCode, String countryName, String countryCode, Map<String, String> displayCountryName, String[] selectableLanguageCode, Map<String, String> transitionUri) {
        this.cityCode = cityCode;
        this.countryName = countryName;
        this.countryCode = countryCode;
        this.displayCountryName = displayCountryName;
        this.selectableLanguageCode = selectableLanguageCode;
        this.transitionUri = transitionUri;
    }

    /**
     * Only cityCode and countryCode are required; every other argument may be null. The maps and
     * the array are stored as passed in, not copied.
     */
    public static RegionInfo createOrNull(String cityCode, String countryName, String countryCode, Map<String, String> displayCountryName, String[] selectableLanguageCode, Map<String, String> transitionUri) {
        return Util.isAnyNull(cityCode, countryCode) ? null : new RegionInfo(cityCode, countryName, countryCode, displayCountryName, selectableLanguageCode, transitionUri);
    }
}
