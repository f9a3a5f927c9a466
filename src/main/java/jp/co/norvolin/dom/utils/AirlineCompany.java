/*
 * Holds a name and an int logo value in two final fields that the constructor sets.
 */
package jp.co.norvolin.dom.utils;

public class AirlineCompany {

    public final String name;
    public final int logoIdRes;

    public AirlineCompany(String name, int logoIdRes) {
        this.name = name;
        this.logoIdRes = logoIdRes;
    }
}
