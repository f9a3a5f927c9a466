/*
 * Holds a key, code and name for an area or country. createOrNull returns null unless both key and
 * code are non-null, and name may stay null.
 */
package jp.co.norvolin.dom.utils;

public class AreaCountryInt {

    public final String key;
    public final String code;
    public final String name;

    private AreaCountryInt(String key,String code, String name) {
        this.key = key;
        this.code = code;
        this.name = name;
    }

    public static AreaCountryInt createOrNull(String key,String code, String name) {
        if(key == null || code == null) {
            return null;
        }
        return new AreaCountryInt(key,code, name);
    }

}
