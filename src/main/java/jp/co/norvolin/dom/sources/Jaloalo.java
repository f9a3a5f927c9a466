/*
 * Wraps a single JaloaloInfoListVo in a final field, built only through the static create factory
 * because the constructor is private.
 */
package jp.co.norvolin.dom.sources;

import jp.co.norvolin.dom.vos.JaloaloInfoListVo;

public class Jaloalo {
    /** 情報リスト */
    public final JaloaloInfoListVo jaloaloInfoListVo;

    private Jaloalo(JaloaloInfoListVo jaloaloInfoListVo) {
        this.jaloaloInfoListVo = jaloaloInfoListVo;
    }

    public static Jaloalo create(JaloaloInfoListVo jaloaloInfoListVo) {
        return new Jaloalo(jaloaloInfoListVo);
    }
}
