/*
 * Pairs an offline-mode message kind with the flight list it concerns, as two final public fields
 * set once through create.
 */
package jp.co.norvolin.dom.utils;

import jp.co.norvolin.dom.enums.OfflinemodeMessageEnum;
import jp.co.norvolin.dom.vos.FlightInfoListVo;

public class OfflinemodeMessageParam {
    public final OfflinemodeMessageEnum messageEnum;
    public final FlightInfoListVo flightInfoListVo;

    private OfflinemodeMessageParam(
            OfflinemodeMessageEnum messageEnum,
            FlightInfoListVo flightInfoListVo
    ) {
        this.messageEnum = messageEnum;
        this.flightInfoListVo = flightInfoListVo;
    }

    /**
     * Forwards both values without checks, so either one may be null.
     */
    public static OfflinemodeMessageParam create(
            OfflinemodeMessageEnum messageEnum,
            FlightInfoListVo flightInfoListVo
    ) {
        return new OfflinemodeMessageParam(
                messageEnum, flightInfoListVo
        );
    }
}
