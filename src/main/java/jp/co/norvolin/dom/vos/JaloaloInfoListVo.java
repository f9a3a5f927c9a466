/*
 * Keeps an array of outbound and inbound pairs sorted in place by outbound departure time when
 * created. findAvailableSaveInfos keeps only entries whose isExpirationDate(now) is true.
 * findAvailablePnrReference then searches those entries for a locator on either leg. Both return
 * null for a null array or when nothing matches.
 */
package jp.co.norvolin.dom.vos;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

import org.apache.commons.lang3.StringUtils;

public class JaloaloInfoListVo {

    /**
     * The millisecond difference is clamped to the int range before the cast. A difference of
     * 3,000,000,000 ms becomes 2,147,483,647 and stays positive instead of wrapping to a negative
     * int.
     */
    private static final Comparator<JaloaloInfoVo> JALOALO_OUTBOUND_INFO_VO_COMPARATOR = new Comparator<JaloaloInfoVo>() {
        @Override
        public int compare(final JaloaloInfoVo a, final JaloaloInfoVo b) {
            return (int) Math.max(Math.min(a.jaloaloOutboundInfoVo.segmentDepartureDate.utcTimeMillis - b.jaloaloOutboundInfoVo.segmentDepartureDate.utcTimeMillis, Integer.MAX_VALUE), Integer.MIN_VALUE);
        }
    };

    private final JaloaloInfoVo[] jaloaloInfoVos;
    private JaloaloInfoListVo(final JaloaloInfoVo[] jaloaloInfoVos) {
        this.jaloaloInfoVos = jaloaloInfoVos;
    }

    public static JaloaloInfoListVo create(final JaloaloInfoVo[] jaloaloInfoVos) {
        if (jaloaloInfoVos != null) {
            Arrays.sort(jaloaloInfoVos, JALOALO_OUTBOUND_INFO_VO_COMPARATOR);
        }
        return new JaloaloInfoListVo(jaloaloInfoVos);
    }

    /**
     * Keeps an entry when isExpirationDate(now) returns true and preserves departure order; no
     * match gives null.
     */
    public JaloaloInfoVo[] findAvailableSaveInfos(final long utcTimeMillisNow) {
        if (this.jaloaloInfoVos == null) {
            return null;
        }
        final ArrayList<JaloaloInfoVo> jaloaloInfoVoList = new ArrayList<>();
        for(final JaloaloInfoVo a : this.jaloaloInfoVos) {
            if (a.isExpirationDate(utcTimeMillisNow)) {
                jaloaloInfoVoList.add(a);
            }
        }

        if (jaloaloInfoVoList.size() == 0) {
            return null;
        } else {
            return jaloaloInfoVoList.toArray(new JaloaloInfoVo[0]);
        }
    }

    /**
     * A null pnrReference returns null early. Otherwise this returns the first entry, in departure
     * order, whose outbound or inbound locator equals it.
     */
    public JaloaloInfoVo findAvailablePnrReference(final long utcTimeMillisNow, final String pnrReference) {
        if (this.jaloaloInfoVos == null || pnrReference == null) {
            return null;
        }
        final JaloaloInfoVo[] jaloaloInfoVos = this.findAvailableSaveInfos(utcTimeMillisNow);
        if (jaloaloInfoVos == null) {
            return null;
        }

        for (final JaloaloInfoVo jaloaloInfoVo : jaloaloInfoVos) {
            if (StringUtils.equals(jaloaloInfoVo.getOutboundPnrReference(), pnrReference)
                    || StringUtils.equals(jaloaloInfoVo.getInboundPnrReference(), pnrReference)) {
                return jaloaloInfoVo;
            }
        }
        return null;
    }

}
