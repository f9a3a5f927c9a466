/*
 * Pairs the saved info array with the info card value so both can be returned from one read. The
 * array is stored by reference: final stops the field being reassigned but does not stop changes
 * to its elements.
 */
package jp.co.norvolin.dom.jaloalo;

import jp.co.norvolin.dom.vos.JaloaloInfoVo;

public class JaloaloPersistentAll {
    public final JaloaloInfoVo[] saveInfoVo;
    public final JaloaloInfoCardVo jaloaloInfoCardVo;

    public JaloaloPersistentAll(
            JaloaloInfoVo[] saveInfoVo,
            JaloaloInfoCardVo jaloaloInfoCardVo) {

        this.saveInfoVo = saveInfoVo;
        this.jaloaloInfoCardVo = jaloaloInfoCardVo;
    }

    public static JaloaloPersistentAll create(JaloaloInfoVo[] saveInfoVo, JaloaloInfoCardVo jaloaloInfoCardVo) {
        return new JaloaloPersistentAll(saveInfoVo, jaloaloInfoCardVo);
    }
}
