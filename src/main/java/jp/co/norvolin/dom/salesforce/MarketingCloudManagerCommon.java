/*
 * Immutable pair of send flags, built only through create, and neither flag can change after
 * construction.
 */
package jp.co.norvolin.dom.salesforce;

/**
 * Marketing Cloud 送信の共通フラグです。
 */
public class MarketingCloudManagerCommon {
    /** 送信データが変わった可能性がある（次回送信する）。 */
    public final boolean sendFlg;
    /** 内容に関わらず次回送信する。 */
    public final boolean forceSync;

    private MarketingCloudManagerCommon(boolean sendFlg, boolean forceSync) {
        this.sendFlg = sendFlg;
        this.forceSync = forceSync;
    }

    /**
     * Each call builds a new instance; the flags are not checked or cached.
     */
    public static MarketingCloudManagerCommon create(boolean sendFlg, boolean forceSync) {
        return new MarketingCloudManagerCommon(sendFlg, forceSync);
    }
}
