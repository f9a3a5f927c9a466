/*
 * DomainDataInt holds a country code, a selection set and two market arrays. It is built only via
 * createOrNull, so countryCode is never null.
 */
package jp.co.norvolin.dom.utils;

/**
 * ドメインデータ
 */
public class DomainDataInt {

    public final String countryCode;
    public final String selectionSet;
    public final String[] market;
    /**
     * Both arrays are stored by reference and may be null.
     */
    public final String[] marketCan;

    private DomainDataInt(String countryCode, String selectionSet, String[] market, String[] marketCan) {
        this.countryCode = countryCode;
        this.selectionSet = selectionSet;
        this.market = market;
        this.marketCan = marketCan;
    }

    /**
     * Only countryCode is required; selectionSet, market and marketCan may each be null.
     */
    public static DomainDataInt createOrNull(String countryCode, String selectionSet, String[] market, String[] marketCan) {
        if (countryCode == null) {
            return null;
        } else {
            return new DomainDataInt(countryCode, selectionSet, market, marketCan);
        }
    }

}
