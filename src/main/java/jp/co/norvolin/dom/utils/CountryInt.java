/*
 * CountryInt is a country record built only through createOrNull, so both countryKey and
 * countryCode are always non-null.
 */
package jp.co.norvolin.dom.utils;

/**
 * 国情報
 */
public class CountryInt {

    public final String countryKey;
    public final String countryCode;
    public final String countryName;

    private CountryInt(String countryKey, String countryCode, String countryName) {
        this.countryKey = countryKey;
        this.countryCode = countryCode;
        this.countryName = countryName;
    }

    /**
     * Requires countryKey and countryCode, otherwise returns null; countryName may be null.
     */
    public static CountryInt createOrNull(String countryKey, String countryCode, String countryName) {
        if ((countryCode != null) && (countryKey != null)) {
            return new CountryInt(countryKey, countryCode, countryName);
        } else {
            return null;
        }
    }

}
