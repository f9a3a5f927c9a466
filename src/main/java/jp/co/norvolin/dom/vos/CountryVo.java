/*
 * Holds a country code and a country name. create stores both as given, while the deprecated
 * one-argument constructor copies the code into the name field.
 */
package jp.co.norvolin.dom.vos;

public class CountryVo {
    /**
     * 国コード（ID）
     */
    public final String countryCode;
    public final String countryName;

    /**
     * @deprecated 国名を返さない（国名には国コードが入る）。
     */
    @Deprecated
    public CountryVo(String countryCode) {
        this.countryCode = countryCode;
        this.countryName = countryCode;
    }

    private CountryVo(String countryCode, String countryName) {
        this.countryCode = countryCode;
        this.countryName = countryName;
    }

    /**
     * Neither value is checked, so either may be null.
     */
    public static CountryVo create(String countryCode, String countryName) {
        return new CountryVo(countryCode, countryName);
    }
}
