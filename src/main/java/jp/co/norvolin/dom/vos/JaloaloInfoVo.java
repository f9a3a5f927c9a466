/*
 * Pairs an outbound and an inbound segment with a homeCloseFlg. The constructor is private, and
 * both factories reject a missing leg, so the getters can dereference both legs without checks.
 * Expiration is decided by the outbound leg only. The business-class test hands both compartment
 * codes to JaloaloUtil.
 */
package jp.co.norvolin.dom.vos;

import jp.co.norvolin.dom.jaloalo.JaloaloUtil;
import jp.co.norvolin.dom.utils.LocalTime;
import jp.co.norvolin.dom.utils.Util;

public class JaloaloInfoVo {

    public final JaloaloOutboundInfoVo jaloaloOutboundInfoVo;
    public final JaloaloInboundInfoVo jaloaloInboundInfoVo;

    /**
     * Only stored here and printed by getLog.
     */
    public final boolean homeCloseFlg;
    private JaloaloInfoVo(
            final JaloaloOutboundInfoVo jaloaloOutboundInfoVo,
            final JaloaloInboundInfoVo jaloaloInboundInfoVo,
            final boolean homeCloseFlg){
        this.jaloaloOutboundInfoVo = jaloaloOutboundInfoVo;
        this.jaloaloInboundInfoVo = jaloaloInboundInfoVo;
        this.homeCloseFlg = homeCloseFlg;
    }
    public static JaloaloInfoVo createOrNull(
            final JaloaloOutboundInfoVo jaloaloOutboundInfoVo,
            final JaloaloInboundInfoVo jaloaloInboundInfoVo,
            final boolean homeCloseFlg) {
        if (Util.isAnyNull(
                jaloaloOutboundInfoVo,
                jaloaloInboundInfoVo
        )) {
            return null;
        }
        return new JaloaloInfoVo(jaloaloOutboundInfoVo, jaloaloInboundInfoVo, homeCloseFlg);
    }
    /**
     * Builds each leg from a FlightInfoVo. If either leg's factory returns null, for example when
     * the inbound flight has a null bookingClass, the whole result is null.
     */
    public static JaloaloInfoVo createOrNull(
        final FlightInfoVo outboundFlightInfoVo,
        final FlightInfoVo inboundFlightInfoVo,
        final boolean homeCloseFlg) {
        return JaloaloInfoVo.createOrNull(
                JaloaloOutboundInfoVo.createOrNull(outboundFlightInfoVo),
                JaloaloInboundInfoVo.createOrNull(inboundFlightInfoVo),
                homeCloseFlg
        );
    }

    public String getOutboundPnrReference() {
        return this.jaloaloOutboundInfoVo.pnrRecordLocator;
    }

    public String getInboundPnrReference() {
        return this.jaloaloInboundInfoVo.pnrRecordLocator;
    }

    public boolean isBusinessClass() {
        return JaloaloUtil.isBusinessClass(
                this.jaloaloOutboundInfoVo.compartmentCode,
                this.jaloaloInboundInfoVo.compartmentCode);
    }

    /**
     * The inbound leg's dates play no part; only the outbound leg decides.
     */
    public boolean isExpirationDate(final long utcTimeMillisNow) {
        return this.jaloaloOutboundInfoVo.isExpirationDate(utcTimeMillisNow);
    }

    public LocalTime getExpirationDate() {
        return this.jaloaloOutboundInfoVo.getExpirationDate();
    }

    /**
     * Each part starts on a new line, and the output relies on both legs being non-null.
     */
    public String getLog(){
        return "\njaloaloOutboundInfoVo : " + this.jaloaloOutboundInfoVo.getLog()
                + "\njaloaloInboundInfoVo : " + this.jaloaloInboundInfoVo.getLog()
                + "\nhomeCloseFlg : " + this.homeCloseFlg;
    }
}
