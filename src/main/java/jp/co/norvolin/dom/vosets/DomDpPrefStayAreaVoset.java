/*
 * Immutable pairing of prefCode with a DomDpStayArea, built through create; the package-private
 * constructor means code outside this package must use the factory.
 */
package jp.co.norvolin.dom.vosets;

import jp.co.norvolin.dom.utils.DomDpStayArea;

public class DomDpPrefStayAreaVoset {

    public final String prefCode;

    public final DomDpStayArea domDpStayArea;

    DomDpPrefStayAreaVoset(String prefCode, DomDpStayArea domDpStayArea) {
        this.prefCode = prefCode;
        this.domDpStayArea = domDpStayArea;
    }

    public static DomDpPrefStayAreaVoset create(String prefCode, DomDpStayArea domDpStayArea) {
        return new DomDpPrefStayAreaVoset(prefCode, domDpStayArea);
    }

}
