/*
 * Holds an area code and name. createOrNull returns null when areaCode is null, and areaName may
 * be null.
 */
package jp.co.norvolin.dom.utils;

public class AreaIntArr {
    public final String areaCode;
    public final String areaName;

    private AreaIntArr(String areaCode, String areaName) {
        this.areaCode = areaCode;
        this.areaName = areaName;
    }

    public static AreaIntArr createOrNull(String areaCode, String areaName) {
        if (areaCode == null) {
            return null;
        } else {
            return new AreaIntArr(areaCode, areaName);
        }
    }

}
