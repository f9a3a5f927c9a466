/*
 * Holds an area code and name. createOrNull returns null for a null code, and name may be null.
 */
package jp.co.norvolin.dom.utils;

public class AreaDom {

    public final String code;
    public final String name;

    private AreaDom(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public static AreaDom createOrNull(String code, String name) {
        if(code == null) {
            return null;
        }
        return new AreaDom(code, name);
    }

}
