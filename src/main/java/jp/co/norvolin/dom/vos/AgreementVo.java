/*
 * Turns the stored version of the last completed agreement flow into yes/no answers about the
 * agreement screen and the promotion notification flag, with -1 standing for never agreed.
 */
package jp.co.norvolin.dom.vos;

/**
 * 同意済みかどうかを判定するフラグを一括で管理するクラス
 */
public class AgreementVo {
    /** 最新のバージョン */
    public static final int CURRENT_VERSION = 3;
    /** プロモーション通知に同意しなければならないバージョン*/
    private static final int PROMOTION_NOTIFICATION_VERSION = 3;
    /** 未同意(デフォルト)状態を表現する値 */
    private static final int DEFAULT_VERSION = -1;
    /** 最前に同意フローを完了したバージョン */
    private final int lastAgreedVersion;

    private AgreementVo(int lastAgreedVersion) {
        this.lastAgreedVersion = lastAgreedVersion;
    }

    /**
     * @param lastAgreedVersion 最前に同意フローを完了したバージョン
     */
    public static AgreementVo create(Integer lastAgreedVersion) {
        // A missing version becomes -1, which is below both thresholds, so shouldShowAgreement and
        // shouldChangePromotionFlg return true and isAgreed returns false.
        final int version = lastAgreedVersion == null ? DEFAULT_VERSION : lastAgreedVersion;
        return new AgreementVo(version);
    }

    /**
     * 同意画面を表示すべきかを判定する。
     * @return true: 表示すべき; false: 表示しなくてよい
     */
    public boolean shouldShowAgreement() {
        // Example: a stored version of 2 is below 3, so the screen is shown again even though
        // isAgreed is true.
        return lastAgreedVersion < CURRENT_VERSION;
    }

    /**
     * 同意済みかどうかを返す。
     */
    public boolean isAgreed() {
        return lastAgreedVersion != DEFAULT_VERSION;
    }

    /**
     * プロモーション通知フラグを変更しなければならないかどうかを判定する。
     */
    public boolean shouldChangePromotionFlg() {
        return lastAgreedVersion < PROMOTION_NOTIFICATION_VERSION;
    }

    /**
     * プロモーション通知に同意済みかどうかを返す
     */
    public boolean isPromotionAgreementAgreed() {
        // Always the opposite of shouldChangePromotionFlg, since both compare against the same
        // threshold.
        return lastAgreedVersion >= PROMOTION_NOTIFICATION_VERSION;
    }
}
