/*
 * Immutable text with a start and end position, created only through createOrNull.
 */
package jp.co.norvolin.dom.vos;

import jp.co.norvolin.dom.utils.Util;

public class SecurityCheckPointInfoVo {
    public final String text;
    public final int start;
    public final int end;

    private SecurityCheckPointInfoVo(String text, int start, int end) {
        this.text = text;
        this.start = start;
        this.end = end;
    }

    /**
     * パラメータに null が含まれる場合 null を返す
     *
     * @param text TEXT
     * @param start START
     * @param end END
     * @return SecurityCheckPointInfoVo
     */
    public static SecurityCheckPointInfoVo createOrNull(String text, int start, int end) {
        // start and end are primitive ints boxed for this call, so they are never null; text is
        // the only argument that can be.
        if (Util.isAnyNull(text, start, end)) {
            return null;
        }
        return new SecurityCheckPointInfoVo(text, start, end);
    }
}
