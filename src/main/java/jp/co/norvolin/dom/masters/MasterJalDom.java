/*
 * Holds two pairs, each a string-keyed map and an array of the same element type, one pair for
 * ClassDomVo and one for AirlineDom.
 */
package jp.co.norvolin.dom.masters;

import java.util.Map;

import jp.co.norvolin.dom.utils.AirlineDom;
import jp.co.norvolin.dom.vos.ClassDomVo;

public class MasterJalDom {

    // JP 国内系クラス
    public final Map<String, ClassDomVo> jpDomClassMap;
    public final ClassDomVo[] jpDomClassSelectionItems;
    public final Map<String, AirlineDom> jpDomAirlineMap;
    public final AirlineDom[] jpDomAirlineSelectionItems;

    private MasterJalDom(
            final Map<String, ClassDomVo> jpDomClassMap,
            final ClassDomVo[] jpDomClassSelectionItems,
            final Map<String, AirlineDom> jpDomAirlineMap,
            final AirlineDom[] jpDomAirlineSelectionItems) {
        // References are stored as passed, so any code still holding these maps or arrays can
        // change what this object exposes.
        this.jpDomClassMap = jpDomClassMap;
        this.jpDomClassSelectionItems = jpDomClassSelectionItems;
        this.jpDomAirlineMap = jpDomAirlineMap;
        this.jpDomAirlineSelectionItems = jpDomAirlineSelectionItems;
    }

}
