/*
 * Holds eight string values from an authentication result, all set once in the public constructor,
 * and can write them to the debug log.
 */
package jp.co.norvolin.dom.apis;

import jp.co.norvolin.dom.utils.Logger;

public class ApiIntAuthEntity {
    final public String memberNo;
    final public String value;
    final public String value2;
    final public String bvIds;
    final public String memInd;
    final public String jsessionid;
    final public String prmBirthday;
    final public String jmbstatus;

    public ApiIntAuthEntity(
            final String memberNo,
            final String value,
            final String value2,
            final String bvIds,
            final String memInd,
            final String jsessionid,
            final String prmBirthday,
            final String jmbstatus) {
        this.memberNo = memberNo;
        this.value = value;
        this.value2 = value2;
        this.bvIds = bvIds;
        this.memInd = memInd;
        this.jsessionid = jsessionid;
        this.prmBirthday = prmBirthday;
        this.jmbstatus = jmbstatus;
    }

    /**
     * Writes one Logger.d line per field. value, value2 and jsessionid pass through mask, and the
     * other five fields are logged as they are.
     */
    public void debug() {
        Logger.d("memberNo=" + memberNo);
        Logger.d("value=" + mask(value));
        Logger.d("value2=" + mask(value2));
        Logger.d("bvIds=" + bvIds);
        Logger.d("memInd=" + memInd);
        Logger.d("jsessionid=" + mask(jsessionid));
        Logger.d("prmBirthday=" + prmBirthday);
        Logger.d("jmbstatus=" + jmbstatus);
    }

    // Hides credential values in log output.
    private static String mask(final String secret) {
        // Shows only whether a value is present: null prints "null", and anything else, even "",
        // prints "***".
        return secret == null ? "null" : "***";
    }
}
