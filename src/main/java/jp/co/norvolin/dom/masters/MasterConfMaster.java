/*
 * Holds two string-keyed maps, one of Conf and one of ConfInt, set once by the private
 * constructor; final fixes the references, not the maps' contents.
 */
package jp.co.norvolin.dom.masters;

import java.util.Map;

import jp.co.norvolin.dom.utils.Conf;
import jp.co.norvolin.dom.utils.ConfInt;

public class MasterConfMaster {

    // JP 国内系その他
    public final Map<String, Conf> jpConfMap;
    public final Map<String, ConfInt> jpConfIntMap;

    private MasterConfMaster(
            final Map<String, Conf> jpConfMap, final Map<String, ConfInt> jpConfIntMap) {
        this.jpConfMap = jpConfMap;
        this.jpConfIntMap = jpConfIntMap;
    }

}
