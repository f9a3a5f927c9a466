/*
 * Holds a single closedPnrRecordLocator value as a Val. createForSave keeps the caller's Val, and
 * createForLoad wraps a plain String with Val.of.
 */
package jp.co.norvolin.dom.jaloalo;

import jp.co.norvolin.dom.utils.Val;

public class JaloaloInfoCardVo {
    public final Val<String> closedPnrRecordLocator;

    private JaloaloInfoCardVo(Val<String> closedPnrRecordLocator) {
        this.closedPnrRecordLocator = closedPnrRecordLocator;
    }

    public static JaloaloInfoCardVo createForSave(Val<String> closedPnrRecordLocator) {
        return new JaloaloInfoCardVo(closedPnrRecordLocator);
    }

    public static JaloaloInfoCardVo createForLoad(String closedPnrRecordLocator) {
        return new JaloaloInfoCardVo(Val.of(closedPnrRecordLocator));
    }
}
