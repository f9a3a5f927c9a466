/*
 * Holds a departure time-slot code and its display text. createOrNull returns null unless both are
 * present.
 */
package jp.co.norvolin.dom.vos;

public class DepartureTimeIntVo {
    /** 出発時間帯コード*/
    public final String code;
    /** 出発時間帯文言*/
    public final String name;

    private DepartureTimeIntVo(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public static DepartureTimeIntVo createOrNull(String code, String name) {
        if (code == null || name == null) {
            return null;
        }
        return new DepartureTimeIntVo(code, name);
    }
}
